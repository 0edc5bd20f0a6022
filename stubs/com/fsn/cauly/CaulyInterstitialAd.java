// Stand-in for Cauly (com.fsn.cauly, not served): plain stand-in that loads nothing; every request reports no fill (on the main looper).
package com.fsn.cauly;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class CaulyInterstitialAd {
    private static final int NO_FILL = 200;

    private CaulyInterstitialAdListener listener;

    public void setAdInfo(CaulyAdInfo adInfo) {
    }

    public void setInterstialAdListener(CaulyInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void requestInterstitialAd(Activity activity) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onFailedToReceiveInterstitialAd(this, NO_FILL, "No fill");
        });
    }
}
