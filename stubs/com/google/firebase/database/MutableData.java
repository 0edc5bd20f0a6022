// Stand-in for Firebase Realtime Database's MutableData (not served): the value a transaction
// handler reads and replaces.
package com.google.firebase.database;

import com.google.firebase.internal.Mapper;

public class MutableData {
    private Object node;

    MutableData(Object node) {
        this.node = node;
    }

    public <T> T getValue(Class<T> valueType) {
        return Mapper.convert(FirebaseDatabase.toJava(node), valueType, false);
    }

    public void setValue(Object value) {
        node = DatabaseReference.stored(value);
    }

    Object node() {
        return node;
    }
}
