/*
 * Builds the Firebase Realtime Database references and queries, plus Firestore references for
 * books, that the rest of the module reads and writes. Most paths start with prefix(), which
 * depends on the DEBUG flag and on whether the app runs as the cert project. Many methods then
 * pick between two layouts. The cert layout puts the uid after the data kind, as in
 * personal_data/record/<uid>. The other layout nests every kind under personal_data/<uid>. Only
 * setOnline and leaveStudyGroup write anything; the rest just return references. All study-group
 * methods go through the separate database instance returned by studyGroupDatabase().
 */
package com.alvenix.certmodule.Helper;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.alvenix.certmodule.CertModuleApplication;

import java.util.Date;

public class DBHelper {

    /**
     * Root segment put in front of most paths. The cert project always gets the empty string, even
     * in debug builds. Otherwise release builds get "gosi" and debug builds get "test_app/gosi",
     * which keeps debug data in its own subtree. For example, answerComplainIncomplete() resolves
     * to "test_app/gosi/complain/answer/incomplete/" in a debug build of the other project.
     */
    public static String prefix() {
        if(CertModuleApplication.DEBUG) {
            if (CertModuleApplication.getInstance().isCertProject()) {
                return "";
            } else {
                return "test_app/gosi";
            }
        } else {
            if (CertModuleApplication.getInstance().isCertProject()) {
                return "";
            } else {
                return "gosi";
            }
        }
    }

    //불완전한 답변 요청 게시물 리스트
    public static DatabaseReference answerComplainIncomplete() {
        return FirebaseDatabase.getInstance().getReference().child(prefix() + "/complain/answer/incomplete/");
    }
    //완료된 답변 요청 게시물 리스트
    public static DatabaseReference answerComplainComplete() {
        return FirebaseDatabase.getInstance().getReference().child(prefix() + "/complain/answer/complete/");
    }
    //답변 요청 게시물 있는 지 확인
    public static DatabaseReference isHaveAnswerComplain(String uid) {
        // One node per uid, so reading it tells whether that user already has an answer request.
        return FirebaseDatabase.getInstance().getReference().child(prefix() + "/complain/answer/ishave/" + uid);
    }

    //유저 정보 가져오기
    public static DatabaseReference user(String uid) {
        // The personal_data paths here and in fcmKeys, checkFcmKey and userByEmail skip prefix(),
        // so every project and build reads the same user nodes.
        return FirebaseDatabase.getInstance().getReference()
                .child("personal_data/user_info/" + uid);
    }

    //유저 fcm token 가져오기
    public static DatabaseReference fcmKeys(String uid) {
        return FirebaseDatabase.getInstance().getReference()
                .child("personal_data/fcm_keys/" + uid);

    }

    /**
     * Matches the user's token entries whose "key" child equals the given token. A non-empty
     * result means that token is already stored.
     */
    public static Query checkFcmKey(String uid, String key) {
        return FirebaseDatabase.getInstance().getReference()
                .child("personal_data/fcm_keys/" + uid)
                .orderByChild("key").equalTo(key);
    }

    /**
     * An exact match on the "email" child. The query can return several users if more than one
     * stores the same address.
     */
    public static Query userByEmail(String email) {
        return FirebaseDatabase.getInstance().getReference().child("personal_data/user_info/")
                .orderByChild("email")
                .equalTo(email);
    }

    //해설 요청 게시판 리스트 불러오기
    public static DatabaseReference explainData() {
        return  FirebaseDatabase.getInstance().getReference().child(prefix() + "/board_data/explain/");
    }

    //해설 요청 있는지 불러오기
    public static DatabaseReference isHaveExplainData(String uid) {
        return  FirebaseDatabase.getInstance().getReference().child(prefix() + "/board_data/ishave_explain/" + uid);
    }

    //통계 및 가이드 관련
    public static DatabaseReference resultStatistic() {
        return FirebaseDatabase.getInstance().getReference().child(prefix() + "/statistics/result_stat");
    }

    public static DatabaseReference questionStatistic(String questionId) {
        return FirebaseDatabase.getInstance().getReference().child(prefix() + "/statistics/question_stat/" + questionId);
    }

    /**
     * Builds its root from isCertProject() directly instead of prefix(), so a debug build of the
     * other project reads "gosi" here rather than "test_app/gosi".
     */
    public static DatabaseReference resultStatistic(String eventCode) {
        return FirebaseDatabase.getInstance().getReference()
                .child((CertModuleApplication.getInstance().isCertProject() ? "" : "gosi") + "/statistics/result_stat/" + eventCode);
    }

