// Stand-in for AdMixer (com.admixer, not served): plain stand-in that loads nothing; an empty banner view whose load (started by setAdInfo) reports no fill on the main looper; the default image is not shown.
package com.admixer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout {
    private static final int NO_FILL = 1;

    public enum AdAnimation { TopSlide }

    private AdViewListener listener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdInfo(AdInfo adInfo, Activity activity) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onFailedToReceiveAd(NO_FILL, "No fill", this);
        });
    }

    public void setAdViewListener(AdViewListener listener) {
        this.listener = listener;
    }

    public void setAdAnimation(AdAnimation animation) {
    }

    public void setDefaultAdImage(Bitmap image) {
    }

    public void pause() {
    }

    public void resume() {
    }
}
