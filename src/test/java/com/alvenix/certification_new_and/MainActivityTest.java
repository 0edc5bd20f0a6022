/*
 * Drives the app's launcher screen under Robolectric against the stub server started by
 * TestSupport. It checks the catalogue rows, the action bar title and the drawer header, both
 * signed out and signed in. Each test calls launch(), which keeps its ActivityScenario in the
 * shared field and blocks in await() until a CertActivity has finished loading. After a row tap,
 * await() is called again with the old activity so that it returns only the screen that replaced
 * it. Expected row titles are read from raw JSON resources and compared, in order, with the rows
 * on screen.
 */
package com.alvenix.certification_new_and;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ActivityScenario;
import androidx.test.core.app.ApplicationProvider;

import com.alvenix.certification_new_and.entity.MainButton;
import com.alvenix.certmodule.CFCommon;
import com.alvenix.certmodule.CertModuleApplication;
import com.alvenix.certmodule.DrawerParentView;
import com.alvenix.certmodule.Helper.DBHelper;
import com.alvenix.certmodule.TestSupport;
import com.alvenix.certmodule.activity.CertActivity;
import com.alvenix.certmodule.entity.event.LatelyEvent;
import com.alvenix.certmodule.utils.Preferences;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * rowTitles only sees the rows the RecyclerView has attached, so the 1200dp-tall screen gives the
 * whole catalogue room to be laid out; a shorter screen could cut the list and break the equality
 * checks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class MainActivityTest {

    /**
     * Set by launch() and read by await() on every poll; the sign-out test also calls close() on
     * it to destroy the activity.
     */
    private ActivityScenario<Activity> scenario;

    @Test
    public void launcherShowsTheCertMenuAndSwitchesToGosi() {
        // The server must be up before launch, because await() waits for the catalogue to finish
        // loading.
        TestSupport.startServer();
        Activity a = launch();
        assertEquals(rawTitles(R.raw.main_button), rowTitles(a));
        assertEquals(a.getString(R.string.select_event), ((AppCompatActivity) a).getSupportActionBar().getTitle());
        View header = ((DrawerParentView) a.findViewById(R.id.drawer)).getHeaderView(0);
        // Signed out, the header shows the login row and hides the my-info row.
        assertEquals(View.VISIBLE, header.findViewById(R.id.rl_login).getVisibility());
        assertEquals(View.GONE, header.findViewById(R.id.rl_my_info).getVisibility());

        // clickRow throws if no attached row carries this title; the tap replaces the main screen,
        // so await(a) waits for a different activity that has loaded.
        StartApp.clickRow(a, "공무원 기출문제");
        Activity gosi = await(a);
        assertEquals(CertModuleApplication.Project.gosi, Preferences.getProject());
        assertEquals(rawTitles(R.raw.main_button_gosi), rowTitles(gosi));
        assertEquals(gosi.getString(R.string.select_gosi_event), ((AppCompatActivity) gosi).getSupportActionBar().getTitle());
    }

    @Test
    public void drawerShowsTheSignedInUserAndSelectsARecentExam() {
        TestSupport.startServer();
        FirebaseUser user = TestSupport.signIn("reader@mail.example", "독자");
        LatelyEvent recent = new LatelyEvent();
        recent.event_code = "info_proc";
        // The recent exam is written under the user's id before launch, so it is already stored
        // when the drawer reads recent exams.
        DBHelper.certLatelyEvent(user.getUid()).push().setValue(recent.toMap());
        Activity a = launch();
        DrawerParentView drawer = a.findViewById(R.id.drawer);
        View header = drawer.getHeaderView(0);
        // The header fills in asynchronously, so the test polls until the nick arrives before it
        // checks the other header fields.
        TestSupport.waitFor(() -> "독자".equals(((TextView) header.findViewById(R.id.tv_nick)).getText().toString()));
        assertEquals(View.GONE, header.findViewById(R.id.rl_login).getVisibility());
        assertEquals("reader@mail.example", ((TextView) header.findViewById(R.id.tv_email)).getText().toString());

        // The recent-exams entry is expected as the last top-level drawer item, with one submenu
        // item per recent exam.
        MenuItem recentMenu = drawer.getMenu().getItem(drawer.getMenu().size() - 1);
        assertEquals("정보처리기사", recentMenu.getSubMenu().getItem(0).getTitle().toString());
        // The item is addressed by the String.hashCode() of its event code, the id the test
        // expects the drawer to give each recent-exam entry; selecting it must make that exam
        // current in Preferences and in the title.
        recentMenu.getSubMenu().performIdentifierAction("info_proc".hashCode(), 0);
        TestSupport.idle();
        assertEquals("info_proc", Preferences.eventCode(a));
        assertEquals("정보처리기사", ((AppCompatActivity) a).getSupportActionBar().getTitle());

        // The notice item carries an action view before it is opened and none afterwards, so
        // opening it must clear that view.
        assertNotNull(drawer.getMenu().findItem(R.id.menu_notice).getActionView());
        drawer.getMenu().performIdentifierAction(R.id.menu_notice, 0);
        assertNull(drawer.getMenu().findItem(R.id.menu_notice).getActionView());
    }

    @Test
    public void drawerLetsGoOfTheUserOnSignOutAndWhenTheScreenCloses() { // J23
        TestSupport.startServer();
        FirebaseUser user = TestSupport.signIn("leaver@mail.example", "떠날이");
        Activity a = launch();
        View header = ((DrawerParentView) a.findViewById(R.id.drawer)).getHeaderView(0);
        TextView nick = header.findViewById(R.id.tv_nick);
        TestSupport.waitFor(() -> "떠날이".equals(nick.getText().toString()));

        // signed out while a recent exam's icon is still on its way
        LatelyEvent recent = new LatelyEvent();
        recent.event_code = "info_proc";
        // The push and signOut() run back to back without idling, so the recent exam's data can
        // arrive after the user is gone.
        DBHelper.certLatelyEvent(user.getUid()).push().setValue(recent.toMap());
        FirebaseAuth.getInstance().signOut();
        // The waitFor below acts as a one-second wall-clock wait: its condition only turns true
        // after the deadline, which gives late data time to reach the header.
        long end = System.currentTimeMillis() + 1000; // time for the icon to arrive
        TestSupport.waitFor(() -> System.currentTimeMillis() > end);
        // Even if late data arrives, the header must keep the signed-out layout.
        assertEquals(View.VISIBLE, header.findViewById(R.id.rl_login).getVisibility());

        // signed in again, the closed screen no longer follows the account
        FirebaseAuth.getInstance().signInWithEmailAndPassword("leaver@mail.example", "password1");
        // Signing in again with the same account brings the my-info row back while the screen is
        // still open.
        TestSupport.waitFor(() -> header.findViewById(R.id.rl_my_info).getVisibility() == View.VISIBLE);
        // close() destroys the activity, so the nick change written next must not reach its
        // header, and the header keeps the old nick.
        scenario.close();
        DBHelper.user(user.getUid()).child("nick").setValue("새이름");
        TestSupport.idle();
        assertEquals("떠날이", nick.getText().toString());
    }

    /**
     * Starts the app the way the launcher does, from the package's launch intent; await(null)
     * accepts the first loaded screen because there is no earlier activity to compare against.
     */
    private Activity launch() {
        Context context = ApplicationProvider.getApplicationContext();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        scenario = ActivityScenario.launch(intent);
        return await(null);
    }

    /** Waits for a main screen other than the given one whose catalogue has loaded. */
    private Activity await(Activity before) {
        // The AtomicReference carries the activity out of the onActivity callback so the polling
        // condition can inspect it.
        AtomicReference<Activity> current = new AtomicReference<>();
        TestSupport.waitFor(() -> {
            scenario.onActivity(current::set);
            // The cast assumes each main screen is a CertActivity; isLoading() returning false
            // means its catalogue has arrived.
            return current.get() != before && !((CertActivity) current.get()).isLoading();
        });
        return current.get();
    }

    /**
     * Parses the raw resource's text with Gson as a JSON array of MainButton and keeps each title
     * in order; for example, two buttons give a two-element list.
     */
    private static List<String> rawTitles(int raw) {
        List<MainButton> buttons = new Gson().fromJson(CFCommon.getStringFromTxtFile(ApplicationProvider.getApplicationContext(), raw),
                new TypeToken<List<MainButton>>() {}.getType());
        List<String> titles = new ArrayList<>();
        for (MainButton b : buttons) {
            titles.add(b.title);
        }
        return titles;
    }

    /**
     * Reads tv_title from each row the RecyclerView has attached, in child order; rows that were
     * not laid out are missing from the result.
     */
    private static List<String> rowTitles(Activity a) {
        RecyclerView list = a.findViewById(R.id.list);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_title)).getText().toString());
        }
        return titles;
    }
}
