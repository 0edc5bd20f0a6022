/*
 * Holds one subject's slice of a RecordData, taking the score and statistics entries stored under
 * the same key, so it can be merged with another record and written with a server timestamp.
 */
package com.alvenix.certmodule.entity;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.ServerValue;

import java.util.HashMap;
import java.util.Map;

public class RecordDataGosiSubject {

    public SubjectScoreData record_data;
    public StatisticsData statistics_data;
    public long last_test_date;
    public String code;

    public RecordDataGosiSubject() {

    }

    /**
     * code must be a key of recordData.record_data, or record_data is null. The entry object
     * itself is held, so later merges also change it inside recordData.
     */
    public RecordDataGosiSubject(String code, RecordData recordData) {
        this.code = code;
        this.record_data = recordData.record_data.get(code);
    }

    public void setStatisticsData(RecordData recordData) {
        this.statistics_data = recordData.statistics_data.get(code);
    }

    /**
     * Requires record_data to be non-null.
     */
    public void mergeScoreData(SubjectScoreData scoreData) {

        this.record_data.answer += scoreData.answer;
        this.record_data.try_question += scoreData.try_question;
    }

    /**
     * setStatisticsData must run first so that statistics_data is set.
     */
    public void mergeStatisticsData(StatisticsData statisticsData) {
        this.statistics_data.addScore(statisticsData.average);
    }

    @Exclude
    public Map<String, Object> toMapWithStatisticsData() {
        HashMap<String, Object> result = new HashMap<>();
        result.put("last_test_date", ServerValue.TIMESTAMP);
        result.put("record_data", record_data);
        // Statistics are written only when present.
        if (this.statistics_data != null) result.put("statistics_data", statistics_data);
        return result;
    }

}
