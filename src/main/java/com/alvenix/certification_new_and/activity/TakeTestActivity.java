/*
 * Shows the subject tests of the current exam in a divided list. For cert the rows are fetched
 * asynchronously and arrive through the handler as JSON, which is parsed into TestSelectData and
 * set as the adapter. For gosi the rows are built at once and set directly.
 */
package com.alvenix.certification_new_and.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvenix.certification_new_and.R;
import com.alvenix.certification_new_and.adapter.TakeTestAdapter;
import com.alvenix.certification_new_and.entity.TestSelectData;
import com.alvenix.certification_new_and.util.DividerItemDecoration;
import com.alvenix.certmodule.CertModuleApplication;
import com.alvenix.certmodule.activity.CertWithAdActivity;

import java.util.List;

/**
 * Lists the tests of the chosen exam by subject (with the previous tests and the simulated test for
 * cert); a row starts its test.
 */
public class TakeTestActivity extends CertWithAdActivity {

    /**
     * This is assigned in onCreate before the cert request starts, so the handler finds it already
     * set.
     */
    private RecyclerView mRecyclerView;

    /**
     * Cert rows arrive as JSON from TestSelectData.certTakeTestData.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // msg.obj is turned into text and parsed as a JSON list; each message replaces the
            // adapter instead of updating it.
            List<TestSelectData> data = new Gson().fromJson(msg.obj.toString(), new TypeToken<List<TestSelectData>>(){}.getType());
            mRecyclerView.setAdapter(new TakeTestAdapter(data));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_list);
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(getString(R.string.subject_test));

        mRecyclerView = findViewById(R.id.rv_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this));

        if (CertModuleApplication.getInstance().isCertProject()) {
            // The request is asynchronous, so the list stays empty until the handler's message
            // arrives.
            TestSelectData.certTakeTestData(handler);
        } else {
            mRecyclerView.setAdapter(new TakeTestAdapter(TestSelectData.gosiTakeTestData()));
        }
    }
}
