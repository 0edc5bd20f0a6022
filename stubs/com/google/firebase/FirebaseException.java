// Stand-in for Firebase common's FirebaseException (not served): base of the Firebase errors.
package com.google.firebase;

public class FirebaseException extends Exception {
    public FirebaseException(String message) {
        super(message);
    }
}
