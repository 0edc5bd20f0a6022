/*
 * Robolectric tests that drive event selection through the real activities. Each test opens the
 * selector from a main menu entry or an Intent, searches or switches tabs, and picks a row. For a
 * gosi event with optional subjects, it also confirms a subject in a dialog. Each test then checks
 * what the choice left behind: preferences, the application's current event, the Realm question
 * store and, in the first test, the Firebase record of the latest event. setUp calls
 * TestSupport.startServer before each test, and each project's catalogue is loaded before its
 * selector is first opened.
 */
package com.alvenix.certification_new_and;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alvenix.certification_new_and.activity.SubjectSelectActivity;
import com.alvenix.certification_new_and.activity.TakeTestActivity;
import com.alvenix.certification_new_and.adapter.MainMenuAdapter;
import com.alvenix.certmodule.CertModuleApplication;
import com.alvenix.certmodule.Helper.DBHelper;
import com.alvenix.certmodule.TestSupport;
import com.alvenix.certmodule.entity.Question;
import com.alvenix.certmodule.entity.event.Event;
import com.alvenix.certmodule.entity.event.Subject;
import com.alvenix.certmodule.utils.Preferences;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
public class EventSelectActivityTest {
    private CertModuleApplication app;

    @Before
    public void setUp() {
        TestSupport.startServer();
        app = CertModuleApplication.getInstance();
    }

    @Test
    public void certExamIsChosenInTheTotalTabAfterASearchAndInAnotherTab() throws Exception {
        loadCatalogue();
        // Signs in first so the selection is recorded under this uid, which is read back below.
        String uid = TestSupport.signIn("exam@test.example", "수험생").getUid();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        EventSelectActivity select = open(clickMenu(main, "과목별 문제"), EventSelectActivity.class);
        assertEquals("자격증 시험 선택", select.getTitle().toString());
        // This is the tab order, so index 0 is the total tab used for the search, and index 2 is
        // the tab picked later.
        assertEquals(List.of("전체", "정보통신", "전기"), tabTitles(select));
        ((EditText) page(select, 0).findViewById(R.id.et_search)).setText("네트");
        // Typing "네트" into the total tab's search field has left exactly one row.
        RecyclerView list = page(select, 0).findViewById(R.id.list);
        assertEquals(List.of("네트워크관리사"), rowTitles(list));
        click(list, 0);

        // An event without optional subjects closes the selector at once and stores the choice.
        assertTrue(select.isFinishing());
        assertEquals("net_admin", Preferences.eventCode(app));
        assertEquals("네트워크관리사", app.crrEventTitle());
        // Questions arrive asynchronously, so the test polls until Realm holds exactly 120 for
        // net_admin instead of asserting right away.
        TestSupport.waitFor(() -> questionCount("net_admin") == 120);
        // A one-element array lets the anonymous listener hand its result back to the test method.
        String[] lately = new String[1];
        DBHelper.latelyEvent(uid).child("net_admin").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                lately[0] = snapshot.child("event_code").getValue(String.class);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // Runs pending work so the single read has delivered before the check. onCancelled leaves
        // lately[0] null, and the assertion then fails.
        TestSupport.idle();
        assertEquals("net_admin", lately[0]);

        // the drawer's "change subject" opens the same modal; this time another tab
        select = open(new Intent(main, EventSelectActivity.class), EventSelectActivity.class);
        ((ViewPager) select.findViewById(R.id.container)).setCurrentItem(2);
        // Idling lets the pager create the page at position 2 before page() looks it up by tag.
        TestSupport.idle();
        list = page(select, 2).findViewById(R.id.list);
        assertEquals(List.of("전기기사"), rowTitles(list));
        click(list, 0);

        assertEquals("전기기사", app.crrEventTitle());
        // Once an event is chosen, the same menu entry starts TakeTestActivity instead of the
        // selector.
        assertEquals(TakeTestActivity.class.getName(), clickMenu(main, "과목별 문제").getComponent().getClassName());
    }

    @Test
    public void gosiEventWithOptionalSubjectsAsksForThemAndStoresThem() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Switches to the gosi project before loading, so the catalogue loaded here is the gosi
        // one.
        main.changeProject();
        loadCatalogue();

        EventSelectActivity select = open(clickMenu(main, "모의고사"), EventSelectActivity.class);
        // The tab is found by its title, not by a fixed index.
        int tab = tabTitles(select).indexOf("교육직군");
        ((ViewPager) select.findViewById(R.id.container)).setCurrentItem(tab);
        TestSupport.idle();
        RecyclerView list = page(select, tab).findViewById(R.id.list);
        // The group's own title sits at row 0, so the event is clicked at position 1.
        assertEquals(List.of("교육직군", "교육행정 9급"), rowTitles(list));
        click(list, 1);

        // An event with optional subjects starts SubjectSelectActivity instead of finishing.
        SubjectSelectActivity subjects = open(shadowOf(select).getNextStartedActivity(), SubjectSelectActivity.class);
        RecyclerView subjectList = subjects.findViewById(R.id.list);
        assertEquals(List.of("행정법총론", "회계학"), rowTitles(subjectList));
        click(subjectList, 1);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("회계학 과목으로 응시하시겠습니까?", shadowOf(dialog).getMessage().toString());
        // The positive button commits the subject named in the confirmation message.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();

