// Stand-in for Naver login (com.nhn.android.naverlogin, not served): plain stand-in, sign-in always fails; initialisation succeeds, a log-in runs the handler with false (on the main looper).
package com.nhn.android.naverlogin;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.nhn.android.naverlogin.data.OAuthErrorCode;

public class OAuthLogin {
    private static final OAuthLogin instance = new OAuthLogin();

    public static OAuthLogin getInstance() {
        return instance;
    }

    public void init(Context context, String clientId, String clientSecret, String clientName) {
    }

    public void startOauthLoginActivity(Activity activity, OAuthLoginHandler handler) {
        new Handler(Looper.getMainLooper()).post(() -> handler.run(false));
    }

    public String getAccessToken(Context context) {
        return null;
    }

    public String getRefreshToken(Context context) {
        return null;
    }

    public OAuthErrorCode getLastErrorCode(Context context) {
        return OAuthErrorCode.CLIENT_USER_CANCEL;
    }

    public String getLastErrorDesc(Context context) {
        return "Naver log-in is not available";
    }
}
