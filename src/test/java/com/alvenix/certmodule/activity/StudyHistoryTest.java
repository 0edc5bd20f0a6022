/*
 * Checks what a finished test leaves behind by driving the history, timeline and wrong-answer note
 * screens under Robolectric, with a 2000dp height qualifier so that more rows lay out. Most tests
 * first call finishTwoTests, which starts the stub server, signs in, fetches questions over HTTP,
 * answers them with a chosen number wrong and submits them through CFCommon.sendTestData. The ids
 * of the wrong answers are recorded in a shared set along the way. Screens are then read as one
 * string of visible texts joined by "|", and rows are found by their text. Popup items are picked
 * from the latest popup window, and started intents are checked for the retake test, the PDF
 * viewer and mail.
 */
package com.alvenix.certmodule.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.alvenix.certmodule.CFCommon;
import com.alvenix.certmodule.R;
import com.alvenix.certmodule.TestSupport;
import com.alvenix.certmodule.adapter.TimeLineAdapter;
import com.alvenix.certmodule.entity.Question;
import com.alvenix.certmodule.utils.Preferences;
import com.alvenix.stubserver.StubApiServer;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/** What a finished test saved, read back: history records and timeline, wrong-answer notes, PDF export. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class StudyHistoryTest {
    private final Application app = ApplicationProvider.getApplicationContext();
    /**
     * Set by finishTwoTests, and questions uses it for its base URL, so questions works only after
     * finishTwoTests has run.
     */
    private StubApiServer server;
    /**
     * Filled by answer across every call in a test; a TreeSet makes the comparison with the
     * retake's ids ignore order and duplicates.
     */
    private final Set<Long> wrongIds = new TreeSet<>();

    @Test
    public void historyShowsBothTestsWithTheirScoresAndRetakesTheWrongAnswers() throws Exception {
        finishTwoTests();
        Activity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        // The test waits for the second test's entry, which is the later of the two submits.
        TestSupport.waitFor(() -> texts(history).contains("과목별 문제 - TCP/IP"));

        // The simulated test has no wrong answers, so it averages 100.0. The subject test has 4
        // wrong of 50, so it scores 46 / 50 = 92.0.
        assertTrue(rowText(history, "평균 100.0점").contains("정보처리기사"));
        assertTrue(rowText(history, "평균 92.0점").contains("네트워크관리사|"));
        String simul = rowText(history, "모의고사");
        assertTrue(simul, simul.contains("정보처리기사|") && simul.contains("합격|60 / 60|"));
        View take = row(history, "과목별 문제 - TCP/IP");
        assertTrue(texts(take).contains("92.0점|46 / 50|"));

        // Only the subject test had wrong answers, so retaking all subjects must start exactly its
        // 4 recorded ids.
        take.findViewById(R.id.btn_false).performClick();
        clickPopupItem("모든과목");
        assertEquals(wrongIds, startedFalseTestIds(history));
    }

    @Test
    public void signedOutUserSeesTheLogInPrompt() {
        TestSupport.startServer();
        Activity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        // Every text is followed by "|", so the string never ends with the prompt and split yields
        // one more piece than there are matches: 3 pieces means the prompt appears twice.
        assertEquals(3, texts(history).split("로그인이 필요합니다").length); // a prompt row on both tabs
        Activity notes = Robolectric.buildActivity(FalseListActivity.class).setup().get();
        assertTrue(texts(notes).contains("로그인이 필요합니다."));
    }

    @Test
    public void falseNoteRetakesExactlyItsWrongQuestions() throws Exception {
        finishTwoTests();
        Activity notes = Robolectric.buildActivity(FalseListActivity.class).setup().get();
        // The subject test's note lists its 4 wrong questions.
        TestSupport.waitFor(() -> texts(notes).contains("(4문제)"));
        View note = row(notes, "(4문제)");
        assertTrue(texts(note).contains("네트워크관리사|TCP/IP|4문제|"));

        // Tapping the note cell itself starts a retake of exactly those ids.
        note.findViewById(R.id.cell).performClick();
        assertEquals(wrongIds, startedFalseTestIds(notes));
        // the note holds subject 2 only; its popup item retakes that subject's wrong answers
        note.findViewById(R.id.btn_false).performClick();
        clickPopupItem("TCP/IP");
        assertEquals(wrongIds, startedFalseTestIds(notes));
    }

    @Test
    public void pdfOfANoteIsWrittenToThePdfFolderAndHandedToAViewerAndToMail() throws Exception {
        finishTwoTests();
        ComponentName viewer = new ComponentName("com.example.pdf", "com.example.pdf.Viewer");
        // A fake viewer is registered with a filter for viewing application/pdf, so the view
        // intent has an activity to resolve to.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(viewer);
        IntentFilter pdfs = new IntentFilter(Intent.ACTION_VIEW);
        pdfs.addCategory(Intent.CATEGORY_DEFAULT);
        pdfs.addDataType("application/pdf");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(viewer, pdfs);
        Activity notes = Robolectric.buildActivity(FalseListActivity.class).setup().get();
        TestSupport.waitFor(() -> texts(notes).contains("(4문제)"));

        row(notes, "(4문제)").findViewById(R.id.btn_save_pdf).performClick();
        clickPopupItem("PDF 앱에서 열기");
        Intent view = waitStarted(notes);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The viewer gets read access to the URI through the grant flag.
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = view.getData();
        // The URI's authority is the package name plus ".provider", so the file is handed out
        // through the app's content provider rather than as a file path.
        assertEquals(app.getPackageName() + ".provider", uri.getAuthority());
        File[] saved = notes.getExternalFilesDir("pdf").listFiles();
        assertEquals(1, saved.length);
        // ISO-8859-1 maps each byte to one character, so the "%PDF" header is compared byte for
        // byte.
        assertTrue(new String(Files.readAllBytes(saved[0].toPath()), StandardCharsets.ISO_8859_1).startsWith("%PDF"));
        try (Cursor c = app.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            // The provider reports a SIZE equal to the file's length on disk.
            assertEquals(saved[0].length(), c.getLong(c.getColumnIndex(OpenableColumns.SIZE)));
        }

        row(notes, "(4문제)").findViewById(R.id.btn_save_pdf).performClick();
        clickPopupItem("PDF 메일로 보내기");
        Intent mail = waitStarted(notes);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The mail intent carries the same URI as the viewer, so the second export points at the
        // same file.
        assertEquals(uri, mail.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("application/pdf", mail.getType());
        assertTrue((mail.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void laterPagesOfTheTimelineAndNotesAddEachEntryOnce() throws Exception {
        finishTwoTests();
        // Five more subject-2 tests with one wrong answer each give 2 + 5 = 7 timeline entries and
        // 1 + 5 = 6 notes. The simulated test had no wrong answer, so it adds no note.
        for (int i = 0; i < 5; i++) {
            ArrayList<Question> take = questions("api/v5/question/take", "{\"event_code\":\"net_admin\",\"subject_code\":\"2\"}");
            answer(take, 1);
            CFCommon.sendTestData(take, null, TestActivity.TEST_KIND_TAKE_QUESTION, "2", null);
            TestSupport.idle();
        }
        // 7 timeline entries and 6 notes, five a page: the second page comes once the first is laid out
        Activity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        RecyclerView timeline = list(history, TimeLineAdapter.class);
        TestSupport.waitFor(() -> laidOut(timeline).getAdapter().getItemCount() >= 7);
        // The wait accepts 7 or more, and this assertion then rejects more than 7, which would
        // mean a page was added twice.
        assertEquals(7, laidOut(timeline).getAdapter().getItemCount());
        Activity notes = Robolectric.buildActivity(FalseListActivity.class).setup().get();
        RecyclerView noteList = notes.findViewById(R.id.rv_list);
        TestSupport.waitFor(() -> laidOut(noteList).getAdapter().getItemCount() >= 6);
        assertEquals(6, laidOut(noteList).getAdapter().getItemCount());
    }

    @Test
    public void anotherAccountSeesNoneOfTheFirstOnesHistory() throws Exception {
        finishTwoTests();
        Activity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        TestSupport.waitFor(() -> texts(history).contains("과목별 문제 - TCP/IP") && texts(history).contains("평균 100.0점"));
        FirebaseAuth.getInstance().signOut();
        TestSupport.idle();
        TestSupport.signIn("second@example.com", "둘째");
        // After the switch to another account, both tabs must show the empty message, and neither
        // of the first account's entries may remain.
        TestSupport.waitFor(() -> texts(history).split("아직 기록이 없습니다").length == 3); // on both tabs
        assertFalse(texts(history).contains("평균 100.0점"));
        assertFalse(texts(history).contains("과목별 문제 - TCP/IP"));
    }

    @Test
    public void testLabRunShowsItsMadeUpNotes() {
        TestSupport.startServer();
        // No one is signed in here, so anything the notes screen lists comes from the Test Lab
        // setting together with the event code.
        Settings.System.putString(app.getContentResolver(), "firebase.test.lab", "true");
        Preferences.setEventCode(app, "info_proc");
        Activity notes = Robolectric.buildActivity(FalseListActivity.class).setup().get();
        TestSupport.waitFor(() -> texts(notes).contains("문제)"));
    }

    /** The list of the history tab that shows `type`. */
    private static RecyclerView list(Activity history, Class<?> type) {
        // Returns the first tab list whose adapter is an instance of the type, and fails the test
        // when no tab matches.
        for (Fragment f : ((FragmentActivity) history).getSupportFragmentManager().getFragments()) {
            RecyclerView list = f.getView().findViewById(R.id.rv_list);
            if (type.isInstance(list.getAdapter())) return list;
        }
        throw new AssertionError("no list of " + type);
    }

    /**
     * Same fixed 1080 by 5000 layout as the row reads, so the list lays out enough rows to reach
     * its next-page load.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return list;
    }

    /** A signed-in user finishes an info_proc simulated test without a slip and a net_admin subject-2 test with 4 wrong. */
    private void finishTwoTests() throws Exception {
        server = TestSupport.startServer();
        TestSupport.signIn("notes@example.com", "노트");
        Preferences.setEventCode(app, "info_proc");
        // The simulated-test request is sent with an empty body.
        ArrayList<Question> simul = questions("api/v5/question/simul/info_proc", "");
        answer(simul, 0);
        CFCommon.sendTestData(simul, null, TestActivity.TEST_KIND_SIMUL_TEST, "1", null);
        TestSupport.idle();

        // The event code is switched before the second set is fetched and sent.
        Preferences.setEventCode(app, "net_admin");
        ArrayList<Question> take = questions("api/v5/question/take", "{\"event_code\":\"net_admin\",\"subject_code\":\"2\"}");
        answer(take, 4);
        CFCommon.sendTestData(take, null, TestActivity.TEST_KIND_TAKE_QUESTION, "2", null);
        TestSupport.idle();
    }

    /**
     * Posts the body as JSON to a path under the stub server's base URL and maps the array in the
     * reply to questions with Gson.
     */
    private ArrayList<Question> questions(String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), new TypeToken<ArrayList<Question>>() {}.getType());
        }
    }

    /** Answers every question, the first `wrong` ones with a wrong choice. */
    private void answer(List<Question> questions, int wrong) {
        for (int i = 0; i < questions.size(); i++) {
            Question q = questions.get(i);
            // The stored answer may list several numbers separated by commas, and only the first
            // is taken as the right one.
            int right = Integer.parseInt(q.realmGet$answer().split(",")[0].trim());
            // right % 4 + 1 picks the next choice and wraps 4 back to 1: answer 2 gives 3, and
            // answer 4 gives 1.
            q.selectedNum = i < wrong ? right % 4 + 1 : right;
            if (i < wrong) wrongIds.add(q.realmGet$idx());
        }
    }

    private static Intent waitStarted(Activity activity) {
        Intent[] started = new Intent[1];
        // Each getNextStartedActivity call consumes one intent, so the array keeps the one that
        // ended the wait.
        TestSupport.waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /**
     * Checks that the started activity is TestActivity with the wrong-answer test kind, then
     * collects the ids of the questions in its Gson "questions" extra.
     */
    private static Set<Long> startedFalseTestIds(Activity activity) {
        Intent test = waitStarted(activity);
        assertEquals(TestActivity.class.getName(), test.getComponent().getClassName());
        assertEquals(TestActivity.TEST_KIND_FALSE, test.getIntExtra("testType", 0));
        List<Question> questions = new Gson().fromJson(test.getStringExtra("questions"), new TypeToken<List<Question>>() {}.getType());
        Set<Long> ids = new TreeSet<>();
        for (Question q : questions) ids.add(q.realmGet$idx());
        return ids;
    }

    /** Picks an item of the popup menu just shown. */
    private void clickPopupItem(String title) {
        // Finds the ListView inside the latest popup window and clicks the first item whose
        // MenuItem title equals the title exactly. No match fails the test.
        ListView list = find(shadowOf(app).getLatestPopupWindow().getContentView());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(String.valueOf(((MenuItem) list.getAdapter().getItem(i)).getTitle()))) {
                list.performItemClick(null, i, 0);
                return;
            }
        }
        throw new AssertionError("no item " + title);
    }

    /**
     * Searches depth first and returns the first ListView, or null when there is none.
     */
    private static ListView find(View v) {
        if (v instanceof ListView) return (ListView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView found = find(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** The list row showing the text. */
    private static View row(Activity activity, String text) {
        // findViewsWithText matches text that contains the given string, ignoring case. The first
        // match is taken, and its parents are climbed until the parent is a RecyclerView, which
        // gives the row.
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View v = found.get(0);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    private static String rowText(Activity activity, String text) {
        return texts(row(activity, text));
    }

    private static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The visible texts, each followed by "|". */
    private static String texts(View v) {
        // A view that is not VISIBLE contributes nothing, and neither do its children. Each
        // TextView's text is followed by "|", so assertions such as "92.0점|46 / 50|" can match
        // adjacent values.
        if (v.getVisibility() != View.VISIBLE) return "";
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('|');
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }
}
