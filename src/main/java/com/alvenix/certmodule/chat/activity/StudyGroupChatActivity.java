/*
 * Runs the chat screen for one study group. It looks up the group by the id in the launching
 * intent, fills a custom action bar with the group's title and online count, and hands the message
 * list, the input box and a new-message indicator to StudyGroupChatAdapter. The adapter decides
 * when new messages are announced and calls back to show or hide LastMessageView. A change
 * listener on the group's onlines list keeps the count and the drawer's member list current.
 * onResume and onStop mark the current user online or offline, and leaving the group or destroying
 * the screen removes the listeners and closes the adapter.
 */
package com.alvenix.certmodule.chat.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;

import com.alvenix.certmodule.CertModuleApplication;
import com.alvenix.certmodule.Helper.DBHelper;
import com.alvenix.certmodule.Helper.FCMHelper;
import com.alvenix.certmodule.Helper.RealmHelper;
import com.alvenix.certmodule.R;
import com.alvenix.certmodule.activity.CertActivity;
import com.alvenix.certmodule.chat.ChatDrawerView;
import com.alvenix.certmodule.chat.adapter.ChatRoomListAdapter;
import com.alvenix.certmodule.chat.adapter.StudyGroupChatAdapter;
import com.alvenix.certmodule.chat.entity.CertMessageDisk;
import com.alvenix.certmodule.chat.entity.StudyGroup;
import com.alvenix.certmodule.chat.view.LastMessageView;
import com.alvenix.certmodule.entity.CSUser;
import com.stfalcon.chatkit.messages.MessageInput;
import com.stfalcon.chatkit.messages.MessagesList;

import io.realm.OrderedCollectionChangeSet;
import io.realm.OrderedRealmCollectionChangeListener;
import io.realm.RealmList;
import io.realm.RealmObject;

public class StudyGroupChatActivity extends CertActivity {
    StudyGroup studyGroup;

    TextView title;
    TextView subTitle;

    StudyGroupChatAdapter adapter;

    //오른쪽 최하단의 새로운 메시지가 왔을 때의 창
    LastMessageView lastMessageView;


    /**
     * Tapping the new-message indicator hides it and then scrolls the message list to position 0.
     */
    private LastMessageView.LastMessageViewCallback lastMessageViewCallback = new LastMessageView.LastMessageViewCallback() {
        @Override
        public void clkView() {
            lastMessageView.hide();

            MessagesList messagesList = findViewById(R.id.messagesList);
            messagesList.scrollToPosition(0);
        }
    };

