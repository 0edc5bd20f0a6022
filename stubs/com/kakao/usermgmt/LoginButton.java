// Stand-in for the Kakao SDK (com.kakao, not served): plain stand-in, sign-in always fails; the log-in button; a click opens the session, which fails.
package com.kakao.usermgmt;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.kakao.auth.AuthType;
import com.kakao.auth.Session;

public class LoginButton extends FrameLayout {
    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> Session.getCurrentSession().open(AuthType.KAKAO_LOGIN_ALL));
    }
}
