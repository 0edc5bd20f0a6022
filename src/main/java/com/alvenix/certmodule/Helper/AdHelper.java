/*
 * Resolves advertising IDs from string resources and starts the ad SDKs with them. setAd
 * initializes InMobi and Mobile Ads, then registers the adam, admob and cauly app codes as AdMixer
 * adapter defaults. Every ID except the InMobi account ID comes through getAdKey, whose resource
 * name depends on the application's project mode and, outside the main app, on the stored event
 * code.
 */
package com.alvenix.certmodule.Helper;

import android.content.Context;

import com.admixer.AdMixerManager;
import com.google.android.gms.ads.MobileAds;
import com.inmobi.sdk.InMobiSdk;
import com.alvenix.certmodule.CertModuleApplication;
import com.alvenix.certmodule.R;
import com.alvenix.certmodule.utils.CertLog;
import com.alvenix.certmodule.utils.Preferences;

public class AdHelper {
    /**
     * Prefixes of string resource names; getAdKey appends a mode-dependent suffix to each to form
     * the full name.
     */
    public static String ADMIXER                    = "admixer_";
    public static String INMOBI_NATIVE              = "inmobi_native_";
    public static String INMOBI_BANNER              = "inmobi_banner_";
    public static String CAULY                      = "cauly_";

    public static String ADAM                       = "adam_";

    public static String ADMOB_APPID                = "admob_appid_";
    public static String ADMOB_BANNER               = "admob_banner_";
    public static String ADMOB_FULL                 = "admob_full_";

    public static void setAd(Context mContext) {

        InMobiSdk.init(mContext, inmobiAccountId(mContext));
        MobileAds.initialize(mContext, admobAppId(mContext));

        // The adam adapter code is registered only when its resource string is non-empty, while
        // the admob and cauly codes are set unconditionally.
        if (!adamId(mContext).equals("")) {
            AdMixerManager.getInstance().setAdapterDefaultAppCode("adam", adamId(mContext));
        }

        AdMixerManager.getInstance().setAdapterDefaultAppCode("admob", admobBannerId(mContext));

        AdMixerManager.getInstance().setAdapterDefaultAppCode("cauly", caulyId(mContext));
    }

    /**
     * Builds prefix plus suffix. The suffix is "container" for the main app of a cert project, the
     * event code with each '-' turned into '_' for other cert apps, and "gosi" otherwise. For
     * example, event code "ab-1" with ADMOB_BANNER gives "admob_banner_ab_1". The replacement is
     * needed because Android resource names cannot contain hyphens.
     */
    private static String getAdKey(Context mContext, String key) {
        String key_str = "";

        if (CertModuleApplication.getInstance().isCertProject()) {
            if (CertModuleApplication.getInstance().isMain()) {
                key_str = key + "container";
            } else {
                key_str = key + Preferences.eventCode(mContext);
                key_str = key_str.replace("-", "_");
            }
        } else {
            key_str = key + "gosi";
        }

        CertLog.d(key_str);
        // getIdentifier returns 0 when no string of that name exists, and getString(0) then throws
        // Resources.NotFoundException, so each mode needs a matching resource.
        int resId = mContext.getResources().getIdentifier(key_str, "string", mContext.getPackageName());
        return mContext.getString(resId);
    }

    public static String admixerId(Context mContext) {
        return getAdKey(mContext, ADMIXER);
    }

    public static String inmobiAccountId(Context mContext) {
        return mContext.getString(R.string.inmobi_account_id);
    }

    /**
     * Long.parseLong throws NumberFormatException if the resource text is not a decimal number.
     */
    public static long inmobiNativeId(Context mContext) {
        return Long.parseLong(getAdKey(mContext, INMOBI_NATIVE));
    }

    public static String caulyId(Context mContext) {
        return getAdKey(mContext, CAULY);
    }

    public static String adamId(Context mContext) {
        return getAdKey(mContext, ADAM);
    }

    public static String admobAppId(Context mContext) {
        return getAdKey(mContext, ADMOB_APPID);
    }

    public static String admobBannerId(Context mContext) {
        return getAdKey(mContext, ADMOB_BANNER);
    }

    public static String admobFullAdId(Context mContext) {
        return getAdKey(mContext, ADMOB_FULL);
    }
}