    /**
     * The adapter alone decides when to call these, and they go straight to lastMessageView. That
     * view must therefore be found at onCreate's start, before the adapter is built further down.
     */
    private StudyGroupChatAdapter.StudyGroupChatAdapterCallback studyGroupChatAdapterCallback = new StudyGroupChatAdapter.StudyGroupChatAdapterCallback() {
        @Override
        public void showNewMessageView(CertMessageDisk message) {
            lastMessageView.show(message);
        }

        @Override
        public void hideNewMessageView() {
            lastMessageView.hide();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_group_chat);

        lastMessageView = findViewById(R.id.last_message);
        lastMessageView.setCallback(lastMessageViewCallback);

        //액션바 각 구성 요소 초기화
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because it becomes the action bar's custom view. title and
        // subTitle are kept as fields so onlinesListener can update the subtitle later.
        View actionBarView = inflater.inflate(R.layout.actionbar_center_title, null);
        title = actionBarView.findViewById(R.id.tvTitle);
        subTitle = actionBarView.findViewById(R.id.tvSubTitle);
        // With DISPLAY_SHOW_CUSTOM as the only option, the default title and home display are
        // replaced by the custom view.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(actionBarView);


        Intent intent = getIntent();
        String study_group_id = intent.getStringExtra(ChatRoomListActivity.STUDY_GROUP_ID);
        // The group must already exist locally under this id, because its title is read on the
        // next line.
        studyGroup = RealmHelper.getStudyGroup(study_group_id);
        title.setText(studyGroup.realmGet$title());

        View backButton = actionBarView.findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        //참석자 인원 버튼 클릭 핸들러 초기화
        TextView onlineButton = actionBarView.findViewById(R.id.tvSubTitle);
        // This is the same tvSubTitle view that shows the online count, so tapping the count opens
        // the popup listing the group's users.
        onlineButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                StudyGroupChatPopupActivity.onlines(StudyGroupChatActivity.this, studyGroup.realmGet$id());
            }
        });

        //메뉴 버튼 클릭 핸들러 초기화
        View menuButton = actionBarView.findViewById(R.id.menu);
        menuButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                DrawerLayout drawerLayout = findViewById(R.id.root);

                // The menu button toggles the end-side drawer, closing it if open and opening it
                // otherwise.
                if (drawerLayout.isDrawerOpen(Gravity.END)) {
                    drawerLayout.closeDrawer(Gravity.END);
                } else {
                    drawerLayout.openDrawer(Gravity.END);
                }
            }
        });

        //접속인원 화면에 띄우기
        int numberOfOnline = studyGroup.realmGet$onlines().size();
        // The count is passed twice: once to pick the plural form and once as the format argument.
        // For example, 3 gives the "other" form filled with 3.
        subTitle.setText(getResources().getQuantityString(R.plurals.numberOfOnline, numberOfOnline, numberOfOnline));


        MessageInput input = findViewById(R.id.input);
        input.setInputListener(messageInputListener);
        input.setAttachmentsListener(attachmentsListener);

        MessagesList messagesList = findViewById(R.id.messagesList);

        // The adapter receives the list view and the callback, and its inner adapter is what the
        // MessagesList actually displays.
        adapter = new StudyGroupChatAdapter(this, studyGroup, messagesList, studyGroupChatAdapterCallback);
        messagesList.setAdapter(adapter.adapter);


        //채팅방 자세히보기 드로워뷰 초기화
        ChatDrawerView drawerView = findViewById(R.id.drawer);
        drawerView.setStudyGroup(studyGroup, new ChatDrawerView.ChatDrawerViewCallback() {
            @Override
            public void ClickChatDrawerMenuButton(int id) {
                // Only the exit button is handled; any other drawer menu id does nothing here.
                if(id == R.id.btn_exit_study_group) {
                    String exit_study_group_message = getString(R.string.exit_study_group_desc, studyGroup.realmGet$title());

                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(StudyGroupChatActivity.this);
                    alertDialogBuilder.setTitle(R.string.exit_study_group)
                            .setMessage(exit_study_group_message)
                            .setCancelable(false)
                            .setNegativeButton(R.string.cancel, null)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The onlines listener is removed first so it stops updating
                                    // views on a screen that is closing. Then ChatRoomListActivity
                                    // is told through an application-wide broadcast which group
                                    // was left, and the adapter is closed before going back.
                                    studyGroup.realmGet$onlines().removeAllChangeListeners();

                                    //ChatRoomListActivity에 브로드 캐스트로 스터디그룹 나왔다고 알리기
                                    Intent intent = new Intent();
                                    intent.setAction(ChatRoomListActivity.LEAVE_STUDY_GROUP);
                                    intent.putExtra(ChatRoomListActivity.STUDY_GROUP_ID, studyGroup.realmGet$id());
                                    CertModuleApplication.getInstance().sendBroadcast(intent);

                                    adapter.close();

                                    onBackPressed();
                                }
                            });
                    alertDialogBuilder.show();
                }
            }
        });



        //최초 메시지 채팅방에 로드하기
        adapter.loadFirstMessage();

        //최신 메시지 받기 등록
        FCMHelper.subscribeToTopic("study_group_" + study_group_id);

        // The listener is registered after the initial count is set at 129, so it only handles
        // later changes to the onlines list.
        studyGroup.realmGet$onlines().addChangeListener(onlinesListener);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Realm throws when fields of an invalid object are read, so cleanup runs only while the
        // group is still valid. Once the group is gone, its listeners, adapter and return notice
        // are skipped.
        if(RealmObject.isValid(studyGroup)) {
            studyGroup.realmGet$onlines().removeAllChangeListeners();
            adapter.close();

            ChatRoomListAdapter.returnFromChatRoom(studyGroup);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // This pairs with onResume: the user is marked online while the screen is visible and
        // offline once it stops, keyed by group id and the user's uid.
        if(RealmObject.isValid(studyGroup)) {
            CSUser me = CSUser.me();
            DBHelper.setOnline(studyGroup.realmGet$id(), me.realmGet$uid(), false);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        if(RealmObject.isValid(studyGroup)) {
            CSUser me = CSUser.me();
            DBHelper.setOnline(studyGroup.realmGet$id(), me.realmGet$uid(), true);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //문제 리스트 액티비티
        if(requestCode == QuestionListActivity.QUESTION_LIST_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            long question_idx = data.getLongExtra("question_idx", 0);
            if(question_idx != 0) {
                adapter.addQuestionMessage(question_idx);
            }
        }
    }



    //접속 인원 변경됨
    private OrderedRealmCollectionChangeListener<RealmList<CSUser>> onlinesListener = new OrderedRealmCollectionChangeListener<RealmList<CSUser>>() {
        // The count is re-read from studyGroup rather than from the csUsers argument. The drawer
        // is refreshed because the member list may have changed.
        @Override
        public void onChange(RealmList<CSUser> csUsers, OrderedCollectionChangeSet changeSet) {
            //접속자 수 출력
            int numberOfOnline = studyGroup.realmGet$onlines().size();
            subTitle.setText(getResources().getQuantityString(R.plurals.numberOfOnline, numberOfOnline, numberOfOnline));

            //인원 수 변경 되었을 것이므로 리스트 리로드
            ChatDrawerView drawerView = findViewById(R.id.drawer);
            drawerView.changeMembers();
        }
    };


    /**
     * MessageInput callback
     */
    //문제버튼 클릭시
    private MessageInput.AttachmentsListener attachmentsListener = new MessageInput.AttachmentsListener() {
        // The attachment button opens QuestionListActivity with QUESTION_LIST_REQUEST_CODE, so the
        // chosen question returns through onActivityResult.
        @Override
        public void onAddAttachments() {
            modalForResult(QuestionListActivity.class, null, QuestionListActivity.QUESTION_LIST_REQUEST_CODE);
        }
    };

    //메시지 전송시
    private MessageInput.InputListener messageInputListener = new MessageInput.InputListener() {
        // ChatKit's MessageInput clears its text when onSubmit returns true, which happens here
        // for every submission after the adapter adds the message.
        @Override
        public boolean onSubmit(CharSequence charSequence) {
            adapter.addTextMessage(charSequence.toString());
            return true;
        }
    };
}
