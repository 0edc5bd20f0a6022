// Stand-in for Firebase Realtime Database's DatabaseError (not served). The in-memory database
// refuses no read or write; the one error it reports is a transaction handler that threw.
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    private DatabaseError(String message) {
        this.message = message;
    }

    public static DatabaseError fromException(Throwable e) {
        return new DatabaseError("User code called from the Firebase Database runloop threw an exception:\n" + e);
    }

    @Override
    public String toString() {
        return "DatabaseError: " + message;
    }
}
