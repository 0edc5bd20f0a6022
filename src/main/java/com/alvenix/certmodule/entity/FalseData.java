/*
 * Records the questions a user got wrong in one test session, grouped per subject, and turns them
 * back into a retest or a PDF. addFalseQuestion builds the per-subject SubjectScoreData map from
 * answered questions, toMap and getIds() shape it for the database, and init fills derived fields
 * after loading. takeFalse and takePdf ask getIds for a comma-separated id list. When some ids are
 * not loaded yet they call setQuestionIds, whose one-shot listener fills record_data and then
 * calls back into takeFalse or takePdf. SUBJECT_CODE_PREFIX, set once in the static block, starts
 * every record_data key.
 */
package com.alvenix.certmodule.entity;

import android.content.Context;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Exclude;
import com.google.firebase.database.ValueEventListener;
import com.alvenix.certmodule.CertModuleApplication;
import com.alvenix.certmodule.Helper.DBHelper;
import com.alvenix.certmodule.Helper.PdfHelper;
import com.alvenix.certmodule.R;
import com.alvenix.certmodule.activity.CertActivity;
import com.alvenix.certmodule.activity.CertWithAdActivity;
import com.alvenix.certmodule.activity.TestActivity;
import com.alvenix.certmodule.entity.event.Event;
import com.alvenix.certmodule.utils.CertLog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FalseData {
    public String event_code;
    /**
     * Session date as yyyyMMdd text, the form getTitle parses.
     */
    public String date;

    /**
     * Keyed by SUBJECT_CODE_PREFIX plus the question's subject code.
     */
    public HashMap<String, SubjectScoreData> record_data;

    /**
     * Comma-separated ids; when set, getIds returns it for every subject id, ahead of record_data.
     */
    public String question_ids;

    /**
     * Number of wrong-answer ids, recomputed by init, addFalseQuestion and toMap.
     */
    public long count;
    public String event_title;

    /**
     * Kept out of Firebase serialization; used as the node key passed to
     * DBHelper.falseQuestionIds.
     */
    @Exclude
    public String key;

    @Exclude
    public HashMap<String, String> false_data;

    public static String SUBJECT_CODE_PREFIX;

    /**
     * Firebase needs a no-argument constructor to deserialize snapshots into this class.
     */
    public FalseData() {}

    public FalseData(String event_code, String date, ArrayList<Question> questions) {
        this.event_code = event_code;
        this.date = date;
        addFalseQuestion(questions);
    }

    /**
     * Fills fields that are not stored: the title from the event code, count from question_ids
     * (for example "4,9,12" gives 3), and each subject's own init with its key; returns this so it
     * can be chained after loading.
     */
    public FalseData init() {
        event_title = Event.eventTitle(event_code);
        if (question_ids != null) {
            String[] ids = question_ids.split(",");
            count = ids.length;
        }
        if (record_data != null) {
            for (String subject : record_data.keySet()) {
                record_data.get(subject).init(event_code, subject);
            }
        }

        return this;
    }

    public String getTitle() {
        // On a parse failure the raw date string is used below with the same count suffix.
        DateFormat format = new SimpleDateFormat("yyyyMMdd");
        try {
            Date parsedDate = format.parse(date);
            String dateStr = new SimpleDateFormat("yyyy년 MM월 dd일").format(parsedDate);
            return dateStr + " (" + count + "문제)";
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date + " (" + count + "문제)";
    }

    public void setQuestionIds(final Context context, final String subject_id, final boolean isPdf, final boolean isSendMail) {
        final DatabaseReference ref = DBHelper.falseQuestionIds(key, subject_id);
        CertLog.d(ref.toString());
        // One-shot read; onCancelled does nothing, so a failed read leaves ids unset and shows no
        // message.
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                if (dataSnapshot.exists()) {
                    for (DataSnapshot snap : dataSnapshot.getChildren()) {
                        // For "0" every child key is a record_data key whose value is a map
                        // holding "ids"; otherwise each child's value is the ids text of that one
                        // subject.
                        if (subject_id.equals("0")) {
                            if (snap.getValue() == null) {
                                record_data.get(snap.getKey()).ids = "";
                            } else {
                                HashMap<String, String> map = (HashMap<String, String>) snap.getValue();
                                record_data.get(snap.getKey()).ids = map.get("ids");
                            }
                        } else {
                            record_data.get(SUBJECT_CODE_PREFIX + subject_id).ids = snap.getValue().toString();
                        }
                    }
                    // A subject without a child in the fetched node has no ids to load.
                    for (SubjectScoreData sd : record_data.values()) {
                        if (subject_id.equals("0") && sd.ids == null) {
                            sd.ids = "";
                        }
                    }
                    if (isPdf) {
                        takePdf(context, isSendMail);
                    } else {
                        takeFalse(context, subject_id);
                    }
                } else {
                    Toast.makeText(context, context.getString(R.string.no_have_false_ids), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    public void takePdf(Context context, boolean isSendMail) {
        // "0" asks for the ids of all subjects joined together.
        String ids = getIds("0");
        if (ids == null) {
            setQuestionIds(context,"0", true, isSendMail);
        } else if (ids.length() == 0) {
            Toast.makeText(context, context.getString(R.string.no_have_false_ids), Toast.LENGTH_LONG).show();
        } else {
            String docs_title = Event.eventTitle(event_code) + " " + getTitle() + " 오답풀기";
            // The context must be a CertWithAdActivity, or the cast throws ClassCastException.
            PdfHelper.pdf((CertWithAdActivity)context, event_code, TestActivity.TEST_KIND_FALSE, date, ids, docs_title, isSendMail, true);
        }
    }

    public void takeFalse(Context context, String subject_id) {
        if(!CertModuleApplication.getInstance().isCertProject()) {
            if (!subject_id.equals("0")) {
                // a numeric subject id is a 1-based position among the sorted subject keys
                try {
                    Set<String> keys = record_data.keySet();
                    List<String> list = new ArrayList<>(keys);
                    Collections.sort(list);
                    int i = Integer.parseInt(subject_id);
                    subject_id = list.get(i - 1);
                } catch (NumberFormatException e) {

                }
            }
        }
        String ids = getIds(subject_id);
        if (ids == null) {
            setQuestionIds(context,subject_id, false, false);
        } else if (ids.length() == 0) {
            Toast.makeText(context, context.getString(R.string.no_have_false_ids), Toast.LENGTH_LONG).show();
        } else {
            // The context must be a CertActivity here, or the cast throws ClassCastException.
            Question.falseTest((CertActivity) context, ids);
        }
    }

    private String getIds(String subject_id) {

        if (question_ids != null) {
            return question_ids;
        }

        if (record_data == null) {
            return "";
        }

        if (!subject_id.equals("0")) {
            // Recorded before the lookup so a crash report carries the subject id and map
            // contents.
            Crashlytics.setString("false_data_subject_id", subject_id);
            Crashlytics.setString("false_data_record_data", record_data.toString());
            // May return null when this subject's ids were not loaded yet, which makes the callers
            // fetch them.
            return record_data.get(SUBJECT_CODE_PREFIX + subject_id).ids;
        } else {
            // null means some subject's ids are not loaded yet
            StringBuilder result = new StringBuilder();
            for (String key : record_data.keySet()) {
                SubjectScoreData sd = record_data.get(key);

                if (sd.ids == null) {
                    return null;
                }

                if (result.length() == 0) {
                    result.append(sd.ids);
                } else {
                    result.append(",");
                    result.append(sd.ids);
                }
            }

            return result.toString();
        }
    }

    public void addFalseQuestion(ArrayList<Question> questions) {

        if (record_data == null) {
            record_data = new HashMap<>();
        }

        for (Question q : questions) {

            // A selectedNum of 0 is skipped, so it counts neither as tried nor as wrong.
            if (q.selectedNum == 0) {
                continue;
            }

            // Questions are grouped by subject, creating a SubjectScoreData the first time a
            // subject appears.
            String subject_id = SUBJECT_CODE_PREFIX + q.realmGet$subject_code();
            SubjectScoreData sd;
            if (record_data.containsKey(subject_id)) {
                sd = record_data.get(subject_id);
            } else {
                sd = new SubjectScoreData();
                record_data.put(subject_id, sd);
            }
            sd.try_question += 1;
            // Wrong answers add their id to the subject; passed ones only raise its answer count.
            if (!q.isPassQuestion()) {
                sd.addQuestionId(q.getStringIndex());
            } else {
                sd.answer += 1;
            }
        }

        count = 0;
        for (String key : record_data.keySet()) {
            SubjectScoreData sd = record_data.get(key);
            try {
                // A subject whose ids is still null throws here and adds nothing to count or
                // false_count.
                String[] ids = sd.ids.split(",");
                sd.false_count = ids.length;

                count += ids.length;
            } catch (Exception e){

            }
        }
    }

    @Exclude
    public Map<String, Object> toMap() {
        HashMap<String, Object> result = new HashMap<>();
        result.put("event_code", event_code);
        result.put("event_title", event_title);
        result.put("date", date);

        // count is recomputed from the ids so the stored total matches record_data, for example
        // "3,8" and "11" give 3.
        count = 0;
        for (String key : record_data.keySet()) {
            SubjectScoreData sd = record_data.get(key);
            try {
                String[] ids = sd.ids.split(",");
                count += ids.length;
            } catch (Exception e){

            }
        }
        result.put("count", count);


        // Each subject is stored in its toMapFalse form; key and false_data are left out.
        HashMap<String, Object> child_map = new HashMap<>();
        for (String key : record_data.keySet()) {
            child_map.put(key, record_data.get(key).toMapFalse());
        }
        result.put("record_data", child_map);

        return result;
    }

    @Exclude
    public Map<String, Object> getIds() {
        HashMap<String, Object> ids = new HashMap<>();
        for (String key : record_data.keySet()) {
            ids.put(key, record_data.get(key).getIds());
        }
        return ids;
    }

    static {
        // Runs once when the class loads, so the prefix is fixed for the whole process.
        SUBJECT_CODE_PREFIX = CertModuleApplication.getInstance().isCertProject() ? "subject_" : "";
    }
}
