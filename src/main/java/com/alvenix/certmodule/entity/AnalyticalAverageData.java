/*
 * Collects scores one by one into a running mean and standard deviation, fits a normal
 * distribution to them, and derives an expected score range and a pass probability. Call increment
 * for every score before calling setExpectedScore or setPassProbability. Those two store results
 * in fields, which the getters and string methods read back.
 */
package com.alvenix.certmodule.entity;

import android.annotation.SuppressLint;

import com.alvenix.certmodule.CertModuleApplication;
import com.alvenix.certmodule.R;
import com.alvenix.certmodule.utils.CertLog;

import org.apache.commons.math3.distribution.NormalDistribution;
import org.apache.commons.math3.stat.descriptive.moment.Mean;
import org.apache.commons.math3.stat.descriptive.moment.StandardDeviation;

public class AnalyticalAverageData {
    private Mean mean = new Mean();
    private StandardDeviation deviation = new StandardDeviation();
    private double maxExpectedScore;
    private double minExpectedScore;
    private double passProbability;

    public long getN() {
        return mean.getN();
    }

    public void increment(double value) {
        mean.increment(value);
        deviation.increment(value);
    }

    public void setExpectedScore() {
        // A standard deviation of zero (for example a single score, or all scores equal) is
        // replaced by 1, because NormalDistribution rejects a non-positive deviation.
        NormalDistribution dist = new NormalDistribution(mean.getResult(), deviation.getResult() == 0 ? 1 : deviation.getResult());

        // The upper bound is the PROBABILITY quantile and the lower bound is its complement
        // quantile; both are then clamped to the 0–100 score range.
        maxExpectedScore = dist.inverseCumulativeProbability(AnalyticalData.PROBABILITY);
        minExpectedScore = dist.inverseCumulativeProbability(1 - AnalyticalData.PROBABILITY);

        if(maxExpectedScore > 100) {
            maxExpectedScore = 100d;
        }

        if(minExpectedScore < 0) {
            minExpectedScore = 0d;
        }
    }

    public double getAverage() {
        return mean.getResult();
    }

    /**
     * 일반분포 기반 합격 확률 구하기
     * @param passScore 입력받은 합격 컷 점수
     */
    public void setPassProbability(double passScore) {
        NormalDistribution dist = new NormalDistribution(mean.getResult(), deviation.getResult() == 0 ? 1 : deviation.getResult());
        // This is the chance of scoring above passScore, as a percentage. For example, with mean
        // 70, deviation 10 and cut 60, the CDF is about 0.159, giving about 84.1.
        passProbability = 100 - dist.cumulativeProbability(passScore) * 100;

        // Results are capped at 95.
        if(passProbability >= 95) passProbability = 95;
    }

    public double getPassProbability() {
        CertLog.d("score : " + passProbability);
        return passProbability;
    }

    /**
     * Overwrites the stored value directly, so the 95 cap is not applied here.
     */
    public void modifyPassProbability(double modifiedProbability) {
        passProbability = modifiedProbability;
    }

    /**
     * 기대 점수 text 얻기
     */
    public String getExpectedScoreString() {
        return CertModuleApplication.getInstance().getString(R.string.analytical_subject_expected_score, minExpectedScore, maxExpectedScore);
    }

    /**
     * 때에 따른 합격 확률 text
     */
    @SuppressLint("DefaultLocale")
    public String getFalseProbabiltyString() {
        // Formats with one decimal place and a percent sign, for example 84.13 becomes "84.1%".
        return String.format("%.1f%%", getPassProbability());
    }

    @SuppressLint("DefaultLocale")
    public String getPassProbabiltyString() {
        return String.format("%.1f%%", getPassProbability());
    }
}
