// Stand-in for the Kakao SDK (com.kakao, not served): plain stand-in, sign-in always fails; told how a session opening went.
package com.kakao.auth;

import com.kakao.util.exception.KakaoException;

public interface ISessionCallback {
    void onSessionOpened();

    void onSessionOpenFailed(KakaoException exception);
}
