// Stand-in for Firebase Storage's UploadTask (not served): the finished upload of a putFile.
package com.google.firebase.storage;

import com.google.firebase.internal.LocalTask;

public class UploadTask extends LocalTask<UploadTask.TaskSnapshot> {
    UploadTask(Exception exception) {
        super(exception == null ? new TaskSnapshot() : null, exception);
    }

    public static class TaskSnapshot {
        TaskSnapshot() {
        }
    }
}
