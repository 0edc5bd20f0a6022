/*
 * Shows a two-level ExpandableListView whose groups and children come from QuestionListAdapter.
 */
package com.alvenix.certmodule.chat.activity;

import android.os.Bundle;
import android.widget.ExpandableListView;

import com.alvenix.certmodule.R;
import com.alvenix.certmodule.activity.CertActivity;
import com.alvenix.certmodule.chat.adapter.QuestionListAdapter;

public class QuestionListActivity extends CertActivity {

    public static int QUESTION_LIST_REQUEST_CODE = 1204;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_list);

        // The adapter is built with this activity as its context and provides all rows of the
        // expandable list.
        QuestionListAdapter adapter = new QuestionListAdapter(this);
        ExpandableListView listView = findViewById(R.id.list);
        listView.setAdapter(adapter);
    }
}
