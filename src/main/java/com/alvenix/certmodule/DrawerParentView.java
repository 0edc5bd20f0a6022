/*
 * Drives a navigation drawer whose header shows the signed-in user's picture, background, nickname
 * and email, and whose last menu entry holds a submenu of recent events read from Firebase
 * Realtime Database. The constructors bind the header views, drop the subject-change item outside
 * the main app, remember the recent-events menu index and wire the header's popup and login
 * buttons. The hosting activity sizes the drawer with initDrawerView, then switches the header
 * with setLoginUI or setLogoutUI. setLoginUI attaches a user listener and a recent-events child
 * listener; setLogoutUI and removeListeners detach them. The user listener refreshes the header,
 * syncs the email, registers the messaging token and stores the user in the application.
 */
package com.alvenix.certmodule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.alvenix.certmodule.Helper.DBHelper;
import com.alvenix.certmodule.Helper.FCMHelper;
import com.alvenix.certmodule.Helper.UrlHelper;
import com.alvenix.certmodule.activity.CertActivity;
import com.alvenix.certmodule.activity.ModifyActivity;
import com.alvenix.certmodule.activity.login.LoginActivity;
import com.alvenix.certmodule.entity.CSUser;
import com.alvenix.certmodule.entity.event.Event;
import com.alvenix.certmodule.entity.event.LatelyEvent;
import com.alvenix.certmodule.utils.CertLog;
import com.alvenix.certmodule.utils.Preferences;
import com.alvenix.certmodule.view.AlertNew;
import com.alvenix.certmodule.view.IconizedMenu;

public class DrawerParentView extends NavigationView {

    // drawer의 마지막 메뉴(최근 항목) 인덱스
    private static int LATELY_EVENT_MENU_INDEX;

    // drawer중 최근 항목인 메뉴 ID를 구별하기 위함
    public static int LATELY_EVENT_GROUP_ID = 1001;

    /**
     * Intent extra key under which addLatelyEvent stores an event code on each recent-event menu
     * item.
     */
    public static String EVENT_CODE = "event_code";

    /**
     * Intent extra key for the selected subject, which addLatelyEvent sets only outside the cert
     * project.
     */
    public static String SELECTED_SUBJECT = "selected_subject";

    private static String TAG = DrawerParentView.class.getCanonicalName();

    private ImageView ivProfile;

    private TextView tvEmail;

    private TextView tvNick;

    private ImageView ivBackground;

    public DrawerParentView(Context context) {
        super(context);
        init();
    }

    public DrawerParentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DrawerParentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Needs header view 0 to exist already, since every field is looked up inside it.
     */
    private void init() {
        ivProfile = getHeaderView(0).findViewById(R.id.iv_profile);
        tvEmail = getHeaderView(0).findViewById(R.id.tv_email);
        tvNick = getHeaderView(0).findViewById(R.id.tv_nick);
        ivBackground = getHeaderView(0).findViewById(R.id.iv_background);
        if (!CertModuleApplication.getInstance().isMain()) {
            getMenu().removeItem(R.id.menu_change_subject);
        }
        // Runs after the optional removal so the index counts the shortened menu: with five items
        // of which menu_change_subject is removed, the index is 3, not 4.
        LATELY_EVENT_MENU_INDEX = getMenu().size() - 1;
        setMoreButton();
    }

    /**
     * Sizes the drawer and header from the activity and shows the placeholder avatar, cropped to a
     * circle, when images may be loaded.
     */
    public void initDrawerView(Activity act) {

        setWidth(act);
        setHeaderHeight(act);
        if (CertActivity.isPossibleImageLoad(act)) {
            Glide.with(act).load(R.drawable.unknow_user).apply(RequestOptions.circleCropTransform()).into(ivProfile);
        }
    }

    /**
     * Reads the user from CSUser.me() rather than from a snapshot, so it reflects whatever was
     * stored there last.
     */
    public void changedNickName() {
        CSUser.me().setProfilePic(getContext(), ivProfile);
        tvNick.setText(CSUser.me().realmGet$nick());
    }

    public void setProfileImage(String url) {
        if (CertActivity.isPossibleImageLoad(getContext())) {
            Glide.with(this).load(url).apply(RequestOptions.circleCropTransform()).into(ivProfile);
        }
    }

