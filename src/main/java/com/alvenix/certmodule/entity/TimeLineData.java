/*
 * Holds the result of one test attempt for the timeline: totals, per-subject SubjectScoreData
 * keyed by a prefixed subject id, titles and the pass state. A new attempt is built from a
 * question list, which counts answers per subject. init() then sets the titles, rebuilds the
 * totals from record_data, and sets isPass and strResult from event, subject or score rules.
 * toMap() and getIds() shape the data for database writes. takeFalse and takePdf get wrong-answer
 * ids through getIds and, if they are not loaded yet, fetch them with setQuestionIds, whose
 * callback calls those two methods again.
 */
package com.alvenix.certmodule.entity;

import android.content.Context;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Exclude;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.alvenix.certmodule.CFCommon;
import com.alvenix.certmodule.CertModuleApplication;
import com.alvenix.certmodule.Helper.DBHelper;
import com.alvenix.certmodule.Helper.PdfHelper;
import com.alvenix.certmodule.R;
import com.alvenix.certmodule.activity.CertActivity;
import com.alvenix.certmodule.activity.CertWithAdActivity;
import com.alvenix.certmodule.activity.TestActivity;
import com.alvenix.certmodule.entity.event.Event;
import com.alvenix.certmodule.entity.event.Subject;
import com.alvenix.certmodule.utils.CertLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TimeLineData {
    // 진행한 날짜
    public long date;
    /**
     * Count of correctly answered questions; init() replaces it with the sum over record_data.
     */
    public long answer;
    /**
     * Count of questions tried; like answer, init() rebuilds it from the subject records.
     */
    public long try_question;
    public String event_code;

    // 과목별 정보 저장
    public HashMap<String, SubjectScoreData> record_data;
    /**
     * Localized result text chosen by init() or gosiPassCheck().
     */
    public String strResult;

    /**
     * Excluded from serialization; setQuestionIds uses it to find this entry's question-id node in
     * the database.
     */
    @Exclude
    public String key;

    public String test_title;
    public String event_title;
    public String question_ids;
    public String test_type_sub;
    public String year;
    public String adjYear;
    public String subject_code;

    public long test_type;

    /**
     * Excluded from serialization, so it is zero until gosiPassCheck() computes it again.
     */
    @Exclude
    public double score;

    public boolean isPass;

    public TimeLineData() {
        // Default constructor required for calls to DataSnapshot.getValue(TimeLineData.class)
    }

    /**
     * Starts the total answer count at zero; setQuestionData then adds one for each passed
     * question. try_question is the full list size.
     */
    public TimeLineData (List<Question> questions, String event_code) {
        this.answer = 0;
        this.try_question = questions.size();
        this.event_code = event_code;
        setQuestionData(questions);
    }

    /**
     * Groups questions by subject. A subject record is found by comparing its subject_id, and is
     * stored under FalseData.SUBJECT_CODE_PREFIX plus that id. Calling this again on an existing
     * record_data keeps adding to the same records.
     */
    public void setQuestionData(List<Question> questions) {
        if (record_data == null) {
            record_data = new HashMap<>();
        }

        for (Question question : questions) {
            String subject_id = question.realmGet$subject_code();
            SubjectScoreData currentData = null;
            // Linear search over the existing records, so each question costs one pass over the
            // subjects seen so far.
            for (String key : record_data.keySet()) {
                SubjectScoreData data = record_data.get(key);
                if (data.subject_id.equals(subject_id)) {
                    currentData = data;
                    break;
                }
            }
            if (currentData == null) {
                currentData = new SubjectScoreData(subject_id);
            }
            currentData.try_question++;

            if (question.isPassQuestion()) {
                currentData.answer ++;
                this.answer ++;
            } else {
                // Only wrong answers have their index recorded, so the ids that build up are the
                // ones to review later.
                currentData.addQuestionId(question.getStringIndex());
            }

            if (currentData.try_question > 0) {
                record_data.put(FalseData.SUBJECT_CODE_PREFIX + subject_id, currentData);
            }

        }
    }

    /**
     * Returns this, so it can be chained after deserialization. The order matters: titles first,
     * then totals, then the pass decision, which reads the totals.
     */
    public TimeLineData init() {
        setTitle();
        if (record_data != null) {
            long total_try_question = 0;
            long total_answer = 0;
            for (String key : record_data.keySet()) {
                // The record returned by SubjectScoreData.init is the one whose counts are summed.
                SubjectScoreData data = record_data.get(key).init(event_code, key);

                total_try_question += data.try_question;
                total_answer += data.answer;

                if (!CertModuleApplication.getInstance().isCertProject()) {
                    if (test_type == TestActivity.TEST_KIND_PRIVIOUS || test_type == TestActivity.TEST_KIND_SIMUL_TEST) {
                        if (test_type == TestActivity.TEST_KIND_SIMUL_TEST) {
                            // Simulated tests have no year of their own, so the event's base year
                            // is used before the per-subject pass calculation.
                            this.year = Event.event(event_code).getBaseYear();
                        }

                        // Each subject may return an adjusted year. If more than one subject
                        // returns a value, the last non-null one in map iteration order is kept.
                        String adjYear = data.calculatePassGosi(this.event_code, year);
                        if (adjYear != null) {
                            this.adjYear = adjYear;
                        }

                    }
                }
            }

            this.try_question = total_try_question;
            this.answer = total_answer;

        }

        CertModuleApplication app = CertModuleApplication.getInstance();
        if (test_type == TestActivity.TEST_KIND_PRIVIOUS || test_type == TestActivity.TEST_KIND_SIMUL_TEST) {
            if (CertModuleApplication.getInstance().isCertProject()) {
                Event event = Event.event(event_code);
                // The event decides on the total answer count first. Even when that passes, any
                // failed subject turns the result into the subject-failure message.
                if (event.isPass(answer)) {
                    this.isPass = true;
                    strResult = app.getString(R.string.result_pass);

                    for (SubjectScoreData subject: record_data.values()) {
                        if (!subject.isPass) {
                            isPass = false;
                            strResult = app.getString(R.string.result_subject_false);
                            break;
                        }
                    }
                } else {
                    this.isPass = false;
                    strResult = app.getString(R.string.result_false);
                }
            } else {
                gosiPassCheck();
            }
        } else {
            // Plain percentage. For example, 14 of 20 gives 70.0, which counts as a pass because
            // the threshold check is below 70. When answer is 0 the result is forced to 0, which
            // also avoids 0/0 giving NaN when try_question is 0.
            float result =  ((float)answer / (float)try_question) * 100;
            if (answer == 0) {
                result = 0;
            }
            strResult = app.getString(R.string.result_score, result);

            if (result < 70) {
                isPass = false;
            } else {
                isPass = true;
            }
        }

        return this;
    }

    /**
     * Picks test_title from test_type, and sometimes from test_type_sub and subject_code. Types
     * not listed keep whatever title was already there.
     */
    private void setTitle() {
        CertModuleApplication app = CertModuleApplication.getInstance();
        event_title = Event.eventTitle(event_code);

        if (test_type == TestActivity.TEST_KIND_PRIVIOUS) {
            try {
                if (app.isCertProject()) {
                    // test_type_sub is split after its second character. For example, "2103"
                    // passes "20", "21" and "03" to the format string. A null or too-short value
                    // throws, and the catch falls back to the plain past-test title.
                    String year = app.getString(R.string.event_number_title, "20", this.test_type_sub.substring(0, 2), this.test_type_sub.substring(2));
                    test_title = app.getString(R.string.privious_test) + "(" + year + ")";
                } else {
                    // Uses the year field, not a local variable.
                    test_title = year + "년 " + app.getTestTitle(test_type_sub);
                }
            } catch (Exception e) {
                test_title = app.getString(R.string.privious_test);
            }
        } else if (test_type == TestActivity.TEST_KIND_SIMUL_TEST) {
            test_title = app.getString(R.string.simul_test);
        } else if (test_type == TestActivity.TEST_KIND_TAKE_QUESTION) {
            // test_type_sub "0", or no value, means the test covered all subjects.
            if (test_type_sub == null || test_type_sub.equals("0")) {
                test_title = app.getString(R.string.all_subject);
            } else {
                String subject_title = Subject.subjectTitle(event_code, this.test_type_sub);
                test_title = app.getString(R.string.subject_test) + " - " + subject_title;
            }
        } else if (test_type == TestActivity.TEST_KIND_FALSE) {
            test_title = app.getString(R.string.false_test);
        } else if (test_type == TestActivity.TEST_KIND_KEYWORD) {
            if (CertModuleApplication.getInstance().isCertProject()) {
                test_title = app.getString(R.string.keyword_test, test_type_sub);
            } else {
                Subject subject = Subject.getGosiSubject(this.subject_code);
                if (subject != null) {
                    test_title = app.getString(R.string.keyword_test_with_subject, test_type_sub, subject.realmGet$title());
                } else {
                    test_title = app.getString(R.string.keyword_test, test_type_sub);
                }
            }
        } else if (test_type == TestActivity.TEST_KIND_STATISCTIC_QUESTION) {
            test_title = app.getString(R.string.analytical_question_statistics_all_take_title);
        } else if (test_type == TestActivity.TEST_KIND_STATISCTIC_ANSWER_QUESTION) {
            test_title = app.getString(R.string.analytical_question_statistics_answer_take_title);
        } else if (test_type == TestActivity.TEST_KIND_STATISCTIC_FALSE_QUESTION) {
            test_title = app.getString(R.string.analytical_question_statistics_false_take_title);
        }
    }

    /**
     * Two steps. Any failing subject makes the attempt fail with the subject-failure message.
     * Otherwise the event judges the combined score for the year. The score is the sum of the
     * subject scores, or their mean when option_count is 0; for example, 80, 60 and 70 give 210,
     * averaged to 70.
     */
    public void gosiPassCheck() {
        Event event = Event.event(event_code);

        isPass = true;
        score = 0;
        for (String key : record_data.keySet()) {
            SubjectScoreData record = record_data.get(key);
            if (record.isPass == false) {
                isPass = false;
            }

            score += record.score;
        }

        if (event.option_count == 0) {
            score = score / record_data.size();
        }

        CertModuleApplication app = CertModuleApplication.getInstance();
        if (isPass) {
            try {
                isPass = event.isPass(year, score);
            } catch (NullPointerException e) {
                year = Event.event(event_code).getBaseYear();
                isPass = event.isPass(year, score);
            }

            if (isPass) {
                strResult = app.getString(R.string.result_pass);
            } else {
                strResult = app.getString(R.string.result_false);
            }
        } else {
            strResult = app.getString(R.string.result_subject_false);
        }
    }

    /**
     * Recomputes each subject against the given year, keeps the last adjusted year that is
     * returned, and then runs the overall check again.
     */
    public void reCalculatePass(String year) {
        this.year = year;
        for (String key : record_data.keySet()) {
            SubjectScoreData data = record_data.get(key);
            String adjYear = data.calculatePassGosi(this.event_code, this.year);
            if (adjYear != null) {
                this.adjYear = adjYear;
            }
        }

        gosiPassCheck();
    }

    public String getAnswerCount() {
        return answer + " / " + try_question;
    }

    public double getScore() {
        if (CertModuleApplication.getInstance().isCertProject()) {
            // In cert projects the score is always the answer percentage. Otherwise it is the
            // value from gosiPassCheck.
            return ((float)answer / (float)try_question) * 100;
        } else {
            return score;
        }

    }

    public String getDate() {
        return CFCommon.formatTimeString(String.valueOf(date));
    }

    @Exclude
    public Map<String, Object> toMap() {
        HashMap<String, Object> result = new HashMap<>();
        result.put("answer", answer);
        // The database server fills in the time at write, so date is only a real value once the
        // entry is read back.
        result.put("date", ServerValue.TIMESTAMP);
        result.put("event_code", event_code);
        result.put("test_type", test_type);
        result.put("try_question", try_question);

        if (year != null) {
            result.put("year", year);
        }

        if (subject_code != null) {
            result.put("subject_code", subject_code);
        }

        if (test_type_sub != null) {
            result.put("test_type_sub", test_type_sub);

        } else {
            // Without test_type_sub the map is returned without record_data.
            return result;
        }

        HashMap<String, Object> childUpdate = new HashMap<>();
        for (String key : record_data.keySet()) {
            SubjectScoreData data = record_data.get(key);
            childUpdate.put(key, data.toMapTimeLine());
        }

        result.put("record_data", childUpdate);
        return result;
    }

    /**
     * Maps each record_data key to that subject's ids for a separate write.
     */
    @Exclude
    public Map<String, Object> getIds() {
        HashMap<String, Object> result = new HashMap<>();
        for (String key : record_data.keySet()) {
            SubjectScoreData data = record_data.get(key);
            result.put(key, data.getIds());
        }
        return result;
    }

    /**
     * Reads the stored ids once. When subject_id is "0", each child is keyed like record_data and
     * holds a map with an "ids" entry. For any other subject_id, each child value is taken as that
     * one subject's ids text. When the ids are loaded, the call goes back to takePdf or takeFalse,
     * which now finds them in memory.
     */
    public void setQuestionIds(final Context context, final String subject_id, final boolean isPdf, final boolean isSendMail) {
        DatabaseReference falseQuestionsRef = DBHelper.timelineQuestionIds(this.key, subject_id);
        CertLog.d(falseQuestionsRef.toString());
        ValueEventListener valueEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    for(DataSnapshot datas : dataSnapshot.getChildren()) {
                        if (subject_id.equals("0")) {
                            if (datas.getValue() == null) {
                                SubjectScoreData score = record_data.get(datas.getKey());
                                score.ids = "";
                            } else {
                                HashMap<String, Object> map = (HashMap<String, Object>) datas.getValue();
                                SubjectScoreData score = record_data.get(datas.getKey());
                                score.ids = (String)map.get("ids");
                            }
                        } else {
                            SubjectScoreData score = record_data.get(FalseData.SUBJECT_CODE_PREFIX + subject_id);
                            score.ids = datas.getValue().toString();

                        }
                    }
                    // A subject without a child in the fetched node has no ids to load.
                    for (SubjectScoreData score : record_data.values()) {
                        // Filling in empty strings lets getIds("0") return a result instead of
                        // null. Without it, takePdf would call setQuestionIds again for the same
                        // data.
                        if (subject_id.equals("0") && score.ids == null) {
                            score.ids = "";
                        }
                    }

                    if (isPdf) {
                        takePdf(context, isSendMail);
                    } else {
                        takeFalse(context, subject_id);
                    }
                } else {
                    // No node at all is shown as having no wrong answers. A cancelled read does
                    // nothing.
                    Toast.makeText(context, context.getString(R.string.no_have_false_ids), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        };
        falseQuestionsRef.addListenerForSingleValueEvent(valueEventListener);
    }

    /**
     * Uses all subjects ("0"). An empty result means there is nothing to print; otherwise the ids
     * go to PdfHelper. The context must be a CertWithAdActivity because of the cast.
     */
    public void takePdf(Context context, boolean isSendMail) {
        String ids = getIds("0");
        if (ids == null) {
            setQuestionIds(context, "0", true, isSendMail);
        } else {
            if (ids.length() == 0) {
                Toast.makeText(context, context.getString(R.string.no_have_false_ids), Toast.LENGTH_LONG).show();
            } else {
                // For example, a date of 3:05 pm on the first day of a year is shown as yyyy.01.01
                // 15:05, and this text is also part of the PDF title.
                String date = new SimpleDateFormat("yyyy.MM.dd HH:mm").format(this.date);
                String title = Event.eventTitle(this.event_code) + "Time Line " + date;
                PdfHelper.pdf((CertWithAdActivity) context, this.event_code, TestActivity.TEST_KIND_FALSE, date, ids, title, isSendMail, false);
            }
        }
    }

    public void takeFalse(Context context, String subject_id) {
        CertLog.d(subject_id);
        if (!CertModuleApplication.getInstance().isCertProject()) {
            // Turns a 1-based subject number into a key of record_data sorted as strings. For
            // example, with sorted keys [A, B, C], "2" picks B. A value that is not a number is
            // left as it is.
            if (!subject_id.equals("0")){
                // 1부터 시작하는 과목 번호를 정렬된 키로 변환
                try {
                    Set<String> keys = record_data.keySet();
                    List<String> list_keys = new ArrayList<>(keys);
                    Collections.sort(list_keys);
                    subject_id = list_keys.get(Integer.parseInt(subject_id) - 1);
                } catch (NumberFormatException e) {
                }
            }
        }

        String ids = getIds(subject_id);
        CertLog.d(ids);
        if (ids == null) {
            setQuestionIds(context, subject_id, false, false);
        } else {
            if (ids.length() == 0) {
                Toast.makeText(context, context.getString(R.string.no_have_false_ids), Toast.LENGTH_LONG).show();
            } else {
                // The context must be a CertActivity because of the cast.
                Question.falseTest((CertActivity)context, ids);
            }
        }
    }

    /**
     * A non-null question_ids overrides the per-subject ids. For "0", the subject ids are joined
     * with commas, so "3,7" and "12" give "3,7,12". The result is null if any subject is not
     * loaded yet, which tells callers to fetch.
     */
    private String getIds(String subject_id) {
        if (question_ids != null) {
            return question_ids;
        }

        if (!subject_id.equals("0")) {
            SubjectScoreData score = record_data.get(FalseData.SUBJECT_CODE_PREFIX + subject_id);
            return score.ids;
        } else {
            StringBuilder sb = new StringBuilder();
            for (String key : record_data.keySet()) {
                SubjectScoreData score = record_data.get(key);
                if (score.ids == null) {
                    return null;
                } else {
                    if (sb.length() == 0) {
                        sb.append(score.ids);
                    } else {
                        sb.append(",");
                        sb.append(score.ids);
                    }
                }
            }

            return sb.toString();
        }
    }

    @Exclude
    public String getAnalyticalData() {
        // Formatted date and test title on two lines.
        return CFCommon.formatDateString(date) + "\n" + test_title;
    }

    /**
     * Used when this entry covers one subject. The "subject_" prefix is removed to look up the
     * subject. When the subject has a pass_count of 0, at least 60 percent must be correct, so 6
     * of 10 passes and 5 of 10 fails. Otherwise the subject judges the answer count.
     */
    public void initSubject(String questionSubjectId) {
        setTitle();
        String subjectId = questionSubjectId.replace("subject_", "");
        Subject subject = Subject.subject(event_code, subjectId);
        if (subject.realmGet$pass_count() == 0) {
            if ((double)answer / (double)try_question >= 0.6) {
                isPass = true;
            } else {
                isPass = false;
            }
        } else {
            isPass = subject.isPass(this.answer);
        }
    }
}
