package com.alvenix.certmodule.utils.permissiondispatcher;

import android.app.Activity;

public class CheckPermission {

    public static CheckPermission from(Activity activity) {
        return new CheckPermission();
    }

    public CheckPermission setPermissions(String... permissions) {
        return this;
    }

    public CheckPermission setDeniedMsg(String message) {
        return this;
    }

    public void check(PermissionListener listener) {
    }
}
