/*
 * Builds each server URL the module calls from one host string and two API roots: certApi for the
 * cert flavor and gosiApi for the other, picked per call by isCertProject. Most methods only
 * concatenate strings. Some read the current event code from Preferences or Event, and
 * backgroundImage reads a bundled JSON file. Nothing is cached, so a call made after setServer
 * returns URLs on the new host.
 */
package com.alvenix.certmodule.Helper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.alvenix.certmodule.CFCommon;
import com.alvenix.certmodule.CertModuleApplication;
import com.alvenix.certmodule.R;
import com.alvenix.certmodule.entity.event.Event;
import com.alvenix.certmodule.utils.Preferences;

public class UrlHelper {
    // 서버 주소: 모든 API와 이미지 주소가 여기서 나온다. 테스트와 시작 스크립트는 setServer로 스텁 서버를 가리킨다.
    public static String server = "http://www.exam-host.example/";
    /**
     * certApi and gosiApi are computed from server once, at class load, so assigning server
     * directly leaves them on the old host; setServer updates all three together.
     */
    public static String certApi = server + "api/v5/";
    public static String gosiApi = server + "gosi/api/v1/";
    /**
     * url should end with a slash, since paths such as "api/v5/" are appended to it directly.
     */
    public static void setServer(String url) {
        server = url;
        certApi = url + "api/v5/";
        gosiApi = url + "gosi/api/v1/";
    }
    /**
     * Cert builds use a flat image folder and other builds use the normal-size icon folder, so
     * code X1 gives .../gosi/images/icons/normal/X1_icon.png.
     */
    public static String eventIcon(String eventCode) {
        if (CertModuleApplication.getInstance().isCertProject())
            return server + "api/image/"+eventCode+"_icon.png";
        else return server + "gosi/images/icons/normal/" + eventCode + "_icon.png";
        // normal, small
    }
    public static String eventSmallIcon(String eventCode) {
        if (CertModuleApplication.getInstance().isCertProject())
            return server + "api/image/small_icon/"+eventCode+"_small_icon.png";
        else return server + "gosi/images/icons/small/" + eventCode + "_small_icon.png";
    }
    public static String priviousTest() {
        if (CertModuleApplication.getInstance().isCertProject())
            return certApi + "question/privious";
        else return gosiApi + "privious";
    }
    /**
     * The cert path embeds the event code saved in Preferences at call time; the gosi path carries
     * no code.
     */
    public static String simulTest() {
        if (CertModuleApplication.getInstance().isCertProject()) {
            String eventCode = Preferences.eventCode(CertModuleApplication.getInstance());
            return certApi + "question/simul/" + eventCode;
        }
        else return gosiApi + "simul";
    }
    public static String takeTest() {
        if (CertModuleApplication.getInstance().isCertProject())
            return certApi + "question/take";
        else return gosiApi + "take";
    }
    public static String falseTest() {
        if (CertModuleApplication.getInstance().isCertProject())
            return certApi + "question/false";
        else return gosiApi + "false";
    }
    /**
     * These endpoints exist only under certApi and are returned the same way for both flavors.
     */
    public static String answerRateQuestion() {
        return certApi + "question/answer_rate";
    }
    public static String myAnswerRateQuestion() {
        return certApi + "question/my_answer_rate";
    }
    public static String keywordTest() {
        if (CertModuleApplication.getInstance().isCertProject())
            return certApi + "question/keyword/";
        else return gosiApi + "keyword/question";
    }
    public static String questionEventNumber() {
        return certApi + "question/get_event_num";
    }
    public static String complainQuestion() {
        if (CertModuleApplication.getInstance().isCertProject())
            return certApi + "question/complain";
        else return gosiApi + "question/complain";
    }

    /**
     * The event code is read from Preferences on every call, but only the cert path uses it.
     */
    public static String testList() {
        String eventCode = Preferences.eventCode(CertModuleApplication.getInstance());
        if (CertModuleApplication.getInstance().isCertProject())
            return certApi + "question/number/" + eventCode;
        else return gosiApi + "test_list";
    }
    public static String intro() {
        if (CertModuleApplication.getInstance().isCertProject())
            return certApi + "get_info";
        else return gosiApi + "intro";
    }
    public static String customToken() {
        return certApi + "user/get_custom_token";
    }
    public static String questionRecordSave() { // 퀴즈 기록하기
        if (CertModuleApplication.getInstance().isCertProject())
            return certApi + "question/save_record2/";
        else return gosiApi + "question/save_record";
    }

    /**
     * Takes the current event from Event.crrEventCode() rather than from Preferences, and appends
     * a fixed trailing segment.
     */
    public static String keywordList() {
        if (CertModuleApplication.getInstance().isCertProject()) {
            String eventCode = Event.crrEventCode();
            return certApi + "question/keyword/" + eventCode + "/0000";
        } else {
            return gosiApi + "/keyword";
        }
    }

    /**
     * The token is placed into the path as given, and the details=true query is always added.
     */
    public static String getNotificationInfo(String token) {
        return server + "iid/info/" + token + "?details=true";
    }

    public static String bookList() {
        return gosiApi + "books/list";
    }

    /**
     * Maps a book code to a background image id through the bundled bg_json resource, reading and
     * parsing it again on each call, and falls back to bg1 for unknown codes.
     */
    public static String backgroundImage(String bookCode) {

        String json = CFCommon.getStringFromTxtFile(CertModuleApplication.getInstance(), R.raw.bg_json);
        JsonObject jsonObject = new JsonParser().parse(json).getAsJsonObject();

        String imageID = "bg1";
        try {
            // An absent key makes get() return null, so getAsString throws NullPointerException,
            // which is caught to keep bg1; a missing code therefore yields
            // .../resource/bg/bg1.jpg.
            imageID = jsonObject.get(bookCode).getAsString();

        } catch (NullPointerException e) {
            // 데이터에 해당 과목이 없을 경우 -> 기본 배경화면 사용
        }

        return server + "webpage/page_datas/v1/resource/bg/" + imageID + ".jpg";
    }

    /**
     * Builds the image address for a question, keyed by its idx.
     */
    public static String questionImage(long idx) {
        return certApi + "question/image_address/" + idx;
    }

    public static String addStudyGroup() {
        return certApi + "studygroup/add";
    }

    public static String pdfDownload() {
        return certApi + "print.php";
    }

    public static String studyGroupList() {
        return certApi + "studygroup/list";
    }
    public static String studyGroupModify() {
        return certApi + "studygroup/modify";
    }
}
