package com.alvenix.certmodule.utils.permissiondispatcher;

import android.content.Context;

public final class PermissionUtils {

    public static boolean hasSelfPermissions(Context context, String... permissions) {
        return false;
    }
}
