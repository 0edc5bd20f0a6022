// Stand-in for the Kakao SDK (com.kakao, not served): plain stand-in, sign-in always fails; the app's SDK settings.
package com.kakao.auth;

public abstract class KakaoAdapter {
    public abstract ISessionConfig getSessionConfig();

    public abstract IApplicationConfig getApplicationConfig();
}
