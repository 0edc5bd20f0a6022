// Stand-in for Naver login (com.nhn.android.naverlogin, not served): plain stand-in, sign-in always fails; told how a log-in went.
package com.nhn.android.naverlogin;

public abstract class OAuthLoginHandler {
    public abstract void run(boolean success);
}
