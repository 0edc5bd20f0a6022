/*
 * Describes one exam event and loads event data for two kinds of project. For the certification
 * project, events live in Realm: setEvent(String, Handler) posts the current event's newest
 * question state to the intro URL, rebuilds events and groups from the reply's "info" part, and
 * hands questions to Question. For other projects, setEventData parses the reply, or a bundled raw
 * file, into maps on the application and attaches yearly cut lines per gender through setCutLine.
 * event resolves a code from Realm, the bundled file or the application map. The remaining
 * instance methods answer title, cut line and pass questions for one event.
 */
package com.alvenix.certmodule.entity.event;

import android.os.Handler;

import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.alvenix.certmodule.CFCommon;
import com.alvenix.certmodule.CertModuleApplication;
import com.alvenix.certmodule.Helper.UrlHelper;
import com.alvenix.certmodule.R;
import com.alvenix.certmodule.entity.CSUser;
import com.alvenix.certmodule.entity.Question;
import com.alvenix.certmodule.utils.CertLog;
import com.alvenix.certmodule.utils.Preferences;

import io.realm.EventRealmProxy;
import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmModel;
import io.realm.RealmResults;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@RealmClass
public class Event implements RealmModel{
    @PrimaryKey
    private String code;
    private String title;
    private long pass_count;
    private long event_time;
    private long group_idx;
    private String group_name;
    private long question_count;

    /**
     * Compares titles with the default-locale Collator, so ordering follows locale rules rather
     * than raw char codes.
     */
    private static final Comparator<Event> sortToEventTitle =
            new Comparator<Event>() {

                private final Collator collator = Collator.getInstance();

                @Override
                public int compare(Event object1, Event object2) {
                    return collator.compare(object1.title, object2.title);
                }
            };

    private RealmList<Subject> subjects;

    /**
     * Builds an event that carries only a job line; setEventData inserts one at the start of each
     * inner code array.
     */
    public Event(String job_line){
        question_count = 0;
        this.job_line = job_line;
    }

    public Event(){
        question_count = 0;
    }

    public String getCode() { return code; }
    public long getPass_count() { return pass_count; }
    public long getEvent_time() { return event_time; }
    public long getGroup_idx() { return group_idx; }
    public long getQuestion_count() { return question_count; }
    public String getGroup_name() { return group_name; }
    public RealmList<Subject> getSubjects() { return subjects; }

    /**
     * Pass mark as a percentage of all questions, e.g. 36 of 60 gives 60.0; a zero question count
     * makes the double division yield NaN or infinity rather than throw.
     */
    public double getCutLine() {
        return (double) getPass_count() / (double) getQuestion_count() * 100.0;
    }

    /**
     * Other projects add the test class to the title through the gosi_class string resource, used
     * as a format argument.
     */
    public String getTitle(){
        if(CertModuleApplication.getInstance().isCertProject())
            return title;
        else{
            return title + " " + CertModuleApplication.getInstance().getString(R.string.gosi_class, test_class);
        }
    }

    /**
     * A certification event is passed once right_count reaches pass_count, e.g. 36 right against a
     * pass count of 36 passes; other projects always get false here.
     */
    public boolean isPass(long right_count) {
        if(CertModuleApplication.getInstance().isCertProject())
            return pass_count <= right_count;
        else
            return false;
    }

    /**
     * A stored Realm row is copied out so the result outlives the closed realm. With no row, the
     * bundled intro_cert JSON is scanned group by group and the first entry with a matching code
     * is built with initFromJson, or null is returned. Other projects ask the application.
     */
    public static Event event(String code){
        CertModuleApplication application = CertModuleApplication.getInstance();
        if(application.isCertProject()) {
            Realm realm = Realm.getDefaultInstance();
            Event event = realm.where(Event.class).equalTo("code", code).findFirst();
            if (event == null){
                realm.close();
                String json = CFCommon.getStringFromTxtFile(application, R.raw.intro_cert);
                JsonObject jsonObject = new JsonParser().parse(json).getAsJsonObject();
                Iterator<String> keys = jsonObject.keySet().iterator();
                while( keys.hasNext() ){
                    String key = keys.next();
                    CertLog.d(key);
                    JsonArray eventList = jsonObject.getAsJsonArray(key);
                    for(JsonElement element : eventList){
                        JsonObject eventobject = element.getAsJsonObject();
                        CertLog.d(eventobject.get("code").toString());
                        if(eventobject.get("code").getAsString().equals(code)){
                            return initFromJson(element);
                        }
                    }
                }
                return null;
            }else {
                Event e = realm.copyFromRealm(event);
                realm.close();
                return e;
            }
        }else{
            return application.getEvent(code);
        }
    }

