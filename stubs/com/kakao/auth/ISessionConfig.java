// Stand-in for the Kakao SDK (com.kakao, not served): plain stand-in, sign-in always fails; session settings.
package com.kakao.auth;

public interface ISessionConfig {
    AuthType[] getAuthTypes();

    boolean isUsingWebviewTimer();

    boolean isSecureMode();

    ApprovalType getApprovalType();

    boolean isSaveFormData();
}
