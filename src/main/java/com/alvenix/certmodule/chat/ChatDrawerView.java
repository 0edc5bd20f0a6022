/*
 * Fills a navigation drawer with one study group's details and member list, and reports presses of
 * its exit button to the caller. setStudyGroup binds the header views, builds the list adapter and
 * wires the button; changeMembers redraws that list afterward, so it works only after
 * setStudyGroup has run.
 */
package com.alvenix.certmodule.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.navigation.NavigationView;
import com.alvenix.certmodule.R;
import com.alvenix.certmodule.chat.adapter.ChatDrawerAdapter;
import com.alvenix.certmodule.chat.entity.StudyGroup;

import java.text.SimpleDateFormat;

public class ChatDrawerView extends NavigationView {
    ChatDrawerAdapter mAdapter;
    private Context mContext;

    public interface ChatDrawerViewCallback {
        void ClickChatDrawerMenuButton(int id);
    }

    public ChatDrawerView(Context context) {
        super(context);
        mContext = context;
    }

    public ChatDrawerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public ChatDrawerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }


    /**
     * Finds child views by id on each call, so the drawer's layout must contain them; every call
     * replaces the list adapter.
     */
    public void setStudyGroup(StudyGroup item, ChatDrawerViewCallback callback) {
        ImageView bg = findViewById(R.id.bg);
        TextView title = findViewById(R.id.title);
        TextView desc = findViewById(R.id.desc);
        TextView info = findViewById(R.id.info);

        Glide.with(mContext)
                .load(item.realmGet$bg_image())
                .into(bg);

        title.setText(item.realmGet$title());
        desc.setText(item.realmGet$desc());

        // The date pattern uses Korean year, month and day markers and the default locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy년 MM월 dd일");

        info.setText("참여자 " + item.realmGet$members().size() + "명 | 개설일 " + simpleDateFormat.format(item.realmGet$created()));

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext);
        mAdapter = new ChatDrawerAdapter(mContext, item);
        RecyclerView rvList = findViewById(R.id.rv_list);
        rvList.setHasFixedSize(true);
        rvList.setLayoutManager(layoutManager);
        rvList.setAdapter(mAdapter);

        findViewById(R.id.btn_exit_study_group).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the button's view id, so the callback can tell which control was pressed.
                callback.ClickChatDrawerMenuButton(view.getId());
            }
        });
    }

    /**
     * Redraws every member row from the group handed to the adapter; mAdapter is null until
     * setStudyGroup has run.
     */
    public void changeMembers() {
        mAdapter.notifyDataSetChanged();
    }

}
