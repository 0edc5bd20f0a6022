// Stand-in for Cauly (com.fsn.cauly, not served): plain stand-in that loads nothing; told how a custom ad load went.
package com.fsn.cauly;

public interface CaulyCustomAdListener {
    void onLoadedAd(boolean isChargeableAd);

    void onFailedAd(int errorCode, String errorMsg);

    void onShowedAd();

    void onClikedAd();
}
