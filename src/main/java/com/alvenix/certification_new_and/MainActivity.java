/*
 * Drives the launcher screen. onCreate picks the theme from the current project, wires the drawer
 * toggle, the menu list and the drawer view, and subscribes to auth changes and local broadcasts;
 * on a fresh start it also loads the exam catalogue. The broadcast receiver keeps the menu, title,
 * profile pictures and nickname in step with changes made on other screens. changeProject flips
 * between cert and gosi, clears the catalogue, reloads it and recreates the activity. Drawer items
 * either reselect a recent exam or open the picker, notices, analytics or books, and fall back to
 * the exam picker when no exam is chosen.
 */
package com.alvenix.certification_new_and;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvenix.certification_new_and.adapter.MainMenuAdapter;
import com.alvenix.certmodule.CFCommon;
import com.alvenix.certmodule.CertModuleApplication;
import com.alvenix.certmodule.DrawerParentView;
import com.alvenix.certmodule.Helper.RealmHelper;
import com.alvenix.certmodule.activity.AnalyticalActivity;
import com.alvenix.certmodule.activity.BookListActivity;
import com.alvenix.certmodule.activity.CertWithAdActivity;
import com.alvenix.certmodule.activity.ModifyActivity;
import com.alvenix.certmodule.activity.login.LoginActivity;
import com.alvenix.certmodule.activity.login.ModifyDetailActivity;
import com.alvenix.certmodule.ad_utils.CertInterstitialAd;
import com.alvenix.certmodule.adapter.NoticeListAdapter;
import com.alvenix.certmodule.entity.CSUser;
import com.alvenix.certmodule.entity.Question;
import com.alvenix.certmodule.entity.analytical.AnalyticalData;
import com.alvenix.certmodule.entity.event.Event;
import com.alvenix.certmodule.utils.Preferences;
import com.alvenix.certmodule.view.CertDialog;

import java.util.ArrayList;

/**
 * The launcher: the main menu of the current project and the drawer with the account, recent exams
 * and the other entries.
 */
public class MainActivity extends CertWithAdActivity implements NavigationView.OnNavigationItemSelectedListener {

    private MainMenuAdapter adapter;
    private DrawerLayout drawerLayout;
    private DrawerParentView drawer;
    private ActionBarDrawerToggle toggle;

