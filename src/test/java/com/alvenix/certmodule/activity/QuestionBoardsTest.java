/*
 * Tests the explanation, question-info and answer-objection screens under Robolectric against a
 * stub server and the Firebase database. Each test starts a new server, gets real questions by
 * posting the take-test request itself, and opens a screen with one question's intent extras. Rows
 * are read after forcing a measure and layout of the list at 1080 by 5000 pixels, so a row stays
 * null until its holder exists. Database state is checked by a one-shot read rather than through
 * the screens. The tests cover posting, liking and deleting, the 20-item page, statistics and
 * reports, objection votes, rejection and withdrawal, sign-out redirects and refused empty posts.
 */
package com.alvenix.certmodule.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.alvenix.certmodule.CFCommon;
import com.alvenix.certmodule.Helper.DBHelper;
import com.alvenix.certmodule.Helper.UrlHelper;
import com.alvenix.certmodule.R;
import com.alvenix.certmodule.TestSupport;
import com.alvenix.certmodule.activity.login.LoginActivity;
import com.alvenix.certmodule.adapter.ComplainAdapter;
import com.alvenix.certmodule.entity.AnswerComplain;
import com.alvenix.certmodule.entity.ExplainData;
import com.alvenix.certmodule.entity.Question;
import com.alvenix.certmodule.view.ScoreProgress;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The question boards the test engine's toolbar opens: explanations, question info and reports, answer objections. */
@RunWith(RobolectricTestRunner.class)
public class QuestionBoardsTest {

    /** A fresh server (and a signed-in user when an email is given); questions as it answers the engine's take-test request. */
    private static List<Question> start(String email, String nick) throws Exception {
        TestSupport.startServer();
        if (email != null) TestSupport.signIn(email, nick);
        // The body asks for subject 1 of info_proc, and the JSON array in the reply is mapped
        // straight to Question objects with Gson.
        String json = post(UrlHelper.takeTest(), "{\"event_code\":\"info_proc\",\"subject_code\":\"1\"}");
        return new Gson().fromJson(json, new TypeToken<List<Question>>() { }.getType());
    }

