/*
 * Shows analytical results in tabbed pages once loading finishes, using two broadcast actions as
 * signals. onCreate registers the receiver, builds an AnalyticalData from the launching intent's
 * extras and shows a progress dialog. The first broadcast builds the pager adapter and tabs and
 * dismisses the dialog. The second pushes the loaded questions into each page fragment that
 * already exists. The receiver and the pages share the analyticalData and adapter fields.
 */
package com.alvenix.certmodule.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.alvenix.certmodule.CFCommon;
import com.alvenix.certmodule.CertModuleApplication;
import com.alvenix.certmodule.R;
import com.alvenix.certmodule.adapter.AnalyticalPageAdapter;
import com.alvenix.certmodule.entity.analytical.AnalyticalData;
import com.alvenix.certmodule.fragment.AnalyticalFragment2;
import com.alvenix.certmodule.utils.CertLog;
import com.alvenix.certmodule.view.CertDialog;

public class AnalyticalActivity extends CertActivity  {

    public static String ANALYTICAL_DATA = "analytical_data";
    /**
     * Request code a caller uses when starting this screen; CertWithAdActivity checks for it in
     * onActivityResult.
     */
    public static int ANALYTICAL_VIEW = 1002;
    public static String DATA = "data";


    String event_code;
    AnalyticalPageAdapter adapter;
    ViewPager viewPager;
    public static String EVENT_CODE = "event_code";
    public static String USER_ID = "user_id";
    public static String DATA_LOADING_COMPLETE = "data_loading_complete";
    public static String QUESTION_LOADING_COMPLETE = "question_loading_complete";
    AnalyticalData analyticalData;

    /**
     * Registered for both actions in onCreate and unregistered in onDestroy, so broadcasts are
     * only handled while this activity exists.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals(DATA_LOADING_COMPLETE)) {

                adapter = new AnalyticalPageAdapter(AnalyticalActivity.this, getSupportFragmentManager(), event_code, analyticalData);
                viewPager = findViewById(R.id.container);
                viewPager.setAdapter(adapter);

                TabLayout tabLayout = findViewById(R.id.tabs);
                tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                tabLayout.setupWithViewPager(viewPager);
                CertDialog.dismiss(AnalyticalActivity.this);
            }else if(intent.getAction().equals(QUESTION_LOADING_COMPLETE)) {
                // Uses adapter, which is only created by the DATA_LOADING_COMPLETE branch, so that
                // action must have arrived before this one.
                CertLog.d("analyticalData.questions.size() : " + analyticalData.questions.size());
                for (int i = 0; i < adapter.getCount(); i++) {
                    // FragmentPagerAdapter tags its fragments "android:switcher:<container
                    // id>:<position>", so this finds the fragment at page i. Pages not yet created
                    // return null and are skipped.
                    AnalyticalFragment2 fragment = (AnalyticalFragment2) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.container +":"+i);

                    if(fragment != null){
                        fragment.setQuestion(analyticalData);
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState){
        // The layout is set before super.onCreate so CertActivity.onCreate can find the toolbar,
        // tabs and adView in it.
        setContentView(R.layout.activity_analytical);
        super.onCreate(savedInstanceState);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DATA_LOADING_COMPLETE);
        intentFilter.addAction(QUESTION_LOADING_COMPLETE);
        registerReceiver(receiver, intentFilter);

        Intent intent = getIntent();
        event_code = intent.getStringExtra(EVENT_CODE);
        String user_id = intent.getStringExtra(USER_ID);
        String data = intent.getStringExtra(DATA);

        analyticalData = new AnalyticalData(event_code, user_id, data);

        CertDialog.show(this);
        // The result is set to OK up front, so the caller gets RESULT_OK however this screen
        // closes.
        setResult(RESULT_OK);

        if(CFCommon.isRunningTest() || CertModuleApplication.DEBUG){
            findViewById(R.id.adView).setVisibility(View.GONE);
        }

    }


    @Override
    protected void onDestroy(){
        super.onDestroy();
        unregisterReceiver(receiver);
    }


}
