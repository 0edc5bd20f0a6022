/*
 * Holds one subject's answer counts as stored in Firebase and derives the score and pass flag in
 * memory. Firebase mapping leaves out the @Exclude fields score, isPass and ids, so init or
 * calculatePassGosi must run after loading before those fields mean anything. The toMap methods
 * and getIds build the partial maps for false counts, the timeline and question ids.
 */
package com.alvenix.certmodule.entity;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.IgnoreExtraProperties;
import com.alvenix.certmodule.CertModuleApplication;
import com.alvenix.certmodule.entity.event.Event;
import com.alvenix.certmodule.entity.event.Subject;
import com.alvenix.certmodule.utils.CertLog;

import java.util.HashMap;
import java.util.Map;

@IgnoreExtraProperties
public class SubjectScoreData {
    public String subject_id;
    public String subject_title;
    public String event_title;
    public long try_question;
    public long answer;
    public long false_count;

    @Exclude
    public double score;
    @Exclude
    public boolean isPass;
    @Exclude
    public String ids;

    public SubjectScoreData() {

    }

    public SubjectScoreData(String subject_id) {
        this.subject_id = subject_id;
        this.try_question = 0;
        this.answer = 0;
    }

    public SubjectScoreData init(String event_code, String subject_code) {
        // Strips the subject_ prefix so subject_id matches the code that Subject lookups use.
        // isPass then comes from the subject's own rule applied to the raw answer count.
        subject_id = subject_code.replace("subject_", "");
        CertLog.d(event_code);
        CertLog.d(subject_id);
        Subject subject = Subject.subject(event_code, subject_id);
        subject_title = subject.realmGet$title();
        score = (((double)answer / (double)try_question) * 100);
        isPass = subject.isPass(answer);
        return this;
    }

    public void addQuestionId(String id) {
        if (ids == null || ids.equals("")) {
            ids = id;
        }  else {
            // This is a substring test on the comma-joined text, so an id whose characters already
            // occur in ids is not appended again.
            if (!ids.contains(id)) {
                ids += "," + id;
            }
        }
    }

    @Exclude
    public String getAnswerCount() {
        return answer + " / " + try_question;
    }

    @Exclude
    public int getScore() {
        // Both branches truncate toward zero, so 7 of 9 gives 77 rather than 78. The cert branch
        // recomputes from the counts instead of reading score.
        if (CertModuleApplication.getInstance().isCertProject()) {
            return (int) ((float) answer / (float) try_question * 100);
        } else {
            return (int)score;
        }
    }

    @Exclude
    public Map<String, Object> toMapFalse() {
        HashMap<String, Object> result = new HashMap<>();
        result.put("subject_id", subject_id);
        result.put("false_count", false_count);

        return result;
    }

    @Exclude
    public Map<String, Object> toMapTimeLine() {
        HashMap<String, Object> result = new HashMap<>();
        result.put("subject_id", subject_id);
        result.put("try_question", try_question);
        result.put("answer", answer);
        return result;
    }

    @Exclude
    public Map<String, Object> getIds() {
        HashMap<String, Object> result = new HashMap<>();
        if (ids == null) {
            result.put("ids", "");
        } else {
            result.put("ids", ids);
        }
        return result;
    }

    public String calculatePassGosi(String event_code, String year) {
        Subject subject = Subject.getGosiSubject(subject_id);
        Event event = Event.event(event_code);
        double tmp = (((double)answer / (double)try_question) * 100);
        // Optional courses of an event that needs adjustment are standardised to 50 + ((raw -
        // statstics) / deviation) * 10 and pass if either the raw or the adjusted score reaches
        // 40. Other subjects pass on a raw score of 40.
        if (event.need_adj_score && event.option_courses.contains(subject_id)) {
            Subject.AdjScore adjScore = subject.getAdjScore(year);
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
}
