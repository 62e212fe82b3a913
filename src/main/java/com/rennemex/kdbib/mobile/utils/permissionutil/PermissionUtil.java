/*
 * Requests Android runtime permissions through a PermissionFragment attached to the given activity
 * without a view container. The constructor finds or adds that fragment once, and each
 * requestPermissions call then hands the listener to it before passing on the permission array.
 */
package com.rennemex.kdbib.mobile.utils.permissionutil;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

public class PermissionUtil {

    private PermissionFragment fragment;
    private static final String TAG = "PermissionUtil";

    public PermissionUtil(@NonNull FragmentActivity activity) {
        fragment = getRxPermissionsFragment(activity);
    }

    private PermissionFragment getRxPermissionsFragment(FragmentActivity activity) {
        // Reusing the fragment found under TAG keeps one per activity, so building PermissionUtil
        // again does not stack extra fragments.
        PermissionFragment fragment = (PermissionFragment) activity.getSupportFragmentManager().findFragmentByTag(TAG);
        boolean isNewInstance = fragment == null;
        if (isNewInstance) {
            fragment = new PermissionFragment();
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            fragmentManager
                    .beginTransaction()
                    .add(fragment, TAG)
                    .commitAllowingStateLoss();
            // Runs the add at once, so the fragment is attached before requestPermissions can be
            // called on it.
            fragmentManager.executePendingTransactions();
        }
        return fragment;
    }

    public void requestPermissions(String[] permissions, PermissionListener listener) {
        fragment.setListener(listener);
        fragment.requestPermissions(permissions);
    }

}
