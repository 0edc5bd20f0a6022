/*
 * Shows the user's study-group chat rooms through ChatRoomListAdapter and keeps that adapter's
 * listeners in step with in-app broadcasts sent by the other chat screens. A Firebase Dynamic Link
 * in the launch intent can open a group directly, either from the local Realm copy or after a
 * one-shot Firebase read. A native banner ad loads at start and reloads every 20 minutes after
 * each successful load. onDestroy tears down in order the receiver, the adapter and the ad
 * handler, so no callback reaches a dead screen.
 */
package com.alvenix.certmodule.chat.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.alvenix.certmodule.Helper.DBHelper;
import com.alvenix.certmodule.Helper.FBNativeAdsHelper;
import com.alvenix.certmodule.Helper.RealmHelper;
import com.alvenix.certmodule.R;
import com.alvenix.certmodule.activity.CertActivity;
import com.alvenix.certmodule.chat.adapter.ChatRoomListAdapter;
import com.alvenix.certmodule.chat.entity.StudyGroup;
import com.alvenix.certmodule.entity.CSUser;
import com.alvenix.certmodule.utils.CertLog;
import com.alvenix.certmodule.view.CertDialog;

import java.util.List;

import io.realm.Realm;

public class ChatRoomListActivity extends CertActivity{

    /**
     * Each of these strings is both a broadcast action handled by the receiver and, for
     * CREATED_STUDY_GROUP, an intent action checked in onNewIntent; STUDY_GROUP_ID is the extra
     * key carrying the group id in both paths.
     */
    public static String ADD_MEMBER_COUNT_LISTNER = "add_member_count_listner";
    public static String CREATED_STUDY_GROUP = "created_study_group";
    public static String RETURN_FROM_CHAT_ROOM = "return_from_chat_room";
    public static String LEAVE_STUDY_GROUP = "leave_study_group";
    public static String STUDY_GROUP_ID = "study_group_id";

    ChatRoomListAdapter mAdapter;

