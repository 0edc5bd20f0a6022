/*
 * Builds one user's exam analysis from a server reply holding population statistics ("total") and
 * the user's own statistics ("timeline"), both keyed by subject code, with TOTAL_SUBJECT_CODE as
 * the combined entry. The data comes either from startDownload's request or from the
 * three-argument constructor parsing a string from getDataString. Both paths map the JSON, pass
 * each personal entry its population entry through setAverage, and then call calcPassProbablity.
 * That method starts two Firebase reads per subject and broadcasts DATA_LOADING_COMPLETE, and the
 * reads later lead to a second request whose reply fills questions and broadcasts
 * QUESTION_LOADING_COMPLETE. The remaining methods build localized, span-styled texts for the
 * analysis screen from the parsed maps.
 */
package com.alvenix.certmodule.entity.analytical;

import android.content.Intent;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import androidx.core.content.ContextCompat;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.alvenix.certmodule.CFCommon;
import com.alvenix.certmodule.CertModuleApplication;
import com.alvenix.certmodule.Helper.DBHelper;
import com.alvenix.certmodule.Helper.UrlHelper;
import com.alvenix.certmodule.R;
import com.alvenix.certmodule.activity.AnalyticalActivity;
import com.alvenix.certmodule.activity.TestActivity;
import com.alvenix.certmodule.entity.CSUser;
import com.alvenix.certmodule.entity.Question;
import com.alvenix.certmodule.entity.QuestionAnswerRate;
import com.alvenix.certmodule.entity.event.Event;
import com.alvenix.certmodule.entity.event.Subject;
import com.alvenix.certmodule.utils.CertLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.math3.distribution.NormalDistribution;

public class AnalyticalData {
    /**
     * Minimum count of qualifying combined-timeline entries getDataString needs before it reports
     * success; it is also inserted into the failure message.
     */
    private static int MIN_SAMPLE_SIZE = 3;
    /**
     * Per-subject row limit for the Firebase query, cap on the merged list stored in the combined
     * entry, and the "size" field sent with the question request.
     */
    private static int QUESTION_STAT_TAKE_SIZE = 20;
    /**
     * Key of the combined entry in both maps; loops that want only real subjects skip it through
     * isTotal or an equals check.
     */
    public static String TOTAL_SUBJECT_CODE = "0";
    /**
     * Threshold on the 0–100 pass-probability scale (lowProbability below starts at 100.0) that
     * splits positive from negative wording in getPassProbabilityDesc.
     */
    public static double STABILITY_PERCENT = 60.0;

    public String event_code;
    /**
     * Population statistics per subject code, replaced as a whole whenever a reply is parsed.
     */
    private Map<String, AnalyticalTotalScoreData> totalAvgDatas = new HashMap<>();
    /**
     * The user's statistics per subject code; its key set drives every per-subject loop in this
     * class.
     */
    private Map<String, AnalyticalMyScoreData> myAvgDatas = new HashMap<>();
    public CSUser user;
    /**
     * Titles of subjects with subject pass whose probability is below the server's combined
     * probability, filled only by calcPassProbablity and read by getPassProbabilityDesc.
     */
    private ArrayList<String> arrLowPassProbability =new ArrayList<>();

    /**
     * Question details keyed by id from the question-rate reply; stays null until that reply is
     * parsed.
     */
    public Map<String, Question> questions;

    /**
     * isOk true means body is the raw reply JSON; false means body is a user-facing message.
     */
    public interface DataDownloadCallback {
        void complete(boolean isOk, String body);
    }

