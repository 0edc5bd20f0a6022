/*
 * Loads native ads and native banner ads from the Audience Network SDK and turns banner ads into
 * chat messages of the ads kind. loadNativeBannerAds starts a batch of five banner loads. It also
 * schedules a reload every 1,200,000 ms (20 minutes), and each finished reload calls the listener
 * so the screen can refresh. getAdMessage takes the next banner from a round-robin over the loaded
 * ads and wraps it in a CertMessageDisk. close cancels the reload timer.
 */
package com.alvenix.certmodule.Helper;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdsManager;
import com.facebook.ads.NativeBannerAd;
import com.alvenix.certmodule.chat.entity.CertMessageDisk;
import com.alvenix.certmodule.chat.entity.Kind;
import com.alvenix.certmodule.entity.CSUser;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

public class FBNativeAdsHelper {

    /**NativeAdsManager - CarouselSquareImage**/
    public static String NATIVE_AD_ID = "CAROUSEL_IMG_SQUARE_LINK#YOUR_PLACEMENT_ID";
    public static String NATIVE_BANNER_AD_ID = "IMG_16_9_APP_INSTALL#YOUR_PLACEMENT_ID";

    private Context mContext;

    private NativeAdsManager adsManager;
    private NativeBannerManager bannerManager;
    /**
     * Number of ads the NativeAdsManager is asked to load.
     */
    private static int NUM_OF_ADS_LOAD = 10;

    /**
     * Replaced in loadNativeBannerAds, because a cancelled Timer cannot schedule new tasks.
     */
    private Timer reloadTimer = new Timer();

    public FBNativeAdsHelper(Context context, OnReLoadCompleteListener listener) {
        this.mContext = context;
        this.listener = listener;
    }
    public interface OnReLoadCompleteListener {
        void onReLoaded();
    }
    private OnReLoadCompleteListener listener;

    public void close() {
        if(reloadTimer != null) {
            reloadTimer.cancel();
            adsManager = null;
        }
    }

    private NativeAd getAd() {
        if(adsManager.isLoaded()) {
            return adsManager.nextNativeAd();
        } else {
            return null;
        }
    }

    /**
     * The load result is only logged here. Ads are taken from the manager later, once isLoaded()
     * is true.
     */
    public void loadNativeAds() {
        adsManager = new NativeAdsManager(mContext, NATIVE_AD_ID, NUM_OF_ADS_LOAD);
        adsManager.setListener(new NativeAdsManager.Listener() {
            @Override
            public void onAdsLoaded() {
                Log.d("Tag", "onAdsLoaded");
            }

            @Override
            public void onAdError(AdError adError) {
                Log.d("Tag", "adError " + adError.getErrorMessage());
            }
        });
        adsManager.loadAds();
    }

