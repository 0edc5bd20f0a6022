package com.alvenix.certmodule.ad_utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvenix.certmodule.CertModuleApplication;
import com.alvenix.certmodule.Helper.AdHelper;
import com.alvenix.certmodule.Helper.PdfHelper;
import com.alvenix.certmodule.R;
import com.alvenix.certmodule.TestSupport;
import com.alvenix.certmodule.activity.BookListActivity;
import com.alvenix.certmodule.activity.CertActivity;
import com.alvenix.certmodule.activity.CertWithAdActivity;
import com.alvenix.certmodule.activity.TestActivity;
import com.alvenix.certmodule.utils.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Ads (J27) against the stand-ins, which never fill: ids by name, a banner slot, the interstitial after a PDF. */
@RunWith(RobolectricTestRunner.class)
public class AdsLayoutTest {

    @Test
    public void adsLoadNothingAndTheScreensCarryOn() {
        TestSupport.startServer();
        CertModuleApplication app = CertModuleApplication.getInstance();
        Preferences.setEventCode(app, "elec_eng"); // an exam without books: the list shows its message row
        // the app start ran setAd for the cert app ("container" names); the gosi project looks up "gosi" names
        app.setProject(CertModuleApplication.Project.gosi);
        AdHelper.setAd(app);
        assertEquals(app.getString(R.string.admob_full_gosi), AdHelper.admobFullAdId(app));
        app.setProject(CertModuleApplication.Project.certification);
        assertEquals(app.getString(R.string.admob_full_container), AdHelper.admobFullAdId(app));

        BookListActivity books = Robolectric.buildActivity(BookListActivity.class).setup().get();
        TestSupport.idle();
        AdsLayout banner = books.findViewById(R.id.adView);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(0, ((ViewGroup) banner.getChildAt(0)).getChildCount());
        RecyclerView list = books.findViewById(R.id.list);
        assertEquals(app.getString(R.string.err_msg_no_books_title),
                ((TextView) list.getChildAt(0).findViewById(R.id.tv_err_msg_title)).getText().toString());

        // a PDF mailed from a screen comes back with SHOW_PDF_FILE, where the interstitial is asked for
        CertWithAdActivity screen = Robolectric.buildActivity(CertWithAdActivity.class).setup().get();
        PdfHelper.pdf(screen, "info_proc", TestActivity.TEST_KIND_PRIVIOUS, "2003", null, "기출", true, true);
        TestSupport.waitFor(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult mail = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(CertActivity.SHOW_PDF_FILE, mail.requestCode);
        shadowOf(screen).receiveResult(mail.intent, Activity.RESULT_OK, null);
        assertFalse(screen.interstitial.showAdIfLoaded());
        assertFalse(screen.isFinishing());
    }
}
