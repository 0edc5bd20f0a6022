/*
 * Runs gosi study flows under Robolectric. The @Before step signs in, marks one earlier test as
 * completed, switches MainActivity's project, waits for the exam list through a Handler callback
 * and selects edu_9 with the optional subject acc. Each test then taps main-menu rows through
 * tapMenu. Every screen it opens is built by started() from the intent its predecessor started;
 * because started() consumes that intent, calls must follow the order in which screens are
 * launched. Questions are answered through the ViewPager fragments found by tag, and the
 * assertions read the texts on the list and result screens.
 */
package com.alvenix.certification_new_and.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Handler;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alvenix.certification_new_and.MainActivity;
import com.alvenix.certification_new_and.R;
import com.alvenix.certmodule.CertModuleApplication;
import com.alvenix.certmodule.TestSupport;
import com.alvenix.certmodule.activity.QuestionPrintViewActivity;
import com.alvenix.certmodule.activity.ResultActivity;
import com.alvenix.certmodule.activity.TestActivity;
import com.alvenix.certmodule.entity.FalseData;
import com.alvenix.certmodule.entity.Question;
import com.alvenix.certmodule.entity.event.Event;
import com.alvenix.certmodule.fragment.QuestionFragment;
import com.alvenix.certmodule.utils.TakeTestStatus;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** Gosi study jobs from the main menu after the project switch; exam edu_9 with the optional subject acc. */
@RunWith(RobolectricTestRunner.class)
public class GosiStudyTest {
    /**
     * Built once per test in the setup and used as the origin of every main-menu tap.
     */
    private MainActivity main;

    @Before
    public void switchToGosiAndChooseExam() {
        TestSupport.startServer();
        TestSupport.signIn("gosi@test.example", "공시생");
        TakeTestStatus.testComplete("2019_l2019_kor"); // a test this user finished in an earlier session
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("subject_", FalseData.SUBJECT_CODE_PREFIX); // the cert notes' keys, set as the process started
        main.changeProject();
        boolean[] loaded = {false};
        // Event.setEvent reports through a main-looper Handler; the one-element array lets the
        // lambda set the flag, and waitFor blocks until the message has been handled.
        Event.setEvent(null, new Handler(Looper.getMainLooper(), msg -> loaded[0] = true));
        TestSupport.waitFor(() -> loaded[0]);
        ArrayList<String> options = new ArrayList<>();
        options.add("acc");
        CertModuleApplication.getInstance().selectSubject("edu_9", options); // as SubjectSelectActivity ends
        // Lets the subject selection take effect before a test taps the menu.
        TestSupport.idle();
    }

    @Test
    public void subjectYearTestIsTickedAndItsWrongAnswerRetakenFromTheNotes() {
        Activity take = tapMenu("과목별 문제");
        View kor2019 = child(take, "국어", "2019년 국가직");
        // Before this run, the national 2019 kor test shows an untinted check.
        assertFalse(ticked(kor2019));
        kor2019.performClick();
        TestActivity test = started(take, TestActivity.class);
        assertEquals("국어", test.getSupportActionBar().getTitle());
        // Every question must belong to the chosen test: subject code, year and test code
        // concatenated, for example kor + 2019 + n2019.
        for (Question q : questions(test)) assertEquals("kor2019n2019", q.realmGet$subject_code() + q.realmGet$year() + q.realmGet$test_code());
        Question wrong = page(test, 0).question;
        // Picks choice 2 when choice 1 counts as right, and choice 1 otherwise.
        choose(test, 0, wrong.isAnswerNumber(1) ? 2 : 1);
        page(test, 0).getView().findViewById(R.id.btn_NextQuestion).performClick();
        choose(test, 1, rightChoice(page(test, 1).question));

        // The send action opens a confirmation dialog, and confirm() accepts it.
        shadowOf(test).clickMenuItem(R.id.action_send);
        ResultActivity result = confirm(test);
        View cell = ((ViewGroup) result.findViewById(R.id.result_list)).getChildAt(0);
        // One right answer out of 20 shows 1/20 and a score of 5.0, that is 1 × 100 / 20.
        assertEquals("국어 1/20 5.0", text(cell, R.id.tv_title) + " " + text(cell, R.id.tv_result) + " " + text(cell, R.id.tv_score));

        take = tapMenu("과목별 문제");
        assertTrue(ticked(child(take, "국어", "2019년 국가직")));
        // The local 2019 test is ticked because of the completion mark made in the setup, not
        // because of this run.
        assertTrue(ticked(child(take, "국어", "2019년 지방직")));
        // Ticks are kept per subject and test, so the same test in another subject stays unticked.
        assertFalse(ticked(child(take, "영어", "2019년 국가직")));

        Activity notes = tapMenu("오답노트");
        // The notes screen builds its button after loading, so the test waits for it before
        // clicking.
        TestSupport.waitFor(() -> notes.findViewById(R.id.btn_false) != null);
        notes.findViewById(R.id.btn_false).performClick();
        clickPopupItem("국어");
        TestActivity retake = started(notes, TestActivity.class);
        // Only the question answered wrong is retaken; the 18 unanswered questions do not appear.
        assertEquals(1, questions(retake).size());
        assertEquals(wrong.getStringIndex(), questions(retake).get(0).getStringIndex());
    }

