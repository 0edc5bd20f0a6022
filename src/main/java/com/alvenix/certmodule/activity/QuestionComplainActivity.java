/*
 * Shows one question, passed in as JSON, in a list built by ComplainAdapter, and opens a
 * QuestionComplainBottomSheet for the same question as soon as the screen is created. The sheet is
 * created once and shown again from the action-bar item, so both paths share one instance. The
 * adapter is kept in a field until onDestroy, which removes its DB listener.
 */
package com.alvenix.certmodule.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.alvenix.certmodule.R;
import com.alvenix.certmodule.adapter.ComplainAdapter;
import com.alvenix.certmodule.entity.Question;
import com.alvenix.certmodule.view.QuestionComplainBottomSheet;

public class QuestionComplainActivity extends CertActivity {

    ComplainAdapter mAdapter;
    RecyclerView mRecyclerView;

    QuestionComplainBottomSheet mBottomSheetDialog;
    Question question;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so CertActivity's onCreate already runs with
        // this content view in place.
        setContentView(R.layout.activity_question_complain);
        super.onCreate(savedInstanceState);

        question = new Gson().fromJson(getIntent().getStringExtra(TestActivity.INTENT_KEY_QUESTION), Question.class);
        mAdapter = new ComplainAdapter(question,this);

        mRecyclerView = findViewById(R.id.rv_list);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);

        mBottomSheetDialog = new QuestionComplainBottomSheet(this, question);
        mBottomSheetDialog.show();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_complain_answer, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy, while the activity still holds the adapter it created in
        // onCreate.
        mAdapter.removeDBListener();

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_post_complain) {
            mBottomSheetDialog.show();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
