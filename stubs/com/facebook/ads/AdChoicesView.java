// Stand-in for Facebook Audience Network (com.facebook.ads, not served): plain stand-in that loads nothing; an empty view.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdChoicesView extends View {
    public AdChoicesView(Context context, NativeAdBase nativeAd, boolean expandable) {
        super(context);
    }
}
