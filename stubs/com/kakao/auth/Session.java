// Stand-in for the Kakao SDK (com.kakao, not served): plain stand-in, sign-in always fails; the session never opens: open() reports onSessionOpenFailed (on the main looper).
package com.kakao.auth;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.kakao.util.exception.KakaoException;

import java.util.ArrayList;
import java.util.List;

public class Session {
    private static final Session current = new Session();

    private final List<ISessionCallback> callbacks = new ArrayList<>();

    public static Session getCurrentSession() {
        return current;
    }

    public void addCallback(ISessionCallback callback) {
        callbacks.add(callback);
    }

    public void removeCallback(ISessionCallback callback) {
        callbacks.remove(callback);
    }

    public void open(AuthType authType) {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (ISessionCallback callback : new ArrayList<>(callbacks)) {
                callback.onSessionOpenFailed(new KakaoException("Kakao log-in is not available"));
            }
        });
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * The real SDK gives the cached token of an open session; no session opens here, so this is
     * always null.
     */
    public String getAccessToken() {
        return null;
    }

    public String getRefreshToken() {
        return null;
    }
}
