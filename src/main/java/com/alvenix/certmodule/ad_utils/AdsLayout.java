/*
 * Adds an AdMixer banner along the bottom of the layout, but only when the layout is inflated with
 * an Activity context. Whether the bundled fallback banner is used depends on two checks: whether
 * the package from RCHelper.baseAdPackage() is installed, and whether that banner was clicked
 * before. A click on the fallback is recorded in Preferences, so later layouts skip it. Inside a
 * CoordinatorLayout, the layout gets an AdViewBehavior once it is attached.
 */
package com.alvenix.certmodule.ad_utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.admixer.AdInfo;
import com.admixer.AdView;
import com.admixer.AdViewListener;
import com.alvenix.certmodule.Helper.AdHelper;
import com.alvenix.certmodule.Helper.RCHelper;
import com.alvenix.certmodule.R;
import com.alvenix.certmodule.utils.AdViewBehavior;
import com.alvenix.certmodule.utils.CertLog;
import com.alvenix.certmodule.utils.Preferences;

public class AdsLayout extends RelativeLayout {
    public Context mContext;
    private AdView adView;

    public AdsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initAdsLayout();
    }

    public AdsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initAdsLayout();
    }

    public void initAdsLayout(){
        // With any other context, no ad view is built and adView stays null, so pause and resume
        // must then not be called.
        if(mContext instanceof Activity) {
            AdInfo adInfo = new AdInfo(AdHelper.admixerId(mContext));
            adInfo.setTestMode(false);
            adView = new AdView(mContext);
            String apackage  = RCHelper.baseAdPackage();
            // Example: with the package not installed and no earlier fallback click, the default
            // ad time is 2000 and the bundled banner image is set; otherwise the time is 0 and no
            // image is set.
            if(mContext.getPackageManager().getLaunchIntentForPackage(apackage) != null || Preferences.isBaseAdClick()){
                adInfo.setDefaultAdTime(0);
            }else{
                adInfo.setDefaultAdTime(2000);
                adView.setDefaultAdImage(BitmapFactory.decodeResource(getResources(), R.drawable.adbanner_chartgame));
            }
            adView.setAdInfo(adInfo, (Activity) mContext);
            adView.setAdAnimation(AdView.AdAnimation.TopSlide);
            adView.setAdViewListener(new AdViewListener() {
                @Override
                public void onReceivedAd(String s, AdView adView) {
                    CertLog.d(s);
                }

                @Override
                public void onFailedToReceiveAd(int i, String s, AdView adView) {
                    CertLog.d(s);
                }

                @Override
                public void onClickedAd(String s, AdView adView) {
                    // A click on an ad with the identifier ax_default sets the Preferences flag
                    // that the check in initAdsLayout reads.
                    if(s.equals("ax_default")){
                        Preferences.baseAdClick();
                    }
                }
            });
            LayoutParams adViewlayoutParams = new LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            adViewlayoutParams.addRule(ALIGN_PARENT_BOTTOM);
            adView.setLayoutParams(adViewlayoutParams);
            addView(adView);
            // The whole layout, including the banner, is drawn in a software layer rather than
            // with hardware acceleration.
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Layout params are not yet assigned while the constructors run, so the parent type is
        // checked here once the view is attached.
        if(getLayoutParams() instanceof CoordinatorLayout.LayoutParams){
            ((CoordinatorLayout.LayoutParams) getLayoutParams()).setBehavior(new AdViewBehavior(mContext));
        }
    }


    public void pause(){
        adView.pause();
    }
    public void resume(){
        adView.resume();
    }
}
