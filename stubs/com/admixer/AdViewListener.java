// Stand-in for AdMixer (com.admixer, not served): plain stand-in that loads nothing; told how a banner load went.
package com.admixer;

public interface AdViewListener {
    void onReceivedAd(String adapterName, AdView adView);

    void onFailedToReceiveAd(int errorCode, String errorMsg, AdView adView);

    void onClickedAd(String adapterName, AdView adView);
}
