// Stand-in for Cloud Firestore's Query (not served): equality filters (dotted paths reach into
// maps), one orderBy (documents without the field are left out; ties by document id in the same
// direction), startAfter a document, limit; in Firestore's value order (null, booleans, numbers,
// dates, strings, lists, maps).
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.firebase.internal.LocalTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class Query {
    final FirebaseFirestore db;
    final String collection;
    private List<Object[]> filters = new ArrayList<>();
    private String orderField;
    private Direction direction = Direction.ASCENDING;
    private DocumentSnapshot after;
    private long limit = -1;

    Query(FirebaseFirestore db, String collection) {
        this.db = db;
        this.collection = collection;
    }

    private Query copy() {
        Query q = new Query(db, collection);
        q.filters = new ArrayList<>(filters);
        q.orderField = orderField;
        q.direction = direction;
        q.after = after;
        q.limit = limit;
        return q;
    }

    public Query whereEqualTo(String field, Object value) {
        Query q = copy();
        q.filters.add(new Object[]{field, value});
        return q;
    }

    /**
     * A later call replaces the earlier order here, whereas Firestore adds each orderBy as a
     * further sort key.
     */
    public Query orderBy(String field, Direction direction) {
        Query q = copy();
        q.orderField = field;
        q.direction = direction;
        return q;
    }

    public Query startAfter(DocumentSnapshot snapshot) {
        Query q = copy();
        q.after = snapshot;
        return q;
    }

    /**
     * Zero yields no documents and a negative value means no limit here, whereas Firestore throws
     * unless the limit is positive.
     */
    public Query limit(long limit) {
        Query q = copy();
        q.limit = limit;
        return q;
    }

    public Task<QuerySnapshot> get() {
        List<DocumentSnapshot> documents = new ArrayList<>();
        synchronized (db) {
            for (String path : db.documents.keySet()) {
                if (!path.substring(0, Math.max(path.lastIndexOf('/'), 0)).equals(collection)) continue;
                DocumentSnapshot document = db.snapshot(path);
                if (matches(document)) documents.add(document);
            }
        }
        Comparator<DocumentSnapshot> order = new Comparator<DocumentSnapshot>() {
            @Override
            public int compare(DocumentSnapshot a, DocumentSnapshot b) {
                int c = orderField == null ? 0 : compareValues(a.get(orderField), b.get(orderField));
                c = c != 0 ? c : a.id.compareTo(b.id);
                return direction == Direction.DESCENDING ? -c : c;
            }
        };
        Collections.sort(documents, order);
        List<DocumentSnapshot> result = new ArrayList<>();
        for (DocumentSnapshot document : documents) {
            if (after != null && order.compare(document, after) <= 0) continue;
            if (limit >= 0 && result.size() >= limit) break;
            result.add(document);
        }
        return LocalTask.forResult(new QuerySnapshot(result));
    }

    private boolean matches(DocumentSnapshot document) {
        for (Object[] filter : filters) {
            String field = (String) filter[0];
            if (!document.contains(field) || compareValues(document.get(field), filter[1]) != 0) return false;
        }
        return orderField == null || document.contains(orderField);
    }

    private static int rank(Object value) {
        if (value == null) return 0;
        if (value instanceof Boolean) return 1;
        if (value instanceof Number) return 2;
        if (value instanceof Date) return 3;
        if (value instanceof String) return 4;
        if (value instanceof List) return 5;
        return 6;
    }

    @SuppressWarnings("unchecked")
    static int compareValues(Object a, Object b) {
        int c = rank(a) - rank(b);
        if (c != 0 || a == null) {
            return c;
        } else if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        } else if (a instanceof Boolean || a instanceof Date || a instanceof String) {
            return ((Comparable<Object>) a).compareTo(b);
        }
        // Lists and maps are only equal or ordered by hash code, whereas Firestore compares lists
        // element by element and maps by their entries.
        return a.equals(b) ? 0 : a.hashCode() - b.hashCode();
    }

    public enum Direction {
        ASCENDING, DESCENDING
    }
}
