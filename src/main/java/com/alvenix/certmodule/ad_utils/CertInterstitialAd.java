/*
 * Loads an AdMob interstitial and a Cauly interstitial at the same time, as soon as the object is
 * constructed. Each network's listener marks its network complete whether loading succeeded or
 * failed, and the Cauly listener also records whether an ad arrived. showAdIfLoaded can be called
 * repeatedly and shows the AdMob ad only when one is loaded. A CertAdListner registered through
 * setAdListner receives onAdClose from callbacks of both networks.
 */
package com.alvenix.certmodule.ad_utils;

import android.app.Activity;
import android.os.Bundle;

import com.fsn.cauly.CaulyAdInfo;
import com.fsn.cauly.CaulyAdInfoBuilder;
import com.fsn.cauly.CaulyInterstitialAd;
import com.fsn.cauly.CaulyInterstitialAdListener;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.alvenix.certmodule.Helper.AdHelper;
import com.alvenix.certmodule.utils.CertLog;

public class CertInterstitialAd {
    InterstitialAd mInterstitialAd;
    /**
     * These flags become true on success and on failure alike, so they mean the request finished,
     * not that an ad is available.
     */
    boolean isAdLoadingComplete = false;
    boolean isHaveCaulyAd = false;
    boolean isCaulyLoadingComplete = false;
    CaulyInterstitialAd interstial;
    CertAdListner listner;
    /**
     * Field initialisers, including both listeners, run before this body, so startAdLoading can
     * hand the listeners to the networks. The activity must be stored first because startAdLoading
     * reads it.
     */
    public CertInterstitialAd(Activity activity){
        this.activity = activity;
        startAdLoading();
    }
    /**
     * The listener can be set at any time; each callback checks it for null before use.
     */
    public void setAdListner(CertAdListner listner){
        this.listner = listner;
    }
    public void startAdLoading(){
        Bundle extras = new Bundle();
        // Extra passed to the AdMob mediation adapter that caps the ad content rating at T.
        extras.putString("max_ad_content_rating","T");
        mInterstitialAd = new InterstitialAd(activity);
        mInterstitialAd.setAdUnitId(AdHelper.admobFullAdId(activity));
        mInterstitialAd.setAdListener(adListener);

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("95324F35101551C45FBC4C1D35C40350")
                .addNetworkExtrasBundle(AdMobAdapter.class, extras).build();

        mInterstitialAd.loadAd(adRequest);

        CaulyAdInfo adInfo = new CaulyAdInfoBuilder(AdHelper.caulyId(activity)).build();
        interstial = new CaulyInterstitialAd();
        interstial.setAdInfo(adInfo);
        interstial.setInterstialAdListener(caulyInterstitialAdListener);
        interstial.requestInterstitialAd(activity);

    }
    /**
     * Returns true only when the AdMob ad was shown. Trace: AdMob failed and Cauly received an ad,
     * so both flags are complete but isLoaded is false, and the method returns false. Before
     * either network has finished, it returns false without checking the ads.
     */
    public boolean showAdIfLoaded(){
        boolean isAdShowing = false;
        if(isAdLoadingComplete || isCaulyLoadingComplete){
            if (mInterstitialAd.isLoaded()) {
                // 전면광고 구글 우선
                mInterstitialAd.show();
                isAdShowing = true;
            } else if (isAdLoadingComplete && isCaulyLoadingComplete) {
                if(isHaveCaulyAd) {
                    isAdShowing = false;
                }else{
                    isAdShowing = false;
                }
            }
        }
        return isAdShowing;
    }
    private AdListener adListener = new AdListener() {

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            CertLog.d("adLoading");
            isAdLoadingComplete = true;
        }

        @Override
        public void onAdOpened() {
            if(listner != null)
                listner.onAdClose();
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
            CertLog.d("adLoadingFalse");
            isAdLoadingComplete = true;
        }
    };
    Activity activity;

    private CaulyInterstitialAdListener caulyInterstitialAdListener = new CaulyInterstitialAdListener() {
        @Override
        public void onReceiveInterstitialAd(CaulyInterstitialAd caulyInterstitialAd, boolean b) {
            CertLog.d("onReceiveInterstitialAd");
            isCaulyLoadingComplete  = true;
            isHaveCaulyAd = true;
        }

        @Override
        public void onFailedToReceiveInterstitialAd(CaulyInterstitialAd caulyInterstitialAd, int i, String s) {
            CertLog.d("onFailedToReceiveInterstitialAd");
            isCaulyLoadingComplete = true;
            isHaveCaulyAd = false;
        }

        @Override
        public void onClosedInterstitialAd(CaulyInterstitialAd caulyInterstitialAd) {
            CertLog.d("onClosedInterstitialAd");
            if(listner != null)
                listner.onAdClose();
        }

        @Override
        public void onLeaveInterstitialAd(CaulyInterstitialAd caulyInterstitialAd) {
            CertLog.d("onLeaveInterstitialAd");
        }
    };
    public interface CertAdListner{
        void onAdClose();
    }
}
