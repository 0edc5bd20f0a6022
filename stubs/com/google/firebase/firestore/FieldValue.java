// Stand-in for Cloud Firestore's FieldValue (not served): markers an update turns into the write
// time (a Date) or a removed field.
package com.google.firebase.firestore;

public class FieldValue {
    final boolean delete;

    private FieldValue(boolean delete) {
        this.delete = delete;
    }

    public static FieldValue delete() {
        return new FieldValue(true);
    }

    public static FieldValue serverTimestamp() {
        return new FieldValue(false);
    }
}
