/*
 * Lists the user's wrong answers in a RecyclerView below an ad banner. The banner is hidden in
 * test runs and debug builds. Each auth state change reloads the list, and each scroll asks the
 * adapter whether the last item is reached.
 */
package com.alvenix.certmodule.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvenix.certmodule.CFCommon;
import com.alvenix.certmodule.CertModuleApplication;
import com.alvenix.certmodule.R;
import com.alvenix.certmodule.adapter.FalseListAdapter;

public class FalseListActivity extends CertWithAdActivity {
	private FalseListAdapter mAdapter;
	private RecyclerView mRecyclerView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_list);
		super.onCreate(savedInstanceState);

		final LinearLayoutManager lm = new LinearLayoutManager(this);
		// authStateCallBack uses mAdapter, so the adapter is created before the auth listener is
		// registered.
		mAdapter = new FalseListAdapter(this);
		mRecyclerView = findViewById(R.id.rv_list);
		mRecyclerView.setHasFixedSize(true);
		mRecyclerView.setLayoutManager(lm);
		mRecyclerView.setAdapter(mAdapter);

		addAuthStateListener();

		if(CFCommon.isRunningTest() || CertModuleApplication.DEBUG == true) findViewById(R.id.adView).setVisibility(View.GONE);


		mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);

				// 스크롤할 때마다 마지막 항목에 도달했는지 확인
				mAdapter.checkLastItem(lm);
			}
		});
	}

	@Override
	protected void authStateCallBack() {
		mAdapter.getFalseList();
	}
}