    public static String eventTitle(String code) {
        Event e = event(code);
        if(e == null){
            return null;
        }else{
            return e.getTitle();
        }
    }

    /**
     * Uses the event code saved in Preferences; returns null when that code resolves to no event.
     */
    public static Event crrEvent() {
        return Event.event(Preferences.eventCode(CertModuleApplication.getInstance()));
    }

    /**
     * Each crrEvent call repeats the full lookup, so this resolves the event twice.
     */
    public static String crrEventCode() {
        if(crrEvent() == null)
            return null;
        return Event.crrEvent().getCode();
    }

    /**
     * Reads the title field directly, so no gosi_class suffix is added here as getTitle would do.
     */
    public static String crrEventTitle() {
        if(crrEvent() == null)
            return null;
        return crrEvent().title;
    }

    public static boolean isPass(String event_code, int rightCount) {
        Event event = event(event_code);
        return event.isPass(rightCount);
    }

    /**
     * Builds an unmanaged event from one intro entry; question_count sums every subject's count,
     * e.g. subjects of 40 and 20 give 60. A missing field makes get return null and the getAs call
     * after it throw.
     */
    public static Event initFromJson(JsonElement elementEvent) {
        JsonObject jsonEvent = elementEvent.getAsJsonObject();
        Event event = new Event();
        event.code = jsonEvent.get("code").getAsString();
        event.title = jsonEvent.get("title").getAsString();
        event.pass_count = jsonEvent.get("pass_count").getAsLong();
        event.event_time = jsonEvent.get("event_time").getAsLong();
        event.group_idx = jsonEvent.get("group_idx").getAsLong();
        event.group_name = jsonEvent.get("group_name").getAsString();
        event.subjects = new RealmList<Subject>();
        JsonObject subjectsObject = jsonEvent.getAsJsonObject("subjects");
        for(Map.Entry<String, JsonElement>entry : subjectsObject.entrySet()){
            Subject subject = Subject.initFromJson(entry.getValue(), event.getCode());
            event.getSubjects().add(subject);
            event.question_count = event.getQuestion_count() + subject.count;
        }
        return event;
    }

    /**
     * Response keys are group codes mapped to event arrays. Since all events were just deleted,
     * the code check below only skips codes repeated earlier in this same response, so a repeated
     * code is linked to its groups once.
     */
    public static void setEvent(String response){
        CertModuleApplication application = CertModuleApplication.getInstance();
        Realm realm = Realm.getDefaultInstance();

        // Clear all stored events before rebuilding them from the response
        realm.beginTransaction();
        realm.where(Event.class).findAll().deleteAllFromRealm();
        realm.commitTransaction();

        Set<Map.Entry<String, JsonElement>> entries = new JsonParser().parse(response).getAsJsonObject().entrySet();
        // Called before any transaction opens here, because it may open its own to create the
        // total group.
        CertGroup totalGroup = CertGroup.getCertificationTotalGroup(realm);
        for(Map.Entry<String, JsonElement> entry : entries){
            JsonArray eventArray = entry.getValue().getAsJsonArray();
            CertGroup group = realm.where(CertGroup.class).equalTo("code", entry.getKey()).findFirst();
            // A group already in Realm is managed and keeps its existing events; only a missing
            // group is built from the first event of the array, which must therefore not be empty.
            if(group == null){
                group = new CertGroup();
                group.code = entry.getKey();
                // group_idx plus one keeps these orders above 0, the order the total group is
                // looked up by.
                group.order = eventArray.get(0).getAsJsonObject().get("group_idx").getAsInt() + 1;
                group.title = eventArray.get(0).getAsJsonObject().get("group_name").getAsString();
                group.url = eventArray.get(0).getAsJsonObject().get("url").getAsString();
                group.project = application.getProject().name();
                group.events = new RealmList<>();
            }
            // One transaction per group: its new events, its event links and the total group's
            // links commit together.
            realm.beginTransaction();
            for(JsonElement element : eventArray){
                String eventCode = element.getAsJsonObject().get("code").getAsString();
                if(realm.where(Event.class).equalTo("code", eventCode).findFirst() == null){
                    Event event = initFromJson(element);
                    realm.copyToRealmOrUpdate(event);
                    group.events.add(event);
                    totalGroup.events.add(event);
                }
            }
            // For a new group this stores the unmanaged object together with its event list.
            realm.copyToRealmOrUpdate(group);
            realm.commitTransaction();
        }
        realm.close();
    }