    @Test
    public void questionShowsItsFigureAndOpensItsPrintContent() { // J7: the first 2019 national kor question has both
        Activity take = tapMenu("과목별 문제");
        child(take, "국어", "2019년 국가직").performClick();
        TestActivity test = started(take, TestActivity.class);
        // The content is a Spanned whose first ImageSpan is the figure, and that drawable's bounds
        // stay empty until the image has loaded.
        TextView content = page(test, 0).getView().findViewById(R.id.content);
        // the figure, fetched as the question shows, takes the image's size
        TestSupport.waitFor(() -> !((Spanned) content.getText()).getSpans(0, content.length(), ImageSpan.class)[0].getDrawable().getBounds().isEmpty());

        // The print button opens a separate screen, which the test takes from the intent the test
        // screen started.
        page(test, 0).getView().findViewById(R.id.btn_show_print).performClick();
        QuestionPrintViewActivity print = started(test, QuestionPrintViewActivity.class);
        assertEquals("[보기]\nㄱ. 불 - 풀 - 뿔\nㄴ. 달 - 딸 - 탈\nㄷ. 살 - 쌀", text(print.getWindow().getDecorView(), R.id.content));
    }

    @Test
    public void previousYearTestUsesTheAdjustedOptionScoreAndTheChosenYearsCutLine() {
        Activity select = tapMenu("기출문제");
        RecyclerView list = select.findViewById(R.id.rv_list);
        // The rounds list fills asynchronously, so the test waits for at least one row and then
        // forces a layout.
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        layout(list);
        list.getChildAt(1).performClick(); // 2019년 국가직
        TestActivity test = started(select, TestActivity.class);
        for (int i = 0; i < 60; i++) { // kor, eng, acc
            // Each of the 60 questions gets its first listed right choice; idle() after "next"
            // lets the pager move before the following page is looked up.
            choose(test, i, rightChoice(page(test, i).question));
            page(test, i).getView().findViewById(R.id.btn_NextQuestion).performClick(); // past the last: the finish dialog
            TestSupport.idle();
        }

        ResultActivity result = confirm(test);
        View screen = result.getWindow().getDecorView();
        View acc = ((ViewGroup) result.findViewById(R.id.result_list)).getChildAt(0);
        // Every acc answer is right, yet its score is 70.0, the adjusted score for the optional
        // subject; with kor and eng at 100 each, the total comes to 270.
        assertEquals("회계학 20/20 70.0", text(acc, R.id.tv_title) + " " + text(acc, R.id.tv_result) + " " + text(acc, R.id.tv_score));
        // A total of 270 is below the 2019 cut line of 280, so the result is a fail.
        assertEquals("2019년 커트라인 280.00점, 내 점수 270.00점: 불합격", text(screen, R.id.tv_result));

        result.findViewById(R.id.btn_year).performClick();
        // Choosing 2018 compares the same 270 with that year's cut line of 260 and passes, while
        // the note states that the adjusted score still comes from 2019.
        clickPopupItem("2018년");
        assertEquals("2018년 커트라인 260.00점, 내 점수 270.00점: 합격", text(screen, R.id.tv_result));
        assertEquals("2019년 조정점수로 계산했습니다.", text(screen, R.id.tv_adj_score_year));
        assertEquals(View.VISIBLE, result.findViewById(R.id.tv_adj_score_year).getVisibility());
    }

