// Stand-in for the Kakao SDK (com.kakao, not served): plain stand-in, sign-in always fails; an SDK error.
package com.kakao.util.exception;

public class KakaoException extends RuntimeException {
    public KakaoException(String message) {
        super(message);
    }
}