    /**
     * Returns up to count entries with the highest pass_count or false_count. startAt(1) drops
     * entries whose count is 0 or missing. limitToLast keeps the top end, and the results arrive
     * in ascending order. For example, with count 10 and false_count values 0, 2, 5, the entry
     * with 0 is excluded, and 2 comes before 5. type only takes part in the cert layout's path.
     */
    public static Query questionAnswerRate(String uid, String type, String category, int count, boolean orderByPass) {
        if (CertModuleApplication.getInstance().isCertProject()) {
            if(orderByPass) {
                return FirebaseDatabase.getInstance().getReference()
                        .child("/personal_data/question_history_v2/" + uid + "/answer_rate/" + type + "/" + category)
                        .orderByChild("pass_count")
                        .startAt(1)
                        .limitToLast(count);
            } else {
                return FirebaseDatabase.getInstance().getReference()
                        .child("/personal_data/question_history_v2/" + uid + "/answer_rate/" + type + "/" + category)
                        .orderByChild("false_count")
                        .startAt(1)
                        .limitToLast(count);
            }
        } else {
            return FirebaseDatabase.getInstance().getReference()
                    .child(prefix() + "/personal_data/" + uid + "/statistics/answer_rate/" + category)
                    .orderByChild(orderByPass ? "pass_count" : "false_count")
                    .startAt(1)
                    .limitToLast(count);
        }
     }

    /**
     * Points at the single entry for one question code inside the same node that the query
     * overload above orders.
     */
    public static DatabaseReference questionAnswerRate(String uid, String type, String category, String code) {
        if (CertModuleApplication.getInstance().isCertProject()) {
            return FirebaseDatabase.getInstance().getReference()
                    .child(prefix() + "/personal_data/question_history_v2/")
                    .child(uid)
                    .child("answer_rate")
                    .child(type)
                    .child(category)
                    .child(code);
        } else {
            return FirebaseDatabase.getInstance().getReference()
                    .child(prefix() + "/personal_data/")
                    .child(uid)
                    .child("statistics")
                    .child("answer_rate")
                    .child(category)
                    .child(code);
        }
    }

    /**
     * Always uses the cert layout, whatever the project.
     */
    public static DatabaseReference questionAnswerRate(String uid) {
        return FirebaseDatabase.getInstance().getReference().child(prefix() + "/personal_data/question_history_v2/" + uid + "/answer_rate");
    }

    public static DatabaseReference resultStatisticPrivate(String uid, String id) {
        if (CertModuleApplication.getInstance().isCertProject()) {
            return FirebaseDatabase.getInstance().getReference().child(prefix() + "/personal_data/question_history_v2/" + uid + "/result/" + id);
        } else {
            return FirebaseDatabase.getInstance().getReference().child(prefix() + "/personal_data/" + uid + "/statistics/result/" + id);
        }
    }

    public static DatabaseReference questionStatisticPrivate(String uid) {
        if (CertModuleApplication.getInstance().isCertProject()) {
            return FirebaseDatabase.getInstance().getReference().child(prefix() + "/personal_data/question_history_v2/" + uid + "/question/");
        } else {
            return FirebaseDatabase.getInstance().getReference().child(prefix() + "/personal_data/" + uid + "/statistics/question/");
        }
    }

    //오답노트 관련
    public static DatabaseReference falseNoteList(String uid) {
        if (CertModuleApplication.getInstance().isCertProject()) {
            return FirebaseDatabase.getInstance().getReference().child(prefix() + "/personal_data/false_note/" + uid);
        } else {
            return FirebaseDatabase.getInstance().getReference().child(prefix() + "/personal_data/" + uid + "/false_note/list/");
        }
    }

    /**
     * Reads the uid of the currently signed-in user. getCurrentUser() returns null when nobody is
     * signed in, so a signed-in user is a precondition. subject must not be null, and "0" selects
     * the whole category. Other values become a child node: in the cert layout "2" becomes
     * "subject_2", while the other layout uses "2" as it is.
     */
    public static DatabaseReference falseQuestionIds(String category, String subject) {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (CertModuleApplication.getInstance().isCertProject()) {
            if (subject.equals("0")) {
                return FirebaseDatabase.getInstance().getReference().child(prefix() + "/personal_data/question_ids/" + user.getUid() + "/false_note/" + category);
            } else {
                // Reassigns only the local parameter, adding the "subject_" prefix that the cert
                // layout's keys carry.
                subject = "subject_" + subject;
                return FirebaseDatabase.getInstance().getReference().child(prefix() + "/personal_data/question_ids/" + user.getUid() + "/false_note/" + category + "/" + subject);
            }
        } else {
            if (subject.equals("0")) {
                return FirebaseDatabase.getInstance().getReference().child(prefix() + "/personal_data/" + user.getUid() + "/false_note/question_ids/" + category);
            } else {
                return FirebaseDatabase.getInstance().getReference().child(prefix() + "/personal_data/" + user.getUid() + "/false_note/question_ids/" + category + "/" + subject);
            }
        }
    }

