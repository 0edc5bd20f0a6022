/*
 * Base activity for the module's screens. Its navigation helpers start activities and store a
 * transition type in the intent extras. onBackPressed reads that type back to choose the matching
 * exit animation. onCreate applies ThemeHelper colours to the action bar, tabs and status bar, and
 * keeps the AdsLayout so it can be resumed and paused with the activity. It also manages an
 * optional Firebase auth listener and offers add/replace helpers for fragment transactions.
 */
package com.alvenix.certmodule.activity;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Pair;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.alvenix.certmodule.Helper.ThemeHelper;
import com.alvenix.certmodule.R;
import com.alvenix.certmodule.ad_utils.AdsLayout;
import com.alvenix.certmodule.view.CertDialog;

public class CertActivity extends AppCompatActivity {
    //Action type //

    private static String TRANSITION_TYPE = "transition_type";
    /**
     * The transition-type values are written under TRANSITION_TYPE when launching and compared by
     * value in onBackPressed.
     */
    private static int TRANSITION_TYPE_MODAL = 200;
    private static int TRANSITION_TYPE_PUSH = 100;
    private static int TRANSITION_TYPE_WITHOUT_ANIMATION = 200;

    /**
     * Request code for the PDF screen; CertWithAdActivity shows an interstitial when a result with
     * this code returns.
     */
    public static int SHOW_PDF_FILE = 1001;


    /**
     * Read by isLoading; while null, the activity is treated as not loading.
     */
    public CertDialog dialog;

    /**
     * A null bundle simply starts the activity with no extras.
     */
    public void startActivity(Class<?> nextActivity, Bundle bundle) {
        Intent intent = new Intent(this, nextActivity);
        if (bundle != null)
            intent.putExtras(bundle);
        startActivity(intent);
    }

    public void startActivityForResult(Class<?> nextActivity, Bundle bundle,int request) {
        Intent intent = new Intent(this, nextActivity);
        if (bundle != null)
            intent.putExtras(bundle);
        startActivityForResult(intent, request);
    }


    /**
     * overridePendingTransition applies to the transition just requested, so the animation call
     * must come right after the start call.
     */
    public void modalForResult(Class<?> nextActivity, Bundle bundle,int request) {
        bundle = bundle == null ? new Bundle() : bundle;
        bundle.putInt(TRANSITION_TYPE, TRANSITION_TYPE_MODAL);
        startActivityForResult(nextActivity, bundle, request);
        modalAnimaition();

    }

    public void pushForResult(Class<?> nextActivity, Bundle bundle,int request) {
        bundle = bundle == null ? new Bundle() : bundle;
        bundle.putInt(TRANSITION_TYPE, TRANSITION_TYPE_PUSH);
        startActivityForResult(nextActivity, bundle, request);
        pushAnimation();

    }


    /**
     * Creates a bundle if none is given, so the transition type is always recorded for
     * onBackPressed in the new activity.
     */
    public void modal(Class<?> nextActivity, Bundle bundle) {

        bundle = bundle == null ? new Bundle() : bundle;
        bundle.putInt(TRANSITION_TYPE, TRANSITION_TYPE_MODAL);

        startActivity(nextActivity, bundle);
        modalAnimaition();

    }


    public void push(Class<?> nextActivity, Bundle bundle) {

        bundle = bundle == null ? new Bundle() : bundle;
        bundle.putInt(TRANSITION_TYPE, TRANSITION_TYPE_PUSH);

        startActivity(nextActivity, bundle);
        pushAnimation();

    }

    /**
     * overridePendingTransition(0, 0) suppresses both the enter and exit animations.
     */
    public void startActivityWithoutAnimation(Class<?> nextActivity, Bundle bundle) {
        bundle = bundle == null ? new Bundle() : bundle;
        bundle.putInt(TRANSITION_TYPE, TRANSITION_TYPE_WITHOUT_ANIMATION);

        startActivity(nextActivity, bundle);
        overridePendingTransition(0, 0);
    }

    /**
     * Finishes first and then sets the exit animation, which overrides the one finishing would
     * otherwise play.
     */
    public void dismissModal() {
        close();
        disModalAnimaition();
    }

    public void dismissPush() {
        close();
        popAnimation();

    }


    public void finishWithoutAnimation() {
        close();
        overridePendingTransition(0, 0);
    }

