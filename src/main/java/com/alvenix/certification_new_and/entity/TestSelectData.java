/*
 * Builds the rows of the test selection lists as flat lists of this type: a header row carries its
 * text in year, and a subject row carries title, code and nested test_list children.
 * gosiTakeTestData copies subjects from Subject into this type and groups them into required,
 * selected, remaining optional and related sections. certTakeTestData instead hands a Handler a
 * JSON string of simulated-test and subject rows. It first fetches a previous-tests group from the
 * server unless the current event code is drive1 or drive2.
 */
package com.alvenix.certification_new_and.entity;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.koushikdutta.ion.Ion;
import com.alvenix.certification_new_and.Application.CertApplication;
import com.alvenix.certification_new_and.R;
import com.alvenix.certmodule.CertModuleApplication;
import com.alvenix.certmodule.Helper.UrlHelper;
import com.alvenix.certmodule.entity.event.Event;
import com.alvenix.certmodule.entity.event.Subject;
import com.alvenix.certmodule.utils.CertLog;
import com.alvenix.certmodule.utils.Preferences;

import java.util.ArrayList;
import java.util.HashMap;

public class TestSelectData extends com.alvenix.certmodule.entity.TestSelectData {


    /**
     * Filled only through the Gson copy of a Subject; each code here adds a row to the related
     * section.
     */
    public ArrayList<String> relate_subject;
    /**
     * Child rows under a subject or under the previous-tests group; setTestList needs it to be
     * non-null.
     */
    public ArrayList<TestSelectData> test_list;


    /**
     * The private constructor formats year, and then year is overwritten with the plain title, so
     * header rows keep title and code null.
     */
    private static TestSelectData getHeaderTestSelectData(String title){
        TestSelectData data = new TestSelectData("");
        data.year = title;
        return data;
    }

    private TestSelectData(String year) {
        setYear(year);
    }

    public TestSelectData(String title, String code) {
        this.title = title;
        this.code = code;
    }

    private void setYear(String year) {
        this.year = CertModuleApplication.getInstance().getString(R.string.gosi_privious_year, year);
    }

    /**
     * Prefixes the title with the child's own year, formatted through the same string resource as
     * setYear.
     */
    private void setChildTitle(String title){
        this.title = CertModuleApplication.getInstance().getString(R.string.gosi_privious_year, year)+
                " "+title;
    }

    /**
     * Appends a class label built from test_class, so test_class must be set before this runs.
     */
    private void setRelateSubjectTitle(){
        this.title = this.title + "(" +CertModuleApplication.getInstance().getString(R.string.gosi_class,test_class)+")";
    }

    /**
     * Pushes this subject's test_class down to every child and rebuilds each child's title from
     * its code; it must run after the Gson copy has filled test_list.
     */
    private void setTestList(){
        CertModuleApplication app = CertModuleApplication.getInstance();
        for(TestSelectData item : test_list){
            item.test_class = this.test_class;
            item.setChildTitle(app.getTestTitle(item.code));
        }
    }

    public static ArrayList<TestSelectData> gosiTakeTestData(){
        CertModuleApplication app = CertModuleApplication.getInstance();
        ArrayList<TestSelectData> data = new ArrayList<>();
        ArrayList<String> relate_subjects = new ArrayList<>();

        Event event = Event.crrEvent();
        Gson gson = new Gson();
        // Both fields are comma-separated codes; an empty string splits into one empty code, which
        // is still looked up.
        String[] require_courses = event.require_coures.split(",");
        String[] optional_courses = event.option_courses.split(",");
        // Only the keys of this map are read below, so an entry counts as selected whatever its
        // Boolean value.
        HashMap<String, Boolean> selected = Preferences.getSelectedSubjectCodes(app);

        //필수과목 제목
        data.add(getHeaderTestSelectData(app.getString(R.string.gosi_take_require)));
        //필수과목 데이터
        for(String str : require_courses){
            // Round-trips the Subject through JSON so every field with a matching name, including
            // relate_subject and test_list, lands in a new row of this type.
            TestSelectData d = gson.fromJson( gson.toJson(Subject.getGosiSubject(str)), TestSelectData.class);
            d.setTestList();
            data.add (d);
            // Related codes are collected in order and duplicates are kept, so a code named by two
            // subjects gets two related rows.
            relate_subjects.addAll(d.relate_subject);
        }

        // The selected and optional sections appear only when the event allows optional courses.
        if (event.option_count >0) {
            //선택과목 제목
            data.add(getHeaderTestSelectData(app.getString(R.string.gosi_take_selected)));
            //선택과목은 선택한 과목만
            for (String str : selected.keySet()) {
                TestSelectData d = gson.fromJson( gson.toJson(Subject.getGosiSubject(str)), TestSelectData.class);
                d.setTestList();
                data.add(d);
                relate_subjects.addAll(d.relate_subject);
            }

            //선택과목 제목
            data.add(getHeaderTestSelectData(app.getString(R.string.gosi_take_option)));

            for (String str : optional_courses) {
                // Codes already shown in the selected section are skipped, so no subject appears
                // twice in these two sections.
                if (!selected.containsKey(str)) {
                    TestSelectData d = gson.fromJson( gson.toJson(Subject.getGosiSubject(str)), TestSelectData.class);
                    d.setTestList();
                    data.add(d);
                    relate_subjects.addAll(d.relate_subject);
                }
            }
        }

        //연관과목
        if(relate_subjects.size() >0 ){
            //과목 제목
            data.add( getHeaderTestSelectData(app.getString(R.string.gosi_take_relate)));
            //연관과목 데이터
            for(String str : relate_subjects){
                // The class suffix is added to the title here, and setTestList then copies
                // test_class down to the children.
                TestSelectData d = gson.fromJson( gson.toJson(Subject.getGosiSubject(str)), TestSelectData.class);
                d.setRelateSubjectTitle();
                d.setTestList();
                data.add(d);
            }
        }

        CertLog.d(new Gson().toJson(data));
        return data;
    }

