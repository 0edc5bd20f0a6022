/*
 * Builder-style runtime permission request. from wraps the activity, setPermissions and
 * setDeniedMsg configure the request, and check registers a one-shot launcher, launches it and
 * routes the answer to the listener. The activity must be a ComponentActivity, or from throws
 * ClassCastException.
 */
package com.alvenix.certmodule.utils.permissiondispatcher;

import android.app.Activity;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import java.util.Map;

/**
 * Asks the user for runtime permissions on an activity and reports the answer to a listener; a
 * denial also shows the denied message.
 */
public class CheckPermission {
    private ComponentActivity activity;
    private String[] permissions;
    private String deniedMsg;
    private ActivityResultLauncher<String[]> launcher;

    public static CheckPermission from(Activity activity) {
        CheckPermission checkPermission = new CheckPermission();
        checkPermission.activity = (ComponentActivity) activity;
        return checkPermission;
    }

    public CheckPermission setPermissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public CheckPermission setDeniedMsg(String message) {
        deniedMsg = message;
        return this;
    }

    public void check(final PermissionListener listener) {
        // A fresh key on each call lets several checks stay registered at once. Registering on the
        // registry directly, without a lifecycle owner, also allows check to be called after
        // onCreate.
        launcher = activity.getActivityResultRegistry().register("check_permission_" + System.nanoTime(),
                new ActivityResultContracts.RequestMultiplePermissions(), new ActivityResultCallback<Map<String, Boolean>>() {
                    @Override
                    public void onActivityResult(Map<String, Boolean> result) {
                        // The launcher is released on its first answer, so each check call makes
                        // one request.
                        launcher.unregister();
                        // A grant needs a non-empty answer with every permission true. An empty
                        // map counts as denied.
                        if (!result.isEmpty() && !result.containsValue(false)) {
                            listener.permissionGranted();
                        } else {
                            if (deniedMsg != null) {
                                Toast.makeText(activity, deniedMsg, Toast.LENGTH_LONG).show();
                            }
                            listener.permissionDenied();
                        }
                    }
                });
        // setPermissions must be called before this.
        launcher.launch(permissions);
    }
}
