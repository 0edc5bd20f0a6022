// Stand-in for Firebase Storage's StorageException (not served): a missing object, a failed
// upload or an object larger than asked for.
package com.google.firebase.storage;

import com.google.firebase.FirebaseException;

public class StorageException extends FirebaseException {
    StorageException(String message) {
        super(message);
    }
}
