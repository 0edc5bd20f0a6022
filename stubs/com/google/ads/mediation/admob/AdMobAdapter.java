// Stand-in for the AdMob mediation adapter (com.google.ads.mediation.admob, not served): plain stand-in, loads nothing.
package com.google.ads.mediation.admob;

import com.google.android.gms.ads.mediation.MediationExtrasReceiver;

public final class AdMobAdapter implements MediationExtrasReceiver {
}