    /**
     * Lays out main's list so its rows exist, taps every row whose title matches (the loop does
     * not stop at the first match) and returns whatever activity that started.
     */
    private Activity tapMenu(String title) {
        RecyclerView menu = main.findViewById(R.id.list);
        layout(menu);
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (text(menu.getChildAt(i), R.id.tv_title).equals(title)) menu.getChildAt(i).performClick();
        }
        return started(main, Activity.class);
    }

    /**
     * Finds a subject row by its textView label, skipping rows without one, then finds a test by
     * title inside that row's expandableLayout; a miss fails the test with AssertionError.
     */
    private static View child(Activity take, String subject, String test) {
        RecyclerView list = take.findViewById(R.id.rv_list);
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.findViewById(R.id.textView) == null || !text(row, R.id.textView).equals(subject)) continue;
            ViewGroup tests = row.findViewById(R.id.expandableLayout);
            for (int j = 0; j < tests.getChildCount(); j++) {
                if (text(tests.getChildAt(j), R.id.title).equals(test)) return tests.getChildAt(j);
            }
        }
        throw new AssertionError("no " + subject + " " + test);
    }

    /**
     * A test counts as done when its tested icon carries a SRC_ATOP filter in colorPrimary.
     * PorterDuffColorFilter equality compares colour and mode, so any other tint, or no filter,
     * reads as not done.
     */
    private static boolean ticked(View child) {
        int done = ContextCompat.getColor(child.getContext(), R.color.colorPrimary);
        return new PorterDuffColorFilter(done, PorterDuff.Mode.SRC_ATOP).equals(((ImageView) child.findViewById(R.id.tested)).getColorFilter());
    }

    /**
     * Waits until from has started an activity, takes that intent off the queue and builds and
     * resumes the named class with it; type.cast throws if the class is not a T, and a second call
     * waits for the next start.
     */
    private static <T extends Activity> T started(Activity from, Class<T> type) {
        TestSupport.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            return type.cast(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Presses the positive button of the latest alert dialog, the finish confirmation, then
     * returns the result screen it opens.
     */
    private static ResultActivity confirm(TestActivity test) {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        return started(test, ResultActivity.class);
    }

    /**
     * FragmentPagerAdapter tags its fragments android:switcher:<pager id>:<position>; a page the
     * pager has not created yet is not found and yields null.
     */
    private static QuestionFragment page(TestActivity test, int position) {
        return (QuestionFragment) test.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position);
    }

    /**
     * The questions the test was opened with, parsed from the JSON in the intent's questions
     * extra.
     */
    private static List<Question> questions(TestActivity test) {
        return new Gson().fromJson(test.getIntent().getStringExtra("questions"), new TypeToken<List<Question>>() {}.getType());
    }

    /**
     * exam is 1-based, so 3 taps the exam_main of exam3; idle() lets the answer take effect.
     */
    private static void choose(TestActivity test, int position, int exam) {
        page(test, position).getView().findViewById(new int[]{R.id.exam1, R.id.exam2, R.id.exam3, R.id.exam4, R.id.exam5}[exam - 1]).findViewById(R.id.exam_main).performClick();
        TestSupport.idle();
    }

    /**
     * An answer may list several numbers separated by commas, and the first one is used; for
     * example, "2, 4" gives 2.
     */
    private static int rightChoice(Question q) {
        return Integer.parseInt(q.realmGet$answer().split(",")[0].trim());
    }

    /**
     * The newest popup window holds a ListView of MenuItems; the first item with this title is
     * clicked by its position.
     */
    private static void clickPopupItem(String title) {
        ListView list = (ListView) shadowOf(CertModuleApplication.getInstance()).getLatestPopupWindow().getContentView();
        int i = 0;
        while (!title.equals(String.valueOf(((MenuItem) list.getAdapter().getItem(i)).getTitle()))) i++;
        list.performItemClick(null, i, 0);
        TestSupport.idle();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Measures and lays out at an exact 1080×8000 px so the RecyclerView attaches rows before
     * their children are read; the large height lets long lists attach every row.
     */
    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 8000);
    }
}
