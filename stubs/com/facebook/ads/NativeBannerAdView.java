// Stand-in for Facebook Audience Network (com.facebook.ads, not served): plain stand-in that loads nothing; renders a banner as an empty view.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class NativeBannerAdView {
    public enum Type { HEIGHT_50, HEIGHT_100 }

    public static View render(Context context, NativeBannerAd nativeBannerAd, Type type) {
        return new View(context);
    }
}
