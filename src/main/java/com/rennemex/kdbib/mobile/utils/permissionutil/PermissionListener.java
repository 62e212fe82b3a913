/*
 * Callback contract for a permission request: all granted, some denied, or a rationale needed for
 * the denied ones.
 */
package com.rennemex.kdbib.mobile.utils.permissionutil;

import java.util.List;

public interface PermissionListener {
    void onGranted();
    void onDenied(List<String> deniedPermission);
    void onShouldShowRationale(List<String> deniedPermission);
}
