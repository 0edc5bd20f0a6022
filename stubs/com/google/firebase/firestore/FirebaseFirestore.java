// Stand-in for Cloud Firestore (not served): in-memory documents (path -> fields) kept in the
// FirebaseApp. Values are stored as Long, Double, String, Boolean, Date (timestamps), List, Map.
// Queries, transactions and seeding by DocumentReference.set run at once; their Tasks finish on
// the main thread.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.internal.LocalTask;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseFirestore {
    final TreeMap<String, Map<String, Object>> documents = new TreeMap<>();

    private FirebaseFirestore() {
    }

    public static FirebaseFirestore getInstance() {
        return (FirebaseFirestore) FirebaseApp.getInstance().instance("firestore", new FirebaseApp.Factory() {
            @Override
            public Object create() {
                return new FirebaseFirestore();
            }
        });
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    /** The function runs once against the current documents; its updates are stored if it returns. */
    public synchronized <TResult> Task<TResult> runTransaction(Transaction.Function<TResult> updateFunction) {
        try {
            Transaction transaction = new Transaction(this);
            TResult result = updateFunction.apply(transaction);
            transaction.commit();
            return LocalTask.forResult(result);
        } catch (Exception e) {
            return LocalTask.forException(e);
        }
    }

    synchronized DocumentSnapshot snapshot(String path) {
        Map<String, Object> data = documents.get(path);
        return new DocumentSnapshot(path.substring(path.lastIndexOf('/') + 1), data == null ? null : copy(data));
    }

    @SuppressWarnings("unchecked")
    static <T> T copy(T value) {
        if (value instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) {
                map.put(e.getKey(), copy(e.getValue()));
            }
            return (T) map;
        } else if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object item : (List<Object>) value) {
                list.add(copy(item));
            }
            return (T) list;
        }
        return value;
    }
}