    public void loadNativeBannerAds() {
        if(bannerManager == null) {
            bannerManager = new NativeBannerManager();
        }
        // The first load is not a reload, so it never calls the listener.
        bannerManager.loadAds(false);
        TimerTask adTask = new TimerTask() {
            @Override
            public void run() {
                ((Activity)mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bannerManager.loadAds(true);
                        }
                });
            }
        };
        reloadTimer = new Timer();
        // The first reload fires 20 minutes after the call, and later ones every 20 minutes.
        reloadTimer.schedule(adTask, 1200000, 1200000);
    }

    public NativeBannerAd getBannerAd() {
        // bannerManager is created only in loadNativeBannerAds, which must be called first.
        return bannerManager.getBannerAd();
    }

    public CertMessageDisk getAdMessage() {
        NativeBannerAd nativeBannerAd = getBannerAd();
        if(nativeBannerAd != null) {
            Date sentDate = new Date();
            // The current time in milliseconds serves as both the message id and the sender uid.
            // Two messages built in the same millisecond share the same id.
            String messageId = sentDate.getTime() + "";

            CSUser sender = new CSUser();
            sender.realmSet$uid(messageId);
            sender.realmSet$nick("");

            CertMessageDisk message = new CertMessageDisk();
            message.realmSet$messageId(messageId);
            message.realmSet$sentDate(sentDate);
            message.realmSet$kind(Kind.ads.getValue());
            message.nativeAd = nativeBannerAd;
            message.realmSet$sender(sender);

            return message;
        }
        return null;
    }

    private class NativeBannerManager {

        /**
         * Cursor for the round-robin over the loaded list. It stays null until a batch has
         * finished.
         */
        private Iterator<NativeBannerAd> nativeBannerAds;
        private ArrayList<NativeBannerAd> nativeBannerAdArrayList;
        private boolean isLoaded = false;
        private int NUM_OF_BANNER_ADS_LOAD = 5;

        public NativeBannerManager() {

        }

        public void loadAds(boolean isReload) {
            // A one-element array lets the anonymous listeners update a counter; they can only
            // capture effectively final locals.
            int[] loadedCount = new int[1];
            loadedCount[0] = 0;
            // Until the new batch finishes, getBannerAd falls back to the first ad in the list, or
            // null if the list is empty.
            isLoaded = false;

            if(nativeBannerAdArrayList == null) {
                nativeBannerAdArrayList = new ArrayList<>();
            } else {
                nativeBannerAdArrayList.clear();
            }
            // The list is about to be cleared and refilled. Reusing an old iterator over it would
            // throw ConcurrentModificationException.
            nativeBannerAds = null;

            for (int i = 0; i < NUM_OF_BANNER_ADS_LOAD; i++) {
                Log.d("Tag", "Loaded : " + i);
                NativeBannerAd nativeAd = new NativeBannerAd(mContext, NATIVE_BANNER_AD_ID);
                nativeAd.setAdListener(new NativeAdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        Log.d("Tag", "Loaded : " + adError.getErrorMessage());

                        // Failures count toward completion, so the batch finishes once all five
                        // callbacks arrive. For example, 3 successes and 2 errors give a count of
                        // 5 and a list of 3 ads.
                        loadedCount[0]++;
                        if(loadedCount[0] == NUM_OF_BANNER_ADS_LOAD) {
                            isLoaded = true;
                            if(isReload) {
                                listener.onReLoaded();
                            }
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        Log.d("Tag", "Loaded : " + ad);

                        loadedCount[0]++;
                        if(loadedCount[0] == NUM_OF_BANNER_ADS_LOAD) {
                            isLoaded = true;
                            if(isReload) {
                                listener.onReLoaded();
                            }
                        }

                        // Only successfully loaded ads join the list.
                        nativeBannerAdArrayList.add(nativeAd);
                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }

                    @Override
                    public void onMediaDownloaded(Ad ad) {

                    }
                });
                nativeAd.loadAd();
            }
        }

        /**
         * After a finished batch, each call returns the next ad and wraps around at the end. With
         * ads A, B and C it returns A, B, C, A. If the ad picked is invalidated, it starts a full
         * reload, which later calls the listener, and returns null.
         */
        private NativeBannerAd getBannerAd() {
            if(isLoaded && nativeBannerAds == null) {
                nativeBannerAds = nativeBannerAdArrayList.iterator();
            }
            if(nativeBannerAds == null) {
                if(nativeBannerAdArrayList.size() == 0) {
                    return null;
                } else {
                    NativeBannerAd nativeAd = nativeBannerAdArrayList.get(0);
                    if(nativeAd.isAdInvalidated()) {
                        loadAds(true);
                        return null;
                    }
                    return nativeAd;
                }
            }
            // Restarts the iterator at the end of the list, which gives the round-robin.
            if(!nativeBannerAds.hasNext()) {
                nativeBannerAds = nativeBannerAdArrayList.iterator();
            }
            if(nativeBannerAds.hasNext()) {
                NativeBannerAd nativeAd = nativeBannerAds.next();
                if(nativeAd.isAdInvalidated()) {
                    loadAds(true);
                    return null;
                }
                return nativeAd;
            } else {
                // Reached when the batch finished with no successful loads.
                return null;
            }
        }
    }
}
