/*
 * Defines the locally stored exam question record and the static launchers that build a question
 * set and open it in TestActivity. Each launcher shows CertDialog and, where a RealmHelper lookup
 * exists, tries a locally built result first. Otherwise it posts a JSON body through Ion,
 * dismisses the dialog, and either shows a network-error toast or passes the raw response string
 * to TestActivity.startTest. downloadQuestion fills Realm from a per-event JSON file in Firebase
 * Storage. It then sends the highest idx and newest update value to the server and hands the
 * returned arrays to insertAndUpdateQuestion. Instance helpers read answers, choices and titles
 * through the realmGet$ accessors, so they work on both managed proxies and plain copies.
 */
package com.alvenix.certmodule.entity;

import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.crash.FirebaseCrash;
import com.google.firebase.database.Exclude;
import com.google.firebase.storage.FirebaseStorage;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.alvenix.certmodule.CertModuleApplication;
import com.alvenix.certmodule.Helper.RealmHelper;
import com.alvenix.certmodule.Helper.UrlHelper;
import com.alvenix.certmodule.R;
import com.alvenix.certmodule.activity.CertActivity;
import com.alvenix.certmodule.activity.TestActivity;
import com.alvenix.certmodule.entity.event.Event;
import com.alvenix.certmodule.entity.event.Subject;
import com.alvenix.certmodule.utils.CertLog;
import com.alvenix.certmodule.utils.Preferences;
import com.alvenix.certmodule.view.CertDialog;

import io.realm.QuestionRealmProxy;
import io.realm.QuestionRealmProxyInterface;
import io.realm.Realm;
import io.realm.RealmModel;
import io.realm.annotations.Ignore;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;
import io.realm.internal.RealmObjectProxy;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Iterator;

@RealmClass
public class Question implements RealmModel, QuestionRealmProxyInterface {
    /**
     * Primary key: copyToRealmOrUpdate replaces the stored row with the same idx, and
     * insertAndUpdateQuestion looks rows up by it.
     */
    @PrimaryKey
    public long idx;
    @Index
    public String question;
    @Index
    public String exam1;
    @Index
    public String exam2;
    @Index
    public String exam3;
    @Index
    public String exam4;
    @Index
    public String exam5;
    /**
     * Comma-separated choice numbers, spaces allowed, e.g. "1, 3". isAnswerNumber and
     * isPassQuestion parse each piece as an int, so a non-numeric piece throws
     * NumberFormatException.
     */
    public String answer;
    public String event_code;
    public String subject_code;

    /**
     * In the cert project getQuestionTitle splits this after two characters, e.g. "1803" gives
     * "18" and "03", so it must be at least two characters long.
     */
    @Index
    public String number;
    public String test_class;
    public String que_num;
    public String test_code;
    public String year;
    public String print_content;

    /**
     * The fraction try_answer / try_quest as set by updateStat; 7 of 10 gives 0.7.
     */
    public float answer_rate;
    public int try_answer;
    public int try_quest;
    /**
     * Seconds since the epoch as written by updateStat; downloadQuestion reports the largest value
     * it sees as last_update_date.
     */
    public long update;

    // 클라이언트에서 사용하는 데이터 필드
    @Ignore
    public int answerComplainCount;
    @Ignore
    public int explainCount;
    /**
     * 0 means no choice made yet; isTry tests for that value and isPassQuestion compares it with
     * each listed answer.
     */
    @Ignore
    public int selectedNum = 0; // 1,2,3,4 (보기 선택한 번호)

