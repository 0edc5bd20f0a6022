/*
 * Accumulates one subject's answers during a test and turns them into a score and pass flag.
 * Callers feed each answer through plusScore, then call either calculatePass, which applies the
 * subject's own rule, or calculatePassGosi, which applies a 40-point rule with optional
 * adjustment. The formatting getters read the fields those calls leave behind.
 */
package com.alvenix.certmodule.entity;

import com.crashlytics.android.Crashlytics;
import com.alvenix.certmodule.CertModuleApplication;
import com.alvenix.certmodule.entity.event.Event;
import com.alvenix.certmodule.entity.event.Subject;
import com.alvenix.certmodule.utils.CertLog;

import java.util.ArrayList;

public class ResultData {
    public String event_code;
    public String subject_code;
    public int try_count = 0;
    public int answer_count = 0;
    public double score;
    public boolean isPass;
    public ArrayList<String> falseIds;

    public ResultData(String event_code, String subject_code) {
        falseIds = new ArrayList<>();
        this.event_code = event_code;
        this.subject_code = subject_code;
    }

    /**
     * Every call counts one attempt, and a wrong answer also records its id in falseIds, so
     * try_count equals answer_count plus the number of recorded ids when all answers come through
     * here.
     */
    public void plusScore(boolean isRight, String id) {
        if (isRight) {
            answer_count++;
        } else {
            falseIds.add(id);
        }
        try_count++;
    }

    public String getSubjectTitle() {
        return Subject.subjectTitle(event_code, subject_code);
    }

    public void calculatePass() {
        Subject subject = Subject.subject(event_code, subject_code);
        if (subject == null) {
            Crashlytics.setString("event_code", event_code);
            Crashlytics.setString("subject_code", subject_code);
        }
        isPass = subject.isPass(answer_count);
        // Percentage of correct answers: 7 of 10 gives 70.0. With try_count at zero, the double
        // division yields NaN.
        score = ((double)answer_count / (double)try_count) * 100;
    }

    public String calculatePassGosi(String year) {
        Subject subject = Subject.getGosiSubject(subject_code);
        Event event = Event.event(event_code);
        double tmp = ((double)answer_count / (double)try_count) * 100;
        if (year != null && event.need_adj_score && event.option_courses.contains(subject_code)) {
            Subject.AdjScore adjScore = subject.getAdjScore(year);
            // Converts the raw percentage to a standardised score centred on 50. Raw 35 with
            // statstics 30 and deviation 5 gives 50 + (5 / 5) * 10 = 60, which passes even though
            // the raw score is under 40.
            score = 50 + (((tmp - adjScore.statstics) / adjScore.deviation) * 10);
            if (tmp >= 40 || score >= 40) {
                isPass = true;
            } else {
                isPass = false;
            }
            return adjScore.year;
        } else {
            score = tmp;
            if (score >= 40) {
                isPass = true;
            } else {
                isPass = false;
            }
            return null;
        }
    }

    public String getResult() {
        return String.format("%d/%d", answer_count, try_count);
    }

    public String getScore() {
        String format;
        if (!CertModuleApplication.getInstance().isCertProject()) {
            format = "%.1f";
        } else {
            format = "%.0f";
        }
        CertLog.d(score + "");
        return String.format(format, score);
    }

    public String getIds() {
        StringBuilder builder = new StringBuilder();
        for (String id : falseIds) {
            if (builder.length() == 0) {
                builder.append(id);
            } else {
                builder.append(",").append(id);
            }
        }
        return builder.toString();
    }
}