    /**
     * Created during construction on the main thread, so posted work runs on the main looper;
     * onDestroy sets it to null, and onAdLoaded checks for null before scheduling another refresh.
     */
    private Handler adHandler = new Handler();
    /**
     * The same instance is passed to postDelayed and removeCallbacks, which is why removal in
     * onDestroy cancels a pending refresh.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadNativeAd();
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_chat_room_list);
        super.onCreate(savedInstanceState);

        // Only the first load is started here; every later load is scheduled from onAdLoaded.
        loadNativeAd();

        LinearLayoutManager lm = new LinearLayoutManager(this);
        mAdapter = new ChatRoomListAdapter(this);

        RecyclerView rvList = findViewById(R.id.rv_list);
        rvList.setHasFixedSize(true);
        rvList.setLayoutManager(lm);
        rvList.setAdapter(mAdapter);

        IntentFilter filter = new IntentFilter();
        filter.addAction(ADD_MEMBER_COUNT_LISTNER);
        filter.addAction(CREATED_STUDY_GROUP);
        filter.addAction(RETURN_FROM_CHAT_ROOM);
        filter.addAction(LEAVE_STUDY_GROUP);
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app; the receiver field is
        // already set because field initializers run before onCreate, and it is unregistered in
        // onDestroy.
        ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

        // The success and failure listeners are bound to this activity, so they are dropped when
        // the activity stops instead of firing later.
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(getIntent())
                .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        Uri deepLink = null;
                        if (pendingDynamicLinkData != null) {
                            deepLink = pendingDynamicLinkData.getLink();
                        }

                        if(deepLink == null){
                            return;
                        }

                        // For a link path like /studygroup/abc the segments are [studygroup, abc],
                        // so the check passes and the id becomes abc; a link with no studygroup
                        // segment is ignored.
                        List<String> pathSegments = deepLink.getPathSegments();
                        if(pathSegments.contains("studygroup") == false){
                            return;
                        }

                        final String studyGroupId = deepLink.getLastPathSegment();
                        // A group already stored in Realm is entered straight away through the
                        // adapter, with no network read.
                        StudyGroup sg = RealmHelper.getStudyGroup(studyGroupId);

                        if(sg != null){
                            mAdapter.enterStrudyGroup(sg);
                        }else {
                            // The progress dialog is dismissed after the host user has loaded and
                            // the info screen has opened, or when the read fails.
                            CertDialog.show(ChatRoomListActivity.this);
                            // A single-value read fetches the group once and does not keep
                            // listening.
                            DBHelper.studyGroupInfo(studyGroupId).addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                    final StudyGroup sg = StudyGroup.initFromDataSnapshot(dataSnapshot);

                                    // The host user is loaded first so the info screen receives
                                    // the group with its owner set; the group travels as its
                                    // string form under "study_group" with TYPE set to INTO.
                                    CSUser.getUser(sg.host_id, new CSUser.UserLoadListener() {
                                        @Override
                                        public void onLoaded(CSUser user) {
                                            sg.realmSet$owner(user);
                                            Bundle bundle = new Bundle();
                                            bundle.putString("study_group", sg.toString());
                                            bundle.putInt(StudyGroupInfoActivity.TYPE, StudyGroupInfoActivity.INTO);
                                            modal(StudyGroupInfoActivity.class, bundle);

                                            CertDialog.dismiss(ChatRoomListActivity.this);
                                        }
                                    });
                                }

                                @Override
                                public void onCancelled(@NonNull DatabaseError databaseError) {
                                    CertDialog.dismiss(ChatRoomListActivity.this);
                                    Toast.makeText(ChatRoomListActivity.this, R.string.error_network, Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    // A failed link lookup is ignored and the room list stays as it is.
                    @Override
                    public void onFailure(@NonNull Exception e) {
                    }
                });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_menu_chatroomlist, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.add_study_group){
            modal(StudyGroupListActivity.class, null);
            return true;
        }else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // The adapter's last-message listener for the new group is removed before its chat opens;
        // the receiver's RETURN_FROM_CHAT_ROOM branch adds it back through addLastMessageListner.
        if(CREATED_STUDY_GROUP.equals(intent.getAction())){
            String groupId = intent.getStringExtra(STUDY_GROUP_ID);
            StudyGroup sg = Realm.getDefaultInstance().where(StudyGroup.class).equalTo("id", groupId).findFirst();
            mAdapter.removeLastMessageListener(sg);

            Bundle bundle = new Bundle();
            bundle.putString(STUDY_GROUP_ID, sg.realmGet$id());
            push(StudyGroupChatActivity.class, bundle);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering first stops broadcasts reaching a closed adapter; nulling the handler
        // after removing callbacks stops an ad that finishes loading later from scheduling another
        // refresh.
        super.onDestroy();
        unregisterReceiver(receiver);
        mAdapter.closeAdapter();
        adHandler.removeCallbacks(runnable);
        adHandler = null;
    }

    /**
     * Each broadcast names a group by id; ids not found in Realm are dropped before any action is
     * checked, and each matching action calls its own adapter method.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String groupId = intent.getStringExtra(STUDY_GROUP_ID);
            StudyGroup sg = Realm.getDefaultInstance().where(StudyGroup.class).equalTo("id", groupId).findFirst();
            if(sg == null){
                return;
            }

            if(ADD_MEMBER_COUNT_LISTNER.equals(intent.getAction())){
                mAdapter.addMemberCountListener(sg);
            }
            if(CREATED_STUDY_GROUP.equals(intent.getAction())){

            }
            if(RETURN_FROM_CHAT_ROOM.equals(intent.getAction())){
                mAdapter.addLastMessageListner(sg);
            }
            if(LEAVE_STUDY_GROUP.equals(intent.getAction())){
                mAdapter.leaveStudyGroup(sg);
            }
        }
    };

    //native ad
    private void loadNativeAd(){
        CertLog.d(this + "");
        // Instantiate a NativeBannerAd object.
        final NativeBannerAd nativeBannerAd = new NativeBannerAd(this, FBNativeAdsHelper.NATIVE_BANNER_AD_ID);
        nativeBannerAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                Log.d("Tag", "onError : "+adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                Log.d("Tag", "onAdLoaded : "+ad);
                // The ad is rendered at the fixed HEIGHT_100 size into adViewContainer; removing
                // the old views first means each refresh replaces the previous ad instead of
                // stacking under it.
                View adView = NativeBannerAdView.render(ChatRoomListActivity.this, nativeBannerAd, NativeBannerAdView.Type.HEIGHT_100);
                RelativeLayout nativeAdContainer = findViewById(R.id.adViewContainer);
                nativeAdContainer.removeAllViews();
                nativeAdContainer.addView(adView);

                // 20 * 60 * 1000 = 1,200,000 ms, or 20 minutes; only a successful load schedules
                // the next one, so after onError the ad is not refreshed again.
                if(adHandler != null){
                    //광고 계속 업데이트
                    adHandler.postDelayed(runnable, 20 * 60 * 1000);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
            }
        });

        // Request an ad
        nativeBannerAd.loadAd();
    }
}
