// Stand-in for Firebase Realtime Database's Transaction (not served): what a transaction handler
// answers (commit its MutableData).
package com.google.firebase.database;

public class Transaction {

    public static Result success(MutableData resultData) {
        return new Result(true, resultData.node());
    }

    public interface Handler {
        Result doTransaction(MutableData currentData);

        void onComplete(DatabaseError error, boolean committed, DataSnapshot currentData);
    }

    public static class Result {
        final boolean success;
        final Object node;

        private Result(boolean success, Object node) {
            this.success = success;
            this.node = node;
        }
    }
}