    /**
     * Fetches event data and sends an empty message 0 to handler once the request completes, in
     * both branches whether or not it failed.
     */
    public static void setEvent(String rawData, Handler handler){
        CertModuleApplication application = CertModuleApplication.getInstance();
        String url = UrlHelper.intro();
        if(application.isCertProject()) {

            Realm realm = Realm.getDefaultInstance();

            JsonObject parameters = new JsonObject();

            // Only when the current event already has stored questions are its code, newest update
            // time and highest idx sent; otherwise the body is an empty JSON object.
            String eventCode = Event.crrEventCode();
            if(eventCode != null){
                RealmResults<Question> questions = realm.where(Question.class).equalTo("event_code", eventCode).findAll();
                if(questions.size() > 0){
                    // Sorting ascending and taking last picks the largest update and idx values.
                    long lastUpdateDate = questions.sort("update").last().getUpdate();
                    long maxQuestionIndex = questions.sort("idx").last().getIdx();

                    parameters.addProperty("event_code", eventCode);
                    parameters.addProperty("last_update_date", lastUpdateDate);
                    parameters.addProperty("max_question_index", maxQuestionIndex);

                }
            }
            realm.close();
            CertLog.d(parameters.toString());

            Ion.with(application)
                    .load(url)
                    .setJsonObjectBody(parameters)
                    .asString()
                    .setCallback(new FutureCallback<String>() {
                        @Override
                        public void onCompleted(Exception e, String result) {
                            CertLog.d(e + "");
                            if (e == null) {
                                final JsonObject json = new JsonParser().parse(result).getAsJsonObject();

                                JsonObject info = json.getAsJsonObject("info");
                                // Events and groups are rebuilt before the questions are inserted,
                                // within the same callback.
                                Event.setEvent(info.toString());

                                JsonArray questions = json.getAsJsonArray("questions");
                                JsonArray updates = json.getAsJsonArray("updates");
                                JsonArray results = json.getAsJsonArray("results");

                                Question.insertAndUpdateQuestion(questions, updates, results);
                            }
                            handler.sendEmptyMessage(0);
                        }
                    });
        }else{
            final String strProject = application.getProject().toString();
            JsonObject parameters = new JsonObject();
            Ion.with(application)
                    .load(url)
                    .setJsonObjectBody(parameters)
                    .asString()
                    .setCallback(new FutureCallback<String>() {
                        @Override
                        public void onCompleted(Exception e, String result) {
                            try {
                                // On a failed request result is null, which makes setEventData
                                // load the bundled file. A reply that parses is also cached under
                                // the project name; one that does not parse falls back to rawData,
                                // and a failure there is dropped so the handler still fires.
                                Event.setEventData(result);
                                application.cacheData.put(strProject, result);
                            }catch (JSONException e1) {
                                e1.printStackTrace();
                                try {
                                    Event.setEventData(rawData);
                                }catch (JSONException e2) {

                                }
                            }
                            handler.sendEmptyMessage(0);
                        }
                    });
        }
    }

