// Stand-in for Facebook Audience Network (com.facebook.ads, not served): plain stand-in that loads nothing; an empty view.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MediaView extends View {
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
