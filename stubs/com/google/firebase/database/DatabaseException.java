// Stand-in for Firebase Realtime Database's DatabaseException (not served): a bad path, key or
// value, or a value that does not map to the requested class.
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {
    public DatabaseException(String message) {
        super(message);
    }
}