    /**
     * A null response falls back to the bundled intro file of the current project. Only
     * non-certification data is parsed: event_list maps a key to arrays of event code arrays, and
     * each code is looked up in event_data. For the certification project the method returns
     * without parsing.
     */
    public static void setEventData(String response) throws JSONException {

        String json = response;
        if(response == null){
            if(CertModuleApplication.getInstance().isCertProject())
                json = CFCommon.getStringFromTxtFile(CertModuleApplication.getInstance(), R.raw.intro_cert);
            else
                json = CFCommon.getStringFromTxtFile(CertModuleApplication.getInstance(), R.raw.intro_gosi);
        }

        CertModuleApplication app = CertModuleApplication.getInstance();

        Gson gson = new Gson();

        if(!CertModuleApplication.getInstance().isCertProject()) {
            HashMap<String, ArrayList<Event>> mapEvent = new HashMap<>();
            HashMap<String, Event> mapEventCode = new HashMap<>();
            JSONObject jsonData = new JSONObject(json);
            JSONObject eventData = jsonData.getJSONObject("event_data");
            JSONObject eventList = jsonData.getJSONObject("event_list");
            Iterator<String> keys = eventList.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                JSONArray eventArray = eventList.getJSONArray(key);

                for (int i = 0; i < eventArray.length(); i++) {
                    JSONArray array = eventArray.getJSONArray(i);
                    for (int j = 0; j < array.length(); j++) {
                        String eventCode = array.getString(j);
                        Event event = gson.fromJson(eventData.getString(eventCode), Event.class);
                        if (mapEvent.get(key) == null)
                            mapEvent.put(key, new ArrayList<>());
                        // Before the first code of each inner array an event holding only that
                        // event's job_line is added, so for [[A,B],[C]] the key's list becomes A's
                        // job line, A, B, C's job line, C.
                        if (j == 0){
                            Event e = new Event(event.job_line);
                            mapEvent.get(key).add(e);
                        }
                        mapEvent.get(key).add(event);
                        // Every code parses to a new object, so a code listed under several keys
                        // appears as separate objects in the lists, and mapEventCode keeps the
                        // last one parsed.
                        mapEventCode.put(eventCode, event);
                    }
                }
            }

            HashMap<String, Subject> mapSubject = new HashMap<>();
            JSONObject subjectData = jsonData.getJSONObject("subject_data");
            keys = subjectData.keys();
            while (keys.hasNext()) {
                String subjectCode = keys.next();
                Subject subject = gson.fromJson(subjectData.getString(subjectCode), Subject.class);
                mapSubject.put(subjectCode, subject);
            }

            // adj_score is keyed by year, then subject code; a subject code absent from
            // subject_data has no map entry, so setAdjScore is called on null and throws.
            JSONObject adj_score = jsonData.getJSONObject("adj_score");
            keys = adj_score.keys();
            while (keys.hasNext()) {
                String year = keys.next();
                JSONObject adj_score_year = adj_score.getJSONObject(year);
                Iterator<String> keys2 = adj_score_year.keys();
                while (keys2.hasNext()) {
                    String subjectCode = keys2.next();
                    mapSubject.get(subjectCode).setAdjScore(adj_score_year.getString(subjectCode));
                }
            }

            // cut_line is keyed by year, then event code; each value goes to setCutLine on the
            // event stored under that code.
            JSONObject cut_line = jsonData.getJSONObject("cut_line");
            keys = cut_line.keys();
            while (keys.hasNext()) {
                String year = keys.next();
                JSONObject cut_line_year = cut_line.getJSONObject(year);
                Iterator<String> keys2 = cut_line_year.keys();
                while (keys2.hasNext()) {
                    String eventCode = keys2.next();
                    mapEventCode.get(eventCode).setCutLine(cut_line_year.getString(eventCode));
                }
            }

            // The maps reach the application only after every section has parsed; a JSONException
            // before this point leaves the previous maps in place.
            app.setMapSubjectData(mapSubject);
            JSONObject test_data = jsonData.getJSONObject("test_data");
            app.setTest_data(new Gson().fromJson(test_data.toString(), JsonObject.class));
            app.mapEventData = mapEventCode;
            app.mapEventDataGroup = mapEvent;
        }
    }

    /**
     * The JSON holds optional male and female entries, each stored under its own year, male in
     * cut_line and female in cut_lineW. Calls for several years accumulate, e.g. calls for 2019
     * and 2020 leave two keys in each map.
     */
    public void setCutLine(String json) {
        Gson gson = new Gson();
        HashMap<String, CutLine> map = gson.fromJson(json, new TypeToken<HashMap<String, CutLine>>(){}.getType());
        if(map.containsKey("male")) {
            CutLine cutLine = map.get("male");
            if(cut_line == null)
                cut_line = new HashMap<String, CutLine>();
            cut_line.put(cutLine.year, cutLine);
        }
        if(map.containsKey("female")) {
            CutLine cutLine = map.get("female");
            if(cut_lineW == null)
                cut_lineW = new HashMap<String, CutLine>();
            cut_lineW.put(cutLine.year, cutLine);
        }
    }

    /**
     * Passes when the score reaches the cut line of that year, e.g. with a cut of 80.5 a score of
     * 80.5 passes and 80.4 does not. A year missing from the selected map makes get return null
     * and the score read throw.
     */
    public boolean isPass(String year, double score) {
        return !(getCutLineScore(year) > score);
    }

    /**
     * Years sort as strings, so the last one is the latest only while all keys have the same
     * number of digits, e.g. 2019 and 2020; an empty map throws at index -1.
     */
    public String getBaseYear() {
        HashMap<String, CutLine> hashMap = getCutLineList();
        List<String> list = new ArrayList(hashMap.keySet());
        Collections.sort(list);
        return list.get(list.size() - 1);
    }

    /**
     * cut_lineW is chosen only when the current user's gender is "female" and that map exists;
     * every other case, including no user or no gender, uses cut_line.
     */
    private HashMap<String, CutLine> getCutLineList(){
        boolean sex = false;
        CSUser crrUser = CSUser.me();
        if(crrUser != null && crrUser.gender != null && crrUser.gender.equals("female")){
            sex = false;
        }else {
            sex = true;
        }
        HashMap<String, CutLine> cutLineList = cut_line;
        if(cut_lineW != null){
            if(sex == false)
                cutLineList = cut_lineW;
        }
        CertLog.d(getCode());
        CertLog.d(cutLineList.toString());

        return cutLineList;
    }

    public double getCutLineScore(String year) {
        HashMap<String, CutLine> cutLineList = getCutLineList();

        return cutLineList.get(year).score;
    }

    /**
     * Makes the same gender choice as getCutLineList and returns the years newest first, e.g. keys
     * 2019, 2021 and 2020 give [2021, 2020, 2019].
     */
    public List<String> getYears() {
        boolean sex = false;
        CSUser crrUser = CSUser.me();
        if(crrUser != null && crrUser.gender != null && crrUser.gender.equals("female")){
            sex = false;
        }else {
            sex = true;
        }
        HashMap<String, CutLine> cutLineList = cut_line;
        if(cut_lineW != null){
            if(sex == false)
                cutLineList = cut_lineW;
        }

        List<String> list = new ArrayList<>(cutLineList.size());
        list.addAll(cutLineList.keySet());
        Collections.sort(list);
        Collections.reverse(list);
        return list;
    }

    /**
     * Gson fills these fields from cut line JSON; year becomes the key the entry is stored under.
     */
    public static class CutLine {
        String code;
        String year;
        double score;
    }

    //==========================================================
    @Ignore
    public int option_count;

    @Ignore
    public String job_line;

    @Ignore
    public String bg_list;

    @Ignore
    public String option_courses;

    @Ignore
    public String require_coures;

    @Ignore
    public String test_class;

    @Ignore
    public boolean need_adj_score;

    @Ignore
    public HashMap<String, CutLine> cut_line;
    @Ignore
    public HashMap<String, CutLine> cut_lineW;

    /**
     * The image name comes from the first comma-separated entry of bg_list, e.g. "3,5" gives
     * gosi/bg/bg_3.jpg in the default storage bucket.
     */
    public StorageReference getBackgroundImageRef(){
        StorageReference dirRef = FirebaseStorage.getInstance().getReference().child("gosi/bg");

        String fileName = "bg_" + bg_list.split(",")[0] + ".jpg";
        CertLog.d(fileName);
        return dirRef.child(fileName);
    }
    //===========================================================

    @Override
    public String toString() {
        // A managed proxy is copied out of the default realm first so Gson sees plain field
        // values.
        if(getClass() == EventRealmProxy.class){
            Realm realm = Realm.getDefaultInstance();
            Event event = realm.copyFromRealm(this);
            realm.close();
            return new Gson().toJson(event);
        }else{
            return new Gson().toJson(this);
        }
    }
}
