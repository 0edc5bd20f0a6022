// Stand-in for Facebook Audience Network (com.facebook.ads, not served): plain stand-in that loads nothing; told how an ad load went.
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