    /**
     * Registered in onCreate and unregistered in onDestroy. It reads adapter and drawer, so both
     * must exist before registration, and onCreate assigns them first.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (CertModuleApplication.EVENT_CHANGE_RECEIVER.equals(action)) {
                // An exam change rebuilds the menu rows and retitles the action bar.
                adapter.setMenuData();
                refreshTitle();
            } else if (CertModuleApplication.PROFILE_IMAGE_CHANGE_RECEIVER.equals(action)) {
                String path = intent.getStringExtra(ModifyActivity.BROADCAST_KEY_VALUE);
                // The type extra defaults to 0, so a broadcast without it updates the profile
                // image rather than the background.
                if (intent.getIntExtra(ModifyActivity.BROADCAST_KEY_TYPE, 0) == ModifyActivity.REQ_USER_BACKGROUND_IMAGE_CHANGE) {
                    drawer.setBackgroundImage(path);
                } else {
                    drawer.setProfileImage(path);
                }
            } else if (ModifyDetailActivity.NICK_CHANGE.equals(action)) {
                drawer.changedNickName();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before setContentView inflates the layout, or the views would take
        // the default theme.
        setTheme(CertModuleApplication.getInstance().isCertProject() ? R.style.CertModuleTheme : R.style.GosiModuleTheme);
        setContentView(R.layout.activity_main);
        super.onCreate(savedInstanceState);

        drawerLayout = findViewById(R.id.drawer_layout);
        toggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(toggle);
        // syncState makes the toggle icon match the drawer's current open or closed state.
        toggle.syncState();

        RecyclerView list = findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MainMenuAdapter(this);
        list.setAdapter(adapter);

        drawer = findViewById(R.id.drawer);
        drawer.initDrawerView(this);
        drawer.setNavigationItemSelectedListener(this);
        drawer.checkUnreadNotice();
        addAuthStateListener();

        IntentFilter filter = new IntentFilter();
        filter.addAction(CertModuleApplication.EVENT_CHANGE_RECEIVER);
        filter.addAction(CertModuleApplication.PROFILE_IMAGE_CHANGE_RECEIVER);
        filter.addAction(ModifyDetailActivity.NICK_CHANGE);
        // RECEIVER_NOT_EXPORTED means only broadcasts sent from inside this app are delivered.
        ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

        refreshTitle();
        // A recreated screen (after changeProject) already has its catalogue.
        if (savedInstanceState == null) {
            loadEvent(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The resume row comes and goes with the last interrupted test.
        adapter.setMenuData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the registration in onCreate; the drawer's listeners are removed too, so
        // none outlive the activity.
        unregisterReceiver(receiver);
        drawer.removeListeners();
    }

    @Override
    protected void authStateCallBack() {
        // Runs on auth state changes. A signed-in user gets the logged-in drawer plus a one-time
        // read of completed gosi tests.
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            drawer.setLoginUI();
            // The ticks of the gosi tests finished in earlier sessions: TakeTestStatus writes them here
            // and reads them from the application's map.
            FirebaseDatabase.getInstance().getReference()
                    .child("gosi/personal_data/" + FirebaseAuth.getInstance().getCurrentUser().getUid() + "/test_complete/")
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot snapshot) {
                            for (DataSnapshot done : snapshot.getChildren()) {
                                // Only the keys are used: each one is flagged true in the shared
                                // map, and entries already present are never cleared here.
                                CertModuleApplication.getInstance().test_complete.put(done.getKey(), true);
                            }
                        }

                        // A failed read leaves the map as it was.
                        @Override
                        public void onCancelled(DatabaseError error) {
                        }
                    });
        } else {
            drawer.setLogoutUI();
        }
    }

    private void refreshTitle() {
        getSupportActionBar().setTitle(CertModuleApplication.getInstance().crrEventTitle());
    }

    /**
     * Loads the exam catalogue of the current project from the server, else from the raw intro
     * data, then refreshes the title or, after a project change, rebuilds the screen.
     */
    private void loadEvent(final boolean recreate) {
        final String rawData = CFCommon.getStringFromTxtFile(this,
                CertModuleApplication.getInstance().isCertProject() ? R.raw.intro_cert : R.raw.intro_gosi);
        // The progress dialog stays up until the handler runs, and the handler dismisses it on
        // both of its paths.
        CertDialog.show(this);
        // The handler is bound to the main looper, so the UI work in handleMessage runs on the UI
        // thread whichever thread Event.setEvent finishes on.
        Event.setEvent(rawData, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // For cert, if the catalogue is still not stored after the load, the captured raw
                // intro text is parsed instead; gosi has no such fallback here.
                if (CertModuleApplication.getInstance().isCertProject() && !RealmHelper.isHaveEventData()) {
                    Event.setEvent(rawData);
                }
                CertDialog.dismiss(MainActivity.this);
                if (recreate) {
                    // recreate re-runs onCreate, which reads the project again for the theme, and
                    // that is how a project change re-themes the screen.
                    recreate();
                } else {
                    refreshTitle();
                }
            }
        });
    }

    public void changeProject() {
        CertModuleApplication app = CertModuleApplication.getInstance();
        // The project toggles: cert becomes gosi and gosi becomes cert.
        CertModuleApplication.Project project = app.isCertProject() ? CertModuleApplication.Project.gosi : CertModuleApplication.Project.certification;
        // The choice is persisted first so a later launch starts in the new project, then it is
        // set in memory.
        Preferences.setProject(project);
        app.setProject(project);
        // The old catalogue is cleared before loadEvent(true) fills it for the new project.
        app.clearEventData();
        loadEvent(true);
    }

    /**
     * Opens the analytics of the current exam for the signed-in user.
     */
    public void testAnalyticsData() {
        // Checks run in order, sign-in first and then a chosen exam; each failure opens the screen
        // that resolves it and stops.
        CSUser me = CSUser.me();
        if (me == null) {
            LoginActivity.showLoginActivity(this);
            return;
        }
        if (Event.crrEvent() == null) {
            modal(EventSelectActivity.class, null);
            return;
        }
        final String uid = me.realmGet$uid();
        final String eventCode = Event.crrEventCode();
        CertDialog.show(this);
        // On success body holds the analytics text; on failure it holds the message shown in the
        // toast.
        AnalyticalData.getDataString(uid, eventCode, new AnalyticalData.DataDownloadCallback() {
            @Override
            public void complete(boolean isOk, String body) {
                CertDialog.dismiss(MainActivity.this);
                if (!isOk) {
                    Toast.makeText(MainActivity.this, body, Toast.LENGTH_LONG).show();
                    return;
                }
                // The first successful call creates the interstitial; later calls only start
                // loading another ad.
                if (interstitial == null) {
                    interstitial = new CertInterstitialAd(MainActivity.this);
                } else {
                    interstitial.startAdLoading();
                }
                Bundle b = new Bundle();
                b.putString(AnalyticalActivity.EVENT_CODE, eventCode);
                b.putString(AnalyticalActivity.USER_ID, uid);
                b.putString(AnalyticalActivity.DATA, body);
                // The analytics text travels as a string extra, and AnalyticalActivity is opened
                // for a result under ANALYTICAL_VIEW.
                pushForResult(AnalyticalActivity.class, b, AnalyticalActivity.ANALYTICAL_VIEW);
            }
        });
    }

    private void showNotice() {
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new NoticeListAdapter(this));
        new AlertDialog.Builder(this)
                .setTitle(R.string.notice)
                .setView(list)
                .setPositiveButton(R.string.ok, null)
                .show();
        // Notices are marked read as soon as the dialog opens, and the drawer's unread mark is
        // then rechecked.
        Preferences.readNotice(this);
        drawer.checkUnreadNotice();
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // The drawer closes for every item, including items that match no branch below.
        drawerLayout.closeDrawer(GravityCompat.START);
        if (item.getGroupId() == DrawerParentView.LATELY_EVENT_GROUP_ID) {
            String code = item.getIntent().getStringExtra(DrawerParentView.EVENT_CODE);
            String subjects = item.getIntent().getStringExtra(DrawerParentView.SELECTED_SUBJECT);
            // When the recent entry had subjects, the item's intent carries them as a JSON array
            // of codes and they are restored; without it, only the exam is selected.
            if (subjects != null) {
                ArrayList<String> codes = new Gson().fromJson(subjects, new TypeToken<ArrayList<String>>() {}.getType());
                CertModuleApplication.getInstance().selectSubject(code, codes);
            } else {
                CertModuleApplication.getInstance().selectEvent(code);
            }
            // Cert exams fetch their questions again on reselection, as EventSelectActivity does.
            if (CertModuleApplication.getInstance().isCertProject()) {
                Question.downloadQuestion(code);
            }
        } else if (item.getItemId() == R.id.menu_change_subject) {
            modal(EventSelectActivity.class, null);
        } else if (item.getItemId() == R.id.menu_notice) {
            showNotice();
        } else if (item.getItemId() == R.id.menu_analytics) {
            testAnalyticsData();
        } else if (item.getItemId() == R.id.menu_book) {
            if (Event.crrEvent() == null) {
                modal(EventSelectActivity.class, null);
            } else {
                push(BookListActivity.class, null);
            }
        }
        // Returning true reports every item as handled.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes the home-button tap that opens or closes the drawer.
        if (toggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first; only when the drawer is closed does back leave the
        // screen.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }
}
