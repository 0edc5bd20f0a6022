/*
 * Shows a vertical book list for the current event. It chooses one of two adapter variants
 * depending on whether the app is a cert project. On every scroll event it hands the adapter the
 * list's layout manager through checkLastItem.
 */
package com.alvenix.certmodule.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvenix.certmodule.CFCommon;
import com.alvenix.certmodule.CertModuleApplication;
import com.alvenix.certmodule.R;
import com.alvenix.certmodule.adapter.BookListAdapter;
import com.alvenix.certmodule.entity.event.Event;

public class BookListActivity extends CertActivity {


    RecyclerView mRecyclerView;
    LinearLayoutManager lm;
    BookListAdapter mAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate so the base class can find the toolbar and
        // adView.
        setContentView(R.layout.activity_book_list);
        super.onCreate(savedInstanceState);

        mRecyclerView = findViewById(R.id.list);
        // Lets RecyclerView skip re-measuring itself when adapter contents change.
        mRecyclerView.setHasFixedSize(true);

        lm = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(lm);

        if(CertModuleApplication.getInstance().isCertProject()){
            mAdapter = new BookListAdapter.Cert(this, Event.crrEventCode());
        }else{
            mAdapter = new BookListAdapter.Gosi(this, Event.crrEventCode());
        }

        mRecyclerView.setAdapter(mAdapter);


        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Passes the same layout manager that lays out the list, so the positions the
                // adapter reads match what is on screen.
                mAdapter.checkLastItem(lm);
            }
        });


        if(CFCommon.isRunningTest() || CertModuleApplication.DEBUG){
            findViewById(R.id.adView).setVisibility(View.GONE);
        }

    }

}
