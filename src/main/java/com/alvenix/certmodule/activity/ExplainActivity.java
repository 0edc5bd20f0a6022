/*
 * Shows the explanations posted for one question and lets a signed-in user add one. The question
 * arrives as Gson JSON under TestActivity.INTENT_KEY_QUESTION. ExplainAdapter renders the list
 * from the database and must drop its listener in onDestroy. Posting writes the entry, then marks
 * the question as having explanation data.
 */
package com.alvenix.certmodule.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.Gson;
import com.alvenix.certmodule.CertModuleApplication;
import com.alvenix.certmodule.Helper.DBHelper;
import com.alvenix.certmodule.R;
import com.alvenix.certmodule.activity.login.LoginActivity;
import com.alvenix.certmodule.adapter.ExplainAdapter;
import com.alvenix.certmodule.entity.ExplainData;
import com.alvenix.certmodule.entity.Question;

import java.util.Map;

public class ExplainActivity extends CertActivity {
	Question question;

	RecyclerView mRecyclerView;
	ExplainAdapter mAdapter;

	EditText etExplain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_explain);
		super.onCreate(savedInstanceState);

		Gson g = new Gson();
		question = g.fromJson(getIntent().getStringExtra(TestActivity.INTENT_KEY_QUESTION), Question.class);

		getSupportActionBar().setTitle(getString(R.string.explain));
		// In cert projects the subtitle splits the question number after two characters: "2101"
		// becomes "21" and "01", plus que_num. The number must be at least two characters long.
		if (CertModuleApplication.getInstance().isCertProject()) {
			String title = getString(R.string.question_title
					, question.realmGet$number().substring(0, 2), question.realmGet$number().substring(2), question.realmGet$que_num());
			getSupportActionBar().setSubtitle(title);
		}

		mRecyclerView = findViewById(R.id.my_recycler_view);
		mRecyclerView.setHasFixedSize(true);
		LinearLayoutManager lm = new LinearLayoutManager(this);
		mRecyclerView.setLayoutManager(lm);

		mAdapter = new ExplainAdapter(question, this);
		mRecyclerView.setAdapter(mAdapter);

		etExplain = findViewById(R.id.et_explain);
		findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Requires a signed-in user and a non-empty text. Only a zero length is rejected,
				// so whitespace-only text still posts.
				if(FirebaseAuth.getInstance().getCurrentUser() == null) {
					LoginActivity.showLoginActivity(ExplainActivity.this);
					Toast.makeText(ExplainActivity.this, getString(R.string.err_msg_need_login_title), Toast.LENGTH_LONG).show();
					return ;
				}

				String content = etExplain.getText().toString();
				if(content.length() != 0) {
					writeExplain();
				} else {
					Toast.makeText(ExplainActivity.this, getString(R.string.err_msg_need_content), Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	private void writeExplain() {
		// 글을 쓴다.
		Map<String, Object> map = ExplainData.ExplainMap(question, etExplain.getText().toString());
		DBHelper.explainData().push().setValue(map);

		// 해설 데이터가 있다는 표시를 해줌.
		DBHelper.isHaveExplainData(question.getStringIndex()).setValue(true);

		// 지금 작성한 글을 없애줌,
		etExplain.setText("");

		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(etExplain.getWindowToken(), 0);
	}

	@Override
	protected void onDestroy() {
		// The adapter's database listener is removed before super.onDestroy, so no updates arrive
		// for the destroyed screen.
		mAdapter.removeDBListener();
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