    public static DatabaseReference falseQuestionIds(String uid) {
        if (CertModuleApplication.getInstance().isCertProject()) {
            return FirebaseDatabase.getInstance().getReference().child(prefix() + "/personal_data/question_ids/" + uid + "/false_note");
        } else {
            return FirebaseDatabase.getInstance().getReference().child(prefix() + "/personal_data/" + uid + "/false_note/question_ids/");
        }
    }

    //기록 카드 관련
    public static DatabaseReference record(String uid) {
        // Returns the prefixed personal_data root, above every user's nodes.
        return FirebaseDatabase.getInstance().getReference().child(prefix() + "/personal_data");
    }

    public static DatabaseReference recordList(String uid) {
        if (CertModuleApplication.getInstance().isCertProject()) {
            return FirebaseDatabase.getInstance().getReference().child(prefix() + "/personal_data/record/" + uid);
        } else {
            return FirebaseDatabase.getInstance().getReference().child(prefix() + "/personal_data/" + uid + "/record");
        }
    }

    /**
     * Cert-layout path with no project switch.
     */
    public static DatabaseReference resultQuestionIds(String uid) {
        return FirebaseDatabase.getInstance().getReference().child(prefix() + "/personal_data/question_ids/" + uid + "/record");
    }

    //타임라인 관련
    public static DatabaseReference timeline(String uid) {
        if (CertModuleApplication.getInstance().isCertProject()) {
            return FirebaseDatabase.getInstance().getReference().child(prefix() + "/personal_data/time_line/" + uid);
        } else {
            return FirebaseDatabase.getInstance().getReference().child(prefix() + "/personal_data/" + uid + "/time_line/list");
        }
    }

    public static DatabaseReference timelineQuestionIds(String uid) {
        if (CertModuleApplication.getInstance().isCertProject()) {
            return FirebaseDatabase.getInstance().getReference().child(prefix() + "/personal_data/question_ids/" + uid + "/time_line");
        } else {
            return FirebaseDatabase.getInstance().getReference().child(prefix() + "/personal_data/" + uid + "/time_line/question_ids");
        }
    }

    /**
     * Same rules as falseQuestionIds(category, subject): needs a signed-in user and a non-null
     * subject, "0" means the whole category, and the cert layout adds the "subject_" prefix.
     */
    public static DatabaseReference timelineQuestionIds(String category, String subject) {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (CertModuleApplication.getInstance().isCertProject()) {
            if (subject.equals("0")) {
                return FirebaseDatabase.getInstance().getReference().child(prefix() + "/personal_data/question_ids/" + user.getUid() + "/time_line/" + category);
            } else {
                subject = "subject_" + subject;
                return FirebaseDatabase.getInstance().getReference().child(prefix() + "/personal_data/question_ids/" + user.getUid() + "/time_line/" + category + "/" + subject);
            }
        } else {
            if (subject.equals("0")) {
                return FirebaseDatabase.getInstance().getReference().child(prefix() + "/personal_data/" + user.getUid() + "/time_line/question_ids/" + category);
            } else {
                return FirebaseDatabase.getInstance().getReference().child(prefix() + "/personal_data/" + user.getUid() + "/time_line/question_ids/" + category + "/" + subject);
            }
        }
    }

    //현재 유저 풀이 기록 관련
    public static DatabaseReference allFalseQuestion(String uid) {
        // In the cert layout this node is the parent of the false_note, time_line and record id
        // lists built above, so it covers all of the user's stored question ids.
        return FirebaseDatabase.getInstance().getReference().child(prefix() + "/personal_data/question_ids/" + uid);
    }

   //공지 사항 여부
    public static DatabaseReference noticeList() {
        // Uses fixed roots instead of prefix(), so debug builds of the other project also read
        // "gosi/notice".
        if (CertModuleApplication.getInstance().isCertProject()) {
            return FirebaseDatabase.getInstance().getReference().child("/notice");
        } else {
            return FirebaseDatabase.getInstance().getReference().child("gosi/notice");
        }
    }

    //고시 프로젝트 사용
    public static DatabaseReference gosiLatelyEvent(String uid) {
        // Fixed to the nested layout; latelyEvent picks this path or the cert one by project.
        return FirebaseDatabase.getInstance().getReference()
                .child(prefix() + "/personal_data/" + uid + "/lately_event/");

    }
    //자격증 프로젝트
    public static DatabaseReference certLatelyEvent(String uid) {
        // Fixed to the cert layout, with the uid as the last segment.
        return FirebaseDatabase.getInstance().getReference()
                .child(prefix() + "/personal_data/lately_event/" + uid);

    }

