/*
 * Fragment that lists the user's history in a RecyclerView, either as records or as a timeline,
 * chosen by an int argument. It registers a Firebase auth listener in onCreateView that calls
 * loadData, which asks whichever adapter was built to fetch its data; the listener is removed in
 * onDestroyView. For the timeline, scroll events pass the layout manager to the adapter's
 * checkLastItem.
 */
package com.alvenix.certmodule.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.alvenix.certmodule.R;
import com.alvenix.certmodule.adapter.RecordAdapter;
import com.alvenix.certmodule.adapter.TimeLineAdapter;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link HistoryFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class HistoryFragment extends Fragment {
    public static String HISTORY_TYPE = "history_type";
    public static int TYPE_RECORD = 1;
    public static int TYPE_TIME_LINE = 2;

    /**
     * Stays 0 when no arguments were given; 0 matches neither type constant.
     */
    private int type;


    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;

    public HistoryFragment() {
        // Required empty public constructor
    }

    public static HistoryFragment newInstance(int type) {
        HistoryFragment fragment = new HistoryFragment();
        Bundle args = new Bundle();
        args.putInt(HISTORY_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getInt(HISTORY_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history, container, false);

        // specify an adapter

        if (type == TYPE_RECORD) {
            mAdapter = new RecordAdapter(getContext());
        } else {
            mAdapter = new TimeLineAdapter(getContext());
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());

        mRecyclerView = view.findViewById(R.id.rv_list);


        // setHasFixedSize tells RecyclerView that adapter content changes do not change its own
        // size.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
        if (type == TYPE_TIME_LINE) {
            // The cast in this listener holds because with TYPE_TIME_LINE the else branch above
            // built a TimeLineAdapter.
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    ((TimeLineAdapter)mAdapter).checkLastItem(layoutManager);
                }
            });
        }

        // Firebase calls an auth state listener on registration and on each sign-in or sign-out,
        // so data is loaded when the view is created and reloaded when the user changes.
        FirebaseAuth.getInstance().addAuthStateListener(mAuthListener);
        return view;
    }

    public void loadData() {

        // At most one of the two checks matches, since mAdapter is one of the two adapters; before
        // onCreateView it is null and neither runs.
        if (mAdapter instanceof RecordAdapter) {
            ((RecordAdapter) mAdapter).getRecordData();
        }

        if (mAdapter instanceof TimeLineAdapter) {
            ((TimeLineAdapter) mAdapter).getRecordData();
        }

    }

    private FirebaseAuth.AuthStateListener mAuthListener = new FirebaseAuth.AuthStateListener() {
        @Override
        public void onAuthStateChanged(final @NonNull FirebaseAuth firebaseAuth) {

            loadData();
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removed in onDestroyView to pair with the registration in onCreateView, so no callbacks
        // reach a view that is gone and a view built again registers it once.
        FirebaseAuth.getInstance().removeAuthStateListener(mAuthListener);
    }

}
