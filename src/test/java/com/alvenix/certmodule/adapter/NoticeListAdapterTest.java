/*
 * Checks the notice adapter inside a bare RecyclerView set as the content of a CertActivity. The
 * list must show three rows, and the first row's title and date must match. Clicking a row must
 * open WebLoginActivity with that notice's title and a page URL built on the server's base URL.
 * The unread-notice flag must end up cleared.
 */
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
import com.alvenix.certmodule.R;
import com.alvenix.certmodule.TestSupport;
import com.alvenix.certmodule.activity.CertActivity;
import com.alvenix.certmodule.activity.login.WebLoginActivity;
import com.alvenix.certmodule.utils.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The notice list (J20) as the main screen shows it, the adapter in a RecyclerView of a CertActivity, from the
 * cert notices the database stand-in holds as the app starts.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeListAdapterTest {

    @Test
    public void noticesOpenAndTheBadgeClears() {
        // The base URL is kept because the notice link is expected as that base plus
        // "webpage/notice/cert/1.html".
        String server = TestSupport.startServer().getBaseUrl();
        CertModuleApplication app = CertModuleApplication.getInstance();
        // An unread notice must exist at the start, so the final false shows that the flag was
        // cleared.
        assertTrue(Preferences.isHaveUnreadNotice(app));

        CertActivity host = Robolectric.buildActivity(CertActivity.class).setup().get();
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        host.setContentView(list);
        list.setAdapter(new NoticeListAdapter(host));
        // This marks the notices read, and the last assertion checks the flag it clears. idle lets
        // the rows bind before they are counted.
        Preferences.readNotice(host);
        TestSupport.idle();

        assertEquals(3, list.getChildCount());
        assertEquals("정보처리기사 2020년 3회 기출문제 추가", ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        assertEquals("2020.03.10", ((TextView) list.getChildAt(0).findViewById(R.id.tv_date)).getText().toString());
        // Row index 2 must start WebLoginActivity carrying the title "서비스 점검 안내" and its page URL
        // as extras.
        list.getChildAt(2).performClick();
        Intent web = shadowOf(host).getNextStartedActivity();
        assertEquals(WebLoginActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("서비스 점검 안내", web.getStringExtra(WebLoginActivity.TITLE));
        assertEquals(server + "webpage/notice/cert/1.html", web.getStringExtra(WebLoginActivity.URL));
        assertFalse(Preferences.isHaveUnreadNotice(app));
    }
}
