/*
 * Shows a summary of a study group that arrives as JSON and lets the user either create it
 * (CREATE) or join it (INTO). onCreate deserializes the group with Gson and resets members and
 * onlines to lists holding only the current user. For CREATE it also makes that user the owner
 * before binding the title, owner nickname, description, background and avatar. Creating runs in
 * stages: the group gets a new id from DBHelper, is posted to the addStudyGroup URL through Ion,
 * and is written to Firebase with the returned created time. The stored created value is then read
 * back before the group is added to the room list. Joining skips the network and stamps
 * lastActionDate with the current time.
 */
package com.alvenix.certmodule.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.database.annotations.Nullable;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.alvenix.certmodule.Helper.DBHelper;
import com.alvenix.certmodule.Helper.UrlHelper;
import com.alvenix.certmodule.R;
import com.alvenix.certmodule.activity.CertActivity;
import com.alvenix.certmodule.chat.adapter.ChatRoomListAdapter;
import com.alvenix.certmodule.chat.entity.StudyGroup;
import com.alvenix.certmodule.entity.CSUser;

import io.realm.RealmList;

import java.util.Date;

public class StudyGroupInfoActivity extends CertActivity {
    /**
     * CREATE and INTO are the values of the TYPE extra; if the extra is missing, onCreate treats
     * the screen as CREATE.
     */
    public static int CREATE = 1;
    public static int INTO = 2;
    public static String TYPE = "type";

    int type;

    private StudyGroup studyGroup;