    /**
     * Sends the body as a UTF-8 JSON POST and returns the reply as a string. The output stream is
     * written and closed before the input stream is opened, because getInputStream sends the
     * request and reads the reply. An error status makes getInputStream throw, which fails the
     * calling test.
     */
    private static String post(String url, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Builds the screen from the question's extras through the full create, start and resume
     * lifecycle, then lets pending work run before the activity is returned.
     */
    private static <T extends CertActivity> T open(Class<T> cls, Question q) {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), cls).putExtras(q.getExtraForIntent());
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        TestSupport.idle();
        return activity;
    }

    /**
     * The list is measured and laid out at a fixed 1080 by 5000 pixels so that holders exist for
     * every position that fits. findViewHolderForAdapterPosition returns null for a position
     * without a holder, and the wait conditions rely on that null until the row appears.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    @Test
    public void explanationIsPostedListedAndLiked() throws Exception {
        Question q = start("a@example.com", "해설왕").get(0);
        ExplainActivity activity = open(ExplainActivity.class, q);
        RecyclerView list = activity.findViewById(R.id.my_recycler_view);

        ((TextView) activity.findViewById(R.id.et_explain)).setText("응집도는 높을수록 좋다");
        // The wait checks that the row exists and that it has the explanation view, since row 0
        // uses another layout while the list is empty.
        activity.findViewById(R.id.btn_send).performClick();
        TestSupport.waitFor(() -> row(list, 0) != null && row(list, 0).findViewById(R.id.tv_explain) != null
                && "응집도는 높을수록 좋다".equals(text(row(list, 0), R.id.tv_explain)));
        // A new explanation starts with zero likes, and one click raises the badge to 1.
        assertEquals("0", text(row(list, 0), R.id.tv_like_badge));
        row(list, 0).findViewById(R.id.btn_like).performClick();
        TestSupport.waitFor(() -> "1".equals(text(row(list, 0), R.id.tv_like_badge)));
        assertEquals("해설왕", text(row(list, 0), R.id.tv_nickname));

        // the author deletes it: the list falls back to "no explanation"
        row(list, 0).findViewById(R.id.btn_remove).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> row(list, 0) != null && row(list, 0).findViewById(R.id.tv_err_msg_title) != null
                && "아직 해설이 없습니다".equals(text(row(list, 0), R.id.tv_err_msg_title)));
        // The stored record for this question's index must be gone from the database, not just
        // from the list.
        assertFalse(exists(DBHelper.isHaveExplainData(q.getStringIndex())));
    }

    @Test
    public void explanationsShowTheNewestTwentyNewestFirst() throws Exception {
        Question q = start("g@example.com", "스물하나").get(0);
        // Twenty-one explanations are pushed straight to the database before the screen opens, one
        // more than the page holds.
        for (int i = 1; i <= 21; i++) DBHelper.explainData().push().setValue(ExplainData.ExplainMap(q, "해설 " + i));
        TestSupport.idle();
        ExplainActivity activity = open(ExplainActivity.class, q);
        RecyclerView list = activity.findViewById(R.id.my_recycler_view);
        TestSupport.waitFor(() -> row(list, 0) != null && row(list, 0).findViewById(R.id.tv_explain) != null);
        // Only 20 rows show, newest first: number 21 is at position 0 and number 2 at position 19,
        // so number 1 falls off the page.
        assertEquals(20, list.getAdapter().getItemCount());
        assertEquals("해설 21", text(row(list, 0), R.id.tv_explain));
        assertEquals("해설 2", text(row(list, 19), R.id.tv_explain));
    }

    @Test
    public void reportButtonsActOnTheirOwnScreen() throws Exception {
        List<Question> questions = start("h@example.com", "두화면");
        // The second screen is built here but set up only after the first screen's row has been
        // taken, and it is destroyed before the click. The check is that the first screen's report
        // button still opens its dialog on the first screen.
        ActivityController<QuestionInfoActivity> second = Robolectric.buildActivity(QuestionInfoActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), QuestionInfoActivity.class).putExtras(questions.get(1).getExtraForIntent()));
        QuestionInfoActivity first = open(QuestionInfoActivity.class, questions.get(0));
        View main = row(first.findViewById(R.id.rv_list), 0);
        second.setup();
        row(second.get().findViewById(R.id.rv_list), 0);
        second.pause().stop().destroy();

        main.findViewById(R.id.btn_complain_question).performClick();
        // Dialog contexts can be wrapped, so the loop below unwraps base contexts until it reaches
        // the Activity.
        Context owner = ShadowDialog.getLatestDialog().getContext();
        while (!(owner instanceof Activity)) owner = ((ContextWrapper) owner).getBaseContext();
        assertEquals(first, owner);
    }

    @Test
    public void infoShowsSavedStatisticsAndReportReachesServer() throws Exception {
        List<Question> questions = start("b@example.com", "통계왕");
        Question q = questions.get(0);
        // The same question is submitted twice, once picking 1 and once picking 3. The saved
        // statistics then read 50% for each of those choices and 0% for choice 2.
        for (int pick : new int[]{1, 3}) {
            q.selectedNum = pick;
            CFCommon.sendTestData(new ArrayList<>(questions.subList(0, 1)), null, TestActivity.TEST_KIND_TAKE_QUESTION, "1", null);
        }
        TestSupport.idle();
        QuestionInfoActivity activity = open(QuestionInfoActivity.class, q);
        RecyclerView list = activity.findViewById(R.id.rv_list);
        // Row 2 holds the later pick (3) and row 3 the earlier pick (1), so attempts are listed
        // newest first.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 4);
        View main = row(list, 0);
        TestSupport.waitFor(() -> progress(main, R.id.exam1) == 50 && progress(main, R.id.exam3) == 50);
        assertEquals(0, progress(main, R.id.exam2));
        // The expected label depends on whether the pick matches the stored answer.
        assertEquals("3번 선택 - " + (q.isAnswerNumber(3) ? "정답" : "오답"), text(row(list, 2), R.id.tv_result));
        assertEquals("1번 선택 - " + (q.isAnswerNumber(1) ? "정답" : "오답"), text(row(list, 3), R.id.tv_result));

        main.findViewById(R.id.btn_complain_question).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) find(dialog.getWindow().getDecorView(), EditText.class)).setText("보기가 두 개 같습니다");
        // The report text went into the first EditText found in the dialog's view tree.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> "신고가 접수되었습니다.".equals(ShadowToast.getTextOfLatestToast()));
        // the server counts the stored reports on this question: this one is the second
        String answer = post(UrlHelper.complainQuestion(), "{\"idx\":" + q.realmGet$idx() + "}");
        assertEquals(2, JsonParser.parseString(answer).getAsJsonObject().get("count").getAsInt());
    }

    @Test
    public void objectionIsPostedVotedAndWithdrawn() throws Exception {
        Question q = start("c@example.com", "이의왕").get(0);
        QuestionComplainActivity activity = open(QuestionComplainActivity.class, q);
        RecyclerView list = activity.findViewById(R.id.rv_list);
        // The choice differs from the stored answer (2 when 1 is correct, otherwise 1), because an
        // objection naming the current answer is refused.
        int other = q.isAnswerNumber(1) ? 2 : 1;
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The array is indexed by choice number with index 0 unused, so exams[other] is that
        // choice's view in the sheet.
        int[] exams = {0, R.id.exam1, R.id.exam2};
        sheet.findViewById(exams[other]).findViewById(R.id.exam_main).performClick();
        sheet.findViewById(R.id.btn_complain_write).performClick();
        TestSupport.waitFor(() -> row(list, 0) != null && row(list, 0).findViewById(R.id.tv_explain) != null
                && ("정답을 " + q.realmGet$answer() + "번에서 " + other + "번으로 바꿔 주세요.").equals(text(row(list, 0), R.id.tv_explain)));

        // A like shows its count as the like button's own text, not in a separate badge.
        row(list, 0).findViewById(R.id.btn_like).performClick();
        TestSupport.waitFor(() -> "1".equals(text(row(list, 0), R.id.btn_like)));

        row(list, 0).findViewById(R.id.btn_remove).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> row(list, 0).findViewById(R.id.tv_err_msg_desc) != null
                && "등록된 정답 이의 제기가 없습니다.".equals(text(row(list, 0), R.id.tv_err_msg_desc)));
        // Withdrawal must empty the node of open objections.
        assertFalse(exists(DBHelper.answerComplainIncomplete()));
    }

    @Test
    public void rejectedObjectionMovesDownAndIsWithdrawn() throws Exception {
        Question q = start("f@example.com", "반려왕").get(0);
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), QuestionComplainActivity.class).putExtras(q.getExtraForIntent());
        // The controller is kept so that the screen can be destroyed near the end of the test.
        ActivityController<QuestionComplainActivity> screen = Robolectric.buildActivity(QuestionComplainActivity.class, intent).setup();
        QuestionComplainActivity activity = screen.get();
        RecyclerView list = activity.findViewById(R.id.rv_list);
        Dialog sheet = ShadowDialog.getLatestDialog();
        int[] exams = {0, R.id.exam1, R.id.exam2};
        sheet.findViewById(exams[q.isAnswerNumber(1) ? 2 : 1]).findViewById(R.id.exam_main).performClick();
        sheet.findViewById(R.id.btn_complain_write).performClick();
        TestSupport.waitFor(() -> row(list, 0) != null && row(list, 0).findViewById(R.id.btn_remove) != null);

        // the server rejects it: the open objection becomes a completed one
        AnswerComplain objection = ((ComplainAdapter) list.getAdapter()).incomplete.get(0);
        // Copies the objection's fields, marks the result false, and writes it under the same key
        // among completed objections before removing the open one. This is how the test plays the
        // server's rejection.
        Map<String, Object> rejected = objection.toMap();
        rejected.put("result", false);
        DBHelper.answerComplainComplete().child(objection.key).setValue(rejected);
        DBHelper.answerComplainIncomplete().child(objection.key).removeValue();
        // The rejected objection moves to row 3 of 4, while row 0 shows the empty message for open
        // objections.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 4 && row(list, 3) != null);
        assertEquals("등록된 정답 이의 제기가 없습니다.", text(row(list, 0), R.id.tv_err_msg_desc));
        assertTrue(text(row(list, 3), R.id.tv_explain).contains("반려"));

        row(list, 3).findViewById(R.id.btn_remove).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the completed objection is withdrawn, two rows remain and position 2 has no
        // holder.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("등록된 정답 이의 제기가 없습니다.", text(row(list, 0), R.id.tv_err_msg_desc));
        assertEquals(null, row(list, 2));
        assertFalse(exists(DBHelper.answerComplainComplete()));

        // a closed screen no longer follows the completed objections
        screen.pause().stop().destroy();
        // A push after the screen is destroyed must leave the count at 2, which shows that the
        // screen stopped listening to completed objections.
        DBHelper.answerComplainComplete().push().setValue(rejected);
        TestSupport.idle();
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void withdrawnObjectionPassesToTheOtherSupporterWithItsCount() throws Exception {
        Question q = start("f@example.com", "게시자").get(0);
        QuestionComplainActivity activity = open(QuestionComplainActivity.class, q);
        RecyclerView list = activity.findViewById(R.id.rv_list);
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(q.isAnswerNumber(1) ? R.id.exam2 : R.id.exam1).findViewById(R.id.exam_main).performClick();
        sheet.findViewById(R.id.btn_complain_write).performClick();
        TestSupport.waitFor(() -> row(list, 0) != null && row(list, 0).findViewById(R.id.btn_like) != null);

        TestSupport.signIn("g@example.com", "추천인");
        // A second account likes the objection first, making its count 1.
        row(list, 0).findViewById(R.id.btn_like).performClick();
        TestSupport.waitFor(() -> "1".equals(text(row(list, 0), R.id.btn_like)));
        // The poster signs back in with the fixed password and likes it too, bringing the count to
        // 2.
        FirebaseAuth.getInstance().signInWithEmailAndPassword("f@example.com", "password1");
        TestSupport.idle();
        row(list, 0).findViewById(R.id.btn_like).performClick();
        TestSupport.waitFor(() -> "2".equals(text(row(list, 0), R.id.btn_like)));

        // the sender withdraws: the other supporter becomes the sender and only that like is left
        row(list, 0).findViewById(R.id.btn_remove).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the poster withdraws, the remaining supporter is shown as the author and the count
        // of 1 is that supporter's like alone.
        TestSupport.waitFor(() -> "추천인".equals(text(row(list, 0), R.id.tv_nickname)));
        assertEquals("1", text(row(list, 0), R.id.btn_like));
    }

    @Test
    public void signedOutUserIsSentToLogIn() throws Exception {
        // Passing no email starts the server with nobody signed in.
        Question q = start(null, null).get(0);
        ExplainActivity explain = open(ExplainActivity.class, q);
        ((TextView) explain.findViewById(R.id.et_explain)).setText("해설");
        explain.findViewById(R.id.btn_send).performClick();
        // A send while signed out starts log-in and stores nothing.
        assertLogIn(explain);
        assertEquals("로그인이 필요합니다.", ShadowToast.getTextOfLatestToast());
        assertFalse(exists(DBHelper.explainData()));

        // another user's explanation arrives while this viewer is signed out
        TestSupport.signIn("d@example.com", "다른사람");
        // The map is built while the other account is signed in and pushed after signing out
        // again, so the viewer is still signed out when the explanation arrives, and the list must
        // still show it.
        Map<String, Object> other = ExplainData.ExplainMap(q, "다른 사람의 해설");
        FirebaseAuth.getInstance().signOut();
        DBHelper.explainData().push().setValue(other);
        RecyclerView list = explain.findViewById(R.id.my_recycler_view);
        TestSupport.waitFor(() -> row(list, 0) != null && row(list, 0).findViewById(R.id.tv_explain) != null
                && "다른 사람의 해설".equals(text(row(list, 0), R.id.tv_explain)));

        // The info and objection screens must send a signed-out user to log-in as well.
        QuestionInfoActivity info = open(QuestionInfoActivity.class, q);
        row(info.findViewById(R.id.rv_list), 0).findViewById(R.id.btn_complain_question).performClick();
        assertLogIn(info);

        QuestionComplainActivity complain = open(QuestionComplainActivity.class, q);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_complain_write).performClick();
        assertLogIn(complain);
    }

    @Test
    public void emptyPostsAreRefused() throws Exception {
        Question q = start("e@example.com", "빈글").get(0);
        ExplainActivity explain = open(ExplainActivity.class, q);
        // A send with an empty field shows a toast and stores nothing.
        explain.findViewById(R.id.btn_send).performClick();
        TestSupport.idle();
        assertEquals("내용을 입력해 주세요.", ShadowToast.getTextOfLatestToast());
        assertFalse(exists(DBHelper.explainData()));

        // an objection with no choice, then one naming the stored answer, sends nothing
        open(QuestionComplainActivity.class, q);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Writing with no choice selected leaves the sheet showing.
        sheet.findViewById(R.id.btn_complain_write).performClick();
        assertTrue(sheet.isShowing());
        int[] exams = {0, R.id.exam1, R.id.exam2, R.id.exam3, R.id.exam4};
        // The stored answer is parsed as a choice number between 1 and 4 to tap that choice in the
        // sheet.
        sheet.findViewById(exams[Integer.parseInt(q.realmGet$answer())]).findViewById(R.id.exam_main).performClick();
        sheet.findViewById(R.id.btn_complain_write).performClick();
        TestSupport.idle();
        assertEquals("지금 정답(" + q.realmGet$answer() + "번)과 같은 답은 보낼 수 없습니다.", ShadowToast.getTextOfLatestToast());
        assertFalse(exists(DBHelper.answerComplainIncomplete()));
    }

    /**
     * Checks that the next started activity is LoginActivity. getNextStartedActivity consumes that
     * intent, so each call checks a new start.
     */
    private static void assertLogIn(CertActivity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    private static boolean exists(Query ref) {
        // The two slots let the anonymous listener report back: slot 0 records whether data
        // exists, and slot 1 marks that the callback ran.
        boolean[] result = {false, false};
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                result[0] = snapshot.exists();
                result[1] = true;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // onCancelled sets neither slot, so a cancelled read never ends this wait through slot 1.
        TestSupport.waitFor(() -> result[1]);
        return result[0];
    }

    /**
     * Reads the score bar inside the given choice cell of a row.
     */
    private static int progress(View cell, int exam) {
        return ((ScoreProgress) cell.findViewById(exam).findViewById(R.id.progress_score)).getProgress();
    }

    private static String text(View cell, int id) {
        return ((TextView) cell.findViewById(id)).getText().toString();
    }

    /**
     * Searches depth first and returns the first view of the class, or null when there is none.
     */
    private static View find(View v, Class<?> cls) {
        if (cls.isInstance(v)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), cls);
                if (found != null) return found;
            }
        }
        return null;
    }
}
