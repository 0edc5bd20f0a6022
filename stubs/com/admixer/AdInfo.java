// Stand-in for AdMixer (com.admixer, not served): plain stand-in that loads nothing; banner settings.
package com.admixer;

public class AdInfo {
    public AdInfo(String adunitId) {
    }

    public void setTestMode(boolean testMode) {
    }

    public void setDefaultAdTime(int millis) {
    }
}
