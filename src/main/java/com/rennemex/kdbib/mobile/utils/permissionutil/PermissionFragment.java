/*
 * Asks for runtime permissions from a headless fragment. requestPermissions first drops the
 * permissions already granted, calls onGranted at once when nothing is missing, and otherwise asks
 * the system only for the missing ones. The system's answer arrives in onRequestPermissionsResult,
 * which sorts refusals into those that can still be explained and those that cannot, then calls
 * exactly one listener method. setListener must be called before requestPermissions, because the
 * already-granted path calls the listener directly.
 */
package com.rennemex.kdbib.mobile.utils.permissionutil;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Headless fragment that asks for permissions and reports the answer to its listener.
 */
public class PermissionFragment extends Fragment {

    private static final int PERMISSIONS_REQUEST_CODE = 42;
    private PermissionListener listener;

    public void setListener(PermissionListener listener) {
        this.listener = listener;
    }

    public void requestPermissions(@NonNull String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            // getActivity() is used for the check, so the fragment must already be attached.
            if (ContextCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            listener.onGranted();
        } else {
            // This is the Fragment overload that takes a request code; the one-argument method is
            // this class's own.
            requestPermissions(missing.toArray(new String[0]), PERMISSIONS_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode != PERMISSIONS_REQUEST_CODE || listener == null) return;
        List<String> denied = new ArrayList<>();
        List<String> rationale = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                // A refused permission goes to rationale while the system still allows an
                // explanation, and to denied otherwise, for example after "don't ask again".
                if (shouldShowRequestPermissionRationale(permissions[i])) {
                    rationale.add(permissions[i]);
                } else {
                    denied.add(permissions[i]);
                }
            }
        }
        // Rationale outranks denial. An empty grantResults array, which the system returns for an
        // interrupted request, reports onDenied with an empty list.
        if (!rationale.isEmpty()) {
            listener.onShouldShowRationale(rationale);
        } else if (!denied.isEmpty() || grantResults.length == 0) {
            listener.onDenied(denied);
        } else {
            listener.onGranted();
        }
    }
}
