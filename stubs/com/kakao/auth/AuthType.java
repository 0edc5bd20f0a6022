// Stand-in for the Kakao SDK (com.kakao, not served): plain stand-in, sign-in always fails; a log-in type.
package com.kakao.auth;

public enum AuthType { KAKAO_LOGIN_ALL }
