/*
 * Keeps a running mean and spread of scores for one subject, updated one score at a time by
 * addScore.
 */
package com.alvenix.certmodule.entity;

import com.google.firebase.database.Exclude;

public class StatisticsData {
    public String subject_id;
    public double average;
    public double deviation;
    public long count;

    public StatisticsData() {

    }

    public StatisticsData(String code, double score) {
        this.subject_id = code;
        this.average = score;
        this.count = 1L;
        this.deviation = 0;
    }

    public void addScore(double newScore) {
        double tmpAverage = average;
        long tmpCount = count;
        double tmpStd = deviation;
        this.count += 1;
        this.average = (tmpAverage * tmpCount + newScore) / this.count;
        // Uses the already updated mean: average 0.5, count 1 and deviation 0 plus a score of 0.7
        // gives count 2, average 0.6 and deviation 0.005. The 0.001 floor keeps the value above
        // zero.
        this.deviation = (tmpStd * tmpCount + Math.pow(newScore - average, 2)) / this.count;
        if (deviation < 0.001) {
            deviation = 0.001;
        }
    }

    @Exclude
    public double getStd() {
        return Math.sqrt(deviation) * 100.0;
    }

    @Exclude
    public double getAverageScore() {
        return average * 100.0;
    }
}
