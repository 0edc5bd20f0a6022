/*
 * Receives CheckPermission's answer: one of the two methods runs for each answered request.
 */
package com.alvenix.certmodule.utils.permissiondispatcher;

public interface PermissionListener {
    void permissionGranted();

    void permissionDenied();
}