    public void setBackgroundImage(String url) {
        if (CertActivity.isPossibleImageLoad(getContext())) {
            Glide.with(this).load(url).into(ivBackground);
        }
    }

    public void setProfile() {
        CSUser me = CertModuleApplication.getInstance().getMe();
        tvNick.setText(me.realmGet$nick());
    }

    /**
     * An AlertNew action view acts as the unread badge on the notice item; setting null takes the
     * badge off.
     */
    public void checkUnreadNotice() {
        if (Preferences.isHaveUnreadNotice(getContext())) {
            getMenu().findItem(R.id.menu_notice).setActionView(new AlertNew(getContext()));
        } else {
            getMenu().findItem(R.id.menu_notice).setActionView(null);
        }
    }

    /**
     * Expects a signed-in FirebaseUser, because its uid is read without a null check.
     */
    public void setLoginUI() {
        getHeaderView(0).findViewById(R.id.rl_login).setVisibility(View.GONE);
        getHeaderView(0).findViewById(R.id.rl_my_info).setVisibility(View.VISIBLE);
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        DBHelper.user(user.getUid()).addValueEventListener(userInfoListener);
        if (CertModuleApplication.getInstance().isMain()) {
            // Clearing first keeps items from doubling, since attaching a child listener replays
            // onChildAdded for every existing child.
            getMenu().getItem(LATELY_EVENT_MENU_INDEX).getSubMenu().clear();
            if (CertModuleApplication.getInstance().isCertProject()) {
                // Only one of the two recent-event paths is listened to, chosen by isCertProject;
                // the listener is first taken off the other path.
                DBHelper.gosiLatelyEvent(user.getUid()).removeEventListener(latelyEventListener);
                // Children arrive in ascending date order, and addLatelyEvent puts each new item
                // above the current first one, so the newest event ends up at the top.
                DBHelper.certLatelyEvent(user.getUid()).orderByChild("date").addChildEventListener(latelyEventListener);
            } else {
                DBHelper.certLatelyEvent(user.getUid()).removeEventListener(latelyEventListener);
                DBHelper.gosiLatelyEvent(user.getUid()).orderByChild("date").addChildEventListener(latelyEventListener);
            }

        }
    }

    /**
     * Shows the login buttons, resets both header images to the bundled defaults and empties the
     * recent-events submenu.
     */
    public void setLogoutUI() {
        getHeaderView(0).findViewById(R.id.rl_login).setVisibility(View.VISIBLE);
        getHeaderView(0).findViewById(R.id.rl_my_info).setVisibility(View.GONE);
        if (CertActivity.isPossibleImageLoad(getContext())) {
            Glide.with(this).load(R.drawable.unknow_user).apply(RequestOptions.circleCropTransform()).into(ivProfile);
            Glide.with(this).load(R.drawable.cert_nav_header_bg).into(ivBackground);
        }
        // Listeners are detached and logout runs only when a user is stored, since the uid comes
        // from that stored user (getMe() is already null once signed out).
        if (Preferences.getMe(getContext()).realmGet$uid() != null) {
            String uid = Preferences.getMe(getContext()).realmGet$uid();
            DBHelper.user(uid).removeEventListener(userInfoListener);
            if (CertModuleApplication.getInstance().isCertProject()) {
                DBHelper.certLatelyEvent(uid).removeEventListener(latelyEventListener);
            } else {
                DBHelper.gosiLatelyEvent(uid).removeEventListener(latelyEventListener);
            }
            CertModuleApplication.getInstance().logout();
        }
        // Runs whether or not a stored user was found, so the submenu is always emptied on logout.
        getMenu().getItem(LATELY_EVENT_MENU_INDEX).getSubMenu().clear();
    }

