/*
 * Shows the optional subjects of one gosi exam. onCreate reads the exam code from the intent,
 * titles the screen with the exam's option count and hands the code to SubjectSelectListAdapter.
 * showSelectedSubject is a static helper that turns subject codes into titles and asks the user to
 * confirm them.
 */
package com.alvenix.certification_new_and.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvenix.certification_new_and.R;
import com.alvenix.certification_new_and.adapter.SubjectSelectListAdapter;
import com.alvenix.certmodule.activity.CertActivity;
import com.alvenix.certmodule.entity.event.Event;
import com.alvenix.certmodule.entity.event.Subject;

import java.util.ArrayList;

/**
 * The optional subjects of a gosi event (EVENT_CODE); the list adapter saves the choice and closes
 * this screen with RESULT_OK.
 */
public class SubjectSelectActivity extends CertActivity {
    /**
     * Intent extra key for the exam code: EventSelectActivity puts it and onCreate reads it.
     */
    public static final String EVENT_CODE = "event_code";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_subject_select);
        super.onCreate(savedInstanceState);

        String eventCode = getIntent().getStringExtra(EVENT_CODE);
        // Event.event(eventCode) must find the exam, because its option_count is read directly to
        // fill the title's format argument.
        setTitle(getString(R.string.select_option_subject, Event.event(eventCode).option_count));

        RecyclerView recyclerView = findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new SubjectSelectListAdapter(this, eventCode));
    }

    /**
     * Asks to confirm the chosen subjects of the event; both buttons go to the listener.
     */
    public static void showSelectedSubject(Context context, String eventCode, ArrayList<String> codes, int positive, int negative, DialogInterface.OnClickListener listener) {
        // Titles keep the order of codes, so the message lists the subjects in the order they were
        // chosen.
        ArrayList<String> titles = new ArrayList<>();
        for (String code : codes) {
            titles.add(Subject.getGosiSubject(code).getTitle());
        }
        // positive and negative are string resource ids for the two buttons; the shared listener
        // tells them apart by the which argument it receives.
        new AlertDialog.Builder(context)
                .setTitle(Event.eventTitle(eventCode))
                .setMessage(context.getString(R.string.confirm_option_subject, TextUtils.join(", ", titles)))
                .setPositiveButton(positive, listener)
                .setNegativeButton(negative, listener)
                .show();
    }
}
