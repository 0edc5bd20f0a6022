// Stand-in for the Kakao SDK (com.kakao, not served): plain stand-in, sign-in always fails; the app the SDK serves.
package com.kakao.auth;

import android.content.Context;

public interface IApplicationConfig {
    Context getApplicationContext();
}