        assertTrue(subjects.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(subjects).getResultCode());
        // The test hands RESULT_OK back to the selector itself, which lets the selector react to
        // the result and finish.
        shadowOf(select).receiveResult(shadowOf(select).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertTrue(select.isFinishing());
        assertEquals("교육행정 9급", app.crrEventTitle());
        assertEquals("kor,eng,acc", Subject.getGosiSubjectString(app));
        assertEquals("9", Preferences.getTestClass(app));
    }

    @Test
    public void switchingProjectsGivesEachProjectsMenuCatalogueAndChoice() {
        loadCatalogue();
        // A cert event is chosen before the main activity exists, and it must survive both project
        // switches.
        app.selectEvent("info_proc");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        main.changeProject();
        loadCatalogue();
        app.selectSubject("admin_9", null);
        // The last main menu entry reads as the cert project's entry while gosi is active.
        assertEquals("자격증 기출문제", lastMenuTitle(main));
        // The tabs are sorted before comparing, so only the set of groups is checked, not their
        // order.
        assertEquals(List.of("교육직군", "행정직군"), sorted(tabTitles(open(new Intent(main, EventSelectActivity.class), EventSelectActivity.class))));

        main.changeProject();
        // Switching back restores the cert event chosen before the first switch.
        assertEquals("정보처리기사", app.crrEventTitle());
        assertEquals("공무원 기출문제", lastMenuTitle(main));
        assertEquals(List.of("전체", "정보통신", "전기"), tabTitles(open(new Intent(main, EventSelectActivity.class), EventSelectActivity.class)));

        // back again: the choice and the catalogue are there before the catalogue's answer
        main.changeProject();
        assertEquals("일반행정 9급", app.crrEventTitle());
        assertEquals(2, tabTitles(open(new Intent(main, EventSelectActivity.class), EventSelectActivity.class)).size());
    }

    /** The catalogue load of the app's start (J1). */
    private static void loadCatalogue() {
        // done is set by the first message the handler receives, and waitFor polls it.
        boolean[] done = new boolean[1];
        Event.setEvent(null, new Handler(Looper.getMainLooper(), msg -> done[0] = true));
        TestSupport.waitFor(() -> done[0]);
    }

    private static long questionCount(String eventCode) {
        Realm realm = Realm.getDefaultInstance();
        // Counts the stored questions whose event_code matches. The instance is closed after
        // counting.
        long count = realm.where(Question.class).equalTo("event_code", eventCode).findAll().size();
        realm.close();
        return count;
    }

    /**
     * setup() runs the activity through its creation and resume steps. Idling then drains the work
     * it posted.
     */
    private static <T extends Activity> T open(Intent intent, Class<T> type) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        TestSupport.idle();
        return activity;
    }

    /**
     * A fresh adapter binds each row into its own holder, so every entry is a live, clickable view
     * without a laid-out RecyclerView.
     */
    private static List<MainMenuAdapter.MainMenuViewHolder> menu(MainActivity main) {
        MainMenuAdapter adapter = new MainMenuAdapter(main);
        List<MainMenuAdapter.MainMenuViewHolder> holders = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            MainMenuAdapter.MainMenuViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(main), 0);
            adapter.onBindViewHolder(holder, i);
            holders.add(holder);
        }
        return holders;
    }

    /**
     * Clicks every row whose title matches. It returns the next started activity's intent, or null
     * if nothing started.
     */
    private static Intent clickMenu(MainActivity main, String title) {
        for (MainMenuAdapter.MainMenuViewHolder holder : menu(main)) {
            if (((TextView) holder.itemView.findViewById(R.id.tv_title)).getText().toString().equals(title)) {
                holder.itemView.performClick();
            }
        }
        return shadowOf(main).getNextStartedActivity();
    }

    private static String lastMenuTitle(MainActivity main) {
        List<MainMenuAdapter.MainMenuViewHolder> holders = menu(main);
        // Assumes the menu has at least one entry.
        return ((TextView) holders.get(holders.size() - 1).itemView.findViewById(R.id.tv_title)).getText().toString();
    }

    private static List<String> tabTitles(EventSelectActivity select) {
        TabLayout tabs = select.findViewById(R.id.tabs);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTabAt(i).getText().toString());
        }
        return titles;
    }

    /**
     * Sorts in place and returns the same list.
     */
    private static List<String> sorted(List<String> list) {
        Collections.sort(list);
        return list;
    }

    private static View page(EventSelectActivity select, int position) {
        // Finds the page by the tag FragmentPagerAdapter gives it, android:switcher:<pager
        // id>:<position>. It only works for pages the pager has already created.
        return select.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.container + ":" + position).getView();
    }

    private static List<String> rowTitles(RecyclerView list) {
        // Idles first so rows are bound. findViewHolderForAdapterPosition gives null for rows not
        // laid out, so every row must be on screen.
        TestSupport.idle();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            // Event rows use tv_title and subject rows use tv_subject_title, so one helper reads
            // both lists.
            TextView title = row.findViewById(R.id.tv_title) != null ? row.findViewById(R.id.tv_title) : row.findViewById(R.id.tv_subject_title);
            titles.add(title.getText().toString());
        }
        return titles;
    }

    /**
     * Idles after the click so the started activity, dialog or finish is visible to the next
     * assertion.
     */
    private static void click(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        TestSupport.idle();
    }
}
