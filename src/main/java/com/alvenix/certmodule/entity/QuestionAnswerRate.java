/*
 * Holds one question's try, pass and failure counts as stored in the Firebase Realtime Database.
 * fromDataSnapShot tries the automatic mapper first and falls back to the map constructor when
 * that throws DatabaseException. The Question constructor records a single attempt, merge adds
 * another record's counts into this one, and toMap writes the counts back with answer_rate derived
 * from them.
 */
package com.alvenix.certmodule.entity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseException;
import com.google.firebase.database.Exclude;
import com.google.firebase.database.PropertyName;
import com.alvenix.certmodule.CertModuleApplication;

import java.util.HashMap;
import java.util.Map;

public class QuestionAnswerRate {

    public String id;
    /**
     * Excluded from database mapping, so it is only filled by the Question constructor and is
     * never read from or written to the database.
     */
    @Exclude
    public String subject_code;
    public String event_num;
    public long false_count;
    public long pass_count;
    public long question_num;
    public double answer_rate;
    /**
     * "try" is a Java keyword, so the field is named _try and mapped to the "try" key here.
     */
    @PropertyName("try")
    public long _try;
    public String event_code;

    public QuestionAnswerRate() {

    }

    public static QuestionAnswerRate fromDataSnapShot(DataSnapshot dataSnapshot) {

        QuestionAnswerRate questionAnswerRate = null;
        try {
            questionAnswerRate = dataSnapshot.getValue(QuestionAnswerRate.class);
        } catch (DatabaseException e) {
            // The map constructor accepts question_num stored as a String and reads "try_count"
            // when "try" is absent.
            questionAnswerRate = new QuestionAnswerRate((Map<String, Object>) dataSnapshot.getValue());
        }

        // The id is the snapshot key, not a stored value.
        if (questionAnswerRate != null) questionAnswerRate.id = dataSnapshot.getKey();
        return questionAnswerRate;
    }

    public QuestionAnswerRate(Map<String, Object> map) {
        event_code = (String) map.get("event_code");
        event_num = (String) map.get("event_num");
        false_count = (long) map.get("false_count");
        pass_count = (long) map.get("pass_count");
        try {
            // A String such as "12" is parsed here; a Long value makes the String cast throw
            // ClassCastException, so the value is then unboxed directly.
            question_num = Integer.parseInt((String) map.get("question_num"));
        } catch (ClassCastException e) {
            question_num = (long) map.get("question_num");
        }

        try {
            // With no "try" key, get returns null and unboxing it throws NullPointerException,
            // which switches to the "try_count" key.
            _try = (long) map.get("try");
        } catch (NullPointerException e) {
            _try = (long) map.get("try_count");
        }
    }

    public QuestionAnswerRate(Question question) {
        this.event_num = question.realmGet$number();
        // Spaces are stripped before parsing, so "1 2" becomes 12.
        this.question_num = Long.parseLong(question.realmGet$que_num().replaceAll(" ", ""));
        this.event_code = question.realmGet$event_code();
        this.id = question.getStringIndex();
        // A new record counts exactly one attempt, added to either pass_count or false_count.
        this._try = 1;
        if (question.isPassQuestion()) {
            this.pass_count = 1;
        } else {
            this.false_count = 1;
        }

        // Cert projects prefix the code with "subject_", matching the bucket keys used by
        // QuestionAnswerRateList.
        if (CertModuleApplication.getInstance().isCertProject()) {

            this.subject_code = "subject_" + question.realmGet$subject_code();
        } else {

            this.subject_code = question.realmGet$subject_code();
        }
    }

    /**
     * Only the three counters are summed; id, event_num and question_num of this record are kept.
     */
    public void merge(QuestionAnswerRate questionAnswerRate) {
        this.false_count += questionAnswerRate.false_count;
        this.pass_count += questionAnswerRate.pass_count;
        this._try += questionAnswerRate._try;
    }

    @Exclude
    public Map<String, Object> toMap() {
        HashMap<String, Object> result = new HashMap<>();
        result.put("event_num", event_num);
        result.put("false_count", false_count);
        result.put("pass_count", pass_count);
        result.put("question_num", question_num);
        // For example, 3 passes in 4 tries stores 0.75; id, event_code and subject_code are not
        // written.
        result.put("answer_rate", (double) pass_count / (double) _try);    // double타입으로
        result.put("try", _try);
        return result;
    }
}
