/*
 * Records and checks whether a test was completed, keyed as year_testCode_subjectCode. With no
 * Firebase user signed in, it uses a local "test_complete" preferences file. With a user,
 * completions are written to the Realtime Database under that user's path. Checks, however, read
 * the application's in-memory test_complete map, so a new completion shows there only once that
 * map holds it.
 */
package com.alvenix.certmodule.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.FirebaseDatabase;
import com.alvenix.certmodule.CertModuleApplication;

public class TakeTestStatus {
    public static boolean isTestComplete(String subjectCode, String testCode, String year) {
        // The key format is year_testCode_subjectCode, e.g. "2019_l2019_kor".
        String key = year + "_" + testCode + "_" + subjectCode;
        FirebaseUser me = FirebaseAuth.getInstance().getCurrentUser();
        if (me == null) {
            return getSharedPreferences().getBoolean(key, false);
        } else {
            return CertModuleApplication.getInstance().test_complete.containsKey(key);
        }
    }

    /**
     * The key must be built as year_testCode_subjectCode, as in isTestComplete, or the completion
     * is never found.
     */
    public static void testComplete(String key) {
        FirebaseUser me = FirebaseAuth.getInstance().getCurrentUser();
        if (me == null) {
            getSharedPreferences().edit().putBoolean(key, true).apply();
        } else {
            // The write is asynchronous and its result is not awaited here.
            FirebaseDatabase.getInstance().getReference().child("gosi/personal_data/" + me.getUid() + "/test_complete/").child(key).setValue(true);
        }
    }

    private static SharedPreferences getSharedPreferences() {
        return CertModuleApplication.getInstance().getSharedPreferences("test_complete", Context.MODE_PRIVATE);
    }
}
