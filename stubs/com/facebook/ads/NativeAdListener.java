// Stand-in for Facebook Audience Network (com.facebook.ads, not served): plain stand-in that loads nothing; told how a native ad load went.
package com.facebook.ads;

public interface NativeAdListener extends AdListener {
    void onMediaDownloaded(Ad ad);
}
