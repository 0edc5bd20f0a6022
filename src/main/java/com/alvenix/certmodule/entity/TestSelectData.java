/*
 * Builds the rows offered on the test selection screen: past exam sessions, a simulated test and
 * the current event's subjects. For cert projects, past sessions come from question numbers held
 * in the local Realm store or fetched from the server. Other projects post the test class and
 * subject codes to the server and get rows grouped by year. The asynchronous paths send the list
 * to the given Handler as a JSON string in a message whose what is
 * TestActivity.TEST_KIND_PRIVIOUS, while the get... variants return the same lists directly.
 */
package com.alvenix.certmodule.entity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.alvenix.certmodule.CertModuleApplication;
import com.alvenix.certmodule.Helper.UrlHelper;
import com.alvenix.certmodule.R;
import com.alvenix.certmodule.activity.TestActivity;
import com.alvenix.certmodule.entity.event.Event;
import com.alvenix.certmodule.entity.event.Subject;
import com.alvenix.certmodule.utils.CertLog;
import com.alvenix.certmodule.utils.Preferences;

import io.realm.Realm;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

public class TestSelectData {
    public String title;
    public String code;
    public String year;
    public String test_class;

    /**
     * Builds a year header row: only year is set, formatted from a string resource, and title and
     * code stay null.
     */
    private TestSelectData(String year) {
        this.year = CertModuleApplication.getInstance().getString(R.string.gosi_privious_year, year);
    }
    private TestSelectData(String title, String code) {
        this.title = title;
        this.code = code;
    }

    /**
     * For the app's subject rows, which share this row's fields and holder.
     */
    protected TestSelectData() {
    }


    /**
     * Title and code are both the same resource string, so this row's code is its display text.
     */
    public static TestSelectData getSimulData() {
        CertModuleApplication app = CertModuleApplication.getInstance();
        return new TestSelectData(app.getString(R.string.simul_test), app.getString(R.string.simul_test));
    }

    /**
     * Each number needs at least two characters, because its first two are checked and split off.
     * For example, 1801 fills the title format with 20, 18 and 01, while numbers starting with 99
     * get no row.
     */
    public static void priviousTestData(Context context, JsonArray numbers, Handler handler) {
        ArrayList<TestSelectData> arrayList = new ArrayList<>();
        for (int i = 0; i < numbers.size(); i++) {
            String number = numbers.get(i).getAsString();
            if (!number.substring(0, 2).equals("99")) {
                String title = context.getString(R.string.event_number_title, "20", number.substring(0, 2), number.substring(2));
                arrayList.add(new TestSelectData(title, number));
            }
        }
        Message msg = handler.obtainMessage();
        msg.what = TestActivity.TEST_KIND_PRIVIOUS;
        msg.obj = new Gson().toJson(arrayList);
        // The message is queued for the handler's own thread, where the JSON list has to be parsed
        // back.
        handler.sendMessage(msg);
    }

