// Stand-in for Naver login (com.nhn.android.naverlogin, not served): plain stand-in, sign-in always fails; a log-in error code.
package com.nhn.android.naverlogin.data;

public enum OAuthErrorCode {
    CLIENT_USER_CANCEL("user_cancel");

    private final String code;

    OAuthErrorCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
