/*
 * Deserializes the question passed as a JSON extra under TestActivity.INTENT_KEY_QUESTION and
 * hands it to a QuestionInfoAdapter shown in a vertical list; nothing else is wired up.
 */
package com.alvenix.certmodule.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.alvenix.certmodule.R;
import com.alvenix.certmodule.adapter.QuestionInfoAdapter;
import com.alvenix.certmodule.entity.Question;

public class QuestionInfoActivity extends CertActivity {

    RecyclerView mRecyclerView;

    Question question;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // As in the complaint screen, the layout is set before super.onCreate, so the base class
        // already sees this content view.
        setContentView(R.layout.activity_question_info);
        super.onCreate(savedInstanceState);

        question = new Gson().fromJson(getIntent().getStringExtra(TestActivity.INTENT_KEY_QUESTION), Question.class);

        QuestionInfoAdapter adapter = new QuestionInfoAdapter(question);

        mRecyclerView = findViewById(R.id.rv_list);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(adapter);
    }
}
