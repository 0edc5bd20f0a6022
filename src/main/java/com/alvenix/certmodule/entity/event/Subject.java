/*
 * A Realm-stored subject of an event, built from JSON, with static lookups that read Realm first
 * and fall back to the event's own subject list, or in the non-cert project to an app-wide subject
 * map. Adjusted scores are kept in memory only, one per year, filled by setAdjScore and read by
 * getAdjScore. Subjects read from Realm are copied out before the Realm instance closes.
 */
package com.alvenix.certmodule.entity.event;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.alvenix.certmodule.CertModuleApplication;
import com.alvenix.certmodule.entity.TestSelectData;
import com.alvenix.certmodule.utils.CertLog;
import com.alvenix.certmodule.utils.Preferences;

import io.realm.Realm;
import io.realm.RealmModel;
import io.realm.SubjectRealmProxy;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

@RealmClass
public class Subject implements RealmModel {

    @PrimaryKey
    public String key; //key event_code_subjectcode
    public String code;
    public String title;
    public long count;
    public long pass_count;
    public String event_code;



    public Subject() {

    }

    public String getEvent_code() {
        return event_code;
    }

    public String getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    public long getCount() {
        return count;
    }

    public long getPass_count() {
        return pass_count;
    }

    /**
     * Expects a JSON object with code, title, count and pass_count; a missing key fails with an
     * exception. Example: event "E1" with code "S2" gives key "E1_S2", so the same subject code
     * can exist once per event.
     */
    public static Subject initFromJson(JsonElement json, String event_code) {
        JsonObject jsonObject = json.getAsJsonObject();
        Subject subject = new Subject();
        subject.key = event_code + "_" + jsonObject.get("code").getAsString();
        subject.code = jsonObject.get("code").getAsString();
        subject.title = jsonObject.get("title").getAsString();
        subject.count = jsonObject.get("count").getAsLong();
        subject.pass_count = jsonObject.get("pass_count").getAsLong();
        subject.event_code = event_code;

        return subject;
    }

    @Ignore
    public String test_class;
    @Ignore
    private ArrayList<String> relate_subject;
    @Ignore
    private HashMap<String, AdjScore> adj_score;

    @Ignore
    private ArrayList<TestSelectData> test_list;


    public class AdjScore {
        public String subject_code;
        public double deviation;
        public double statstics;
        public String year;
    }

    /**
     * Parses one AdjScore JSON object and stores it under its year, so a later call for the same
     * year replaces the earlier one.
     */
    public void setAdjScore(String json) {
        AdjScore adjScore = new Gson().fromJson(json, AdjScore.class);

        if (adj_score == null) {
            adj_score = new HashMap<>();
        }

        adj_score.put(adjScore.year, adjScore);
    }

    public AdjScore getAdjScore(String year) {
        CertLog.d(year);
        CertLog.d(adj_score.containsKey(year)+"");
        if (adj_score.containsKey(year)) {
            return adj_score.get(year);
        } else {
            // fall back to the latest year
            List<String> keys = new ArrayList<>(adj_score.keySet());
            // Years are compared as strings, so with keys "2019" and "2020" a request for "2021"
            // returns the "2020" entry.
            Collections.sort(keys);
            String lastKey = keys.get(keys.size() - 1);
            return adj_score.get(lastKey);
        }
    }


    public static Subject subject(String event_code, String subject_code) {
        if (CertModuleApplication.getInstance().isCertProject()) {
            Realm realm = Realm.getDefaultInstance();
            Subject realmSubject = realm.where(Subject.class).equalTo("event_code",event_code).equalTo("code",subject_code).findFirst();
            if (realmSubject == null) {
                realm.close();
                // When Realm has no match, the event's subject list is scanned, and null is
                // returned if no code matches.
                List<Subject> subjects = Event.event(event_code).getSubjects();
                Subject res = null;

                for (Subject subjectData : subjects) {
                    if (subjectData.getCode().equals(subject_code)) {
                        res = subjectData;
                        break;
                    }
                }
                return res;
            } else {
                // copyFromRealm gives a detached copy, so the result stays readable after
                // realm.close on the next line.
                Subject subject = realm.copyFromRealm(realmSubject);
                realm.close();
                return subject;
            }

        } else {
            return getGosiSubject(subject_code);
        }
    }

    public static String subjectTitle(String event_code, String subject_code) {
        if (CertModuleApplication.getInstance().isCertProject()) {
            Subject subject = subject(event_code,subject_code);
            return subject.getTitle();
        } else {
            Subject subject = getGosiSubject(subject_code);
            return subject.getTitle();
        }
    }

    public static Subject subjectOfCrrEvent(String subject_code) {
        return subject(Event.crrEvent().getCode(),subject_code);
    }

    public static Subject getGosiSubject(String subject_code) {
        return CertModuleApplication.getInstance().getMapSubjectData().get(subject_code);
    }

    /**
     * Returns require_coures alone when no subject is selected, otherwise joined with a comma,
     * e.g. "A,B" plus selection "C" gives "A,B,C".
     */
    public static String getGosiSubjectString(Context context) {
        Event event = Event.crrEvent();
        if (Preferences.getSelectedSubjectCodesString(context).equals("")) {
            return event.require_coures;
        } else {
            return event.require_coures + "," + Preferences.getSelectedSubjectCodesString(context);
        }
    }



    /**
     * True when the score reaches at least pass_count, e.g. pass_count 60 passes with a score of
     * 60 or more.
     */
    public boolean isPass(long score) {
        if (CertModuleApplication.getInstance().isCertProject()) {
            return this.getPass_count() <= score ;
        } else {
            return this.getPass_count() <= score ;
        }

    }

    /**
     * Without a pass_count the event's cut line is used; otherwise it is pass_count as a
     * percentage of count, e.g. 60 of 80 gives 75.0.
     */
    public double getCutLine(String eventcode) {
        if (this.getPass_count() == 0) {
            return Event.event(eventcode).getCutLine();
        } else {
            return (double)this.getPass_count()/(double)this.getCount()*100;
        }
    }

    @Override
    public String toString() {
        // A managed Realm proxy is copied into a plain object first, so Gson serializes field
        // values rather than the proxy.
        if (this.getClass() == SubjectRealmProxy.class) {
            Realm realm = Realm.getDefaultInstance();
            Subject subject = realm.copyFromRealm(this);
            realm.close();
            return new Gson().toJson(subject);
        } else {
            return new Gson().toJson(this);
        }
    }

    public String realmGet$code() {
        return code;
    }

    public String realmGet$title() {
        return title;
    }

    public long realmGet$count() {
        return count;
    }

    public long realmGet$pass_count() {
        return pass_count;
    }
}
