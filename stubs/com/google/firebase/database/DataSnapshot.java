// Stand-in for Firebase Realtime Database's DataSnapshot (not served): an unchanging copy of a
// location's data. getValue() answers Long/Double/String/Boolean, Map, or List for array-like
// keys, as Firebase does; getValue(Class) maps it through Firebase's class mapping.
package com.google.firebase.database;

import com.google.firebase.internal.Mapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final DatabaseReference ref;
    private final Object node;

    DataSnapshot(DatabaseReference ref, Object node) {
        this.ref = ref;
        this.node = node;
    }

    public boolean exists() {
        return node != null;
    }

    public String getKey() {
        return ref.getKey();
    }

    public DatabaseReference getRef() {
        return ref;
    }

    public Object getValue() {
        return FirebaseDatabase.toJava(node);
    }

    public <T> T getValue(Class<T> valueType) {
        return Mapper.convert(getValue(), valueType, false);
    }

    public DataSnapshot child(String path) {
        Object child = node;
        for (String key : FirebaseDatabase.parse(path, false)) {
            child = child instanceof Map ? ((Map<?, ?>) child).get(key) : null;
        }
        return new DataSnapshot(ref.child(path), child);
    }

    /** In key order, or in the query's order for a query's snapshot. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (node instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) {
                children.add(new DataSnapshot(ref.child((String) e.getKey()), e.getValue()));
            }
        }
        return children;
    }

    public long getChildrenCount() {
        return node instanceof Map ? ((Map<?, ?>) node).size() : 0;
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + getKey() + ", value = " + getValue() + " }";
    }
}