    public static void priviousTestData(final Context context, final Handler handler) {
        if (CertModuleApplication.getInstance().isCertProject()) {
            String event_code = Preferences.eventCode(CertModuleApplication.getInstance());
            Realm realm = Realm.getDefaultInstance();
            // findFirst only checks whether any question for the event is stored locally; the
            // number list is queried separately below.
            Question question = realm.where(Question.class).equalTo("event_code", event_code).findFirst();
            if (question != null) {
                // copyFromRealm detaches the results so they stay readable after realm.close().
                // The numbers come out distinct and in descending order.
                List<Question> questions = realm.copyFromRealm(realm.where(Question.class).equalTo("event_code", event_code).distinct("number").sort("number", Sort.DESCENDING));
                realm.close();
                JsonArray numbers = new JsonArray();
                for (Question q : questions) {
                    numbers.add(q.realmGet$number());
                }
                priviousTestData(context, numbers, handler);
            } else {
                realm.close();
                // With nothing stored locally, the numbers come from the server's number array. On
                // a request error the callback sends nothing, so the handler gets no message.
                Ion.with(context).load(UrlHelper.testList()).asString().setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        if (e == null) {
                            JsonObject root = new JsonParser().parse(result).getAsJsonObject();
                            JsonArray numbers = root.getAsJsonArray("number");
                            priviousTestData(context, numbers, handler);
                        }
                    }
                });
            }
        } else {
            gosiPriviousTestData(context, handler);
        }
    }

    public static void gosiPriviousTestData(final Context context, final Handler handler) {
        JsonObject params = new JsonObject();
        // The request body carries the test class and the selected subject codes. The response is
        // read as an array of arrays of test objects.
        params.addProperty("test_class", Preferences.getTestClass(context));
        params.addProperty("subject_codes", Subject.getGosiSubjectString(context));
        CertLog.d(params.toString());
        CertLog.d(UrlHelper.testList());
        Ion.with(context).load(UrlHelper.testList()).setJsonObjectBody(params).asString().setCallback(new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String result) {
                if (e == null) {
                    CertLog.d(result);
                    ArrayList<TestSelectData> arrayList = new ArrayList<>();
                    JsonArray root = new JsonParser().parse(result).getAsJsonArray();
                    Gson gson = new Gson();
                    for (int i = 0; i < root.size(); i++) {
                        JsonArray tmpArray = root.get(i).getAsJsonArray();
                        CertLog.d(tmpArray.toString());
                        for (int j = 0; j < tmpArray.size(); j++) {
                            JsonObject sub = tmpArray.get(j).getAsJsonObject();
                            // The first object of each inner array supplies a year header row
                            // placed before its group, so an empty inner array adds nothing.
                            if (j == 0) {
                                arrayList.add(new TestSelectData(sub.get("year").getAsString()));
                            }
                            // Gson fills the public fields by matching JSON keys, so title, code,
                            // year and test_class come from the server object.
                            arrayList.add(gson.fromJson(sub.toString(), TestSelectData.class));
                        }
                    }
                    Message msg = handler.obtainMessage();
                    msg.what = TestActivity.TEST_KIND_PRIVIOUS;
                    msg.obj = new Gson().toJson(arrayList);
                    handler.sendMessage(msg);

                }
            }
        });
    }

    /**
     * Applies the same filtering and titles as priviousTestData but returns the list instead of
     * messaging a handler.
     */
    public static ArrayList<TestSelectData> getCertPriviousData(Context context, JsonObject root) {
        ArrayList<TestSelectData> arrayList = new ArrayList<>();
        JsonArray numbers = root.getAsJsonArray("number");
        for (int i = 0; i < numbers.size(); i++) {
            String number = numbers.get(i).getAsString();
            if (!number.substring(0, 2).equals("99")) {
                String title = context.getString(R.string.event_number_title, "20", number.substring(0, 2), number.substring(2));
                arrayList.add(new TestSelectData(title, number));
            }
        }
        return arrayList;
    }

    /**
     * Synchronous form of the year grouping in gosiPriviousTestData.
     */
    public static ArrayList<TestSelectData> getGosiPriviousData(JsonArray root) {
        ArrayList<TestSelectData> arrayList = new ArrayList<>();
        Gson gson = new Gson();
        for (int i = 0; i < root.size(); i++) {
            JsonArray tmpArray = root.get(i).getAsJsonArray();
            for (int j = 0; j < tmpArray.size(); j++) {
                JsonObject sub = tmpArray.get(j).getAsJsonObject();
                if (j == 0) {
                    arrayList.add(new TestSelectData(sub.get("year").getAsString()));
                }
                arrayList.add(gson.fromJson(sub.toString(), TestSelectData.class));
            }
        }
        return arrayList;
    }

    public static ArrayList<TestSelectData> takeTestData() {
        ArrayList<TestSelectData> tests = new ArrayList<>();
        Event event = Event.crrEvent();
        // Set before the subject loop so that a crash while reading the current event's subjects
        // is reported with its code.
        Crashlytics.setString("event_code", "event_code_" + Event.crrEventCode());
        for (Subject subject : event.getSubjects()) {
            tests.add(new TestSelectData(subject.realmGet$title(), subject.realmGet$code()));
        }
        return tests;
    }
}
