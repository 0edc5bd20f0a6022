/*
 * Keeps a list of native ad objects and hands them out one at a time through getNativeAd. The
 * Cauly listener turns each entry of the JSON array from its ad into a NativeAdData and appends it
 * to the list. getNativeAd takes ads from the end and calls loadAd when the list is empty or about
 * to become empty.
 */
package com.alvenix.certmodule.ad_utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.fsn.cauly.CaulyCustomAd;
import com.fsn.cauly.CaulyCustomAdListener;
import com.google.android.gms.ads.AdListener;
import com.inmobi.ads.InMobiNative;
import com.alvenix.certmodule.entity.NativeAdData;
import com.alvenix.certmodule.utils.CertLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class NativeAd {
    CaulyCustomAd cauly;
    InMobiNative inmobi;
    ArrayList<Object>  ads = new ArrayList<>();
    boolean isChat;
    Context mContext;
    public NativeAd(Context context, boolean isChat){
        this.mContext = context;
        this.isChat = isChat;
    }
    /**
     * Takes the newest ad. With 3 queued, it returns index 2 and leaves 2 in the list. With 1
     * queued, it calls loadAd and returns that last ad. With none, it calls loadAd and returns
     * null, so callers must handle null.
     */
    public Object getNativeAd(){
        Object retAd;
        if(ads.size() == 0) {
            loadAd();
            return null;
        }else{
            if(ads.size() == 1){
                loadAd();
            }
            retAd =  ads.get(ads.size() - 1);
            ads.remove(retAd);
        }
        CertLog.i(""+retAd);
        return retAd;
    }
    /**
     * Divides by densityDpi/160, the number of pixels per dp; at 320 dpi, 90 px gives 90 / 2 = 45
     * dp.
     */
    public static float convertPixelsToDp(float px, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return px / (metrics.densityDpi / 160f);
    }
    public void loadAd(){
    }
    private CaulyCustomAdListener caulyListener = new CaulyCustomAdListener(){

        @Override
        public void onLoadedAd(boolean b) {
            try {
                // A malformed entry ends the loop in the empty catch, and the ads parsed before it
                // stay in the list; each parsed ad is tagged with type 1.
                JSONArray jsonarray = new JSONArray(cauly.getJsonString());
                for (int i = 0; i < jsonarray.length(); i++) {
                    String jsonString = jsonarray.getString(i);
                    NativeAdData nad = new NativeAdData(jsonString,1);
                    ads.add(nad);
                }
            } catch (JSONException e) {
            }
        }

        @Override
        public void onFailedAd(int i, String s) {
            CertLog.d(""+s);
        }

        @Override
        public void onShowedAd() {

        }

        @Override
        public void onClikedAd() {

        }
    };
    private AdListener admobListener = new AdListener() {

        @Override
        public void onAdLoaded() {
        }

        @Override
        public void onAdFailedToLoad(int error) {

        }
    };
}
