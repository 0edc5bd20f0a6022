/*
 * Shows an interstitial ad, if one has loaded, when the PDF screen or the analytical screen
 * returns a result. While interstitial is null, nothing is shown.
 */
package com.alvenix.certmodule.activity;

import android.content.Intent;

import com.google.android.gms.ads.AdListener;
import com.alvenix.certmodule.ad_utils.CertInterstitialAd;

public class CertWithAdActivity extends CertActivity {

    public CertInterstitialAd interstitial;
    /**
     * An AdListener that overrides nothing.
     */
    public AdListener adListener = new AdListener() {
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode,resultCode,data);

        if(interstitial != null){
            // Both request codes lead to the same call; any other code shows no ad.
            if(requestCode == SHOW_PDF_FILE){
                interstitial.showAdIfLoaded();
            }
            if(requestCode == AnalyticalActivity.ANALYTICAL_VIEW){
                interstitial.showAdIfLoaded();
            }
        }

    }
}
