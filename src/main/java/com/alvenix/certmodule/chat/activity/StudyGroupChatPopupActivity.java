/*
 * Shows a popup listing a study group's users in a horizontal list, with an invite button and a
 * background that closes it when tapped. The static onlines method is the entry point. It puts the
 * group id under ChatRoomListActivity.STUDY_GROUP_ID and starts this activity without an
 * animation. onCreate reads the id back and loads the group through RealmHelper for
 * UserListAdapter and DynamicLinksHelper.
 */
package com.alvenix.certmodule.chat.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvenix.certmodule.Helper.DynamicLinksHelper;
import com.alvenix.certmodule.Helper.RealmHelper;
import com.alvenix.certmodule.R;
import com.alvenix.certmodule.activity.CertActivity;
import com.alvenix.certmodule.chat.adapter.UserListAdapter;
import com.alvenix.certmodule.chat.entity.StudyGroup;

public class StudyGroupChatPopupActivity extends Activity {
    UserListAdapter mAdapter;

    public static void onlines(CertActivity fromActivity, String study_group_id) {
        Bundle bundle = new Bundle();
        bundle.putString(ChatRoomListActivity.STUDY_GROUP_ID, study_group_id);
        fromActivity.startActivityWithoutAnimation(StudyGroupChatPopupActivity.class, bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_group_chat_popup);

        Intent intent = getIntent();
        String study_group_id = intent.getStringExtra(ChatRoomListActivity.STUDY_GROUP_ID);
        // final so the invite click listener can capture it; the group must exist locally for the
        // adapter and the invite link.
        final StudyGroup studyGroup = RealmHelper.getStudyGroup(study_group_id);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

        mAdapter = new UserListAdapter(this, studyGroup);
        RecyclerView recyclerView = findViewById(R.id.rv_list);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);

        findViewById(R.id.btn_invite).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                DynamicLinksHelper.show(StudyGroupChatPopupActivity.this, studyGroup);
            }
        });

        findViewById(R.id.bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super so that closing has no transition animation, matching the
        // animation-free start in onlines.
        overridePendingTransition(0, 0);
    }
}