    public static DatabaseReference latelyEvent(String uid) {
        if (CertModuleApplication.getInstance().isCertProject()) {
            return FirebaseDatabase.getInstance().getReference()
                    .child(prefix() + "/personal_data/lately_event/" + uid);
        } else {
            return FirebaseDatabase.getInstance().getReference()
                    .child(prefix() + "/personal_data/" + uid + "/lately_event/");

        }
    }

    /**
     * Chat paths ignore prefix(); each project has its own fixed root and message node.
     */
    public static DatabaseReference officialChat(String eventCode) {
        if (CertModuleApplication.getInstance().isCertProject()) {
            return FirebaseDatabase.getInstance().getReference().child("/chat_data/official_chat/" + eventCode + "/message");
        } else {
            return FirebaseDatabase.getInstance().getReference().child("/gosi/chat/official/" + eventCode + "/message");

        }
    }

    public static DatabaseReference isMemberOfChat(String uid, String eventName) {
        // No project switch: membership is always looked up under chat_data, keyed by event name
        // and then uid.
        return FirebaseDatabase.getInstance().getReference().child("/chat_data/room_info/member/" + eventName + "/" + uid);
    }

    public static DatabaseReference currentTime() {
        // A special Firebase location holding the estimated offset, in milliseconds, between the
        // device clock and the server clock. Add it to System.currentTimeMillis() to estimate
        // server time.
        return FirebaseDatabase.getInstance().getReference(".info/serverTimeOffset");
    }

    public static com.google.firebase.firestore.Query books(String selectedEventCode) {
        // Dashes become underscores so the code matches how the keys under event_code are written.
        // For example, "ab-12" gives the field path "event_code.ab_12", which must be true for a
        // book to match.
        String key = selectedEventCode.replace("-", "_");
        // Filtering on one field while ordering by "date" generally needs a matching composite
        // index in Firestore.
        return FirebaseFirestore.getInstance().collection("cert")
                .document("books").collection("list")
                .whereEqualTo("event_code." + key, true)
                .orderBy("date", com.google.firebase.firestore.Query.Direction.DESCENDING);
    }

    public static DocumentReference book(String id) {
        return FirebaseFirestore.getInstance().collection("cert")
                .document("books").collection("list").document(id);
    }

    /**
     * One likes document per user, keyed by uid, next to the book list.
     */
    public static DocumentReference likes(String uid) {
        return FirebaseFirestore.getInstance().collection("cert")
                .document("books").collection("likeIds").document(uid);
    }

    public static DatabaseReference studyGroupDatabase() {
        // Study-group data lives in a different database instance, chosen by URL, from the default
        // one used above.
        return FirebaseDatabase.getInstance("https://your-project-id" +
                                                    ".firebaseio.com").getReference();
    }

    public static Query readStudyGroupMessage(String groupId, Date limit) {
        // startAt compares the "date" child with limit in epoch milliseconds, so only messages
        // dated at or after that instant are returned, in date order.
        return studyGroupDatabase().child("study_group/messages/").child(groupId).orderByChild("date").startAt(limit.getTime());
    }

    public static DatabaseReference studyGroupMessages(String groupId) {
        return studyGroupDatabase().child("study_group/messages/").child(groupId);
    }

    public static String newStudyGroupId() {
        // push() makes a unique, time-ordered key on the client without writing anything. The
        // caller must still write the group info under that key.
        return studyGroupDatabase().child("study_group/info/").push().getKey();
    }

    public static DatabaseReference studyGroupMember(String groupId) {
        return studyGroupDatabase().child("study_group/member/").child(groupId);
    }

    public static DatabaseReference studyGroupInfo(String groupId) {
        return studyGroupInfo().child(groupId);
    }

    public static DatabaseReference studyGroupInfo() {
        return studyGroupDatabase().child("study_group/info/");
    }

    /**
     * Going offline deletes the uid's node instead of storing false, so this helper leaves only
     * online members under "online".
     */
    public static void setOnline(String groupId, String uid, boolean online) {
        if(online) {
            studyGroupMember(groupId).child("online").child(uid).setValue(online);
        } else {
            studyGroupMember(groupId).child("online").child(uid).setValue(null);
        }
    }

    public static DatabaseReference joinTime(String groupId) {
        return studyGroupMember(groupId).child("join_time");
    }

    public static DatabaseReference joinTime(String groupId, String uid) {
        return studyGroupMember(groupId).child("join_time").child(uid);
    }

    public static DatabaseReference studyGroupOnline(String groupId) {
        return studyGroupMember(groupId).child("online");
    }

    /**
     * Removes the member's join time and online flag with two separate writes, so the two are not
     * applied as one atomic update.
     */
    public static void leaveStudyGroup(String groupId, String uid) {
        joinTime(groupId, uid).setValue(null);
        studyGroupOnline(groupId).child(uid).setValue(null);
    }
}
