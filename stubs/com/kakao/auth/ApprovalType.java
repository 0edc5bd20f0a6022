// Stand-in for the Kakao SDK (com.kakao, not served): plain stand-in, sign-in always fails; an approval type.
package com.kakao.auth;

public enum ApprovalType { INDIVIDUAL }
