// Stand-in for Google Mobile Ads (com.google.android.gms.ads, not served): plain stand-in that loads nothing; told how an ad load went.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }
}