    private void close(){
        // On Lollipop and later, finishAfterTransition plays any shared-element return transition
        // before finishing. Otherwise it finishes directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAfterTransition();
        } else {
            finish();
        }
    }

    /// Prepare private animation */
    private void popAnimation() {
        overridePendingTransition(R.anim.activity_pop_parent, R.anim.activity_pop);
    }

    private void pushAnimation() {
        overridePendingTransition(R.anim.activity_push, R.anim.activity_push_parent);
    }

    private void modalAnimaition() {
        overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_ani_parent);
    }

    private void disModalAnimaition() {
        overridePendingTransition(R.anim.slide_ani_parent, R.anim.slide_out_bottom);
    }

    /*---------------------------------------------------------------------------------------------*/
    public void startActivityAnimation(Activity context, Class<?> nextActivity, Bundle bundle, int[] movingViews,boolean isPush) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            bundle = bundle == null ? new Bundle() : bundle;
            Intent i = new Intent(this, nextActivity);

            Pair[] sharedViews = new Pair[movingViews.length];

            for (int idx = 0; idx < movingViews.length; ++idx) {
                int movingViewId = movingViews[idx];
                View movingView = context.findViewById(movingViewId);

                sharedViews[idx] = new Pair<>(movingView, String.valueOf(movingViewId));
                bundle.putInt("view_ani_" + idx, movingViewId);
            }

            i.putExtras(bundle);
            startActivity(i, ActivityOptions.makeSceneTransitionAnimation(this, sharedViews).toBundle());
        } else {
            if(isPush == true){
                push(nextActivity,bundle);
            }else{
                modal(nextActivity, bundle);
            }
        }
    }



    /**
     * Must run in the launched activity after its layout is set, and needs the intent to carry
     * extras. Every key containing "view_ani_" names a view id whose transition name is set to
     * match the sender's pair.
     */
    public void setTransitionView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Bundle bundle = getIntent().getExtras();

            for (String key : bundle.keySet()) {
                if (key.contains("view_ani_")) {
                    int viewId = bundle.getInt(key);
                    findViewById(viewId).setTransitionName(String.valueOf(viewId));
                }
            }
        }
    }
    /*---------------------------------------------------------------------------------------------*/

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow behaves exactly like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    public boolean isLoading(){
        if(dialog == null ){
            return false;
        }

        if(dialog.isShowing()){
            return true;
        }else{
            return false;
        }

    }

    /**
     * Empty hook that subclasses override; it is called on every Firebase auth state change once
     * addAuthStateListener has run.
     */
    protected void authStateCallBack(){

    }

    FirebaseAuth.AuthStateListener mAuthListener;

    public void addAuthStateListener(){
        // Removing any earlier listener means repeated calls leave only one listener registered;
        // onDestroy removes the last one.
        if (mAuthListener != null)
            FirebaseAuth.getInstance().removeAuthStateListener(mAuthListener);

        mAuthListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
                authStateCallBack();
            }
        };
        FirebaseAuth.getInstance().addAuthStateListener(mAuthListener);


    }

    @Override
    public void onBackPressed(){
        // close() does the finishing, so super.onBackPressed is not called. A missing extra reads
        // as 0, which matches no type and leaves the default animation.
        close();
        int type = getIntent().getIntExtra(TRANSITION_TYPE, 0);
        if(type == TRANSITION_TYPE_MODAL){
            disModalAnimaition();
        }else if(type == TRANSITION_TYPE_PUSH){
            popAnimation();
        }else if(type == TRANSITION_TYPE_WITHOUT_ANIMATION){
            finishWithoutAnimation();
        }
    }

    public static boolean isPossibleImageLoad(Context context){

        // The cast requires context to be a CertActivity; any other Context throws
        // ClassCastException.
        return isPossibleImageLoad((CertActivity)context);
    }

    public static boolean isPossibleImageLoad(CertActivity context){
        // isDestroyed exists only from API 17, so older devices fall back to isFinishing.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            return !context.isDestroyed() ;
        }else{
            return !context.isFinishing();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // set up the toolbar color
        if (getSupportActionBar() == null && findViewById(R.id.toolbar) != null) {
            setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ThemeHelper.PRIMARY_COLOR()));
        }else if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ThemeHelper.PRIMARY_COLOR()));
        }


        if (findViewById(R.id.tabs) != null) {
            TabLayout mTabLayout = findViewById(R.id.tabs);
            mTabLayout.setBackground(new ColorDrawable(ThemeHelper.PRIMARY_COLOR_DARK()));
        }


        // set the status bar color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ThemeHelper.PRIMARY_COLOR_DARK());
        }

        // Kept only if the layout has an adView; onResume and onPause skip it when null.
        if(findViewById(R.id.adView) != null){
            adView = findViewById(R.id.adView);
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAuthListener != null) {
            FirebaseAuth.getInstance().removeAuthStateListener(mAuthListener);
        }

    }

    @Override
    protected void onStart(){
        super.onStart();

    }

    @Override
    protected void onStop(){
        super.onStop();

    }

    /**
     * Paused and resumed alongside this activity.
     */
    private AdsLayout adView;


    @Override
    protected void onResume() {
        super.onResume();

        if(adView != null)
            adView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();

        if(adView != null)
            adView.pause();

    }

    protected void addFragment(@IdRes int containerViewId,
                               @NonNull Fragment fragment,
                               @NonNull String fragmentTag) {
        // The fragment is not added to the back stack, so pressing back does not remove it. commit
        // is asynchronous.
        getSupportFragmentManager()
                .beginTransaction()
                .add(containerViewId, fragment, fragmentTag)
                .disallowAddToBackStack()
                .commit();
    }

    protected void replaceFragment(@IdRes int containerViewId,
                                   @NonNull Fragment fragment,
                                   @NonNull String fragmentTag,
                                   @Nullable String backStackStateName) {
        // Recorded on the back stack under backStackStateName, so back restores the replaced
        // fragment.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(containerViewId, fragment, fragmentTag)
                .addToBackStack(backStackStateName)
                .commit();
    }

}
