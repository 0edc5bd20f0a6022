// Stand-in for InMobi (com.inmobi, not served): plain stand-in that loads nothing; initialisation does nothing.
package com.inmobi.sdk;

import android.content.Context;

public class InMobiSdk {
    public static void init(Context context, String accountId) {
    }
}
