// Stand-in for ChatKit (com.stfalcon.chatkit, not served): loads an avatar into a message row.
package com.stfalcon.chatkit.commons;

import android.widget.ImageView;

public interface ImageLoader {
    void loadImage(ImageView imageView, String url, Object payload);
}
