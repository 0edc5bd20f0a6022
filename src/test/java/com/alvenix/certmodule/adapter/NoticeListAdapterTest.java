package com.alvenix.certmodule.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvenix.certmodule.CertModuleApplication;
import com.alvenix.certmodule.Helper.DBHelper;
import com.alvenix.certmodule.R;
import com.alvenix.certmodule.TestSupport;
import com.alvenix.certmodule.activity.CertActivity;
import com.alvenix.certmodule.activity.login.WebLoginActivity;
import com.alvenix.certmodule.utils.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** The notice list (J20) as the main screen shows it: the adapter in a RecyclerView of a CertActivity. */
@RunWith(RobolectricTestRunner.class)
public class NoticeListAdapterTest {

    private static void notice(String title, long date) {
        Map<String, Object> notice = new HashMap<>();
        notice.put("title", title);
        notice.put("date", date);
        notice.put("content", "https://notice.example/" + date);
        DBHelper.noticeList().push().setValue(notice);
    }

    @Test
    public void noticesOpenAndTheBadgeClears() {
        TestSupport.startServer();
        CertModuleApplication app = CertModuleApplication.getInstance();
        notice("서비스 점검 안내", 1546344000000L);
        notice("새 기출문제 추가", 1577880000000L);
        TestSupport.idle();
        assertTrue(Preferences.isHaveUnreadNotice(app));

        CertActivity host = Robolectric.buildActivity(CertActivity.class).setup().get();
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        host.setContentView(list);
        list.setAdapter(new NoticeListAdapter(host));
        Preferences.readNotice(host);
        TestSupport.idle();

        assertEquals(2, list.getChildCount());
        assertEquals("새 기출문제 추가", ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        assertEquals("2020.01.01", ((TextView) list.getChildAt(0).findViewById(R.id.tv_date)).getText().toString());
        list.getChildAt(1).performClick();
        Intent web = shadowOf(host).getNextStartedActivity();
        assertEquals(WebLoginActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("서비스 점검 안내", web.getStringExtra(WebLoginActivity.TITLE));
        assertEquals("https://notice.example/1546344000000", web.getStringExtra(WebLoginActivity.URL));
        assertFalse(Preferences.isHaveUnreadNotice(app));
    }
}
