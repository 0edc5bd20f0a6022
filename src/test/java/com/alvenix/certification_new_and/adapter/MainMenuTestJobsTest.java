/*
 * Runs main-menu study flows for the cert exam info_proc under Robolectric against the stub
 * server. The setup selects the exam, waits for its data through a Handler message and builds
 * MainActivity. Each test taps a row in menu(), a fresh RecyclerView over MainMenuAdapter set as
 * main's content, then follows the chain of screens with started(). started() consumes each
 * started intent, so screens must be fetched in launch order. Answers are given by tapping choices
 * in the ViewPager fragments, and outcomes are checked on the result screen, in stored Firebase
 * data and in the saved last test.
 */
package com.alvenix.certification_new_and.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvenix.certification_new_and.EventSelectActivity;
import com.alvenix.certification_new_and.MainActivity;
import com.alvenix.certification_new_and.R;
import com.alvenix.certmodule.CertModuleApplication;
import com.alvenix.certmodule.Helper.DBHelper;
import com.alvenix.certmodule.Helper.RealmHelper;
import com.alvenix.certmodule.TestSupport;
import com.alvenix.certmodule.activity.CertActivity;
import com.alvenix.certmodule.activity.QuestionNaviActivity;
import com.alvenix.certmodule.activity.ResultActivity;
import com.alvenix.certmodule.activity.TestActivity;
import com.alvenix.certmodule.entity.Question;
import com.alvenix.certmodule.entity.event.Event;
import com.alvenix.certmodule.fragment.QuestionFragment;
import com.alvenix.certmodule.utils.LastTest;
import com.alvenix.certmodule.view.ExampleLayout;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Jobs J4-J9 from the main menu's study buttons with the cert exam "info_proc" chosen: the tests the stub
 * server computes, answering, the navigator, the result, retrying the wrong answers and resuming.
 */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTestJobsTest {
    /**
     * Indexed by choice number minus one; for example, choice 2 maps to exam2.
     */
    private static final int[] EXAMS = {R.id.exam1, R.id.exam2, R.id.exam3, R.id.exam4, R.id.exam5};

    /**
     * Built in the setup for each test and used as the origin of every menu tap.
     */
    private MainActivity main;

    @Before
    public void chooseExam() {
        TestSupport.startServer();
        // info_proc must be current before Event.setEvent loads its data, and that load must
        // finish before MainActivity is built.
        CertModuleApplication.getInstance().selectEvent("info_proc");
        boolean[] loaded = {false};
        Event.setEvent(null, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                loaded[0] = true;
            }
        });
        TestSupport.waitFor(() -> loaded[0]);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void subjectTestShowsTheAnswerOfEachChoice() { // J4
        CertActivity take = tapMenu("과목별 문제");
        TestActivity test = next(take, "소프트웨어 설계");
        assertEquals("소프트웨어 설계", test.getSupportActionBar().getTitle());
        // The subtitle counts from 1 out of the subject's 50 questions.
        assertEquals("1번 문제 (총 50문제)", test.getSupportActionBar().getSubtitle());
        for (Question q : questions(test)) {
            assertEquals("info_proc", q.realmGet$event_code());
            assertEquals("1", q.realmGet$subject_code());
        }

        Question q = question(test, 0);
        // Gives choice 2 when choice 1 is a right answer, and choice 1 otherwise.
        int wrong = wrongChoice(q);
        choose(test, 0, wrong);
        ExampleLayout chosen = page(test, 0).findViewById(EXAMS[wrong - 1]);
        ExampleLayout right = page(test, 0).findViewById(EXAMS[rightChoice(q) - 1]);
        // Subject mode reveals the answer at once: the chosen choice is selected, and the right
        // choice carries the state_answer drawable state while the chosen one does not.
        assertTrue(chosen.isSelected());
        assertFalse(isMarkedAnswer(chosen));
        assertTrue(isMarkedAnswer(right));
        assertEquals(View.VISIBLE, page(test, 0).findViewById(R.id.btn_NextQuestion).getVisibility());
        assertEquals(1, test.getCurrentQuestionNumber()); // stays until "next"
    }

    @Test
    public void simulatedTestHidesAnswersAndMovesOn() { // J5
        // The simulated test opens straight from the menu, with no list screen in between.
        TestActivity test = (TestActivity) tapMenu("모의고사");
        assertEquals("모의고사", test.getSupportActionBar().getTitle());
        Set<String> subjects = new HashSet<>();
        for (Question q : questions(test)) {
            subjects.add(q.realmGet$subject_code());
        }
        assertEquals(60, questions(test).size());
        // The 60 questions span the three subject codes 1, 2 and 3.
        assertEquals(new HashSet<>(Arrays.asList("1", "2", "3")), subjects);

        Question q = question(test, 0);
        choose(test, 0, wrongChoice(q));
        // Choosing moves on to question 2 at once and leaves the right choice unmarked.
        assertEquals(2, test.getCurrentQuestionNumber());
        assertFalse(isMarkedAnswer(page(test, 0).findViewById(EXAMS[rightChoice(q) - 1])));
    }

    @Test
    public void rowReusedForASubjectTakesThatSubject() { // J4: the list rebinds the simulated test's row further down
        CertActivity take = tapMenu("과목별 문제");
        RecyclerView list = loadedList(take);
        // Binds the holder that showed the simulated test to the subject's position, as a
        // recycling list would; the bind must show the PDF button and make a tap start that
        // subject.
        RecyclerView.ViewHolder reused = list.getChildViewHolder(row(list, "모의고사"));
        list.getAdapter().bindViewHolder(reused, list.getChildAdapterPosition(row(list, "소프트웨어 설계")));
        assertEquals(View.VISIBLE, reused.itemView.findViewById(R.id.btn_save_pdf).getVisibility());
        reused.itemView.performClick();
        assertEquals("소프트웨어 설계", started(take, TestActivity.class).getSupportActionBar().getTitle());
    }

    @Test
    public void previousYearTestHoldsThatRound() { // J6
        // Choosing info_proc and then net_admin, and reading net_admin's rounds, checks that the
        // list follows the current exam; info_proc is chosen again before a round is opened.
        choose("info_proc");
        choose("net_admin");
        assertEquals(List.of("2020년 02회", "2019년 10회", "2019년 04회"), rowTitles(tapMenu("기출문제")));
        choose("info_proc");
        CertActivity list = tapMenu("기출문제");
        assertEquals("기출문제", list.getSupportActionBar().getTitle());
        TestActivity test = next(list, "2020년 03회");
        assertEquals("2020년 03회", test.getSupportActionBar().getTitle());
        assertEquals(60, questions(test).size());
        for (Question q : questions(test)) {
            assertEquals("2003", q.realmGet$number());
        }
    }

    @Test
    public void finishedTestShowsItsScoreAndIsSavedForTheUser() { // J7
        // The uid is needed later to read what the finished test stored for this user.
        String uid = TestSupport.signIn("kim@example.com", "kim").getUid();
        TestActivity test = next(tapMenu("과목별 문제"), "소프트웨어 설계");
        choose(test, 0, rightChoice(question(test, 0)));
        page(test, 0).findViewById(R.id.btn_NextQuestion).performClick();
        choose(test, 1, wrongChoice(question(test, 1)));

        // question_move opens the navigator screen, taken from the test's next started intent.
        test.findViewById(R.id.question_move).performClick();
        QuestionNaviActivity navi = started(test, QuestionNaviActivity.class);
        ((SeekBar) navi.findViewById(R.id.seekbar)).setProgress(9); // the bar starts at question 1
        TestSupport.idle();
        // Progress 9 on the bar corresponds to question 9 + 1 = 10.
        assertEquals(10, test.getCurrentQuestionNumber());
        navi.findViewById(R.id.rl).performClick();
        TestSupport.idle();
        // Position 9 is the tenth question, reached through the navigator.
        choose(test, 9, rightChoice(question(test, 9)));

        ResultActivity result = finish(test);
        View cell = ((ViewGroup) result.findViewById(R.id.result_list)).getChildAt(0);
        assertEquals("소프트웨어 설계", text(cell, R.id.tv_title));
        // Two right answers out of 50 show 2/50 and a score of 4, that is 2 × 100 / 50.
        assertEquals("2/50", text(cell, R.id.tv_result));
        assertEquals("4", text(cell, R.id.tv_score));

        // Finishing while signed in writes a record under info_proc, one timeline entry and one
        // false-question entry whose value contains the wrong question's index but not the right
        // one's.
        assertTrue(stored(DBHelper.recordList(uid).child("info_proc")).exists());
        assertEquals(1, stored(DBHelper.timeline(uid)).getChildrenCount());
        DataSnapshot notes = stored(DBHelper.falseQuestionIds(uid));
        assertEquals(1, notes.getChildrenCount());
        String ids = String.valueOf(notes.getChildren().iterator().next().getValue());
        assertTrue(ids.contains(question(test, 1).getStringIndex()));
        assertFalse(ids.contains(question(test, 0).getStringIndex()));
    }

    @Test
    public void retryTakesExactlyTheWrongAnswers() { // J8
        TestActivity test = next(tapMenu("과목별 문제"), "데이터베이스 구축");
        choose(test, 0, rightChoice(question(test, 0)));
        page(test, 0).findViewById(R.id.btn_NextQuestion).performClick();
        choose(test, 1, wrongChoice(question(test, 1)));
        // Only question 0 was answered right, so every other question, whether answered wrong or
        // left blank, counts as wrong: the indexes of questions 1 to 49.
        Set<String> wrong = new HashSet<>();
        for (Question q : questions(test).subList(1, 50)) {
            wrong.add(q.getStringIndex());
        }

        ResultActivity result = finish(test);
        result.findViewById(R.id.btn_false).performClick();
        TestActivity retry = started(result, TestActivity.class);
        assertEquals("오답 문제", retry.getSupportActionBar().getTitle());
        Set<String> retried = new HashSet<>();
        for (Question q : questions(retry)) {
            retried.add(q.getStringIndex());
        }
        // The retry must hold exactly that set of questions, no more and no fewer.
        assertEquals(wrong, retried);
    }

    @Test
    public void leftTestIsResumedFromTheMainMenu() { // J9
        TestActivity test = next(tapMenu("과목별 문제"), "소프트웨어 설계");
        int first = rightChoice(question(test, 0));
        choose(test, 0, first);
        page(test, 0).findViewById(R.id.btn_NextQuestion).performClick();
        List<Question> asked = questions(test);
        // Pressing back asks for confirmation, and the positive button leaves the test with it
        // kept for resuming.
        test.onBackPressed();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertTrue(test.isFinishing());

        // A fresh menu() shows the left test as its first row, with a description that starts with
        // the mode and the subject.
        View row = menu().getChildAt(0);
        assertEquals("중단된 공부", text(row, R.id.tv_title));
        assertTrue(text(row, R.id.tv_desc).startsWith("과목별 문제 - 소프트웨어 설계 - "));
        row.performClick();
        TestActivity resumed = started(main, TestActivity.class);
        // The tap started only the resumed test, so nothing else is queued.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("소프트웨어 설계", resumed.getSupportActionBar().getTitle());
        // The resumed test keeps the same question order, and the earlier choice is still
        // selected.
        assertEquals(asked.get(1).getStringIndex(), question(resumed, 1).getStringIndex());
        assertTrue(((ExampleLayout) page(resumed, 0).findViewById(EXAMS[first - 1])).isSelected());
    }

    @Test
    public void recreatedTestKeepsTheChosenAnswers() { // J7, J9: e.g. the device turned mid-test
        CertActivity take = tapMenu("과목별 문제");
        row(loadedList(take), "소프트웨어 설계").performClick();
        TestSupport.waitFor(() -> shadowOf(take).peekNextStartedActivity() != null);
        // A controller is kept instead of using started(), so the same TestActivity can be
        // recreated as on a configuration change.
        ActivityController<TestActivity> controller = Robolectric.buildActivity(TestActivity.class, shadowOf(take).getNextStartedActivity()).setup();
        int first = rightChoice(question(controller.get(), 0));
        choose(controller.get(), 0, first);
        controller.recreate();
        // The chosen number survives recreate() on the fragment's question.
        assertEquals(first, question(controller.get(), 0).selectedNum);

        // LastTest stores the questions as JSON, including the selection.
        List<Question> saved = new Gson().fromJson(LastTest.getLastTest().getQuestions(), new TypeToken<List<Question>>(){}.getType());
        assertEquals(first, saved.get(0).selectedNum);
        View cell = ((ViewGroup) finish(controller.get()).findViewById(R.id.result_list)).getChildAt(0);
        // One right answer out of 50 still counts after the recreation, giving 1/50.
        assertEquals("1/50", text(cell, R.id.tv_result));
    }

    @Test
    public void wrongAnswersOfTheStoredExamAreRetakenAtOnce() { // J8 with the exam's questions stored
        // choose() waits until RealmHelper reports this exam's questions as stored before the test
        // is taken.
        choose("info_proc");
        TestActivity test = next(tapMenu("과목별 문제"), "소프트웨어 설계");
        choose(test, 0, rightChoice(question(test, 0)));
        ResultActivity result = finish(test);

        // the stored questions answer at once, without a request to the server
        result.findViewById(R.id.btn_false).performClick();
        // The intent is peeked without waiting, so the retry must already have started when
        // performClick returns.
        assertNotNull(shadowOf(result).peekNextStartedActivity());
        // 49 is the 50 questions minus the one answered right.
        assertEquals(49, questions(started(result, TestActivity.class)).size());
    }

    // the main menu as the app builds it: MainMenuAdapter over its activity
    private RecyclerView menu() {
        // Each call replaces main's content with a new list, so the rows are built from the
        // adapter's current data, for example after a test was left.
        RecyclerView list = new RecyclerView(main);
        list.setLayoutManager(new LinearLayoutManager(main));
        list.setAdapter(new MainMenuAdapter(main));
        main.setContentView(list);
        layout(list);
        return list;
    }

    /**
     * Clicks the row holding a TextView with exactly this title and expects a CertActivity from
     * it; started() checks the type.
     */
    private CertActivity tapMenu(String title) {
        row(menu(), title).performClick();
        return started(main, CertActivity.class);
    }

    /** Waits for the list of `screen`, taps the row titled `title` and opens the test it starts. */
    private TestActivity next(CertActivity screen, String title) {
        row(loadedList(screen), title).performClick();
        return started(screen, TestActivity.class);
    }

    /** Chooses the exam as the exam choice does, its questions stored. */
    private static void choose(String code) {
        // Building the selection screen and calling selectEvent goes through the same path as a
        // user's choice; the wait ends once Realm holds that exam's questions.
        Robolectric.buildActivity(EventSelectActivity.class).setup().get().selectEvent(Event.event(code));
        TestSupport.waitFor(() -> RealmHelper.isHaveQuestion(code));
    }

    /** The list of `screen` once its rows have come, laid out. */
    private static RecyclerView loadedList(CertActivity screen) {
        RecyclerView list = screen.findViewById(R.id.rv_list);
        // Waits for at least one adapter row before forcing a layout so the rows can be read.
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        layout(list);
        return list;
    }

    /**
     * Titles of the attached rows in child order.
     */
    private static List<String> rowTitles(CertActivity screen) {
        RecyclerView list = loadedList(screen);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) titles.add(text(list.getChildAt(i), R.id.tv_title));
        return titles;
    }

    /**
     * Asserts that the started class is a T, using its name as the failure message, before
     * building and resuming it; the intent is consumed, so calls follow launch order.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T started(Activity from, Class<T> type) {
        TestSupport.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            assertTrue(c.getName(), type.isAssignableFrom(c));
            return (T) Robolectric.buildActivity(c, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Sends the test through the menu's send action, confirms, and asserts the test is finishing
     * before taking the result screen it started.
     */
    private static ResultActivity finish(TestActivity test) {
        shadowOf(test).clickMenuItem(R.id.action_send);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertTrue(test.isFinishing());
        return started(test, ResultActivity.class);
    }

    /**
     * Root view of the tagged pager fragment at that position; a position the pager has not
     * created has no fragment.
     */
    private static View page(TestActivity test, int position) {
        return test.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position).getView();
    }

    /**
     * The question held by that page's fragment, which carries the choice made on it, such as
     * selectedNum.
     */
    private static Question question(TestActivity test, int position) {
        return ((QuestionFragment) test.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position)).question;
    }

    private static List<Question> questions(TestActivity test) {
        return new Gson().fromJson(test.getIntent().getStringExtra("questions"), new TypeToken<List<Question>>(){}.getType());
    }

    private static void choose(TestActivity test, int position, int exam) {
        page(test, position).findViewById(EXAMS[exam - 1]).findViewById(R.id.exam_main).performClick();
        TestSupport.idle();
    }

    private static int rightChoice(Question q) {
        return Integer.parseInt(q.realmGet$answer().split(",")[0].trim());
    }

    /**
     * Choice 1 unless it is a right answer, in which case choice 2.
     */
    private static int wrongChoice(Question q) {
        return q.isAnswerNumber(1) ? 2 : 1;
    }

    /**
     * An ExampleLayout marks the right answer through the custom state_answer attribute, so this
     * scans its current drawable state set for it.
     */
    private static boolean isMarkedAnswer(View example) {
        for (int state : example.getDrawableState()) {
            if (state == R.attr.state_answer) return true;
        }
        return false;
    }

    /**
     * Reads the reference once through a single-value listener and waits until the snapshot
     * arrives; the array lets the anonymous listener hand the snapshot out.
     */
    private static DataSnapshot stored(DatabaseReference ref) {
        DataSnapshot[] snap = {null};
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                snap[0] = dataSnapshot;
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        TestSupport.waitFor(() -> snap[0] != null);
        return snap[0];
    }

    /**
     * Measures and lays out at an exact 1080×4000 px so the RecyclerView attaches rows before they
     * are read.
     */
    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 4000);
    }

    /**
     * Returns the first child in which has() finds a TextView whose text is exactly the title, and
     * throws AssertionError when none matches.
     */
    private static View row(ViewGroup list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (has(list.getChildAt(i), title)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + title);
    }

    /**
     * Searches depth-first: a TextView decides by its own text, a ViewGroup matches if any
     * descendant does, and other views never match.
     */
    private static boolean has(View v, String title) {
        if (v instanceof TextView) return ((TextView) v).getText().toString().equals(title);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (has(((ViewGroup) v).getChildAt(i), title)) return true;
            }
        }
        return false;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
