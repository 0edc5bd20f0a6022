/*
 * Moves one user's data from the test/personal_data tree into personal_data, and separately moves
 * question answer rates to a new path. dbErrorModify starts a strict chain that runs one read at a
 * time: false_note, lately_event, question_history_v2 (question, then result), question_ids,
 * record, time_line, and finally Preferences.modifyComplete. Each step merges the source branch
 * into the target with updateChildren and deletes the source only after a write reports no error.
 * It calls the next step whether or not the write succeeded. changeAnswerRatePath reads old
 * answer-rate entries, fills in missing event numbers over HTTP, then hands them to
 * writeAnswerRate.
 */
package com.alvenix.certmodule.Helper;

import android.text.TextUtils;

import com.google.common.collect.Lists;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.alvenix.certmodule.CertModuleApplication;
import com.alvenix.certmodule.entity.QuestionAnswerRate;
import com.alvenix.certmodule.entity.RecordData;
import com.alvenix.certmodule.utils.Preferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DBErrorHelper {
    /**
     * Runs only for a signed-in user, and only while Preferences reports the modification as not
     * done. Every later step reads the current user again and assumes it is still signed in.
     */
    public static void dbErrorModify() {
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            return;
        }



        if (!Preferences.isErrorModified()) {
            // The source tree has the same personal_data layout nested under test, so every step
            // addresses both trees with identical child paths.
            modifyFalseNote(FirebaseDatabase.getInstance().getReference("test" + "/" +"personal_data")
                    , FirebaseDatabase.getInstance().getReference("personal_data"));
        }
    }

    /**
     * updateChildren overwrites only the keys present in the source map, so target children with
     * no counterpart in the source survive the merge.
     */
    public static void modifyFalseNote(DatabaseReference errDB, DatabaseReference oriDB) {
        final FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

        // The source is read once rather than listened to, so later changes to it are not carried
        // over.
        errDB.child("false_note/" + user.getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(final DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    final Map<String, Object> map = (Map<String, Object>) dataSnapshot.getValue();
                    // The raw map from getValue is written back as is, and nested values keep the
                    // structure they had in the source.
                    oriDB.child("false_note/" + user.getUid()).updateChildren(map, new DatabaseReference.CompletionListener() {
                        @Override
                        public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                            // The next step starts even if this write reported an error; the
                            // source branch is cleared only once it is written.
                            modifyLatelyEvent(errDB, oriDB);
                            if (databaseError == null) dataSnapshot.getRef().setValue(null);
                        }
                    });
                } else {
                    // An absent source branch skips straight to the next step, so the chain still
                    // reaches its end.
                    modifyLatelyEvent(errDB, oriDB);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Same pattern as modifyFalseNote, applied to lately_event, then hands on to
     * modifyQuestionHistory.
     */
    public static void modifyLatelyEvent(DatabaseReference errDB, DatabaseReference oriDB) {
        final FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

        errDB.child("lately_event/" + user.getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(final DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    // lately_event is copied key by key with no summing, so for a shared key the
                    // source value replaces the target's.
                    final Map<String, Object> map = (Map<String, Object>) dataSnapshot.getValue();
                    oriDB.child("lately_event/" + user.getUid()).updateChildren(map, new DatabaseReference.CompletionListener() {
                        @Override
                        public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                            modifyQuestionHistory(errDB, oriDB);
                            if (databaseError == null) dataSnapshot.getRef().setValue(null);
                        }
                    });
                } else {
                    modifyQuestionHistory(errDB, oriDB);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Splits the node: the question map is merged wholesale, while result entries need per-key
     * summing and go to modifyQuestionHistoryResult.
     */
    public static void modifyQuestionHistory(DatabaseReference errDB, DatabaseReference oriDB) {
        final FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

        errDB.child("question_history_v2/" + user.getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(final DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    final Map<String, Object> map = (Map<String, Object>) dataSnapshot.getValue();

                    // Without a question key the result map is still merged, but this source node
                    // is not deleted in this step.
                    if (map.containsKey("question")) {
                        // Question entries with the same key are replaced by the source version,
                        // not summed.
                        oriDB.child("question_history_v2/" + user.getUid() + "/question").updateChildren((Map<String, Object>) map.get("question"), new DatabaseReference.CompletionListener() {
                            @Override
                            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                                modifyQuestionHistoryResult((Map<String, Object>) map.get("result"), errDB, oriDB);
                                // Deleting the whole source node, result included, works here
                                // because map already holds the result data in memory for the next
                                // step.
                                if (databaseError == null) dataSnapshot.getRef().setValue(null);
                            }
                        });
                    } else {
                        modifyQuestionHistoryResult((Map<String, Object>) map.get("result"), errDB, oriDB);
                    }
                } else {
                    // With no source node there is nothing to merge, so the chain goes directly to
                    // question ids.
                    modifyQuestionIds(errDB, oriDB);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Each key under result is merged with its counterpart in personal_data. The chain advances
     * from the callback of the last key's write, which need not be the last write to finish. Without
     * a result map, or with an empty one, the chain goes straight on.
     */
    public static void modifyQuestionHistoryResult(final Map<String, Object> map, final DatabaseReference errDB, final DatabaseReference oriDB) {
        final FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (map == null || map.isEmpty()) {
            modifyQuestionIds(errDB, oriDB);
            return;
        }
        // Keys are copied into an array so that each callback can compare its own index with the
        // last position.
        final Object data[] = map.keySet().toArray();

        for (int i = 0 ; i < data.length ; i ++) {
            final String key = (String)data[i];
            final int index = i;
            // Every key's read starts at once, and the callbacks can arrive in any order.
            oriDB.child("question_history_v2/" + user.getUid() + "/result/" + key).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (dataSnapshot.exists()) {
                        try {
                            final Map<String, Object> origin = (Map<String, Object>) dataSnapshot.getValue();
                            final Map<String, Object> results = (Map<String, Object>) map.get(key);

                            // Counts are read as Long, because Firebase returns integers that way.
                            // For example, source false_count 2 and target false_count 3 write 5.
                            // A missing count or a non-Long value throws and lands in the catch.
                            results.put("false_count", (Long) results.get("false_count") + (Long) origin.get("false_count"));
                            results.put("pass_count", (Long) results.get("pass_count") + (Long) origin.get("pass_count"));
                            results.put("try", (Long) results.get("try") + (Long) origin.get("try"));

                            oriDB.child("question_history_v2/" + user.getUid() + "/result/" + key).updateChildren(results, new DatabaseReference.CompletionListener() {
                                @Override
                                public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                                    if (index == data.length - 1) {
                                        modifyQuestionIds(errDB, oriDB);
                                    }
                                }
                            });
                        } catch (Exception e) {
                            // A failed merge skips this key's write, but the last key still
                            // advances the chain.
                            if (index == data.length - 1) {
                                modifyQuestionIds(errDB, oriDB);
                            }
                        }
                    } else {
                        // With no target entry yet, the source counts are copied unchanged.
                        oriDB.child("question_history_v2/" + user.getUid() + "/result/" + key).updateChildren((Map<String, Object>) map.get(key), new DatabaseReference.CompletionListener() {
                            @Override
                            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                                if (index == data.length - 1) {
                                    modifyQuestionIds(errDB, oriDB);
                                }
                            }
                        });
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }
    }

    /**
     * question_ids is merged wholesale with no summing, then the chain moves on to record.
     */
    public static void modifyQuestionIds(DatabaseReference errDB, DatabaseReference oriDB) {
        final FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

        errDB.child("question_ids/" + user.getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(final DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    final Map<String, Object> map = (Map<String, Object>) dataSnapshot.getValue();

                    oriDB.child("question_ids/" + user.getUid()).updateChildren(map, new DatabaseReference.CompletionListener() {
                        @Override
                        public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                            modifyRecord(errDB, oriDB);
                            if (databaseError == null) dataSnapshot.getRef().setValue(null);
                        }
                    });
                } else {
                    modifyRecord(errDB, oriDB);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Each event under record is merged on its own. The method reads the matching target event,
     * combines the per-id counts, writes the result, and on success deletes only that source
     * event. The chain advances from the callback of the last event's write.
     */
    public static void modifyRecord(final DatabaseReference errDB, final DatabaseReference oriDB) {
        final FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

        errDB.child("record/" + user.getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(final DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    // Children are copied into a list so that the count is known and the last
                    // index can trigger modifyTimeLine.
                    final List<DataSnapshot> listError = Lists.newArrayList(dataSnapshot.getChildren());

                    for (int i = 0 ; i < listError.size() ; i ++) {
                        final DataSnapshot event = listError.get(i);
                        final String key = event.getKey();
                        final int index = i;

                        oriDB.child("record/" + user.getUid() + "/" + key).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot snapshot) {
                                // The source event is parsed inside the callback from the captured
                                // snapshot, so this merge works on a newly built object.
                                final RecordData errData = event.getValue(RecordData.class);
                                if (snapshot.exists()) {
                                    final RecordData oriData = snapshot.getValue(RecordData.class);

                                    // sum counts of entries present in both records
                                    if (errData.record_data != null) {
                                        for (String id : errData.record_data.keySet()) {
                                            if (oriData.record_data != null && oriData.record_data.containsKey(id)) {
                                                // For example, source answer 1 and target answer 4
                                                // give 5; false_count and try_question add up the
                                                // same way.
                                                errData.record_data.get(id).answer += oriData.record_data.get(id).answer;
                                                errData.record_data.get(id).false_count += oriData.record_data.get(id).false_count;
                                                errData.record_data.get(id).try_question += oriData.record_data.get(id).try_question;
                                            }
                                        }
                                    }

                                    // keep entries that exist only in the original record
                                    if (oriData.record_data != null) {
                                        // A source event without record_data still takes the
                                        // target's entries, so nothing from the original is
                                        // dropped.
                                        if (errData.record_data == null) {
                                            errData.record_data = new HashMap<>();
                                        }
                                        for (String id : oriData.record_data.keySet()) {
                                            if (!errData.record_data.containsKey(id)) {
                                                errData.record_data.put(id, oriData.record_data.get(id));
                                            }
                                        }
                                    }

                                    // updateChildren replaces each child it is given wholesale, so
                                    // the union built above is what keeps ids found only in the
                                    // target.
                                    oriDB.child("record/" + user.getUid() + "/" + key).updateChildren(errData.toMap(), new DatabaseReference.CompletionListener() {
                                        @Override
                                        public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                                            // Only this event's source node is deleted, so an
                                            // event whose write failed stays in the source tree.
                                            if (databaseError == null) event.getRef().setValue(null);
                                            if (index == listError.size() - 1) {
                                                modifyTimeLine(errDB, oriDB);
                                            }
                                        }
                                    });
                                } else {
                                    // With no target event, the source record is written as it is.
                                    oriDB.child("record/" + user.getUid() + "/" + key).updateChildren(errData.toMap(), new DatabaseReference.CompletionListener() {
                                        @Override
                                        public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                                            if (databaseError == null) event.getRef().setValue(null);
                                            if (index == listError.size() - 1) {
                                                modifyTimeLine(errDB, oriDB);
                                            }
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });
                    }
                } else {
                    // With no source records, the chain goes straight to time_line.
                    modifyTimeLine(errDB, oriDB);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Last migration step: time_line is merged wholesale.
     */
    public static void modifyTimeLine(DatabaseReference errDB, DatabaseReference oriDB) {
        final FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

        errDB.child("time_line/" + user.getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(final DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    final Map<String, Object> map = (Map<String, Object>) dataSnapshot.getValue();

                    oriDB.child("time_line/" + user.getUid()).updateChildren(map, new DatabaseReference.CompletionListener() {
                        @Override
                        public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                            if (databaseError == null) dataSnapshot.getRef().setValue(null);
                            // modifyComplete runs after the delete request, whether or not the
                            // write succeeded.
                            Preferences.modifyComplete();
                        }
                    });
                } else {
                    Preferences.modifyComplete();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Guarded by its own preference flag, like dbErrorModify. The old entries are read from
     * resultStatisticPrivate with an empty second argument.
     */
    public static void changeAnswerRatePath() {
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            return;
        }

        if (!Preferences.isChangedQuestionAnswerRatePath()) {
            DBHelper.resultStatisticPrivate(FirebaseAuth.getInstance().getCurrentUser().getUid(), "").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (dataSnapshot.exists()) {
                        final List<QuestionAnswerRate> answerRates = new ArrayList<QuestionAnswerRate>();
                        final Map<String, DataSnapshot> snapshots = new HashMap<>();
                        final List<String> event_id = new ArrayList<>();

                        for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                            // Entries that fromDataSnapShot cannot parse are dropped and are never
                            // deleted from the old path.
                            QuestionAnswerRate data = QuestionAnswerRate.fromDataSnapShot(snapshot);

                            if (data == null) {
                                continue;
                            }

                            answerRates.add(data);
                            // snapshots maps each id to its old node so that writeAnswerRate can
                            // delete it after a successful write.
                            snapshots.put(data.id, snapshot);

                            if (data.event_num == null) {
                                event_id.add(data.id);
                            }
                        }

                        // Ids are gathered only for entries without an event number; when every
                        // entry has one, the HTTP request is skipped.
                        if (event_id.size() > 0) {
                            String url = UrlHelper.questionEventNumber();

                            JsonObject json = new JsonObject();
                            // The body is {"ids": "a,b,c"}, one comma-joined string of the ids
                            // that lack event_num.
                            json.addProperty("ids", TextUtils.join(",", event_id));

                            Ion.with(CertModuleApplication.getInstance())
                                    .load(url)
                                    .setJsonObjectBody(json)
                                    .asJsonObject().setCallback(new FutureCallback<JsonObject>() {
                                @Override
                                public void onCompleted(Exception e, JsonObject result) {
                                    // On a request error event_num stays null, but the rates are
                                    // still written. On success the response is read as a JSON
                                    // object keyed by id.
                                    if (e == null) {
                                        for (QuestionAnswerRate obj : answerRates) {
                                            if (obj.event_num == null) {
                                                // Entries that already had event_num keep it; only
                                                // the null ones take the server value.
                                                obj.event_num = result.get(obj.id).getAsString();
                                            }
                                        }
                                    }
                                    // writeAnswerRate runs on success and on failure alike.
                                    writeAnswerRate(answerRates, snapshots);
                                }
                            });
                        } else {
                            writeAnswerRate(answerRates, snapshots);
                        }
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }
    }

    /**
     * For each rate, merges with any entry already at the new path, writes it, then deletes the
     * old node. Deletion follows the write callback only when that write reported no error.
     */
    public static void writeAnswerRate(List<QuestionAnswerRate> answerRates, Map<String, DataSnapshot> snapshots) {
        // Each rate is handled independently, with no ordering between them. The target node is
        // located by uid, event_code, subject_code and id.
        final String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();

        for (final QuestionAnswerRate answerRate : answerRates) {
            final String subject_code = answerRate.subject_code;
            DBHelper.questionAnswerRate(uid, answerRate.event_code, subject_code, answerRate.id).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    if (snapshot.exists()) {
                        QuestionAnswerRate data = QuestionAnswerRate.fromDataSnapShot(snapshot);
                        answerRate.merge(data);
                    }

                    // snapshot.getRef() points at the new-path node even when it did not exist, so
                    // the same write either creates or updates it.
                    snapshot.getRef().updateChildren(answerRate.toMap(), new DatabaseReference.CompletionListener() {
                        @Override
                        public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                            if (databaseError == null && snapshots.containsKey(answerRate.id)) {
                                snapshots.get(answerRate.id).getRef().setValue(null);
                            }
                        }
                    });
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }
    }
}
