// Stand-in for the Kakao SDK (com.kakao, not served): plain stand-in, sign-in always fails; initialisation keeps the adapter and succeeds.
package com.kakao.auth;

public final class KakaoSDK {
    private static KakaoAdapter adapter;

    public static void init(KakaoAdapter kakaoAdapter) {
        adapter = kakaoAdapter;
    }
}
