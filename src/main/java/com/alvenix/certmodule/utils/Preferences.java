/*
 * Static accessors over one private SharedPreferences file. The file holds ad clicks, the chosen
 * project, exam, subjects and test class, notices already read, the user, login tokens, one-shot
 * flags and the last test. Some methods take a Context; others use the CertModuleApplication
 * singleton, and both reach the same file. Values are stored as booleans, plain strings or Gson
 * JSON. Every write uses apply(), so it lands in memory at once and on disk later. Putting a null
 * string removes the key, so the matching getter falls back to its default.
 */
package com.alvenix.certmodule.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvenix.certmodule.CertModuleApplication;
import com.alvenix.certmodule.Helper.RCHelper;
import com.alvenix.certmodule.entity.CSUser;
import com.alvenix.certmodule.entity.event.Event;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class Preferences {
    /**
     * Name of the single preferences file that every method here reads and writes.
     */
    private static final String prefKey = "PreferenceTopKey";

    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(prefKey, Context.MODE_PRIVATE);
    }

    ///////////////// 광고 /////////////////
    private static final String prefKey_ad = "ad_";
    /**
     * The key is "ad_" plus the package from RCHelper.baseAdPackage(), so the flag is kept per
     * package and reads false again after that package changes.
     */
    public static boolean isBaseAdClick() {
        CertModuleApplication application = CertModuleApplication.getInstance();

        String key = prefKey_ad + RCHelper.baseAdPackage();

        return getSharedPreferences(application).getBoolean(key, false);
    }
    /**
     * Only ever stores true; nothing in this class clears it.
     */
    public static void baseAdClick() {
        CertModuleApplication application = CertModuleApplication.getInstance();

        String key = prefKey_ad + RCHelper.baseAdPackage();

        getSharedPreferences(application).edit().putBoolean(key, true).apply();
    }

    ///////////////// 선택된 프로젝트 /////////////////
    private static final String prefKey_project = "current_project";

    /**
     * Only the exact string "certification" maps to certification, and that is also the default
     * when nothing is stored; any other stored text maps to gosi.
     */
    public static CertModuleApplication.Project getProject() {
        CertModuleApplication application = CertModuleApplication.getInstance();
        String project = getSharedPreferences(application).getString(prefKey_project, "certification");
        if (project.equals("certification")) return CertModuleApplication.Project.certification;
        return CertModuleApplication.Project.gosi;
    }
    public static void setProject(CertModuleApplication.Project project) {
        CertModuleApplication application = CertModuleApplication.getInstance();

        // getProject reads this back by comparing against "certification", so it depends on the
        // enum's toString giving that text.
        getSharedPreferences(application).edit().putString(prefKey_project, project.toString()).apply();
    }

    ///////////////// 선택된 시험(EventCode) /////////////////
    public static String eventCode(Context context) {
        String eventCode;

        // Main app: a code waiting under PreferenceCurrentEventCode is used once. It is removed by
        // storing null, then copied into the cert selection key whichever project is active.
        // Because apply() updates memory at once, the reads just below already see the copy.
        if (CertModuleApplication.getInstance().isMain()) { // main
            // 선택된 시험 호출
            String preferenceCurrentEventCode = getSharedPreferences(context).getString(prefKey_current_event_code, "");
            CertLog.d(preferenceCurrentEventCode);

            if (!preferenceCurrentEventCode.equals("")) { // 시험이 방금 선택되었을 경우
                // null로 초기화
                getSharedPreferences(context).edit().putString(prefKey_current_event_code, null).apply();
                // preferenceCurrentEventCode 호출해서 저장
                getSharedPreferences(context).edit().putString(prefKey_certSelectedEventCode, preferenceCurrentEventCode).apply();
            }

            // Cert and gosi keep separate selections; a missing one reads back as "".
            if (CertModuleApplication.getInstance().isCertProject()) {
                eventCode = getSharedPreferences(context).getString(prefKey_certSelectedEventCode, "");
                CertLog.d(eventCode);
            } else {
                eventCode = getSharedPreferences(context).getString(prefKey_gosiSelectedEventCode, "");
            }

            CertLog.d(eventCode);

            return eventCode;
        }
        // sub
        String packageName = context.getPackageName();
        // Sub app: the exam code is the last dot-separated part of the package name, so a package
        // ending in ".elec_tech" gives "elec_tech", which the list below turns into "elec-tech".
        // split takes a regex, hence the escaped dot.
        String[] split = packageName.split("\\.");
        eventCode = split[split.length-1];

        // Only these nine names have all their underscores turned into hyphens; any other last
        // part is returned unchanged.
        if (eventCode.equals("dangerous_tech") || eventCode.equals("social_research2") || eventCode.equals("lift_tech") || eventCode.equals("it_info2") ||
                eventCode.equals("elec_tech") || eventCode.equals("com_tech") || eventCode.equals("landscape_tech") || eventCode.equals("com_milling") || eventCode.equals("com_lathe")) {
            eventCode = eventCode.replace("_", "-");
        }

        return eventCode;
    }
    private static final String prefKey_current_event_code = "PreferenceCurrentEventCode";
    private static final String prefKey_certSelectedEventCode = "CertSelectedEventCode";
    private static final String prefKey_gosiSelectedEventCode = "GosiSelectedEventCode";
    // 선택된 시험 저장
    public static void setEventCode(Context context, String code) {
        // A cert project stores only the cert selection. A gosi project stores the gosi selection
        // and also derives the test class from the same code.
        if (CertModuleApplication.getInstance().isCertProject()) {
            getSharedPreferences(context).edit().putString(prefKey_certSelectedEventCode, code).apply();
        } else {
            getSharedPreferences(context).edit().putString(prefKey_gosiSelectedEventCode, code).apply();
            // 응시반도 함께 저장
            setTestClass(context, code);
        }


        // Logs the cert selection even when the gosi key was the one written.
        CertLog.d(getSharedPreferences(context).getString(prefKey_certSelectedEventCode, ""));
    }

    ///////////////// 선택된 과목(CourseCode) /////////////////
    private static final String prefKey_current_subject_code = "PreferenceCurrentSubjectCode";

    // 선택된 과목 저장
    public static void setSubjectCodes(Context context, ArrayList<String> codes) {
        Gson gson = new Gson();

        // null 인 경우 처리
        if (codes == null) {
            // Storing null removes the key, so getSelectedSubjectCodes then parses "{}" into an
            // empty map.
            getSharedPreferences(context).edit().putString(prefKey_current_subject_code, null).apply();
            return;
        }
        // 선택된 과목들을 HashMap 으로
        HashMap<String, Boolean> selected = new HashMap<>();
        // Duplicate codes collapse into one map key, e.g. ["a","b","a"] is stored as a JSON object
        // with keys a and b mapped to true.
        for (String code : codes) {
            selected.put(code, true);
        }
        // 선택된 과목 HashMap 을 json string 으로 저장
        getSharedPreferences(context).edit().putString(prefKey_current_subject_code, gson.toJson(selected)).apply();
    }

    // 선택된 과목 호출
    public static HashMap<String, Boolean> getSelectedSubjectCodes(Context context) {
        Gson gson = new Gson();
        // The "{}" default makes an unset selection parse to an empty map instead of null.
        String selectedSubjectString = getSharedPreferences(context).getString(prefKey_current_subject_code, "{}");
        CertLog.d(selectedSubjectString);
        Type type = new TypeToken<HashMap<String, Boolean>>() {}.getType();

        return gson.fromJson(selectedSubjectString, type);
    }

    // 호출된 선택된 과목을 String 으로 변환
    public static String getSelectedSubjectCodesString(Context context) {
        HashMap<String, Boolean> selectedSubjectCodes = getSelectedSubjectCodes(context);

        // Codes are joined with commas in HashMap key order, which need not match the order given
        // to setSubjectCodes; an empty selection gives "".
        if (selectedSubjectCodes.size() == 0) return "";
        return TextUtils.join(",",
                selectedSubjectCodes.keySet().toArray());
    }

    ///////////////// 응시반(TestClass) /////////////////
    private static final String prefKey_current_test_class = "PreferenceCurrentTestClass";

    // 응시반 저장
    public static void setTestClass(Context context, String eventCode) {
        // The test class is the text after the last underscore: "abc_2" gives "2"; a code with no
        // underscore is stored whole.
        String[] split = eventCode.split("_");
        String testClass = split[split.length - 1];

        getSharedPreferences(context).edit().putString(prefKey_current_test_class, testClass).apply();
    }

    // 응시반 호출
    public static String getTestClass(Context context) {
        // Gives "9" when no test class has been stored.
        return getSharedPreferences(context).getString(prefKey_current_test_class, "9");
    }

    ///////////////// 공지사항 /////////////////
    private static final String prefKey_readed_notices = "readed_notice";

    public static ArrayList<Integer> readedNotice(Context context) {
        // Read notice numbers are stored as a JSON array; the "[]" default yields an empty list.
        String preference = getSharedPreferences(context).getString(prefKey_readed_notices, "[]");
        Gson gson = new Gson();
        Type listType = new TypeToken<ArrayList<Integer>>() {}.getType();
        return gson.fromJson(preference, listType);
    }

    /**
     * Returns true unless the latest notice number from RCHelper is in the read list; an empty
     * list therefore always means unread.
     */
    public static boolean isHaveUnreadNotice(Context context) {
        long latestNoticeNumber = RCHelper.noticeNumber();

        CertLog.d(latestNoticeNumber + "");

        ArrayList<Integer> list = readedNotice(context);
        CertLog.d(list + "");

        for (int readedNumber : list) {
            if (readedNumber == latestNoticeNumber) return false;
        }

        return true;
    }

    public static void readNotice(Context context) {
        ArrayList<Integer> list = readedNotice(context);

        // Narrowed to int to match the stored Integer list; a number already in the list is not
        // written again.
        int latestNoticeNumber = (int)RCHelper.noticeNumber();

        if (!list.contains(latestNoticeNumber)) {
            list.add(latestNoticeNumber);
            getSharedPreferences(context).edit().putString(prefKey_readed_notices, new Gson().toJson(list)).apply();
        }

        CertLog.d(list + "");
    }

    ///////////////// 유저 정보 /////////////////
    private static final String prefKey_me = "base_me";

    public static void setMe(Context context, CSUser user) {
        // A null user removes the key, so getMe then parses "{}" and returns a CSUser with default
        // field values, not null.
        if (user == null) {
            getSharedPreferences(context).edit().putString(prefKey_me, null).apply();
        } else {
            getSharedPreferences(context).edit().putString(prefKey_me, new Gson().toJson(user)).apply();
        }
    }
    public static CSUser getMe(Context context) {
        String me = getSharedPreferences(context).getString(prefKey_me, "{}");
        return new Gson().fromJson(me, CSUser.class);
    }

    ///////////////// 카카오 /////////////////
    private static final String prefKey_kakao_token = "kakao_token";
    private static final String prefKey_kakao_refresh_token = "kakao_refresh_token";

    /**
     * Tokens are kept as plain strings, and their getters return "" when none is stored.
     */
    public static void setKakaoToken(Context context, String kakaoToken) {
        getSharedPreferences(context).edit().putString(prefKey_kakao_token, kakaoToken).apply();
    }

    public static String getKakaoToken(Context context) {
        return getSharedPreferences(context).getString(prefKey_kakao_token, "");
    }

    public static void setKakaoRefreshToken(Context context, String kakaoToken) {
        getSharedPreferences(context).edit().putString(prefKey_kakao_refresh_token, kakaoToken).apply();
    }

    public static String getKakaoRefreshToken(Context context) {
        return getSharedPreferences(context).getString(prefKey_kakao_refresh_token, "");
    }

    ///////////////// 네이버 /////////////////
    private static final String prefKey_naver_token = "naver_token";
    private static final String prefKey_naver_refresh_token = "naver_refresh_token";

    /**
     * Same pattern as the Kakao tokens, under their own keys.
     */
    public static void setNaverToken(Context context, String token) {
        getSharedPreferences(context).edit().putString(prefKey_naver_token, token).apply();
    }

    public static String getNaverToken(Context context) {
        return getSharedPreferences(context).getString(prefKey_naver_token, "");
    }

    public static void setNaverRefreshToken(Context context, String token) {
        getSharedPreferences(context).edit().putString(prefKey_naver_refresh_token, token).apply();
    }

    public static String getNaverRefreshToken(Context context) {
        return getSharedPreferences(context).getString(prefKey_naver_refresh_token, "");
    }

    ///////////////// 리뷰 얼럿 /////////////////
    private static final String prefKey_isShowReviewAlert = "is_show_review_alert_";

    public static boolean isShowReviewAlert(Context context) {
        // The fixed "1.0" suffix is part of the key. The alert reads as showable (true) until
        // setShowReviewAlert stores false, and a different suffix would start again at true.
        String key = prefKey_isShowReviewAlert + "1.0";
        return getSharedPreferences(context).getBoolean(key, true);
    }

    public static void setShowReviewAlert(Context context) {
        String key = prefKey_isShowReviewAlert + "1.0";
        getSharedPreferences(context).edit().putBoolean(key, false).apply();
    }

    ///////////////// 마지막으로 풀었던 문제 /////////////////
    public static void setLastTest(LastTest lastTest) {
        CertModuleApplication application = CertModuleApplication.getInstance();
        // The key comes from the LastTest object, while removeLastTest and getLastTest build
        // eventCode + "_lastTest" from Event.crrEventCode(); the three reach one entry only when
        // those keys match.
        getSharedPreferences(application).edit().putString(lastTest.getPreferenceKey(), new Gson().toJson(lastTest)).apply();
    }
    public static void removeLastTest() {
        String eventCode = Event.crrEventCode();
        CertModuleApplication application = CertModuleApplication.getInstance();
        // Storing null removes the entry, after which getLastTest returns "".
        getSharedPreferences(application).edit().putString(eventCode + "_lastTest", null).apply();
    }
    public static String getLastTest() {
        String eventCode = Event.crrEventCode();
        CertModuleApplication application = CertModuleApplication.getInstance();
        // Returns the raw JSON string; callers must parse it and handle "".
        return getSharedPreferences(application).getString(eventCode + "_lastTest", "");
    }

    ///////////////// 데이터 베이스 구조 변경 /////////////////
    private static final String prefKey_up_error_data = "error_modified";

    public static boolean isErrorModified() {
        CertModuleApplication application = CertModuleApplication.getInstance();
        // One-shot flag: false until modifyComplete stores true, and nothing here sets it back.
        return getSharedPreferences(application).getBoolean(prefKey_up_error_data, false);
    }
    public static void modifyComplete() {
        CertModuleApplication application = CertModuleApplication.getInstance();
        getSharedPreferences(application).edit().putBoolean(prefKey_up_error_data, true).apply();
    }

    ///////////////// 데이터 베이스 구조 변경2 /////////////////
    private static final String prefKey_up_question_answer_rate = "changed_question_answer_rate_2";

    public static boolean isChangedQuestionAnswerRatePath() {
        CertModuleApplication application = CertModuleApplication.getInstance();
        // A separate one-shot flag with the same pattern as isErrorModified.
        return getSharedPreferences(application).getBoolean(prefKey_up_question_answer_rate, false);
    }
    public static void changeQuestionAnswerRatePathComplete() {
        CertModuleApplication application = CertModuleApplication.getInstance();
        getSharedPreferences(application).edit().putBoolean(prefKey_up_question_answer_rate, true).apply();
    }

    /////////////////// firebase analytics 로깅 ///////////////////
    private static final String prefKey_firebase_analytics = "firebase_analytics";
    // default : YES (로깅 하기)
    public static boolean isFirebaseAnalytics() {
        CertModuleApplication application = CertModuleApplication.getInstance();
        return getSharedPreferences(application).getBoolean(prefKey_firebase_analytics, true);
    }
    public static void setFirebaseAnalytics(boolean isYes) {
        CertModuleApplication application = CertModuleApplication.getInstance();
        getSharedPreferences(application).edit().putBoolean(prefKey_firebase_analytics, isYes).apply();
    }

}