    /**
     * Assigned only in onCreateOptionsMenu when type is CREATE; createStudyGroup enables and
     * disables it together with the done button.
     */
    MenuItem completeMenuButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_study_group_complete);

        String studyGroupJson = getIntent().getStringExtra("study_group");
        Gson gson = new Gson();
        studyGroup = gson.fromJson(studyGroupJson, StudyGroup.class);
        type = getIntent().getIntExtra(TYPE, CREATE);

        CSUser me = CSUser.me();

        // Fresh lists replace whatever the JSON carried, so the group starts with exactly one
        // member and one online user: the current user.
        studyGroup.realmSet$members(new RealmList<CSUser>());
        studyGroup.realmSet$onlines(new RealmList<CSUser>());
        studyGroup.realmGet$members().add(me);
        studyGroup.realmGet$onlines().add(me);

        if(type == CREATE) {
            studyGroup.realmSet$owner(me);
        }

        ImageView bg = findViewById(R.id.bg);
        Glide.with(this)
                .load(studyGroup.realmGet$bg_image())
                .into(bg);


        TextView complete_text = findViewById(R.id.title);
        ImageView complete_profile_img = findViewById(R.id.avatar);
        TextView complete_nick = findViewById(R.id.nick);
        TextView complete_desc = findViewById(R.id.desc);

        complete_text.setText(studyGroup.realmGet$title());
        // In INTO mode the owner comes from the JSON, since it is set only for CREATE above, so
        // the JSON must include it.
        complete_nick.setText(studyGroup.realmGet$owner().realmGet$nick());
        complete_desc.setText(studyGroup.realmGet$desc());

        final TextView btn_done = findViewById(R.id.btn_into_study_group);
        btn_done.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {

                // The same button creates or joins depending on type; in CREATE mode the toolbar's
                // complete item also calls createStudyGroup.
                if(type == CREATE) {
                    createStudyGroup();
                } else {
                    intoStudyGroup();
                }
            }
        });

        if(type == CREATE) {
            btn_done.setText(getString(R.string.create_study_group));
        } else {
            btn_done.setText(getString(R.string.into_study_group));
        }


        //프로필 이미지 설정하기
        CSUser.setProfileImage(this, studyGroup.realmGet$owner(), complete_profile_img);
    }



    private void intoStudyGroup() {
        studyGroup.realmSet$lastActionDate(new Date());
        // The group is added locally with lastActionDate set to now, and no server call is made on
        // this path.
        ChatRoomListAdapter.createStudyGroup(studyGroup);

        Intent intent = new Intent(this, ChatRoomListActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings back the existing ChatRoomListActivity and finishes the
        // screens above it. The new intent arrives carrying the CREATED_STUDY_GROUP action and the
        // group id.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setAction(ChatRoomListActivity.CREATED_STUDY_GROUP);
        intent.putExtra(ChatRoomListActivity.STUDY_GROUP_ID, studyGroup.realmGet$id());
        startActivity(intent);
    }

    private void createStudyGroup() {
        TextView btn_done = findViewById(R.id.btn_into_study_group);
        // The button and the menu item are disabled while the request is pending, so a second tap
        // cannot send another create. They are re-enabled only in the network-error branch.
        btn_done.setEnabled(false);
        btn_done.setTextColor(getResources().getColor(R.color.white_color_text_Disable));
        completeMenuButton.setEnabled(false);

        // The id is generated before the request, so the server post and the Firebase node share
        // it.
        studyGroup.realmSet$id(DBHelper.newStudyGroupId());
        String url = UrlHelper.addStudyGroup();
        Ion.with(this)
            .load(url)
            .setBodyParameter("id", studyGroup.realmGet$id())
            .setBodyParameter("title", studyGroup.realmGet$title())
            .setBodyParameter("desc", studyGroup.realmGet$desc())
            .setBodyParameter("host_id", studyGroup.realmGet$owner().realmGet$uid())
            .setBodyParameter("bg_image", studyGroup.realmGet$bg_image())
            .setBodyParameter("event_code", studyGroup.realmGet$event_code())
            .asJsonObject()
            .setCallback(new FutureCallback<JsonObject>() {
                @Override
                public void onCompleted(Exception e, JsonObject result) {
                    Log.d("Tag", "result : " + result);
                    if(e == null) {
                        // On success the server's JSON must contain a numeric "created" field,
                        // which is passed into the Firebase map below.
                        long created = result.get("created").getAsLong();
                        Log.d("Tag", "created : " + created);

                        DBHelper.studyGroupInfo(studyGroup.realmGet$id()).setValue(studyGroup.toMapForFirebase(created), new DatabaseReference.CompletionListener() {
                            @Override
                            public void onComplete(@Nullable DatabaseError error, @NonNull DatabaseReference ref) {
                                Log.d("Tag", "" + error);

                                if(error == null) {
                                    // After the write, "created" is read back once from Firebase.
                                    // The stored value, not the server response, becomes both
                                    // created and lastActionDate.
                                    ref.child("created").addListenerForSingleValueEvent(new ValueEventListener() {
                                        @Override
                                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                            // Firebase returns integer values as Long, which is
                                            // why the cast is used here.
                                            long created = (long) dataSnapshot.getValue();
                                            studyGroup.realmSet$created(new Date(created));
                                            studyGroup.realmSet$lastActionDate(new Date(created));
                                            ChatRoomListAdapter.createStudyGroup(studyGroup);

                                            Intent intent = new Intent(StudyGroupInfoActivity.this, ChatRoomListActivity.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                            intent.setAction(ChatRoomListActivity.CREATED_STUDY_GROUP);
                                            intent.putExtra(ChatRoomListActivity.STUDY_GROUP_ID, studyGroup.realmGet$id());
                                            startActivity(intent);
                                        }

                                        @Override
                                        public void onCancelled(@NonNull DatabaseError databaseError) {
                                        }
                                    });
                                }
                            }
                        });
                    } else {
                        // On a network error the button text returns to white, both controls are
                        // re-enabled, and a long toast reports the error.
                        btn_done.setEnabled(true);
                        btn_done.setTextColor(getResources().getColor(R.color.white));
                        completeMenuButton.setEnabled(true);
                        Toast.makeText(StudyGroupInfoActivity.this, R.string.error_network, Toast.LENGTH_LONG).show();
                    }
                }
            });
    }





    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The complete menu exists only in CREATE mode, and its first item is kept. Returning true
        // shows the menu in either mode.
        if(type == CREATE) {
            getMenuInflater().inflate(R.menu.activity_menu_make_study_group_complete, menu);
            completeMenuButton = menu.getItem(0);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.complete) {
            createStudyGroup();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