    /**
     * Detaches the signed-in user's listeners that setLoginUI attached; the owning activity calls
     * it when it is destroyed.
     */
    public void removeListeners() {
        // Both recent-event paths are detached, so the caller need not know which project type
        // attached the listener.
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user == null) return;
        DBHelper.user(user.getUid()).removeEventListener(userInfoListener);
        DBHelper.certLatelyEvent(user.getUid()).removeEventListener(latelyEventListener);
        DBHelper.gosiLatelyEvent(user.getUid()).removeEventListener(latelyEventListener);
    }

    /**
     * Assumes the parent is a DrawerLayout; the cast fails otherwise.
     */
    public void setWidth(Activity act) {
        DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) getLayoutParams();
        params.width = CFCommon.getDrawerWidthSize(act);
        setLayoutParams(params);
    }

    /**
     * Header height is derived from the drawer width through getWideHeightSize; the header must be
     * a ConstraintLayout inside a LinearLayout.
     */
    public void setHeaderHeight(Activity activity) {
        ConstraintLayout header = (ConstraintLayout) getHeaderView(0);
        LinearLayout.LayoutParams headerParam = (LinearLayout.LayoutParams) header.getLayoutParams();
        headerParam.height = CFCommon.getWideHeightSize(CFCommon.getDrawerWidthSize(activity));
        header.setLayoutParams(headerParam);
    }

    /**
     * Fires on every change to the user node while attached, so everything below repeats on each
     * profile edit.
     */
    private ValueEventListener userInfoListener = new ValueEventListener() {
        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

            CertLog.d(dataSnapshot.toString());
            CSUser me;
            if ((me = CSUser.userFromDataSnapshot(dataSnapshot)) != null) {

                me.setProfilePic(getContext(), ivProfile);
                me.setBackgroundPic(getContext(), ivBackground);

                FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                // When the auth email equals the stored one it is shown; otherwise the auth email
                // is written to the user node and shown. Any NullPointerException here is
                // swallowed, so the nickname below is still set.
                try {
                    if (user.getEmail().equals(me.realmGet$email())) {
                        tvEmail.setText(me.realmGet$email());
                    } else {
                        if (user.getEmail() == null) {
                            user.updateEmail(me.realmGet$email());
                        } else {
                            DBHelper.user(user.getUid()).child("email").setValue(user.getEmail());
                            tvEmail.setText(user.getEmail());
                        }
                    }
                } catch (NullPointerException e) {

                }

                tvNick.setText(me.realmGet$nick());
            }

            // A snapshot that does not parse to a user stops here, before any token handling.
            if (me == null) {
                return;
            }

            final String token = FirebaseInstanceId.getInstance().getToken();

            CertLog.d(token);

            // Clears the fcm_keys child when the parsed user carries it, and the fcm_key child
            // when the snapshot has one.
            if (me.fcm_keys != null) {
                DBHelper.user(me.realmGet$uid()).child("fcm_keys").setValue(null);
            }

            if (dataSnapshot.child("fcm_key").exists()) {
                DBHelper.user(me.realmGet$uid()).child("fcm_key").setValue(null);
            }

            // One-shot lookup: a new FCMHelper entry for the token is pushed under fcmKeys only
            // when checkFcmKey returns no data, so an already registered token is not added again.
            DBHelper.checkFcmKey(me.realmGet$uid(), token).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot checkFcmKeySnapshot) {
                    CertLog.d("" + checkFcmKeySnapshot.toString());
                    if (!checkFcmKeySnapshot.exists()) {
                        FCMHelper fcmHelper = new FCMHelper(token);
                        DBHelper.fcmKeys(me.realmGet$uid()).push().setValue(fcmHelper.toMap());
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });

            // Set right after the lookup is started, not inside its callback, so the application's
            // user updates on every data change.
            CertModuleApplication.getInstance().setMe(me);
        }

        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {

        }
    };

    /**
     * Only additions and changes touch the submenu; removed and moved children leave it as it is.
     */
    private ChildEventListener latelyEventListener = new ChildEventListener() {
        @Override
        public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
            LatelyEvent latelyEvent = dataSnapshot.getValue(LatelyEvent.class);
            addLatelyEvent(latelyEvent);
        }

        @Override
        public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
            LatelyEvent latelyEvent = dataSnapshot.getValue(LatelyEvent.class);
            // The old item is found by the event code's hash as its id, removed, then re-added,
            // which moves it to the top with a fresh order.
            getMenu().getItem(LATELY_EVENT_MENU_INDEX).getSubMenu().removeItem(latelyEvent.event_code.hashCode());
            addLatelyEvent(latelyEvent);
        }

        @Override
        public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {

        }

        @Override
        public void onChildMoved(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

        }

        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {

        }
    };

    /**
     * Adds one recent event to the submenu with its title, an intent holding the event code and,
     * when it loads, its small icon.
     */
    private void addLatelyEvent(LatelyEvent latelyEvent) {
        SubMenu drawerMenu = getMenu().getItem(LATELY_EVENT_MENU_INDEX).getSubMenu();

        // Default order for an empty submenu. With items ordered 1000 and 999, getItem(0) has
        // order 999, so the new item gets 998 and sorts first.
        int order = 1000;
        try {
            order = drawerMenu.getItem(0).getOrder() - 1;
        } catch (IndexOutOfBoundsException exception) {
            // drawer 최근 메뉴에 아무 메뉴도 없는 경우
        }

        // Events without a title are skipped, so unknown codes never appear.
        if (Event.eventTitle(latelyEvent.event_code) == null) {
            return;
        }

        Intent intent = new Intent();
        intent.putExtra(EVENT_CODE, latelyEvent.event_code);
        if (!CertModuleApplication.getInstance().isCertProject()) {
            if (latelyEvent.selected_subject != null) {
                intent.putExtra(SELECTED_SUBJECT, latelyEvent.getSelectedSubject());
            }
        }

        if (CertModuleApplication.getInstance().isCertProject()) {
            // The item id is event_code.hashCode(); two codes with the same hash would share an
            // id, and findItem or removeItem would touch only one.
            drawerMenu.add(LATELY_EVENT_GROUP_ID, latelyEvent.event_code.hashCode(), order, Event.eventTitle(latelyEvent.event_code)).setIntent(intent);
        } else {
            Event event = Event.event(latelyEvent.event_code);

            drawerMenu.add(LATELY_EVENT_GROUP_ID, latelyEvent.event_code.hashCode(), order, event.getTitle()).setIntent(intent);
        }

        // Glide.with on a destroyed activity throws, so icon loading is skipped then; isDestroyed
        // exists only from API 17, so older devices check isFinishing. The context must be an
        // Activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (((Activity) getContext()).isDestroyed()) {
                return;
            }
        } else if (((Activity) getContext()).isFinishing()) {
            return;
        }

        Glide.with(getContext()).load(UrlHelper.eventSmallIcon(latelyEvent.event_code)).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                // The item is looked up again by the same hash id when the icon arrives
                // asynchronously; it is gone if the submenu was cleared meanwhile (log-out).
                MenuItem item = drawerMenu.findItem(latelyEvent.event_code.hashCode());
                if (item != null) item.setIcon(resource);
            }
        });
    }

    /**
     * Wires the header's more button to a popup with modify and logout actions, and both the login
     * and join buttons to the login screen.
     */
    private void setMoreButton() {
        final ImageButton more = getHeaderView(0).findViewById(R.id.change_profile);

        final IconizedMenu popup = new IconizedMenu(getContext(), more);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_profile_more, popup.getMenu());

        popup.setOnMenuItemClickListener(new IconizedMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                if (item.getItemId() == R.id.action_modify) {
                    // The profile and background views are passed as shared elements for the
                    // transition into ModifyActivity; the context must be a CertActivity.
                    int[] viewIds = new int[]{R.id.iv_profile, R.id.iv_background};
                    ((CertActivity) getContext()).startActivityAnimation((Activity) getContext(), ModifyActivity.class, null, viewIds, false);
                }

                if (item.getItemId() == R.id.action_logout) {
                    // Only signs out of Firebase Auth; this listener does not change the header
                    // itself.
                    FirebaseAuth.getInstance().signOut();
                }

                return true;
            }
        });

        more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                popup.show();
            }
        });

        getHeaderView(0).findViewById(R.id.btn_login).setOnClickListener(mClickLogin);
        getHeaderView(0).findViewById(R.id.btn_join).setOnClickListener(mClickLogin);
    }

    /**
     * Shared by the login and join buttons, so both open the same login screen.
     */
    private OnClickListener mClickLogin = new OnClickListener() {
        @Override
        public void onClick(View view) {
            LoginActivity.showLoginActivity((CertActivity) getContext());
        }
    };
}
