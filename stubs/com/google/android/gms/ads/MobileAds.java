// Stand-in for Google Mobile Ads (com.google.android.gms.ads, not served): plain stand-in that loads nothing; initialisation does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationCode) {
    }
}
