/*
 * Loads and caches, for one event, per-subject lists of question answer rates ranked by pass count
 * or by failure count. The constructor creates an empty bucket and false flags per subject, all
 * keyed "subject_" plus the subject code. loadPreviewData runs two queries per subject and calls
 * priviewLoadingComplete once every preview flag is true; loadTakeQuestionData fetches larger
 * lists for one subject or all and reports a comma-joined id list through
 * takeQuestionLoadingComplete. Buckets only grow, since addData skips ids already present, and the
 * listeners mutate the same maps that the getters read.
 */
package com.alvenix.certmodule.entity;

import android.text.TextUtils;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.alvenix.certmodule.Helper.DBHelper;
import com.alvenix.certmodule.entity.event.Event;
import com.alvenix.certmodule.entity.event.Subject;
import com.alvenix.certmodule.utils.CertLog;
import com.alvenix.certmodule.view.analytical_subviews.AnalyticalQuestionStatisticView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuestionAnswerRateList {

    private QuestionAnswerRateListCallback callback;
    /**
     * Buckets filled from answer-ordered queries; mapSortedFalse holds those from failure-ordered
     * queries.
     */
    private Map<String, ArrayList<QuestionAnswerRate>> mapSortedAnswer = new HashMap<>();
    private Map<String, ArrayList<QuestionAnswerRate>> mapSortedFalse = new HashMap<>();

    /**
     * Per-subject flags for the current preview load, reset to false by prepareDownload.
     */
    private Map<String, Boolean> answerDownloadStatus = new HashMap<>();
    private Map<String, Boolean> falseDownloadStatus = new HashMap<>();

    /**
     * Per-subject flags for the larger take loads; this class sets them true once and never resets
     * them, so later calls reuse the cached buckets.
     */
    private Map<String, Boolean> isLoadedTakeQuestionAnswer = new HashMap<>();
    private Map<String, Boolean> isLoadedTakeQuestionFalse = new HashMap<>();

    private String event_code;

    /**
     * Preview lists are cut to 3 ids and take lists to 20.
     */
    private static int QUESTION_STAT_PREVIEW_SIZE = 3;
    public static int QUESTION_STAT_TAKE_SIZE = 20;

    /**
     * Descending by pass_count because o2 is compared with o1: counts 2 and 5 sort as 5, 2.
     */
    private static final Comparator<QuestionAnswerRate> sortAnswer = new Comparator<QuestionAnswerRate>() {
        @Override
        public int compare(QuestionAnswerRate o1, QuestionAnswerRate o2) {
            return Long.valueOf(o2.pass_count).compareTo(o1.pass_count);
        }
    };

    private static final Comparator<QuestionAnswerRate> sortFalse = new Comparator<QuestionAnswerRate>() {
        @Override
        public int compare(QuestionAnswerRate o1, QuestionAnswerRate o2) {
            return Long.valueOf(o2.false_count).compareTo(o1.false_count);
        }
    };

    /**
     * Every subject of the event gets an empty bucket in both maps and false flags in all four
     * status maps.
     */
    public QuestionAnswerRateList(String code) {
        this.event_code = code;
        Event event = Event.event(code);
        for (Subject subject : event.getSubjects()) {

            String key = "subject_" + subject.getCode();
            mapSortedAnswer.put(key, new ArrayList<QuestionAnswerRate>());
            mapSortedFalse.put(key, new ArrayList<QuestionAnswerRate>());
            answerDownloadStatus.put(key, false);
            falseDownloadStatus.put(key, false);
            isLoadedTakeQuestionAnswer.put(key, false);
            isLoadedTakeQuestionFalse.put(key, false);
        }
    }

    public void setCallback(QuestionAnswerRateListCallback callback) {
        this.callback = callback;
    }

    /**
     * Any statType other than STAT_TYPE_ANSWER searches the failure buckets. The first entry
     * across all subjects whose id matches is returned, or null if none does.
     */
    public QuestionAnswerRate getAnswerRate(String questionId, int statType) {
        Map<String, ArrayList<QuestionAnswerRate>> map = statType == AnalyticalQuestionStatisticView.STAT_TYPE_ANSWER ? mapSortedAnswer : mapSortedFalse;

        for (ArrayList<QuestionAnswerRate> array : map.values()) {
            for (QuestionAnswerRate data : array) {
                if (data.id.equals(questionId)) return data;
            }
        }

        CertLog.d(mapSortedAnswer.toString());
        return null;
    }

    /**
     * Only the preview flags are reset; the take flags and the buckets are kept.
     */
    private void prepareDownload() {
        Event event = Event.event(event_code);
        for (Subject subject : event.getSubjects()) {
            String key = "subject_" + subject.getCode();
            answerDownloadStatus.put(key, false);
            falseDownloadStatus.put(key, false);
        }
    }

    /**
     * Requires a signed-in user, since getCurrentUser() is dereferenced directly. The last query
     * argument is true for the answer-ordered list and false for the failure-ordered one.
     */
    public void loadPreviewData() {

        this.prepareDownload();

        int size = QUESTION_STAT_PREVIEW_SIZE;

        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        Event event = Event.event(event_code);

        for (Subject subject : event.getSubjects()) {

            String sub_code = "subject_" + subject.getCode();
            DBHelper.questionAnswerRate(uid, event_code, sub_code, size, true).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    CertLog.d("loadPreviewData Answer : " + dataSnapshot);

                    for (DataSnapshot ds : dataSnapshot.getChildren()) {
                        addData(ds, mapSortedAnswer.get(sub_code));
                    }

                    // The flag is set after the rows are stored, so the completion check sees this
                    // subject's data.
                    answerDownloadStatus.put(sub_code, true);
                    confirmCompleteDownload();
                }

                // A cancelled query leaves its flag false, so priviewLoadingComplete is not called
                // for this load.
                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });

            DBHelper.questionAnswerRate(uid, event_code, sub_code, size, false).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    CertLog.d("loadPreviewData False : " + dataSnapshot);

                    for (DataSnapshot ds : dataSnapshot.getChildren()) {
                        addData(ds, mapSortedFalse.get(sub_code));
                    }

                    falseDownloadStatus.put(sub_code, true);
                    confirmCompleteDownload();
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }
    }

    /**
     * For AnalyticalData.totalSubjectId every subject must already be loaded to answer from cache;
     * otherwise the given "subject_" key is checked.
     */
    public void loadTakeQuestionData(boolean sortedByAnswer, String subjectCode) {

        Map<String, Boolean> isLoadedTakeQuestion = sortedByAnswer ? isLoadedTakeQuestionAnswer : isLoadedTakeQuestionFalse;

        boolean is_all_done = true;
        if (subjectCode.equals(AnalyticalData.totalSubjectId)) {
            for (String key : isLoadedTakeQuestion.keySet()) {
                if (!isLoadedTakeQuestion.get(key)) {
                    is_all_done = false;
                    break;
                }
            }
        } else {
            // subjectCode must be one of the "subject_" keys, since a missing key returns null and
            // fails to unbox.
            is_all_done = isLoadedTakeQuestion.get(subjectCode);
        }

        if (is_all_done) {
            this.takeQuestionLoadComplete(subjectCode, sortedByAnswer);
            return;
        }

        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        Event event = Event.event(event_code);


        for (Subject subject : event.getSubjects()) {

            final String sub_code = "subject_" + subject.getCode();
            // For the total id every subject is queried again, including ones already loaded.
            if (subjectCode.equals(AnalyticalData.totalSubjectId) || sub_code.equals(subjectCode)) {
                final Map<String, Boolean> isLoaded = isLoadedTakeQuestion;
                DBHelper.questionAnswerRate(uid, event_code, sub_code, QUESTION_STAT_TAKE_SIZE, sortedByAnswer).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        for (DataSnapshot ds : dataSnapshot.getChildren()) {
                            if (sortedByAnswer) {
                                addData(ds, mapSortedAnswer.get(sub_code));
                            } else {
                                addData(ds, mapSortedFalse.get(sub_code));
                            }
                        }

                        // For the total id the callback waits until the last subject's flag turns
                        // true; a single subject reports at once.
                        isLoaded.put(sub_code, true);
                        if (subjectCode.equals(AnalyticalData.totalSubjectId)) {

                            boolean is_all_done = true;
                            for (String key : isLoaded.keySet()) {
                                if (!isLoaded.get(key)) {
                                    is_all_done = false;
                                    break;
                                }
                            }
                            if (is_all_done) {
                                takeQuestionLoadComplete(subjectCode, sortedByAnswer);
                            }
                        } else {

                            takeQuestionLoadComplete(subjectCode, sortedByAnswer);
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
            }
        }
    }

    private void takeQuestionLoadComplete(String subjectCode, boolean sortedByAnswer) {
        // Builds the full take-size list, not the preview size.
        String questionIds = this.getQuestionIds(subjectCode, sortedByAnswer, false);
        if (this.callback != null) {
            this.callback.takeQuestionLoadingComplete(subjectCode, questionIds, sortedByAnswer);
        }
    }


    /**
     * Returns up to 3 (preview) or 20 ids joined by commas, highest count first. For the total id
     * all buckets are concatenated into a new list; a single subject's bucket is sorted in place.
     * Example: answer counts 9, 7, 4, 1 in preview mode give the ids of 9, 7 and 4.
     */
    public String getQuestionIds(String subjectCode, boolean sortByAnswer, boolean preview) {
        Map<String, ArrayList<QuestionAnswerRate>> map = sortByAnswer ? mapSortedAnswer : mapSortedFalse;

        ArrayList<QuestionAnswerRate> array = new ArrayList<>();

        if (subjectCode.equals(AnalyticalData.totalSubjectId)) {
            for (String key : map.keySet()) {

                array.addAll(map.get(key));
            }
        } else {

            array = map.get(subjectCode);
        }

        if (sortByAnswer) {

            Collections.sort(array, sortAnswer);
        } else {

            Collections.sort(array, sortFalse);
        }

        List<String> questionIds = new ArrayList<>();

        int size = preview ? QUESTION_STAT_PREVIEW_SIZE : QUESTION_STAT_TAKE_SIZE;
        for (int i = 0; i < array.size(); i++) {
            questionIds.add(array.get(i).id);
            if (questionIds.size() == size) break;
        }

        return TextUtils.join(",", questionIds);
    }

    /**
     * Calls priviewLoadingComplete only when every answer flag and then every failure flag is
     * true.
     */
    private void confirmCompleteDownload() {

        boolean is_all_done = true;
        for (String key : answerDownloadStatus.keySet()) {
            if (answerDownloadStatus.get(key) == false) {
                is_all_done = false;
                break;
            }
        }

        if (is_all_done) {
            is_all_done = true;
            for (String key : falseDownloadStatus.keySet()) {
                if (falseDownloadStatus.get(key) == false) {
                    is_all_done = false;
                    break;
                }
            }
        }

        if (is_all_done) {

            if (this.callback != null) {
                this.callback.priviewLoadingComplete();
            }
        }
    }

    /**
     * Null snapshot values are dropped. A duplicate id is skipped, so the earlier entry keeps its
     * counts.
     */
    private void addData(DataSnapshot dataSnapshot, ArrayList<QuestionAnswerRate> array) {

        QuestionAnswerRate data = QuestionAnswerRate.fromDataSnapShot(dataSnapshot);
        if (data != null) {

            data.id = dataSnapshot.getKey();
        } else {

            return;
        }

        boolean isExist = false;
        for (QuestionAnswerRate obj : array) {
            if (obj.id.equals(data.id)) {
                isExist = true;
                break;
            }
        }

        if (!isExist) array.add(data);
    }

    public interface QuestionAnswerRateListCallback {
        void priviewLoadingComplete();

        void takeQuestionLoadingComplete(String subjectCode, String questionIds, boolean sortedByAnswer);
    }
}
