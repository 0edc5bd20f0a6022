// Stand-in for Facebook Audience Network (com.facebook.ads, not served): plain stand-in that loads nothing; a native banner ad.
package com.facebook.ads;

import android.content.Context;

public class NativeBannerAd extends NativeAdBase {
    public NativeBannerAd(Context context, String placementId) {
        super(context, placementId);
    }
}