    /**
     * Gson's fromJson in downloadQuestion and insertAndUpdateQuestion builds plain instances
     * through this constructor, and for those the proxy check is false.
     */
    public Question() {
        // Realm 프록시 객체의 컨텍스트 주입
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public long getIdx() {
        return realmGet$idx();
    }
    public String getStringIndex() {
        return String.valueOf(realmGet$idx());
    }


    public long getUpdate() {
        return realmGet$update();
    }
    /**
     * True whenever print_content is non-null, an empty string included.
     */
    public @Exclude boolean isHavePrintContent() {
        return realmGet$print_content() != null;
    }
    /**
     * Only the part before the first comma is read, so "2,4" returns exam2. Any value other than
     * "1" to "4", such as "5" or "", falls through to exam5.
     */
    public @Exclude String getExam(String number) {
        String firstNumber = number.split(",")[0];
        if (firstNumber.equals("1")) {
            return realmGet$exam1();
        } else if (firstNumber.equals("2")) {
            return realmGet$exam2();
        } else if (firstNumber.equals("3")) {
            return realmGet$exam3();
        } else if (firstNumber.equals("4")) {
            return realmGet$exam4();
        } else {
            return realmGet$exam5();
        }
    }
    /**
     * Spaces are removed before parsing, so " 3" matches 3. With answer "1, 3", num 3 returns true
     * and num 2 returns false.
     */
    public @Exclude boolean isAnswerNumber(int num) {
        String[] answerArray = realmGet$answer().split(",");
        for (int i = 0; i < answerArray.length; i++) {
            if (Integer.parseInt(answerArray[i].replaceAll(" ", "")) == num)
                return true;
        }
        return false;
    }
    /**
     * Uses the same parse as isAnswerNumber but checks selectedNum. A question with several
     * accepted answers passes when any of them was chosen, and an unanswered one (selectedNum 0)
     * fails unless 0 is listed.
     */
    public @Exclude boolean isPassQuestion() {
        String[] answerArray = realmGet$answer().split(",");
        for (int i = 0; i < answerArray.length; i++) {
            int iAnswer = Integer.parseInt(answerArray[i].replaceAll(" ", ""));
            if (iAnswer == selectedNum) return true;
        }
        return false;
    }
    @Override
    public String toString() {
        // Gson reads fields directly, while a managed proxy serves its values through the
        // realmGet$ accessors. The object is therefore first detached with copyFromRealm on the
        // default Realm, which is closed before the copy is serialized.
        if (this.getClass() == QuestionRealmProxy.class) { // Realm 객체
            Realm realm = Realm.getDefaultInstance();
            Question question = realm.copyFromRealm(this);
            realm.close();
            return new Gson().toJson(question);
        } else { // 일반 객채
            return new Gson().toJson(this);
        }
    }

    public @Exclude Bundle getExtraForIntent() {
        Bundle b = new Bundle();
        b.putString(TestActivity.INTENT_KEY_QUESTION, new Gson().toJson(this));

        return b;
    }

    /**
     * The cert project fills question_title with the first two characters of number, the rest of
     * number, and que_num. Other builds put the subject name from Subject.subjectTitle (with a
     * null event code) and que_num into gosi_question_title.
     */
    public @Exclude String getQuestionTitle() {
        String title = "";
        if (CertModuleApplication.getInstance().isCertProject()) {
            title = CertModuleApplication.getInstance().getString(R.string.question_title,
                    realmGet$number().substring(0, 2),
                    realmGet$number().substring(2),
                    realmGet$que_num());
        } else {
            String subjectName = Subject.subjectTitle(null, realmGet$subject_code());
            title = CertModuleApplication.getInstance().getString(R.string.gosi_question_title, subjectName, realmGet$que_num());
        }

        return title;
    }
    /**
     * Branches on the same project flag as getQuestionTitle, with the cases in reverse order.
     * Non-cert titles combine year with the test name looked up from test_code; cert titles come
     * from Event.eventTitle.
     */
    public @Exclude  String getTestTitle() {
        String title = "";
        if (!CertModuleApplication.getInstance().isCertProject()) {
            String testName = CertModuleApplication.getInstance().getTestTitle(realmGet$test_code());
            title = CertModuleApplication.getInstance().getString(R.string.gosi_test_title, realmGet$year(), testName);
        } else {
            title = Event.eventTitle(realmGet$event_code());
        }

        return title;

    }
    public @Exclude boolean isTry() {
        return selectedNum != 0;
    }

    /**
     * Wraps every literal occurrence of keyword in strong tags in the question and all five
     * choices. Each of these six fields must be non-null, and on a managed object the call needs
     * an open write transaction because it writes through realmSet$.
     */
    public void setBoldKeyword(String keyword) {
        realmSet$question(realmGet$question().replace(keyword, "<strong>" + keyword + "</strong>"));
        realmSet$exam1(realmGet$exam1().replace(keyword, "<strong>" + keyword + "</strong>"));
        realmSet$exam2(realmGet$exam2().replace(keyword, "<strong>" + keyword + "</strong>"));
        realmSet$exam3(realmGet$exam3().replace(keyword, "<strong>" + keyword + "</strong>"));
        realmSet$exam4(realmGet$exam4().replace(keyword, "<strong>" + keyword + "</strong>"));
        realmSet$exam5(realmGet$exam5().replace(keyword, "<strong>" + keyword + "</strong>"));
    }
    /**
     * insertAndUpdateQuestion calls this inside its transaction. Example: questionCount 10 and
     * answerCount 7 store try_quest 10, try_answer 7, rate 0.7, and update set to the current time
     * in seconds.
     */
    public void updateStat(int questionCount, int answerCount) {
        realmSet$try_quest(questionCount);
        realmSet$try_answer(answerCount);
        // Milliseconds are divided by 1000 in long arithmetic, so the fraction of a second is
        // dropped.
        Long unix_time = ((new Date().getTime())/1000);
        realmSet$update(unix_time);
        // Float division: with questionCount 0 the rate becomes NaN when answerCount is 0 and
        // Infinity otherwise.
        float rate = answerCount / (float)questionCount;
        realmSet$answer_rate(rate);
    }

    // 오답률 테스트
    public static void lowAnswerRateTest(final CertActivity activity, String event_code, final String subject_code, final int test_type, final String event_title, String answerFailQuestionIds) {
        // A non-null answerFailQuestionIds selects the wrong-answer endpoint with a cleaned id
        // list. A null one selects the answer-rate endpoint with a size, event_code and an
        // optional subject filter. The dialog stays up until the Ion callback dismisses it.
        CertDialog.show(activity);

        String url = null;
        JsonObject jsonObject = new JsonObject();
        if (answerFailQuestionIds != null) {
            url = UrlHelper.falseTest();
            // A single non-overlapping pass, so "12,,15," becomes "12,15," and then loses its
            // trailing comma to give "12,15". Three commas in a row become two.
            String ids = answerFailQuestionIds.replaceAll(",,", ",");
            if (ids.length() > 0 && ids.charAt(ids.length()-1) == ',') { // 마지막 쉼표 삭제
                ids = ids.substring(0, ids.length()-1);
            }
            jsonObject.addProperty("ids", ids);
        } else {
            url = UrlHelper.answerRateQuestion();
            jsonObject.addProperty("size", QuestionAnswerRateList.QUESTION_STAT_TAKE_SIZE);
            jsonObject.addProperty("event_code", event_code);
            // Subject code "0" leaves subject_code out of the body, so the request covers the
            // whole event.
            if (!subject_code.equals("0")) {
                jsonObject.addProperty("subject_code", subject_code);
            }
        }

        Ion.with(activity)
                .load(url)
                .setJsonObjectBody(jsonObject)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        // Dismissed before the error check so the dialog closes on both outcomes.
                        CertDialog.dismiss(activity);
                        if (e != null || result == null) {
                            Crashlytics.logException(e);
                            Toast.makeText(activity, R.string.error_network, Toast.LENGTH_LONG).show();
                            return;
                        }
                        // A null subject code is passed on to TestActivity as "1".
                        String code = subject_code != null ? subject_code : "1";
                        TestActivity.startTest(activity, result, test_type, code, event_title, null, true);
                    }
                });
    }
    // 키워드 테스트
    public static void keywordTest(final CertActivity activity, String event_code, final String keyword) {
        // Local data from RealmHelper wins; only a null local result triggers the network request.
        CertDialog.show(activity);

        /* 로컬 데이터에서 키워드 테스트 리스트 불러오기 */
        String localResult = RealmHelper.getKeywordTestQuestionData(event_code, keyword);
        if (localResult != null) {
            CertDialog.dismiss(activity);
            TestActivity.startTest(activity,
                    localResult,
                    TestActivity.TEST_KIND_KEYWORD,
                    keyword,
                    activity.getString(R.string.keyword_test, keyword), null, true);

            return;
        }

        /* 로컬 데이터에 없으면 서버에서 요청 */
        JsonObject json = new JsonObject();
        json.addProperty("event_code", event_code);
        json.addProperty("keyword", keyword);

        Ion.with(activity)
                .load(UrlHelper.keywordTest())
                .setJsonObjectBody(json).asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String response) {
                        CertDialog.dismiss(activity);
                        if (e != null || response == null) {
                            Crashlytics.logException(e);
                            Toast.makeText(activity, R.string.error_network, Toast.LENGTH_LONG).show();
                            return;
                        }
                        TestActivity.startTest(activity,
                                response,
                                TestActivity.TEST_KIND_KEYWORD,
                                keyword,
                                activity.getString(R.string.keyword_test, keyword), null, true);
                        // Only the server path finishes the calling activity after starting the
                        // test; the local path above leaves it open.
                        activity.finish();
                    }
                });
    }
    // 틀린 문제 테스트
    public static void falseTest(final CertActivity activity, String ids) {
        // Uses the same id cleaning as lowAnswerRateTest's wrong-answer branch. It is applied
        // before the local lookup so that RealmHelper and the server receive the same list.
        CertDialog.show(activity);

        ids = ids.replaceAll(",,", ",");
        if (ids.length() > 0 && ids.charAt(ids.length()-1) == ',') { // 마지막 쉼표 삭제
            ids = ids.substring(0, ids.length()-1);
        }

        // 로컬 데이터에서 틀린 문제 리스트 불러오기
        String localResult = RealmHelper.getFalseTestQuestionData(ids);
        if (localResult != null) {
            CertDialog.dismiss(activity);
            TestActivity.startTest(activity, localResult, TestActivity.TEST_KIND_FALSE, "1",
                    activity.getString(R.string.false_test), null, true);
            return;
        }

        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("ids", ids);
        // Effectively final copy of the cleaned ids so the callback can log them.
        final String finalIds = ids;

        Ion.with(activity)
                .load(UrlHelper.falseTest())
                .setJsonObjectBody(jsonObj)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        CertDialog.dismiss(activity);
                        if (e != null || result == null) {
                            Crashlytics.logException(e);
                            Toast.makeText(activity, R.string.error_network, Toast.LENGTH_LONG).show();
                            return;
                        }
                        FirebaseCrash.log(finalIds);

                        TestActivity.startTest(activity, result, TestActivity.TEST_KIND_FALSE, "1",
                                activity.getString(R.string.false_test), null, true);
                    }
                });
    }
    // 랜덤 테스트
    public static void takeTest(final CertActivity activity, final String subject_code) {
        // The event code always comes from Preferences here, whereas keywordTest and
        // lowAnswerRateTest take it as a parameter.
        CertDialog.show(activity);
        String localResult = RealmHelper.getTakeTestQuestionData(Preferences.eventCode(activity), subject_code);
        if (localResult != null) {
            CertDialog.dismiss(activity);
            TestActivity.startTest(activity,
                    localResult,
                    TestActivity.TEST_KIND_TAKE_QUESTION,
                    subject_code,
                    Subject.subjectTitle(Preferences.eventCode(activity), subject_code), null, true);
            return;
        }

        JsonObject jsonObj = new JsonObject();
        // Cert builds send event_code and subject_code; other builds send test_class and put the
        // code under the key subject.
        if (CertModuleApplication.getInstance().isCertProject()) {
            jsonObj.addProperty("event_code", Preferences.eventCode(activity));
            jsonObj.addProperty("subject_code", subject_code);
        } else {
            jsonObj.addProperty("test_class", Preferences.getTestClass(activity));
            jsonObj.addProperty("subject", subject_code);
        }

        Ion.with(activity)
                .load(UrlHelper.takeTest())
                .setJsonObjectBody(jsonObj)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        CertDialog.dismiss(activity);
                        if (e != null || result == null) {
                            Crashlytics.logException(e);
                            Toast.makeText(activity, R.string.error_network, Toast.LENGTH_LONG).show();
                            return;
                        }

                        TestActivity.startTest(activity, result, TestActivity.TEST_KIND_TAKE_QUESTION, subject_code,
                                Subject.subjectTitle(Preferences.eventCode(activity), subject_code), null, true);
                    }
                });
    }
    // 고시용 랜덤 테스트
    public static void takeTestGosi(final CertActivity activity, final String subject_code, String testCode, String testClass, final String year) {
        // No local lookup: the random set for a given year, test code and subject always comes
        // from the server.
        CertDialog.show(activity);
        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("test_class", testClass);
        jsonObj.addProperty("subject", subject_code);
        jsonObj.addProperty("test_code", testCode);
        jsonObj.addProperty("year", year);
        CertLog.d(jsonObj.toString());
        // Combines year, test code and subject into one key. For example, "T", "B" and "3" give
        // "T_B_3".
        final String finalCode = year + "_" + testCode + "_" + subject_code;
        Ion.with(activity)
                .load(UrlHelper.takeTest())
                .setJsonObjectBody(jsonObj)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        CertDialog.dismiss(activity);
                        CertLog.d(result);
                        if (e != null || result == null) {
                            Crashlytics.logException(e);
                            Toast.makeText(activity, R.string.error_network, Toast.LENGTH_LONG).show();
                            return;
                        }
                        // The combined key replaces the bare subject code as the code argument,
                        // while the title is still built from subject_code alone.
                        TestActivity.startTest(activity, result, TestActivity.TEST_KIND_TAKE_QUESTION, finalCode,
                                Subject.subjectTitle(Preferences.eventCode(activity), subject_code), null, true);
                    }
                });
    }
    // 기출문제 테스트
    public static void priviousTest(final CertActivity activity, final String num, final String year, String title, final boolean isAnswerShow) {
        CertDialog.show(activity);

        final String title2;
        // The cert title passes the literal "20", the first two characters of num and the rest,
        // e.g. num "1803" gives "20", "18", "03". Other builds use the caller's title unchanged.
        if (CertModuleApplication.getInstance().isCertProject()) {
            title2 = activity.getString(R.string.event_number_title, "20", num.substring(0, 2), num.substring(2));
        } else {
            title2 = title;
        }

        String localResult = RealmHelper.getPreviousTestQuestionData(Preferences.eventCode(activity), num);
        if (localResult != null) {
            // On this local path startTest runs before the dialog is dismissed, the reverse order
            // of the other launchers.
            TestActivity.startTest(activity, localResult, TestActivity.TEST_KIND_PRIVIOUS, num, title2, year, isAnswerShow);
            CertDialog.dismiss(activity);
            return;
        }

        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("event_code", Preferences.eventCode(activity));
        // num is sent as number for cert builds. Otherwise it is sent as test_code, together with
        // the test class, subject list and year.
        if (CertModuleApplication.getInstance().isCertProject()) {
            jsonObj.addProperty("number", num);
        } else {
            jsonObj.addProperty("test_code", num);
            jsonObj.addProperty("test_class", Preferences.getTestClass(activity));
            jsonObj.addProperty("subjects", Subject.getGosiSubjectString(activity));
            jsonObj.addProperty("year", year);
        }
        CertLog.d(UrlHelper.priviousTest());
        CertLog.d(jsonObj.toString());
        Ion.with(activity)
                .load(UrlHelper.priviousTest())
                .setJsonObjectBody(jsonObj)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        CertDialog.dismiss(activity);
                        if (e != null || result == null) {
                            Crashlytics.logException(e);
                            Toast.makeText(activity, R.string.error_network, Toast.LENGTH_LONG).show();
                            return;
                        }
                        CertLog.d("size: " + result.length());
                        CertLog.d(result);
                        FirebaseCrash.log("event_code : " + Preferences.eventCode(activity) + " event_number : " + num);

                        TestActivity.startTest(activity, result, TestActivity.TEST_KIND_PRIVIOUS, num, title2, year, isAnswerShow);
                    }
                });
    }
    // 모의고사 테스트
    public static void simulTestList(final CertActivity activity, boolean isAnswerShow) {
        // isAnswerShow is passed straight through to startTest on both the local and the server
        // path.
        CertDialog.show(activity);

        String localResult = RealmHelper.getSimulTestQuestionData(Preferences.eventCode(activity));
        if (localResult != null) {
            CertLog.d("no download");
            CertDialog.dismiss(activity);
            TestActivity.startTest(activity, localResult, TestActivity.TEST_KIND_SIMUL_TEST, "1",
                    activity.getString(R.string.simul_test), null, isAnswerShow);
            return;
        }
        CertLog.d("download");
        JsonObject json = new JsonObject();
        // Cert builds post an empty JSON object; other builds add their subject list and test
        // class.
        if (!CertModuleApplication.getInstance().isCertProject()) {
            json.addProperty("subjects", Subject.getGosiSubjectString(activity));
            json.addProperty("test_class", Preferences.getTestClass(activity));
        }
        CertLog.d(UrlHelper.simulTest());
        CertLog.d(json.toString());
        Ion.with(activity)
                .load(UrlHelper.simulTest())
                .setJsonObjectBody(json).asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String response) {
                        CertDialog.dismiss(activity);
                        if (e != null || response == null) {
                            Crashlytics.logException(e);
                            Toast.makeText(activity, R.string.error_network, Toast.LENGTH_LONG).show();
                            return;
                        }

                        TestActivity.startTest(activity, response, TestActivity.TEST_KIND_SIMUL_TEST, "1",
                                activity.getString(R.string.simul_test), null, isAnswerShow);
                    }
                });
    }


    // 1. File 다운로드
    public static void downloadQuestion(final String event_code) {
        CertLog.d("check");
        // Runs only when RealmHelper reports no stored questions for event_code; otherwise nothing
        // is fetched or updated.
        if (!RealmHelper.isHaveQuestion(event_code)) {
            CertLog.d("download");
            FirebaseStorage storage = FirebaseStorage.getInstance();
            // The whole file is read into memory, and Long.MAX_VALUE lifts the size cap that
            // getBytes applies.
            storage.getReference("question_data/" +
                    "certification/" + event_code + ".json")
                    .getBytes(Long.MAX_VALUE).addOnSuccessListener(new OnSuccessListener<byte[]>() {
                        @Override
                        public void onSuccess(byte[] bytes) {
                            // params is filled with the maxima found while storing, then sent to
                            // the update endpoint.
                            JsonObject params = new JsonObject();
                            params.addProperty("event_code", event_code);

                            Realm realm = Realm.getDefaultInstance();
                            try {
                                String response = new String(bytes, "UTF-8");
                                JsonArray json = new JsonParser().parse(response).getAsJsonArray();
                                Gson gson = new Gson();

                                long maxIdx = 0l;
                                long lastUpdate = 0l;
                                // One transaction wraps every insert. The finally block commits
                                // and closes the Realm before the follow-up network call is made.
                                realm.beginTransaction();
                                // For each element, idx and update feed running maxima, e.g. idx
                                // 3, 9, 5 leave maxIdx at 9. An empty array leaves both at 0.
                                for (JsonElement obj : json) {
                                    Question question = gson.fromJson(obj, Question.class);
                                    if (maxIdx < question.getIdx())
                                        maxIdx = question.getIdx();
                                    if (lastUpdate < question.getUpdate())
                                        lastUpdate = question.getUpdate();

                                    // 문제 저장
                                    realm.copyToRealmOrUpdate(question);
                                }
                                params.addProperty("last_update_date", lastUpdate);
                                params.addProperty("max_question_index", maxIdx);

                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            } finally {
                                realm.commitTransaction();
                                realm.close();
                            }

                            // Runs after the commit, so the stored rows are visible when
                            // insertAndUpdateQuestion opens its own transaction. Any failure to
                            // parse the response, a null one included, lands in the catch and
                            // leaves local data as downloaded.
                            Ion.with(CertModuleApplication.getInstance())
                                    .load(UrlHelper.certApi + "get_question_update_info")
                                    .setJsonObjectBody(params)
                                    .asString()
                                    .setCallback(new FutureCallback<String>() {
                                        @Override
                                        public void onCompleted(Exception e, String response) {
                                            try {
                                                JsonObject json = new JsonParser().parse(response).getAsJsonObject();
                                                JsonArray questions = json.getAsJsonArray("questions");
                                                JsonArray updates   = json.getAsJsonArray("updates");
                                                JsonArray results   = json.getAsJsonArray("results");
                                                insertAndUpdateQuestion(questions, updates, results);
                                            } catch (Exception ex) {

                                            }

                                        }
                                    });
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception exception) {
                    }
                });
        }
    }

    /* qeustions : 삽입되거나 수정된 문제 정보
       updates   : 문제의 답이 바뀐 문제
       results   : 문제 통계 요청
     */
    public static void insertAndUpdateQuestion(JsonArray questions, JsonArray updates, JsonArray results) {
        // All three arrays are applied in one transaction, and each is skipped when null;
        // JsonObject.getAsJsonArray returns null for a missing key.
        Realm realm = Realm.getDefaultInstance();
        try {
            realm.beginTransaction();

            // results
            if (results != null) {
                // Each entry needs idx, try and try_answer. If one is absent, get returns null and
                // the following getAs call throws, ending the method after the finally block
                // commits.
                Iterator<JsonElement> iterator = results.iterator();
                while (iterator.hasNext()) {
                    JsonObject object = iterator.next().getAsJsonObject();
                    long idx = object.get("idx").getAsLong();
                    int tryCount = object.get("try").getAsInt();
                    int tryAnswer = object.get("try_answer").getAsInt();
                    CertLog.d("idx : " + idx);
                    // An idx in results that is not stored locally has no row to update and is
                    // passed over.
                    Question q = realm.where(Question.class).equalTo("idx", idx).findFirst();
                    if (q != null) {
                        // The server's try count becomes questionCount and try_answer becomes
                        // answerCount.
                        q.updateStat(tryCount, tryAnswer);
                    }
                }
            }

            // update
            if (updates != null) {
                Iterator<JsonElement> iterator = updates.iterator();
                while (iterator.hasNext()) {
                    JsonObject object = iterator.next().getAsJsonObject();
                    long idx = object.get("idx").getAsLong();
                    String after = object.get("after").getAsString();
                    CertLog.d("idx : " + idx);
                    // As with results, an idx in updates that is not stored locally is passed over.
                    Question q = realm.where(Question.class).equalTo("idx", idx).findFirst();
                    if (q != null) {
                        // Only the answer string changes; statistics and text stay as stored.
                        q.realmSet$answer(after);
                    }
                }
            }

            // questions
            if (questions != null) {
                // Applied last, so a question listed here replaces, by idx, any statistics or
                // answer written above for the same row in this call.
                Iterator<JsonElement> iterator = questions.iterator();
                Gson gson = new Gson();
                while (iterator.hasNext()) {
                    JsonElement object = iterator.next();
                    Question question = gson.fromJson(object, Question.class);
                    // Upsert by idx: new rows are inserted and existing ones are overwritten in
                    // every persisted field.
                    realm.copyToRealmOrUpdate(question);
                }
            }
        } finally {
            // Commits even when a step above threw, keeping the entries applied before the
            // failure.
            realm.commitTransaction();
            realm.close();
        }
    }

    /**
     * On a plain instance the realmGet$/realmSet$ pairs below read and write the fields directly.
     * The helpers above call them instead of the fields so that a proxy subclass can supply its
     * own versions.
     */
    @Override
    public String realmGet$answer() {
        return answer;
    }

    @Override
    public float realmGet$answer_rate() {
        return answer_rate;
    }

    @Override
    public String realmGet$event_code() {
        return event_code;
    }

    @Override
    public String realmGet$exam1() {
        return exam1;
    }

    @Override
    public String realmGet$exam2() {
        return exam2;
    }

    @Override
    public String realmGet$exam3() {
        return exam3;
    }

    @Override
    public String realmGet$exam4() {
        return exam4;
    }

    @Override
    public String realmGet$exam5() {
        return exam5;
    }

    /**
     * Read by getIdx and getStringIndex, and through them by downloadQuestion's maxIdx tracking.
     */
    @Override
    public long realmGet$idx() {
        return idx;
    }

    @Override
    public String realmGet$number() {
        return number;
    }

    @Override
    public String realmGet$print_content() {
        return print_content;
    }

    @Override
    public String realmGet$que_num() {
        return que_num;
    }

    @Override
    public String realmGet$question() {
        return question;
    }

    @Override
    public String realmGet$subject_code() {
        return subject_code;
    }

    @Override
    public String realmGet$test_class() {
        return test_class;
    }

    @Override
    public String realmGet$test_code() {
        return test_code;
    }

    @Override
    public int realmGet$try_answer() {
        return try_answer;
    }

    @Override
    public int realmGet$try_quest() {
        return try_quest;
    }

    /**
     * Read by getUpdate, which feeds downloadQuestion's lastUpdate maximum.
     */
    @Override
    public long realmGet$update() {
        return update;
    }

    @Override
    public String realmGet$year() {
        return year;
    }

    /**
     * insertAndUpdateQuestion writes through this when the server reports a changed answer.
     */
    @Override
    public void realmSet$answer(String answer) {
        this.answer = answer;
    }

    @Override
    public void realmSet$answer_rate(float answer_rate) {
        this.answer_rate = answer_rate;
    }

    @Override
    public void realmSet$event_code(String event_code) {
        this.event_code = event_code;
    }

    @Override
    public void realmSet$exam1(String exam1) {
        this.exam1 = exam1;
    }

    @Override
    public void realmSet$exam2(String exam2) {
        this.exam2 = exam2;
    }

    @Override
    public void realmSet$exam3(String exam3) {
        this.exam3 = exam3;
    }

    @Override
    public void realmSet$exam4(String exam4) {
        this.exam4 = exam4;
    }

    @Override
    public void realmSet$exam5(String exam5) {
        this.exam5 = exam5;
    }

    /**
     * Sets the primary key; Realm does not allow changing it on a managed object.
     */
    @Override
    public void realmSet$idx(long idx) {
        this.idx = idx;
    }

    @Override
    public void realmSet$number(String number) {
        this.number = number;
    }

    @Override
    public void realmSet$print_content(String print_content) {
        this.print_content = print_content;
    }

    @Override
    public void realmSet$que_num(String que_num) {
        this.que_num = que_num;
    }

    /**
     * setBoldKeyword writes the marked-up text back through this setter, replacing the plain
     * question text.
     */
    @Override
    public void realmSet$question(String question) {
        this.question = question;
    }

    @Override
    public void realmSet$subject_code(String subject_code) {
        this.subject_code = subject_code;
    }

    @Override
    public void realmSet$test_class(String test_class) {
        this.test_class = test_class;
    }

    @Override
    public void realmSet$test_code(String test_code) {
        this.test_code = test_code;
    }

    /**
     * try_answer and try_quest are the counts behind answer_rate; updateStat sets both together.
     */
    @Override
    public void realmSet$try_answer(int try_answer) {
        this.try_answer = try_answer;
    }

    @Override
    public void realmSet$try_quest(int try_quest) {
        this.try_quest = try_quest;
    }

    /**
     * updateStat writes the current time here in seconds.
     */
    @Override
    public void realmSet$update(long update) {
        this.update = update;
    }

    @Override
    public void realmSet$year(String year) {
        this.year = year;
    }

}
