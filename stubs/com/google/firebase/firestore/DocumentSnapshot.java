// Stand-in for Cloud Firestore's DocumentSnapshot (not served): a copy of a document's fields;
// dotted field paths ("a.b") reach into maps.
package com.google.firebase.firestore;

import com.google.firebase.internal.Mapper;

import java.util.Map;

public class DocumentSnapshot {
    final String id;
    private final Map<String, Object> data;

    DocumentSnapshot(String id, Map<String, Object> data) {
        this.id = id;
        this.data = data;
    }

    boolean exists() {
        return data != null;
    }

    public <T> T toObject(Class<T> valueType) {
        return data == null ? null : Mapper.convert(FirebaseFirestore.copy(data), valueType, true);
    }

    public boolean contains(String field) {
        return find(field) != null;
    }

    public Long getLong(String field) {
        Object value = get(field);
        return value == null ? null : ((Number) value).longValue();
    }

    Object get(String field) {
        Object[] found = find(field);
        return found == null ? null : found[0];
    }

    /** {value} of the field, or null if the document has no such field. */
    private Object[] find(String field) {
        Object node = data;
        for (String key : field.split("\\.")) {
            if (!(node instanceof Map) || !((Map<?, ?>) node).containsKey(key)) return null;
            node = ((Map<?, ?>) node).get(key);
        }
        return new Object[]{node};
    }
}