    /**
     * Checks whether enough data exists for an analysis without building one. It counts entries in
     * the combined timeline whose try_rate is above MIN_TRY_RATE and whose test_type is a
     * previous-exam or simulation test. For example, two simulation tests and one previous exam
     * above the rate give 3, which reaches MIN_SAMPLE_SIZE, so the raw JSON is returned for the
     * three-argument constructor.
     */
    public static void getDataString(String user_id, String event_code, final DataDownloadCallback callback) {
        String url = UrlHelper.certApi + "user/analysis";

        JsonObject json = new JsonObject();
        json.addProperty("user_id", user_id);
        json.addProperty("event_code", event_code);

        Ion.with(CertModuleApplication.getInstance())
                .load(url)
                .setJsonObjectBody(json)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // On a failed request the reply is not read, and the network error text is
                        // returned instead.
                        if (e != null) {
                            callback.complete(false, CertModuleApplication.getInstance().getString(R.string.error_network));
                            return;
                        }

                        // Only the timeline part is checked here; the total part is passed through
                        // untouched in the returned string.
                        JsonObject timeline = result.get("timeline").getAsJsonObject();

                        Gson gson = new Gson();
                        Map<String, AnalyticalMyScoreData> myData = gson.fromJson(timeline.toString(),
                                new TypeToken<Map<String, AnalyticalMyScoreData>>() {
                                }.getType());

                        //체크
                        int count = 0;
                        // A reply with no combined entry, or one with null timelines, falls
                        // through to the not-enough-data message.
                        if (myData.containsKey(TOTAL_SUBJECT_CODE)) {

                            if (myData.get(TOTAL_SUBJECT_CODE).timelines != null) {
                                for (AnalyticalSubjectData sd : myData.get(TOTAL_SUBJECT_CODE).timelines) {
                                    // The comparison is strict, so an entry exactly at
                                    // MIN_TRY_RATE is not counted.
                                    if (sd.try_rate > AnalyticalMyScoreData.MIN_TRY_RATE &&
                                            (sd.test_type == TestActivity.TEST_KIND_PRIVIOUS || sd.test_type == TestActivity.TEST_KIND_SIMUL_TEST)) {
                                        count++;
                                    }
                                }
                                if (count >= MIN_SAMPLE_SIZE) {
                                    callback.complete(true, result.toString());

                                    return;
                                }
                            }
                        }
                        CertModuleApplication app = CertModuleApplication.getInstance();
                        // The rate is multiplied by 100 for the message, and the sample size is
                        // shown with it.
                        callback.complete(false, app.getString(R.string.no_prepare_analytical, AnalyticalMyScoreData.MIN_TRY_RATE * 100.0, MIN_SAMPLE_SIZE));
                        return;
                    }
                });
    }

    /**
     * 전체회원 데이터, 내 통계 데이터를 서버에서 불러온다.
     */
    public void startDownload() {
        // Same endpoint and body as getDataString, but the reply is parsed into this instance with
        // no sample-size check.
        String url = UrlHelper.certApi + "user/analysis";
        JsonObject json = new JsonObject();
        json.addProperty("user_id", user.realmGet$uid());
        json.addProperty("event_code", event_code);

        Ion.with(CertModuleApplication.getInstance())
                .load(url)
                .setJsonObjectBody(json)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // A failed request returns without a broadcast, so a listener waiting for
                        // DATA_LOADING_COMPLETE gets nothing.
                        if (e != null) {
                            return;
                        }
                        JsonObject total = result.get("total").getAsJsonObject();
                        JsonObject timeline = result.get("timeline").getAsJsonObject();

                        Gson gson = new Gson();
                        // Both maps are replaced, so earlier results are discarded.
                        totalAvgDatas = gson.fromJson(total.toString(),
                                new TypeToken<Map<String, AnalyticalTotalScoreData>>() {
                                }.getType());
                        myAvgDatas = gson.fromJson(timeline.toString(),
                                new TypeToken<Map<String, AnalyticalMyScoreData>>() {
                                }.getType());
                        CertLog.d(myAvgDatas.toString());
                        CertLog.d(totalAvgDatas.toString());

                        // Each personal entry receives the population entry with the same code; a
                        // code absent from total passes null to setAverage.
                        for (String subjectCode : myAvgDatas.keySet()) {
                            myAvgDatas.get(subjectCode).setAverage(totalAvgDatas.get(subjectCode), user);
                        }

                        // Runs only after every personal entry has been given its population data.
                        calcPassProbablity();
                    }
                });
    }

    /**
     * Lowers the combined probability to the smallest probability among subjects that have subject
     * pass. For example, combined 70 with subjects A 65 and B 80 adds A to arrLowPassProbability,
     * gives a minimum of 65, and sets combined to 65. Subjects without subject pass leave both
     * untouched. The combined entry must exist in myAvgDatas.
     */
    private void calcPassProbablity(){
        AnalyticalMyScoreData totalMyData = myAvgDatas.get(TOTAL_SUBJECT_CODE);
        double minProbability = totalMyData.passProbability;
        for (String subjectCode : myAvgDatas.keySet()) {
            if(subjectCode.equals(TOTAL_SUBJECT_CODE)){
                continue;
            }
            AnalyticalMyScoreData myData = myAvgDatas.get(subjectCode);

            if(myData.isHaveSubjectPass()) {
                // totalMyData.passProbability is only reassigned after the loop, so every subject
                // is compared with the server's combined value, not the running minimum.
                if (totalMyData.passProbability > myData.passProbability) {
                    arrLowPassProbability.add(myData.getSubjectTitle());
                }

                if (minProbability > myData.passProbability) {
                    minProbability = myData.passProbability;
                }
            }
            // Question reads start for every non-combined subject, whether or not it has subject
            // pass.
            getAnswerRateQuestion(subjectCode);
        }

        totalMyData.passProbability = minProbability;

        // The broadcast goes out while the Firebase reads started above are still pending.
        Intent intent = new Intent();
        intent.setAction(AnalyticalActivity.DATA_LOADING_COMPLETE);

        CertModuleApplication.getInstance().sendBroadcast(intent);
    }

    /**
     * Stores the inputs only; nothing is loaded until startDownload is called.
     */
    public AnalyticalData(String event_code, CSUser user) {
        this.event_code = event_code;
        this.user = user;
    }

    /**
     * Parses a string in the format getDataString returns on success, synchronously, then runs the
     * same steps as startDownload's callback, so Firebase reads and a broadcast also start from
     * here.
     */
    public AnalyticalData(String event_code, String user_id, String analyticalString) {
        // Under tests the fixed test user is used, so no signed-in user is needed.
        if (CFCommon.isRunningTest()) {
            this.user = CSUser.testUser();
        } else {
            this.user = CSUser.me();
        }
        this.event_code = event_code;

        Gson gson = new Gson();
        JsonObject result = gson.fromJson(analyticalString, JsonObject.class);
        JsonObject total = result.get("total").getAsJsonObject();
        JsonObject timeline = result.get("timeline").getAsJsonObject();

        totalAvgDatas = gson.fromJson(total.toString(),
                new TypeToken<Map<String, AnalyticalTotalScoreData>>() {
                }.getType());
        myAvgDatas = gson.fromJson(timeline.toString(),
                new TypeToken<Map<String, AnalyticalMyScoreData>>() {
                }.getType());

        CertLog.d(myAvgDatas.toString());
        CertLog.d(totalAvgDatas.toString());

        for (String subjectCode : myAvgDatas.keySet()) {
            myAvgDatas.get(subjectCode).setAverage(totalAvgDatas.get(subjectCode), user);
        }

        calcPassProbablity();
    }

    /**
     * Returns null for an unknown code; the getters below call into the result directly, so they
     * need a code present in the timeline map.
     */
    public AnalyticalMyScoreData getMyScoreData(String subjectCode) {
        return myAvgDatas.get(subjectCode);
    }

    public String getSubjectTitle(String subjectCode) {
        return getMyScoreData(subjectCode).getSubjectTitle();
    }

    public SpannableString getPassProbabiltySubTitle(String subjectCode){
        return getMyScoreData(subjectCode).getPassProbabiltySubTitle();
    }


    public boolean isHaveSubjectPass(String subjectCode) {
        return getMyScoreData(subjectCode).isHaveSubjectPass();
    }

    public boolean isTotal(String subjectCode) {
        return getMyScoreData(subjectCode).isTotal();
    }

    public String getStatiscticNotice(String subjectCode) {
        return getMyScoreData(subjectCode).statisticNotice;
    }

    public double getAvg(String subjectCode) {
        return getMyScoreData(subjectCode).avg;
    }

    public int getSubjectCount() {
        return myAvgDatas.size();
    }

    /**
     * Returns null for the combined entry, which has no comparison against the total; otherwise it
     * delegates to the subject's own data.
     */
    public Map<String, String> getProbabilityStringForTotal(String subjectCode) {
        if (isTotal(subjectCode)) {
            return null;
        }
        if (getMyScoreData(subjectCode) != null)
            return getMyScoreData(subjectCode).getProbabilityStringForTotal();

        return null;
    }

    /**
     * May return null when the reply had no population data for that code.
     */
    public AnalyticalTotalScoreData getTotalScoreData(String subjectCode) {
        return totalAvgDatas.get(subjectCode);
    }

    /**
     * Apache Commons Math rejects a standard deviation that is not strictly positive, so 0 is
     * taken as 1, as setRankDescription does.
     */
    public NormalDistribution getPopulationDistribution(String subjectCode) {
        AnalyticalTotalScoreData totalData = getTotalScoreData(subjectCode);

        return new NormalDistribution(totalData.avg, totalData.std == 0.0 ? 1.0 : totalData.std);
    }

    /**
     * Lists subjects whose average is below their cut line, then picks one of four texts. The
     * choice depends on whether the event's first subject has pass_count above 0 and whether any
     * weak subject exists, and the weak titles are styled italic in the negative color.
     */
    public SpannableString getSubjectScoreDesc() {
        CertModuleApplication app = CertModuleApplication.getInstance();

        ArrayList<String> arrWeakSubject = new ArrayList<>();
        double cutLine = 0.0;

        for (AnalyticalMyScoreData subject : myAvgDatas.values()) {
            if (subject.isTotal())
                continue;

            if (subject.avg < subject.getCutLine()) {
                arrWeakSubject.add(subject.getSubjectTitle());
            }
            // cutLine ends as the cut line of the last subject in HashMap iteration order, so the
            // texts assume all subjects share one cut line.
            cutLine = subject.getCutLine();
        }

        String desc;
        String weakText = TextUtils.join(",", arrWeakSubject);

        // Only the event's first subject decides whether subject-pass wording is used.
        if (Event.event(event_code).getSubjects().get(0).realmGet$pass_count() > 0) {
            //과락이 있음.
            if (arrWeakSubject.size() == 0) {
                //과락 없음.
                desc = app.getString(R.string.analytical_subject_score_have_subject_pass_positive, cutLine);
            } else {
                //과락 가능성 있음.
                desc = app.getString(R.string.analytical_subject_score_have_subject_pass_negative, weakText, cutLine);
            }
        } else {
            //과락이 없음.
            if (arrWeakSubject.size() == 0) {
                //합격 가능성 높음.
                desc = app.getString(R.string.analytical_subject_score_no_have_subject_pass_positive, cutLine);
            } else {
                //합격 가능성 낮음.
                desc = app.getString(R.string.analytical_subject_score_no_have_subject_pass_negative, weakText, cutLine);
            }
        }

        SpannableString mainTitle = new SpannableString(desc);
        // With no weak subjects weakText is empty, indexOf returns 0, and the spans cover zero
        // characters.
        int startIndex = desc.indexOf(weakText);

        if (startIndex != -1) {
            mainTitle.setSpan(new StyleSpan(Typeface.ITALIC), startIndex, startIndex + weakText.length(), 0);
            mainTitle.setSpan(new ForegroundColorSpan(ContextCompat.getColor(app, R.color.colorNegative)), startIndex, startIndex + weakText.length(), 0);
        }

        return mainTitle;
    }

    /**
     * Inserts the brand title into the recommendation text and styles its first occurrence bold,
     * in the primary color, at title size.
     */
    public SpannableString getRecommendDesc() {
        CertModuleApplication app = CertModuleApplication.getInstance();
        String brandTitle = app.getString(R.string.analytical_recommend_graph_app_name);
        String desc = app.getString(R.string.analytical_recommend_graph, brandTitle);

        SpannableString mainTitle = new SpannableString(desc);
        int startIndex = desc.indexOf(brandTitle);

        if (startIndex != -1) {
            mainTitle.setSpan(new StyleSpan(Typeface.BOLD), startIndex, startIndex + brandTitle.length(), 0);
            mainTitle.setSpan(new ForegroundColorSpan(ContextCompat.getColor(app, R.color.colorPrimary)), startIndex, startIndex + brandTitle.length(), 0);
            // getDimension returns pixels as a float; it is truncated to the int pixel size
            // AbsoluteSizeSpan takes.
            mainTitle.setSpan(new AbsoluteSizeSpan((int) app.getResources().getDimension(R.dimen.font_size_title)), startIndex, startIndex + brandTitle.length(), 0);
        }

        return mainTitle;
    }

    /**
     * Only the combined code gets text; other codes get an empty span. Single-subject events get
     * plain text from the combined probability alone. Otherwise the wording depends on subject
     * pass, arrLowPassProbability and the subjects below STABILITY_PERCENT, and every occurrence
     * of notification is highlighted.
     */
    public SpannableString getPassProbabilityDesc(String subjectCode) {
        if (isTotal(subjectCode) == false) {
            return new SpannableString("");
        }

        CertModuleApplication app = CertModuleApplication.getInstance();

        String userName = user.getName();
        Event event = Event.event(event_code);
        String eventTitle = event.getTitle();

        String desc = "";
        String negativeString = "";
        String notification = "";
        double cutLine = 0.0;

        AnalyticalMyScoreData total = getMyScoreData(TOTAL_SUBJECT_CODE);

        // With one subject there is no per-subject comparison, so the text comes from the combined
        // probability and carries no spans.
        if (event.getSubjects().size() == 1) {
            //과목 1개 시험
            if(total.passProbability < STABILITY_PERCENT){
                negativeString = app.getString(R.string.analytical_pass_probability_one_subject_negative, userName, STABILITY_PERCENT);
            }else{
                negativeString = app.getString(R.string.analytical_pass_probability_one_subject_positive, userName, STABILITY_PERCENT);
            }

            return new SpannableString(negativeString);
        }

        ArrayList<String> arrWeakSubject = new ArrayList<String>();

        for (Subject subject : event.getSubjects()) {
            // cutLine ends as the last event subject's cut line, which is the value shown in the
            // texts below.
            cutLine = subject.getCutLine(event_code);
            // Event subjects missing from the timeline map are skipped instead of counted as weak.
            AnalyticalMyScoreData myData = myAvgDatas.get(subject.getCode());
            if (myData != null) {
                if (myData.passProbability < STABILITY_PERCENT) {
                    arrWeakSubject.add(myData.getSubjectTitle());
                }
            }
        }

        String weaksubjectsDesc = "";

        // Subject code "1" alone decides whether the subject-pass branch is used for the whole
        // event.
        if (isHaveSubjectPass("1")) {
            // Empty means no subject with subject pass fell below the server's combined
            // probability in calcPassProbablity.
            if (arrLowPassProbability.size() == 0) {
                if (arrWeakSubject.size() == 0) {
                    //긍정
                    if(total.passProbability < STABILITY_PERCENT){
                        desc = app.getString(R.string.analytical_pass_probability_have_subject_pass_negative3, eventTitle, cutLine, total.passProbability, STABILITY_PERCENT, userName);
                    }else {
                        // Picks the lowest-probability subject to highlight; for example A 72 and
                        // B 65 highlight B. Starting at 100.0 means that if all subjects are at
                        // 100, notification stays empty and no span is set.
                        double lowProbability = 100.0;
                        for (AnalyticalMyScoreData data : myAvgDatas.values()) {
                            if (data.isTotal()) {
                                continue;
                            }

                            if (lowProbability > data.passProbability) {
                                lowProbability = data.passProbability;
                                notification = data.getSubjectTitle();
                            }
                        }
                        desc = app.getString(R.string.analytical_pass_probability_have_subject_pass_positive, eventTitle, cutLine,
                                notification, STABILITY_PERCENT, userName);
                    }
                } else {
                    //부정1
                    weaksubjectsDesc = TextUtils.join(",", arrWeakSubject);
                    desc = app.getString(R.string.analytical_pass_probability_have_subject_pass_negative1, eventTitle, cutLine,
                            weaksubjectsDesc, STABILITY_PERCENT, userName);

                    // The combined figure is appended only when it is also below the threshold.
                    if(total.passProbability < STABILITY_PERCENT){
                        desc += app.getString(R.string.analytical_pass_probability_have_subject_pass_negative_add, total.passProbability);
                    }

                    notification = weaksubjectsDesc;
                }
            } else {
                //부정2
                weaksubjectsDesc = TextUtils.join(",", arrLowPassProbability);
                // Uses both the last subject's cut line and the event's overall cut line, listing
                // the subjects from arrLowPassProbability.
                desc = app.getString(R.string.analytical_pass_probability_have_subject_pass_negative2, eventTitle, cutLine, event.getCutLine(),
                        weaksubjectsDesc, userName);

                notification = weaksubjectsDesc;
            }

        } else {
            if (arrWeakSubject.size() == 0) {
                //긍정 과락없을때
                double lowProbability = 100.0;
                for (AnalyticalMyScoreData data : myAvgDatas.values()) {
                    if (data.isTotal()) {
                        continue;
                    }

                    if (lowProbability > data.passProbability) {
                        lowProbability = data.passProbability;
                        notification = data.getSubjectTitle();
                    }
                }
                desc = app.getString(R.string.analytical_pass_probability_no_have_subject_pass_positive, eventTitle, notification,
                        cutLine, STABILITY_PERCENT, userName);
            } else {
                //부정 과락없을때
                weaksubjectsDesc = TextUtils.join(",", arrWeakSubject);
                desc = app.getString(R.string.analytical_pass_probability_no_have_subject_pass_negative, eventTitle, weaksubjectsDesc,
                        cutLine, STABILITY_PERCENT, userName);

                notification = weaksubjectsDesc;
            }
        }

        SpannableString mainTitle = new SpannableString(desc);

        // The guard is needed because an empty string matches at every index, and with a length of
        // 0 the search below would never advance.
        if (notification.length() > 0) {
            int startIndex = desc.indexOf(notification);

            while (startIndex != -1) {
                mainTitle.setSpan(new StyleSpan(Typeface.ITALIC), startIndex, startIndex + notification.length(), 0);
                mainTitle.setSpan(new ForegroundColorSpan(ContextCompat.getColor(app, R.color.colorNegative)), startIndex, startIndex + notification.length(), 0);

                // Searching resumes after each match, so every occurrence is styled; a
                // comma-joined list is matched only as a whole.
                startIndex = desc.indexOf(notification, startIndex + notification.length());
            }
        }

        return mainTitle;
    }


    /**
     * Orders by pass_count, largest first, by swapping the operands.
     */
    private static final Comparator<QuestionAnswerRate> sortAnswer = new Comparator<QuestionAnswerRate>() {
        @Override
        public int compare(QuestionAnswerRate o1, QuestionAnswerRate o2) {
            return Long.valueOf(o2.pass_count).compareTo(o1.pass_count);
        }
    };

    /**
     * Orders by false_count, largest first, the same way.
     */
    private static final Comparator<QuestionAnswerRate> sortFalse = new Comparator<QuestionAnswerRate>() {
        @Override
        public int compare(QuestionAnswerRate o1, QuestionAnswerRate o2) {
            return Long.valueOf(o2.false_count).compareTo(o1.false_count);
        }
    };

    /**
     * 사용자별 합격률, 오답률이 가장 높은 문제들을 가져온다.
     */
    public void getAnswerRateQuestion(final String subject_code) {
        // The combined entry has no rows of its own; its lists are built later from the subjects'
        // lists.
        if (isTotal(subject_code))
            return;

        String uid = user.realmGet$uid();
        String subject_key = "subject_" + subject_code;

        // Two reads per subject: i == 0 fetches rows ordered for answers (true), and i == 1
        // fetches rows ordered for wrong answers (false).
        for (int i = 0; i < 2; i++) {

            boolean answer = false;
            if (i == 0) {
                answer = true;
            }
            CertLog.d("answer : " + answer);
            CertLog.d("i : " + i);
            // A final copy is needed so the anonymous listener can capture the flag for this pass.
            final boolean faSortAnswer = answer;
            DBHelper.questionAnswerRate(uid, event_code, subject_key, QUESTION_STAT_TAKE_SIZE, answer)
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            ArrayList<QuestionAnswerRate> rates = new ArrayList<>();
                            CertLog.d(dataSnapshot.getRef().toString());
                            CertLog.d("answer : " + faSortAnswer);
                            for (DataSnapshot child : dataSnapshot.getChildren()) {
                                CertLog.d(child.toString());
                                // Inserting at index 0 reverses the snapshot's child order;
                                // children a, b, c become c, b, a.
                                rates.add(0, QuestionAnswerRate.fromDataSnapShot(child));
                            }
                            getMyScoreData(subject_code).setSortQuestionRates(rates, faSortAnswer);

                            //총 과목이 완료됬는지 체크.
                            boolean isCompleteAllSort = true;
                            // The merge for a kind runs from whichever subject's callback finds
                            // every subject complete for that kind, normally the last one to
                            // arrive.
                            for (AnalyticalMyScoreData data : myAvgDatas.values()) {//과목별
                                if (data.isTotal()) { //총합은 계산하지 않는다.
                                    continue;
                                }
                                CertLog.d("sortAnswer : " + faSortAnswer + " Complete : " + data.isSortQuestionRatesLoadingComplete(faSortAnswer));

                                if (data.isSortQuestionRatesLoadingComplete(faSortAnswer) == false) {
                                    //하나의 과목이라도 완료 되지 않았을경우.
                                    isCompleteAllSort = false;
                                    break;
                                }
                            }

                            if (isCompleteAllSort == true) {
                                //모든 과목이 완료되었을 경우 setTotalAnswerRateQuestions 실행
                                setTotalAnswerRateQuestions(faSortAnswer);
                            }
                        }

                        // A cancelled read stores nothing, so that subject never becomes complete
                        // and the merge for that kind is not reached.
                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });
        }
    }

    /**
     * Merges every subject's list of one kind, sorts it with the matching comparator, and stores
     * at most QUESTION_STAT_TAKE_SIZE entries in the combined entry; for example 3 subjects × 20
     * rows give 60, and the top 20 are kept. Once the combined entry holds both kinds, it requests
     * the question details.
     */
    private void setTotalAnswerRateQuestions(boolean isAnswer) {

        //전체 과목의 불러온 sortAnswer 문제를 취합해서 정렬 한다.
        CertLog.d("setTotalAnswerRateQuestions");
        ArrayList<QuestionAnswerRate> arrSummary = new ArrayList<QuestionAnswerRate>();
        for (AnalyticalMyScoreData myScoreData : myAvgDatas.values()) {
            if (myScoreData.isTotal()) //총합은 계산하지 않는다.
            {
                continue;
            }
            if (isAnswer) {
                arrSummary.addAll(myScoreData.sortAnswerQuestionRates);
            } else {
                arrSummary.addAll(myScoreData.sortFalseQuestionRates);

            }
        }

        if (isAnswer) {
            Collections.sort(arrSummary, sortAnswer);
        } else {
            Collections.sort(arrSummary, sortFalse);
        }

        // This is the smaller of the merged size and the take size, so subList below stays in
        // range.
        int tatolLen = arrSummary.size() < QUESTION_STAT_TAKE_SIZE ? arrSummary.size() : QUESTION_STAT_TAKE_SIZE;
        final AnalyticalMyScoreData total = myAvgDatas.get(TOTAL_SUBJECT_CODE);

        if (tatolLen > 0) {
            // Copying the subList keeps the stored list independent of the merged list.
            ArrayList<QuestionAnswerRate> answers = new ArrayList<QuestionAnswerRate>(arrSummary.subList(0, tatolLen));
            total.setSortQuestionRates(answers, isAnswer);
        } else {
            // An empty list instead of null lets the null check below pass once both kinds have
            // run.
            total.setSortQuestionRates(new ArrayList<QuestionAnswerRate>(), isAnswer);
        }

        CertLog.d("sortAnswerQuestionRates : " + total.sortAnswerQuestionRates);
        CertLog.d("sortFalseQuestionRates : " + total.sortFalseQuestionRates);

        // The first kind to finish stops here; only the call that finds both lists present goes on
        // to the request.
        if (total.sortFalseQuestionRates == null || total.sortAnswerQuestionRates == null)
            return;

        ArrayList<QuestionAnswerRate> arrTotal = new ArrayList<QuestionAnswerRate>();
        ArrayList<String> arrIds = new ArrayList<>();
        arrTotal.clear();
        for (AnalyticalMyScoreData myScoreData : myAvgDatas.values()) {
            if (myScoreData.isTotal()) //총합은 계산하지 않는다.
            {
                continue;
            }

            // Ids come from the subjects' own lists, not the truncated combined lists, so a
            // question in both lists is sent twice.
            arrTotal.addAll(myScoreData.sortFalseQuestionRates);
            arrTotal.addAll(myScoreData.sortAnswerQuestionRates);
        }

        for (QuestionAnswerRate q : arrTotal) {
            arrIds.add(q.id);

        }

        CertModuleApplication app = CertModuleApplication.getInstance();
        String url = UrlHelper.answerRateQuestion();
        JsonObject json = new JsonObject();
        json.addProperty("event_code", event_code);
        json.addProperty("size", QUESTION_STAT_TAKE_SIZE);

        // With no rows at all the ids field is left out of the request.
        if (arrIds.size() > 0) {
            json.addProperty("ids", TextUtils.join(",", arrIds));
        }

        Ion.with(app)
                .load(url)
                .setJsonObjectBody(json)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // On a failed request result is null, the first get throws, and the catch
                        // leaves the state as it was with no broadcast sent.
                        try {
                            Gson gson = new Gson();
                            JsonObject jsonFaQuestions = result.get("questions").getAsJsonObject();
                            JsonObject jsonFaIds = result.get("ids").getAsJsonObject();

                            questions =
                                    gson.fromJson(jsonFaQuestions.toString(),
                                            new TypeToken<Map<String, Question>>() {
                                            }.getType());

                            Map<String, ArrayList<String>> ids =
                                    gson.fromJson(jsonFaIds.toString(),
                                            new TypeToken<Map<String, ArrayList<String>>>() {
                                            }.getType());

                            // Only subject codes present in the reply receive an id list; other
                            // subjects keep their previous value.
                            for (String subject_code : ids.keySet()) {

                                AnalyticalMyScoreData mydata = myAvgDatas.get(subject_code);
                                mydata.questionIdsAnswerRates = ids.get(subject_code);
                            }

                            // The broadcast follows the assignments, so listeners can read
                            // questions and the per-subject id lists.
                            Intent intent = new Intent();
                            intent.setAction(AnalyticalActivity.QUESTION_LOADING_COMPLETE);

                            CertModuleApplication.getInstance().sendBroadcast(intent);
                        }catch (Exception ex){

                        }
                    }
                });
    }


}
