/*
 * Lists tests of one kind to choose from. The kind comes from the TEST_TYPE extra, defaulting to
 * the previous-test kind, and sets the title and the TestSelectAdapter that fills a vertical
 * RecyclerView. The ad view is hidden during test runs and debug builds.
 */
package com.alvenix.certmodule.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvenix.certmodule.CFCommon;
import com.alvenix.certmodule.CertModuleApplication;
import com.alvenix.certmodule.R;
import com.alvenix.certmodule.adapter.TestSelectAdapter;

public class TestSelectActivity extends CertWithAdActivity {

	public static String TEST_TYPE = "test_type";
    private TestSelectAdapter mAdapter;
    private RecyclerView mRecyclerView;
	private int testType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
    	setContentView(R.layout.activity_list);
		
    	super.onCreate(savedInstanceState);
    	testType = getIntent().getIntExtra(TEST_TYPE, TestActivity.TEST_KIND_PRIVIOUS);
    	// Any kind other than kind 1 gets the subject-test title.
    	if(testType == TestActivity.TEST_KIND_PRIVIOUS){
    		getSupportActionBar().setTitle(getString(R.string.privious_test));
    	}else{
        	getSupportActionBar().setTitle(getString(R.string.subject_test));
    	}
    			
	    mAdapter = new TestSelectAdapter(this, testType);
	           
	    mRecyclerView = findViewById(R.id.rv_list);
	    // Fixed size tells the RecyclerView that adapter changes do not alter its own size.
	    mRecyclerView.setHasFixedSize(true);  
	    mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
	    mRecyclerView.setAdapter(mAdapter);
	    
	  //adview
	    if(CFCommon.isRunningTest() || CertModuleApplication.DEBUG){
	    	findViewById(R.id.adView).setVisibility(View.GONE);
	    }
	}



}
