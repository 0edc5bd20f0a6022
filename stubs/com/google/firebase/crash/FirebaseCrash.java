// Stand-in for Firebase Crash Reporting (discontinued, not served): nothing is reported; the
// entries go to the log.
package com.google.firebase.crash;

import android.util.Log;

public class FirebaseCrash {
    public static void log(String message) {
        Log.d("FirebaseCrash", message);
    }

    public static void report(Throwable throwable) {
        Log.w("FirebaseCrash", throwable);
    }
}
