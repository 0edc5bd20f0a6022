// Stand-in for the Facebook SDK (com.facebook, not served): plain stand-in, sign-in always fails; initialisation does nothing.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    public static void sdkInitialize(Context context) {
    }
}
