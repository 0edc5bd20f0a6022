/*
 * Shows a list of events for one group code taken from the fragment arguments, using
 * EventSelectListAdapter when isCertProject is true and GosiEventSelectListAdapter otherwise. For
 * the group code total, it adds a top gap above the first row and wires a search bar. Typing in
 * that bar filters the list, and its button swaps between opening and closing the keyboard. Every
 * other code hides the search bar.
 */
package com.alvenix.certification_new_and.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvenix.certification_new_and.R;
import com.alvenix.certification_new_and.adapter.EventSelectListAdapter;
import com.alvenix.certification_new_and.adapter.GosiEventSelectListAdapter;
import com.alvenix.certmodule.CertModuleApplication;

public class EventSelectFragment extends Fragment {

    private static final String GROUP_CODE = "group_code";
    private static final String SEARCH = "search";
    private static final String CLOSE = "close";

    private String code;
    private EventSelectListAdapter certAdapter;
    private GosiEventSelectListAdapter gosiAdapter;

    public EventSelectFragment() {
    }

    /**
     * Stores the group code in the arguments so onCreate can read it back; onCreateView calls
     * equals on code, so the fragment must be built this way with a non-null code.
     */
    public static EventSelectFragment newInstance(String code) {
        EventSelectFragment fragment = new EventSelectFragment();
        Bundle args = new Bundle();
        args.putString(GROUP_CODE, code);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
            code = getArguments().getString(GROUP_CODE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_event_select, container, false);
        //리사이클러 뷰 설정
        RecyclerView recyclerView = view.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Only one of the two adapter fields is ever set, so anything touching certAdapter has to
        // check isCertProject first, as the text watcher does.
        if(CertModuleApplication.getInstance().isCertProject()){
            certAdapter = new EventSelectListAdapter(getContext(), code);
            recyclerView.setAdapter(certAdapter);
        }else {
            gosiAdapter = new GosiEventSelectListAdapter(getContext(), code);
            recyclerView.setAdapter(gosiAdapter);
        }


        if(code.equals("total")){
            //여백 설정
            int space = (int) getContext().getResources().getDimension(R.dimen.event_select_cell_height);

            recyclerView.addItemDecoration(new SpacesItemDecoration( space));

            //키보드로 검색설정
            EditText searchInput =  view.findViewById(R.id.et_search);
            ImageButton btnSearch = view.findViewById(R.id.btn_search);
            searchInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {}

                @Override
                public void afterTextChanged(Editable s) {
                    // Only the cert adapter is filtered; under the gosi adapter, typing leaves the
                    // list unchanged.
                    if(CertModuleApplication.getInstance().isCertProject())
                        certAdapter.find(s.toString());
                }
            });
            //키보드 포커스 받았을때
            searchInput.setOnFocusChangeListener((v, hasFocus) -> {
                // The button icon follows focus: close while the field has focus, search
                // otherwise.
                if(hasFocus)
                    //종료 이미지로 설정
                    btnSearch.setImageDrawable(getResources().getDrawable(R.drawable.ic_close_black_24dp));
                else
                    //돋보기 이미지로 설정
                    btnSearch.setImageDrawable(getResources().getDrawable(R.drawable.ic_search_black_24dp));
            });
            //검색/종료 버튼 클릭했을때
            btnSearch.setOnClickListener(v-> {
                InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // With the field focused, clearing the text runs the watcher with an empty query,
                // and moving focus to the list flips the icon back before the keyboard is hidden.
                if(searchInput.isFocused()) {
                    searchInput.setText("");
                    recyclerView.requestFocus();

                    imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                }else{
                    // Focusing the field switches the icon to close, and the keyboard is then
                    // shown forcibly.
                    searchInput.requestFocus();

                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                }
            });

        }else {
            view.findViewById(R.id.search_bar).setVisibility(View.GONE);
        }

        return view;
    }

    //여백 설정을 위해 사용
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;
        public SpacesItemDecoration(int space) {
            this.space = space;
        }
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Only the row at adapter position 0 gets a top gap; other rows keep the zero offsets
            // RecyclerView passes in, so with space 48 just the first row sits 48 pixels lower.
            if(parent.getChildAdapterPosition(view) == 0){
                outRect.top = space;
                outRect.bottom = 0;
            }
        }
    }
}
