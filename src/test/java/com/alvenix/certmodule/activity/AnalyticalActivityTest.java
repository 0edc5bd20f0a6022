/*
 * Runs the exam analysis end to end against the stub API server. savedTests signs a user in and
 * posts previous-year exam results through CFCommon.sendTestData. analysis and analysed fetch the
 * analysis text through AnalyticalData.getDataString, and launch opens AnalyticalActivity the way
 * a host activity does, through pushForResult. The tests then read the ViewPager pages' texts and
 * charts, click the statistic views' buttons to see which TestActivity intent starts, and check
 * the error answers for a stopped server and for too few exams. The fields result, uid and server
 * are shared by the helpers, so startServer or savedTests must run before analysis.
 */
package com.alvenix.certmodule.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alvenix.certmodule.CFCommon;
import com.alvenix.certmodule.CertModuleApplication;
import com.alvenix.certmodule.Helper.UrlHelper;
import com.alvenix.certmodule.R;
import com.alvenix.certmodule.TestSupport;
import com.alvenix.certmodule.entity.CSUser;
import com.alvenix.certmodule.entity.Question;
import com.alvenix.certmodule.entity.QuestionAnswerRateList;
import com.alvenix.certmodule.entity.analytical.AnalyticalData;
import com.alvenix.certmodule.utils.Preferences;
import com.alvenix.certmodule.view.analytical_subviews.AnalyticalQuestionStatisticView;
import com.alvenix.certmodule.view.analytical_subviews.AnalyticalTimeLineView;
import com.alvenix.stubserver.StubApiServer;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.LineChart;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.ion.Ion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Analytics (J17) and practising from it (J18): getDataString, then AnalyticalActivity for ANALYTICAL_VIEW. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticalActivityTest {
    /**
     * The same event code is stored as the preference, put in every exam request and passed to the
     * analysis, so every step reads the stub data of one event.
     */
    private static final String EVENT = "info_proc";
    private CertModuleApplication app;
    private String uid;
    /**
     * Holds {isOk as "true" or "false", body} from the latest getDataString callback; null means
     * no answer has come yet, which is what waitFor polls for.
     */
    private String[] result;
    private StubApiServer server;

    /** Signs in and finishes previous-year exams as TestActivity does, the first `rights` answers right. */
    private void savedTests(int... rights) throws Exception {
        server = TestSupport.startServer();
        app = CertModuleApplication.getInstance();
        uid = TestSupport.signIn("study@mail.example", "공부왕").getUid();
        Preferences.setEventCode(app, EVENT);
        // Only three exam numbers exist, so rights may hold at most three counts.
        String[] numbers = {"2003", "1903", "9901"};
        for (int t = 0; t < rights.length; t++) {
            JsonObject json = new JsonObject();
            json.addProperty("event_code", EVENT);
            json.addProperty("number", numbers[t]);
            // Ion's get() blocks until the POST to the priviousTest URL answers, so the questions
            // are in hand before they are answered.
            String body = Ion.with(app).load(UrlHelper.priviousTest()).setJsonObjectBody(json).asString().get();
            ArrayList<Question> questions = new Gson().fromJson(body, new TypeToken<ArrayList<Question>>() {}.getType());
            for (int i = 0; i < questions.size(); i++) {
                // The answer field can list several comma-separated numbers; the first one is used
                // as the right choice.
                int answer = Integer.parseInt(questions.get(i).realmGet$answer().split(",")[0].trim());
                // answer % 4 + 1 moves to the next of choices 1 to 4 and wraps 4 round to 1, so it
                // differs from the listed answer: answer 4 gives 4 % 4 + 1 = 1, and answer 2 gives
                // 3. Questions before index rights[t] get the right answer; the rest get that
                // other choice.
                questions.get(i).selectedNum = i < rights[t] ? answer : answer % 4 + 1;
            }
            // The record is sent with no callback, so the server may not have stored it when this
            // returns; analysed makes up for that.
            CFCommon.sendTestData(questions, null, TestActivity.TEST_KIND_PRIVIOUS, numbers[t], null);
        }
    }

    private void analysis() {
        // Clearing result first stops waitFor from picking up an earlier call's answer.
        result = null;
        AnalyticalData.getDataString(uid, EVENT, new AnalyticalData.DataDownloadCallback() {
            @Override
            public void complete(boolean isOk, String body) {
                result = new String[]{String.valueOf(isOk), body};
            }
        });
        TestSupport.waitFor(() -> result != null);
    }

    /** Asks for the analysis until it is there: the records are POSTed without waiting for the answer. */
    private void analysed() {
        // Each poll sends a new analysis request and waits for its answer. A "false" answer, such
        // as while records are still being stored, just leads to another round until the time
        // limit in waitFor.
        TestSupport.waitFor(() -> {
            analysis();
            return result[0].equals("true");
        });
    }

    private AnalyticalActivity openAnalytics() {
        analysed();
        final AnalyticalActivity a = launch();
        // The activity downloads its questions after setup, so the test waits until
        // analyticalData.questions is filled before reading any page.
        TestSupport.waitFor(() -> a.analyticalData.questions != null);
        return a;
    }

    /** AnalyticalActivity as MainActivity opens it with the analysis in result. */
    private AnalyticalActivity launch() {
        // The host builds the intent through pushForResult, and the test reads that intent back
        // from the shadow, so its extras are exactly the ones the app sends.
        CertWithAdActivity host = Robolectric.buildActivity(CertWithAdActivity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString(AnalyticalActivity.EVENT_CODE, EVENT);
        bundle.putString(AnalyticalActivity.USER_ID, uid);
        bundle.putString(AnalyticalActivity.DATA, result[1]);
        host.pushForResult(AnalyticalActivity.class, bundle, AnalyticalActivity.ANALYTICAL_VIEW);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(AnalyticalActivity.class, intent).setup().get();
    }

    private View page(AnalyticalActivity a, int position) {
        ((ViewPager) a.findViewById(R.id.container)).setCurrentItem(position);
        TestSupport.idle();
        // A page's fragment is found by the tag that ViewPager fragment adapters give each page,
        // made of the container id and the position. It exists only after setCurrentItem and an
        // idle looper.
        return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.container + ":" + position).getView();
    }

    /**
     * Walks the view tree depth first. It appends each TextView's text on its own line and gathers
     * each view that is an instance of kind; with View.class it gathers every view.
     */
    private static void collect(View v, StringBuilder texts, List<View> found, Class<?> kind) {
        if (v instanceof TextView) texts.append(((TextView) v).getText()).append('\n');
        if (kind.isInstance(v)) found.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), texts, found, kind);
        }
    }

    @Test
    public void analyticsOfThreeSavedExams() throws Exception {
        // 50, 40 and 45 of 60 right: subjects 1 and 2 all right, subject 3 scores 50, 0 and 25
        savedTests(50, 40, 45);
        AnalyticalActivity a = openAnalytics();
        // Page 3 is subject 3's page, so its title is that subject's name.
        assertEquals("정보시스템 구축관리", ((ViewPager) a.findViewById(R.id.container)).getAdapter().getPageTitle(3));

        StringBuilder texts = new StringBuilder();
        List<View> charts = new ArrayList<>();
        // Page 0 is the page for the whole exam; its texts and Chart views are gathered.
        collect(page(a, 0), texts, charts, Chart.class);
        String total = texts.toString();
        // subject 3 (mean 25, sd 25, cut 40) passes with 1 - Φ(0.6) = 27.4%, which caps the whole exam
        assertTrue(total, total.contains("정보처리기사 합격 가능성은 27.4%입니다."));
        // The three exams score 50/60, 40/60 and 45/60, which is 83.3, 66.7 and 75 out of 100, and
        // their mean is 75.0.
        assertTrue(total, total.contains("평균 75.0점"));
        assertTrue(total, total.contains("최근 3회 시험에서 합격 3회, 불합격 0회"));
        assertEquals(4, charts.size()); // rank, timeline, subject radar, recommendation pie
        for (View chart : charts) assertNotNull(((Chart<?>) chart).getData());

        texts.setLength(0);
        // The charts list is reused here with View.class, so it just gathers everything; only the
        // texts are checked.
        collect(page(a, 3), texts, charts, View.class);
        assertTrue(texts.toString(), texts.toString().contains("과락을 피할 가능성은 27.4%입니다."));
    }

    @Test
    public void practiseTheQuestionsMostOftenWrong() throws Exception {
        savedTests(50, 40, 45);
        AnalyticalActivity a = openAnalytics();
        List<View> stats = new ArrayList<>();
        collect(page(a, 0), new StringBuilder(), stats, AnalyticalQuestionStatisticView.class);
        // all, most wrong, most right
        stats.get(1).findViewById(R.id.btn_show_all).performClick();
        Intent test = shadowOf(a).getNextStartedActivity();
        assertEquals(TestActivity.class.getName(), test.getComponent().getClassName());
        // With 50, 40 and 45 answered right, the first 40 questions are right in every exam, so
        // wrong answers fall only on subject 3. That is why all 20 questions below carry subject
        // code 3.
        assertEquals(TestActivity.TEST_KIND_STATISCTIC_FALSE_QUESTION, test.getIntExtra("testType", 0));
        List<Question> questions = new Gson().fromJson(test.getStringExtra("questions"), new TypeToken<List<Question>>() {}.getType());
        assertEquals(20, questions.size());
        for (Question q : questions) {
            assertEquals("3", q.realmGet$subject_code());
        }
        // Building TestActivity from this intent checks that the screen can start from the extras
        // it was given.
        Robolectric.buildActivity(TestActivity.class, test).setup();

        ViewGroup table = stats.get(2).findViewById(R.id.table);
        // Index 2 is the most-right view; the take button on its first row starts a
        // single-question test.
        table.getChildAt(0).findViewById(R.id.btn_take).performClick();
        test = shadowOf(a).getNextStartedActivity();
        assertEquals(TestActivity.TEST_KIND_ONE_QUESTION, test.getIntExtra("testType", 0));
    }

    @Test
    public void analysisAndQuestionRatesAreTheSignedInUsers() throws Exception {
        savedTests(50, 40, 45);
        analysed();
        // The analysis is downloaded straight from AnalyticalData for CSUser.me(), without
        // AnalyticalActivity, to check that it belongs to the signed-in user.
        AnalyticalData data = new AnalyticalData(EVENT, CSUser.me());
        data.startDownload();
        TestSupport.waitFor(() -> data.getSubjectCount() > 0);
        // There is one timeline entry for each of the three saved exams.
        assertEquals(3, data.getMyScoreData(AnalyticalData.TOTAL_SUBJECT_CODE).timelines.size());
        assertEquals(75.0, data.getAvg(AnalyticalData.TOTAL_SUBJECT_CODE), 0.001);

        String[] ids = new String[1];
        QuestionAnswerRateList rates = new QuestionAnswerRateList(EVENT);
        rates.setCallback(new QuestionAnswerRateList.QuestionAnswerRateListCallback() {
            @Override
            public void priviewLoadingComplete() {
            }

            @Override
            public void takeQuestionLoadingComplete(String subjectCode, String questionIds, boolean sortedByAnswer) {
                ids[0] = questionIds;
            }
        });
        rates.loadTakeQuestionData(false, "subject_3");
        TestSupport.waitFor(() -> ids[0] != null);
        // The callback hands the question ids over comma-joined; 20 ids is every question of
        // subject 3.
        assertEquals(20, ids[0].split(",").length);
    }

    @Test
    public void analysisWithTheServerDownSaysSo() throws Exception {
        server = TestSupport.startServer();
        uid = TestSupport.signIn("study@mail.example", "공부왕").getUid();
        // The server stops after sign-in, so only the analysis request meets the dead server.
        server.stop();
        analysis();
        assertEquals("false", result[0]);
        assertEquals("네트워크 연결을 확인해 주세요.", result[1]);
    }

    @Test
    public void timelineKeepsItsOrderWhenItsPageIsBuiltAgain() throws Exception {
        savedTests(50, 40, 45);
        AnalyticalActivity a = openAnalytics();
        float first = firstTimelineScore(page(a, 3));
        // Leaving page 3 lets the pager drop its view, and coming back builds it again; the first
        // point must still match.
        page(a, 0); // the subject's page drops its view and builds it again on the way back
        assertEquals(first, firstTimelineScore(page(a, 3)), 0f);
    }

    /**
     * Reads the y value of the first entry in the first data set of the first timeline chart on
     * the page.
     */
    private static float firstTimelineScore(View page) {
        List<View> timelines = new ArrayList<>();
        collect(page, new StringBuilder(), timelines, AnalyticalTimeLineView.class);
        LineChart chart = timelines.get(0).findViewById(R.id.chart);
        return chart.getData().getDataSetByIndex(0).getEntryForIndex(0).getY();
    }

    @Test
    public void showAllStartsNoTestWhileTheQuestionsAreMissing() throws Exception {
        savedTests(50, 40, 45);
        analysed();
        // result already holds a good analysis from analysed, so only the screen's own question
        // download fails.
        server.stop(); // the screen's request for the questions gets no answer
        AnalyticalActivity a = launch();
        List<View> stats = new ArrayList<>();
        collect(page(a, 0), new StringBuilder(), stats, AnalyticalQuestionStatisticView.class);
        // peek leaves the intent queued, so getting the same object back after every click shows
        // that no new activity was started.
        Intent opened = shadowOf(a).peekNextStartedActivity(); // this screen's own start
        for (View stat : stats) {
            stat.findViewById(R.id.btn_show_all).performClick();
            assertSame(opened, shadowOf(a).peekNextStartedActivity());
        }
    }

    @Test
    public void tooFewExamsSaySo() throws Exception {
        // Only two exams are saved, fewer than the analysis needs.
        savedTests(50, 40);
        analysis();
        assertEquals("false", result[0]);
        assertEquals("80% 이상 푼 기출·모의고사 기록이 3회 이상 있어야 분석할 수 있습니다.", result[1]);
    }
}
