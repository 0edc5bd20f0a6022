// Stand-in for Google Mobile Ads (com.google.android.gms.ads, not served): plain stand-in that loads nothing; an empty view.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public final class NativeExpressAdView extends View {
    public NativeExpressAdView(Context context) {
        super(context);
    }
}
