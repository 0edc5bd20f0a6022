// Stand-in for AdMixer (com.admixer, not served): plain stand-in that loads nothing; network settings are ignored.
package com.admixer;

public class AdMixerManager {
    private static final AdMixerManager instance = new AdMixerManager();

    public static AdMixerManager getInstance() {
        return instance;
    }

    public void setAdapterDefaultAppCode(String adapterName, String appCode) {
    }
}
