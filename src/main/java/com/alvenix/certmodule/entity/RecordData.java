/*
 * Holds a user's results for one event: per-subject score data in record_data and per-subject
 * running statistics in statistics_data, both keyed by FalseData.SUBJECT_CODE_PREFIX plus the
 * subject code. A record is built from a list of questions, or read from the database and then
 * passed through init, which initializes each subject entry and computes the overall average.
 * setStatisticsData folds a finished test's per-subject ratios into statistics_data, and both map
 * methods write with a server timestamp.
 */
package com.alvenix.certmodule.entity;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.IgnoreExtraProperties;
import com.google.firebase.database.ServerValue;
import com.alvenix.certmodule.CFCommon;
import com.alvenix.certmodule.activity.TestActivity;
import com.alvenix.certmodule.entity.event.Event;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@IgnoreExtraProperties
public class RecordData {

    public String event_code;
    public String event_title;
    public HashMap<String, SubjectScoreData> record_data;
    public long last_test_date;
    public HashMap<String, StatisticsData> statistics_data;
    /**
     * Stays -1 until init computes it from record_data.
     */
    private float averageScore = -1.0f;

    public RecordData() {

    }

    public RecordData(List<Question> questionList, String eventCode) {
        this.event_code = eventCode;
        this.record_data = new HashMap<>();

        this.setQuestionData(questionList);
    }

    /**
     * Each subject entry is initialized with the event code and its map key, and the overall ratio
     * is total answers over total tries: 14 of 20 gives 0.7. A null record_data becomes an empty
     * map and leaves averageScore at -1.
     */
    public RecordData init() {
        if (this.record_data != null) {

            float try_question_total = 0;
            float answer_total = 0;

            for (String subjectId : this.record_data.keySet()) {

                SubjectScoreData scoreData = this.record_data.get(subjectId)
                        .init(this.event_code, subjectId);

                try_question_total += scoreData.try_question;
                answer_total += scoreData.answer;
            }

            averageScore = answer_total / try_question_total;
        } else {

            this.record_data = new HashMap<>();
        }

        this.event_title = Event.eventTitle(this.event_code);

        return this;
    }

    public String getAverage() {

        // Shows the ratio as a score out of 100, so 0.7 becomes "평균 70.0점" and an uninitialized
        // record shows -100.0.
        return "평균 " + String.format("%.1f", averageScore * 100) + "점";
    }

    public String getDate() {
        return CFCommon.formatTimeString(String.valueOf(last_test_date));
    }


    /**
     * Only questions marked as tried are counted. A subject enters record_data only after one of
     * its questions is tried, so untried subjects are absent.
     */
    public void setQuestionData(List<Question> questionList) {
        for (Question realmQuestion : questionList) {

            String subject_code = realmQuestion.realmGet$subject_code();

            SubjectScoreData scoreData = null;

            if (this.record_data == null) {

                this.record_data = new HashMap<>();
            }

            // Matches on each entry's subject_id against the raw code, while the map keys carry
            // the prefix.
            for (String subject_id : this.record_data.keySet()) {
                SubjectScoreData obj = this.record_data.get(subject_id);
                if (obj.subject_id.equals(subject_code)) {
                    scoreData = obj;
                }
            }

            if (scoreData == null) {
                scoreData = new SubjectScoreData(subject_code);
            }


            if (realmQuestion.isTry()) {
                scoreData.try_question += 1;
                if (realmQuestion.isPassQuestion()) {
                    scoreData.answer += 1;
                }
            }

            if (scoreData.try_question > 0) {

                this.record_data.put(FalseData.SUBJECT_CODE_PREFIX + subject_code, scoreData);
            }
        }
    }

    /**
     * Every question counts as one try here, tried or not. Unless testKind is
     * TEST_KIND_TAKE_QUESTION, an extra "total" bucket counts all questions. Each bucket's ratio
     * is then merged into statistics_data through addScore, or starts a new StatisticsData.
     */
    public void setStatisticsData(List<Question> resultCollections, int testKind) {

        HashMap<String, Integer> total_answers = new HashMap<>();
        HashMap<String, Integer> total_tries = new HashMap<>();

        if (testKind != TestActivity.TEST_KIND_TAKE_QUESTION) {
            total_answers.put("total", 0);
            total_tries.put("total", 0);
        }
        for (Question question : resultCollections) {
            String subject_code = FalseData.SUBJECT_CODE_PREFIX + question.realmGet$subject_code();

            int total_answer = 0;
            int total_try = 0;

            if (total_answers.containsKey(subject_code)) {
                total_answer = total_answers.get(subject_code);
            }

            if (total_tries.containsKey(subject_code)) {
                total_try = total_tries.get(subject_code);
            }

            total_try += 1;

            if (question.isPassQuestion()) {
                total_answer += 1;
            }

            if (total_try > 0) {

                total_answers.put(subject_code, total_answer);
                total_tries.put(subject_code, total_try);
            }

            if (testKind != TestActivity.TEST_KIND_TAKE_QUESTION) {

                // The "total" entries exist because they were seeded above under the same
                // condition.
                int total_answer_total = total_answers.get("total");
                int total_try_total = total_tries.get("total") + 1;

                if (question.isPassQuestion()) {
                    total_answer_total += 1;
                }
                total_answers.put("total", total_answer_total);
                total_tries.put("total", total_try_total);
            }
        }

        if (this.statistics_data == null) this.statistics_data = new HashMap<>();

        for (String subject_code : total_answers.keySet()) {
            int total_answer = total_answers.get(subject_code);
            int total_try = total_tries.get(subject_code);

            // For example, 3 passes out of 4 questions gives 0.75.
            double average_score = (double) total_answer / (double) total_try;

            if (this.statistics_data.containsKey(subject_code)) {

                StatisticsData data = this.statistics_data.get(subject_code);
                data.addScore(average_score);
                this.statistics_data.put(subject_code, data);
            } else {

                StatisticsData data = new StatisticsData(subject_code, average_score);
                this.statistics_data.put(subject_code, data);
            }
        }
    }

    @Exclude
    public Map<String, Object> toMap() {
        HashMap<String, Object> result = new HashMap<>();
        // ServerValue.TIMESTAMP is a placeholder that the database replaces with its own time on
        // write; statistics_data is not included here.
        result.put("last_test_date", ServerValue.TIMESTAMP);
        result.put("event_code", event_code);
        result.put("event_title", event_title);
        result.put("record_data", record_data);
        return result;
    }

    @Exclude
    public Map<String, Object> toMapWithStatisticsData() {
        HashMap<String, Object> result = new HashMap<>();
        result.put("last_test_date", ServerValue.TIMESTAMP);
        result.put("event_code", event_code);
        result.put("event_title", event_title);
        result.put("record_data", record_data);
        result.put("statistics_data", statistics_data);
        return result;
    }
}
