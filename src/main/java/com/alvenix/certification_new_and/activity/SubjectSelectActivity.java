package com.alvenix.certification_new_and.activity;

import android.content.Context;
import android.content.DialogInterface;

import com.alvenix.certmodule.activity.CertActivity;

import java.util.ArrayList;

public class SubjectSelectActivity extends CertActivity {

    public static void showSelectedSubject(Context context, String eventCode, ArrayList<String> codes, int positive, int negative, DialogInterface.OnClickListener listener) {
    }
}