    /**
     * Sends exactly one Message whose obj is the JSON list: for drive1 and drive2 it goes out
     * before the method returns, otherwise from the Ion callback once the request ends.
     */
    public static void certTakeTestData(Handler handler) {
        CertApplication context = CertApplication.getInstance();
        String code = Event.crrEvent().getCode();

        if(code.equals("drive1") || code.equals("drive2")) {
            // The simulated-test row uses its label as both title and code; subject rows follow in
            // the order getSubjects gives them.
            ArrayList<TestSelectData> data = new ArrayList<>();
            //모의시험 제목
            data.add(new TestSelectData(context.getString(R.string.simul_test), context.getString(R.string.simul_test)));
            //과목에 따른 데이터
            for(Subject subject : Event.crrEvent().getSubjects())
                data.add(new TestSelectData(subject.title, subject.code));

            Message msg = handler.obtainMessage();
            msg.obj = new Gson().toJson(data);
            handler.sendMessage(msg);
        }else{
            //기출문제 쿼리
            Ion.with(context).load(UrlHelper.testList()).asString()
                    .setCallback((e, result) -> {
                        // When the request fails (e is non-null), the previous-tests group is left
                        // out, but the simulated-test and subject rows are still sent.
                        ArrayList<TestSelectData> data = new ArrayList<>();

                        //에러가 없으면
                        if(e==null){
                            //기출문제 데이터 타이틀
                            TestSelectData d = new TestSelectData(context.getString(R.string.privious_test), null);
                            //기출문제 번호 가져오기
                            d.test_list = new ArrayList<>();

                            // Expects a JSON object whose number array holds strings; each string
                            // needs at least two characters for the substring calls.
                            JsonArray arr = new JsonParser().parse(result).getAsJsonObject().getAsJsonArray("number");
                            for(int i =0; i< arr.size(); i++){
                                // For a code such as 1902, the title is formatted with 20, 19 and
                                // 02 and the raw code becomes the child's code; codes starting
                                // with 99 are left out.
                                String str = arr.get(i).getAsString();
                                //필기예제가 아닌경우
                                if(!str.substring(0, 2).equals("99")){
                                    //기출문제 번호 년원 파싱
                                    String childTitle = context.getString(R.string.event_number_title,
                                            "20", str.substring(0, 2), str.substring(2));
                                    TestSelectData child = new TestSelectData(childTitle, str);
                                    d.test_list.add(child);
                                }
                            }
                            //기출문제 그룹 추가
                            data.add(d);
                        }

                        //모의시험 제목
                        data.add(new TestSelectData(context.getString(R.string.simul_test), context.getString(R.string.simul_test)));
                        //과목에 따른 데이터
                        for(Subject subject : Event.crrEvent().getSubjects())
                            data.add(new TestSelectData(subject.getTitle(), subject.getCode()));
                        //핸들러로 데이터를 넘겨줌
                        Message msg = handler.obtainMessage();
                        msg.obj = new Gson().toJson(data);
                        handler.sendMessage(msg);
                    });
        }
    }

}
