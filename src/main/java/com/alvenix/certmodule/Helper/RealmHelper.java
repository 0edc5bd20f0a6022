/*
 * Static helpers read and write the default Realm for exam questions, event data, users and
 * study-group chat. Question getters query stored Question rows, copy them out of Realm,
 * optionally shuffle and cut them to a size, and return the copied list's toString text, or null
 * when the set is empty or incomplete. Most methods open a default instance and close it before
 * returning. The chat methods write through the managed StudyGroup passed in, inside a transaction
 * on the default Realm, so that group must belong to the default Realm on the calling thread.
 */
package com.alvenix.certmodule.Helper;

import android.util.Log;

import com.alvenix.certmodule.chat.entity.CertMessageDisk;
import com.alvenix.certmodule.chat.entity.StudyGroup;
import com.alvenix.certmodule.entity.CSUser;
import com.alvenix.certmodule.entity.Question;
import com.alvenix.certmodule.entity.event.CertGroup;
import com.alvenix.certmodule.entity.event.Event;
import com.alvenix.certmodule.entity.event.Subject;
import com.alvenix.certmodule.utils.CertLog;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmModel;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RealmHelper {

    /**
     * Loads every stored question of one past test, chosen by event and test number, and returns
     * them only when the count matches the event's question_count. With no matching Event the
     * expected count is 0, so the result is always null.
     */
    public static String getPreviousTestQuestionData(String eventCode, String testNumber) {
        Realm realm = Realm.getDefaultInstance();
        Event crrEvent = realm.where(Event.class).equalTo("code", eventCode).findFirst();
        long questionCount = crrEvent != null ? crrEvent.getQuestion_count() : 0;
        RealmResults<Question> realmResults = realm.where(Question.class)
                .equalTo("event_code", eventCode)
                .equalTo("number", testNumber).findAll();
        // Copies to unmanaged objects before the Realm is closed, so the list can still be read
        // afterward.
        List<Question> qList = realm.copyFromRealm(realmResults);
        realm.close();
        if (qList.size() == 0) {
            return null;
        } else if (qList.size() != questionCount) {
            return null;
        } else {
            return qList.toString();
        }
    }

    /**
     * Builds a simulated exam by shuffling each subject's questions and taking the first
     * subject.getCount() of them. For example, subjects needing 20 and 30 give 50 questions, and
     * that total must equal the event's question_count or null is returned.
     */
    public static String getSimulTestQuestionData(String eventCode) {
        Realm realm = Realm.getDefaultInstance();

        try {
            List<Question> questionList = new ArrayList<>();

            Event crrEvent = realm.where(Event.class).equalTo("code", eventCode).findFirst();
            // A missing event leaves crrEvent null; the exception that follows is caught below and
            // yields null.
            List<Subject> subjectList = crrEvent.getSubjects();

            for (Subject subject : subjectList) {
                RealmResults<Question> realmResults = realm.where(Question.class)
                        .equalTo("event_code", eventCode)
                        .equalTo("subject_code", subject.getCode()).findAll();

                List<Question> prefQuestionList = realm.copyFromRealm(realmResults);
                Collections.shuffle(prefQuestionList);

                // If a subject has fewer stored questions than its count, get throws
                // IndexOutOfBoundsException and the whole call returns null rather than a short
                // exam.
                for (int i = 0; i < subject.getCount(); i++) {
                    CertLog.d("index : " + i);
                    CertLog.d(prefQuestionList.get(i).realmGet$subject_code());
                    questionList.add(prefQuestionList.get(i));
                }
            }
            if (questionList.size() == 0) {
                return null;
            } else if (questionList.size() != crrEvent.getQuestion_count()) {
                return null;
            } else {
                return questionList.toString();
            }
        } catch (Exception e) {
            CertLog.d(e.toString());
            return null;
        } finally {
            realm.close();
        }
    }

    /**
     * Returns 50 random questions of one subject; with fewer than 50 stored, get throws and the
     * catch turns that into null.
     */
    public static String getTakeTestQuestionData(String eventCode, String subjectCode) {
        Realm realm = Realm.getDefaultInstance();

        try {
            List<Question> questionList = new ArrayList<>();

            RealmResults<Question> realmResults = realm.where(Question.class)
                    .equalTo("event_code", eventCode)
                    .equalTo("subject_code", subjectCode).findAll();
            List<Question> qList = realm.copyFromRealm(realmResults);
            Collections.shuffle(qList);

            for (int i = 0; i < 50; i++) {
                CertLog.d("index : " + i);
                CertLog.d(qList.get(i).realmGet$subject_code());
                questionList.add(qList.get(i));
            }
            if (questionList.size() == 0) {
                return null;
            } else {
                return questionList.toString();
            }
        } catch (Exception e) {
            CertLog.d(e.toString());
            return null;
        } finally {
            realm.close();
        }
    }

    /**
     * Fetches the questions whose idx appears in a comma-separated list such as "12,40,7",
     * building idx = 12 OR idx = 40 OR idx = 7, and returns null unless every listed idx is found.
     */
    public static String getFalseTestQuestionData(String idxs) {
        Realm realm = Realm.getDefaultInstance();
        String[] arr = idxs.split(",");
        try {
            RealmQuery<Question> realmQuery = realm.where(Question.class);

            for (int i = 0; i < arr.length; i++) {
                // or() goes only between terms, so the query starts with a plain equalTo.
                if (i > 0) realmQuery.or();
                // A non-numeric or empty entry throws NumberFormatException, which is caught below
                // and returns null.
                realmQuery.equalTo("idx", Long.valueOf(arr[i]));
            }

            List<Question> questionList = realm.copyFromRealm(realmQuery.findAll());

            if (questionList.size() == 0) {
                return null;
            } else if (questionList.size() != arr.length) {
                return null;
            } else {
                return questionList.toString();
            }
        } catch (Exception e) {
            CertLog.d(e.toString());
            return null;
        } finally {
            realm.close();
        }
    }

    /**
     * Searches one event's questions for a keyword in the question text or any of the five exam
     * choices, ignoring case, and returns up to 50 of them in random order.
     */
    public static String getKeywordTestQuestionData(String eventCode, String keyword) {
        Realm realm = Realm.getDefaultInstance();

        try {
            // The raw keyword is kept for highlighting, because keyword itself is rewritten with
            // wildcards.
            String boldKeyword = keyword;
            // The * on both sides makes like() match the keyword anywhere in the text, so "tcp"
            // becomes "*tcp*".
            keyword = "*" + keyword + "*";

            CertLog.d(keyword);

            List<Question> questionList = new ArrayList<>();

            RealmResults<Question> realmResults = realm.where(Question.class)
                    .equalTo("event_code", eventCode)
                    .beginGroup()
                    .like("question", keyword, Case.INSENSITIVE)
                    .or()
                    .like("exam1", keyword, Case.INSENSITIVE)
                    .or()
                    .like("exam2", keyword, Case.INSENSITIVE)
                    .or()
                    .like("exam3", keyword, Case.INSENSITIVE)
                    .or()
                    .like("exam4", keyword, Case.INSENSITIVE)
                    .or()
                    .like("exam5", keyword, Case.INSENSITIVE)
                    .endGroup().findAll();

            List<Question> prefQuestionList = realm.copyFromRealm(realmResults);
            Collections.shuffle(prefQuestionList);

            for (int i = 0; i < 50; i++) {
                CertLog.d("index : " + i);
                // Stops early when fewer than 50 questions matched, so 12 matches return all 12.
                if (i > prefQuestionList.size() - 1) {
                    break;
                }
                CertLog.d(prefQuestionList.get(i).realmGet$subject_code());

                Question q = prefQuestionList.get(i);
                q.setBoldKeyword(boldKeyword);
                questionList.add(q);
            }
            if (prefQuestionList.size() == 0) {
                return null;
            } else {
                return questionList.toString();
            }
        } catch (Exception e) {
            CertLog.d(e.toString());
            return null;
        } finally {
            realm.close();
        }
    }

    /**
     * Returns the managed question with this idx; first() throws when no row has it.
     */
    public static Question getQuestion(long idx) {
        Realm realm = Realm.getDefaultInstance();
        Question question = realm.where(Question.class).equalTo("idx", idx).findAll().first();
        realm.close();

        return question;
    }

    public static boolean isHaveQuestion(String eventCode) {
        Realm realm = Realm.getDefaultInstance();
        Question question = realm.where(Question.class).equalTo("event_code", eventCode).findFirst();
        CertLog.d("" + question);
        realm.close();
        return question != null;
    }

    /**
     * Event data counts as present when at least one CertGroup row exists.
     */
    public static boolean isHaveEventData() {
        Realm realm = Realm.getDefaultInstance();
        boolean ret = true;
        if (realm.where(CertGroup.class).findAll().size() == 0) {
            ret = false;
        }
        realm.close();
        return ret;
    }

    /**
     * With notInsert true, copyToRealmOrUpdate upserts the object by primary key; otherwise
     * copyToRealm inserts it as a new row. The write runs synchronously in its own transaction.
     */
    public static void addObject(RealmModel obj, final boolean notInsert) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        if (notInsert) {
            realm.copyToRealmOrUpdate(obj);
        } else {
            realm.copyToRealm(obj);
        }
        realm.commitTransaction();
        realm.close();
    }

    public static void setUserTodayUpdate() {
        Realm realm = Realm.getDefaultInstance();

        // The transaction body is handed its own Realm, which is why it queries through its
        // parameter rather than the outer instance.
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmResults<CSUser> realmResults = realm.where(CSUser.class).findAll();

                for (CSUser u : realmResults) {
                    // Skips the current user, so only other users have todayUpdate cleared.
                    if (u.realmGet$uid().equals(CSUser.meId())) {
                        continue;
                    }
                    u.realmSet$todayUpdate(false);
                }
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
            }
        });
        realm.close();
    }

    /**
     * Returns the managed user with this uid, or null when none is stored.
     */
    public static CSUser getUser(String uid) {
        Realm realm = Realm.getDefaultInstance();

        CSUser u = realm.where(CSUser.class)
                .equalTo("uid", uid)
                .findFirst();

        realm.close();

        return u;
    }

    /**
     * Splits a group's messages at its lastAccessDate. Messages sent at or before that date go
     * under "readed", newest first, and later ones go under "unread", oldest first. With
     * lastAccessDate 10:00 and messages at 9:00, 10:00 and 11:00, readed is [10:00, 9:00] and
     * unread is [11:00]. A group with no messages returns null.
     */
    public static Map<String, ArrayList<CertMessageDisk>> getChatList(StudyGroup g) {
        if (g.realmGet$messages().size() == 0) {
            return null;
        }
        Log.d("Tag", g.realmGet$messages() + "");

        RealmResults<CertMessageDisk> r1 = g.realmGet$messages().where()
                .lessThanOrEqualTo("sentDate", g.realmGet$lastAccessDate())
                .findAllSorted("sentDate", Sort.DESCENDING);

        RealmResults<CertMessageDisk> r2 = g.realmGet$messages().where()
                .greaterThan("sentDate", g.realmGet$lastAccessDate())
                .findAllSorted("sentDate", Sort.ASCENDING);

        Realm realm = Realm.getDefaultInstance();
        Map<String, ArrayList<CertMessageDisk>> map = new HashMap<>();
        // Both lists hold unmanaged copies, so the map can be kept and edited without a
        // transaction.
        map.put("readed", new ArrayList<>(realm.copyFromRealm(r1)));
        map.put("unread", new ArrayList<>(realm.copyFromRealm(r2)));
        return map;
    }

    /**
     * Marks the whole group read by zeroing unreadCount and moving lastAccessDate to now, which
     * puts messages sent up to now on the readed side of getChatList.
     */
    public static void setAllRead(StudyGroup g) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        g.realmSet$unreadCount(0);
        g.realmSet$lastAccessDate(new Date());
        realm.commitTransaction();
    }

    /**
     * Returns the managed group with this id, or null if none is stored.
     */
    public static StudyGroup getStudyGroup(String id) {
        Realm realm = Realm.getDefaultInstance();
        return realm.where(StudyGroup.class).equalTo("id", id).findFirst();
    }

    /**
     * g must be a managed object of the default Realm for deleteFromRealm to remove its row.
     */
    public static void removeStudyGroup(StudyGroup g) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        RealmObject.deleteFromRealm(g);
        realm.commitTransaction();
        realm.close();
    }

    /**
     * Inserts m into the group's message list, keeping the list in ascending sentDate order, then
     * updates the group's activity fields.
     */
    public static void appendMessage(StudyGroup g, CertMessageDisk m, boolean isRead) {
        Realm realm = Realm.getDefaultInstance();

        //중복된 메세지가 아닐 경우에만 추가 가능!
        CertMessageDisk obj = realm.where(CertMessageDisk.class).equalTo("messageId", m.realmGet$messageId()).findFirst();
        // A message is skipped only when a stored copy with the same messageId is already in this
        // group's list; a copy stored under another group does not block it.
        if (obj != null) {
            if (g.realmGet$messages().contains(obj)) {
                return;
            }
        }

        realm.beginTransaction();

        if (g.realmGet$messages().size() != 0) {
            // Walks backwards from the newest entry and inserts m after the first message it is
            // later than. With dates [1, 3, 5] and m at 4, i=2 fails and i=1 matches, so m goes to
            // index 2, giving [1, 3, 4, 5]. A date equal to an existing one goes before it, and a
            // date earlier than all of them reaches i == 0 and goes first.
            for (int i = g.realmGet$messages().size() - 1; i >= 0; i--) {
                CertMessageDisk thisItem = g.realmGet$messages().get(i);
                if (m.realmGet$sentDate().after(thisItem.realmGet$sentDate())) {
                    g.realmGet$messages().add(i + 1, m);
                    break;
                } else if (i == 0) {
                    g.realmGet$messages().add(0, m);
                }
            }
        } else {
            g.realmGet$messages().add(0, m);
        }
        // lastActionDate takes m's sentDate even when m was inserted in the middle of the list.
        g.realmSet$lastActionDate(m.realmGet$sentDate());
        // A read message moves lastAccessDate forward to its sentDate; an unread one adds one to
        // unreadCount.
        if (isRead) {
            g.realmSet$lastAccessDate(m.realmGet$sentDate());
        } else {
            g.realmSet$unreadCount(g.realmGet$unreadCount() + 1);
        }
        realm.commitTransaction();
    }

    /**
     * True only when a message with this id is stored for this group id; the same id under another
     * group returns false.
     */
    public static boolean isWritedMessage(String groupId, String messageId) {
        Realm realm = Realm.getDefaultInstance();
        CertMessageDisk mg = realm.where(CertMessageDisk.class).equalTo("messageId", messageId)
                .equalTo("studyGroupId", groupId)
                .findFirst();
        return (mg != null);
    }

    /**
     * Groups the event's questions by test number, giving one list per distinct number, ordered by
     * number descending. Each list holds that test's questions as unmanaged copies.
     */
    public static List<List<Question>> getQuestionList(String eventCode) {
        Realm realm = Realm.getDefaultInstance();
        RealmResults<Question> questions = realm.where(Question.class).equalTo("event_code", eventCode)
                .distinct("number")
                .sort("number",Sort.DESCENDING);

        List<List<Question>> qList = new ArrayList<List<Question>>();
        for ( Question q:questions) {
            String number = q.realmGet$number();

            List<Question> list = realm.copyFromRealm(realm.where(Question.class)
                    .equalTo("event_code", eventCode)
                    .equalTo("number", number).findAll());

            qList.add(list);
        }
        realm.close();

        return qList;
    }
}
