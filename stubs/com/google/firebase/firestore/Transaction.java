// Stand-in for Cloud Firestore's Transaction (not served): reads the current documents; the
// updates are stored when the transaction function returns (an update of a missing document
// fails the transaction).
package com.google.firebase.firestore;

import com.google.firebase.internal.Mapper;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Transaction {
    private final FirebaseFirestore db;
    private final List<Object[]> updates = new ArrayList<>();

    Transaction(FirebaseFirestore db) {
        this.db = db;
    }

    /**
     * Reads are allowed after updates here, whereas Firestore requires every read of a transaction
     * to come before its writes.
     */
    public DocumentSnapshot get(DocumentReference documentRef) throws FirebaseFirestoreException {
        return db.snapshot(documentRef.path);
    }

    public Transaction update(DocumentReference documentRef, String field, Object value, Object... moreFieldsAndValues) {
        updates.add(new Object[]{documentRef.path, field, value});
        // An unpaired trailing field name is dropped here, whereas Firestore throws for an odd
        // count of extra arguments.
        for (int i = 0; i + 1 < moreFieldsAndValues.length; i += 2) {
            updates.add(new Object[]{documentRef.path, moreFieldsAndValues[i], moreFieldsAndValues[i + 1]});
        }
        return this;
    }

    @SuppressWarnings("unchecked")
    void commit() throws FirebaseFirestoreException {
        for (Object[] update : updates) {
            if (!db.documents.containsKey(update[0])) {
                throw new FirebaseFirestoreException("NOT_FOUND: No document to update: " + update[0]);
            }
        }
        for (Object[] update : updates) {
            Map<String, Object> node = db.documents.get(update[0]);
            String[] keys = ((String) update[1]).split("\\.");
            for (int i = 0; i < keys.length - 1; i++) {
                Object child = node.get(keys[i]);
                if (!(child instanceof Map)) {
                    child = new LinkedHashMap<String, Object>();
                    node.put(keys[i], child);
                }
                node = (Map<String, Object>) child;
            }
            Object value = update[2];
            String key = keys[keys.length - 1];
            if (value instanceof FieldValue && ((FieldValue) value).delete) {
                node.remove(key);
            } else if (value instanceof FieldValue) {
                node.put(key, new Date(System.currentTimeMillis()));
            } else {
                node.put(key, Mapper.serialize(value, true));
            }
        }
    }

    public interface Function<TResult> {
        TResult apply(Transaction transaction) throws FirebaseFirestoreException;
    }
}
