// Stand-in for Google Mobile Ads (com.google.android.gms.ads, not served): plain stand-in that loads nothing; a mediation adapter taking extras.
package com.google.android.gms.ads.mediation;

public interface MediationExtrasReceiver {
}
