/*
 * Runs PermissionUtil on a Robolectric activity with a listener that adds one string to answers
 * for each callback, so the assertions read the callbacks in the order they arrived. The first
 * request is for a permission that is already granted and expects "granted" at once. The second
 * request is answered by calling the fragment's result method by hand with a denial.
 */
package com.rennemex.kdbib.mobile.utils.permissionutil;

import android.Manifest;
import android.app.Application;
import android.support.v7.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilTest {

    private final List<String> answers = new ArrayList<>();

    private final PermissionListener listener = new PermissionListener() {
        @Override
        public void onGranted() {
            answers.add("granted");
        }

        @Override
        public void onDenied(List<String> deniedPermission) {
            answers.add("denied " + deniedPermission);
        }

        @Override
        public void onShouldShowRationale(List<String> deniedPermission) {
            answers.add("rationale " + deniedPermission);
        }
    };

    @Test
    public void grantedPermissionIsReportedAtOnceAndDeniedOneAfterTheDialog() {
        Application app = RuntimeEnvironment.getApplication();
        // CAMERA is granted on the application's shadow before any request, so answers.get(0) is
        // read straight after the call, with no permission result delivered.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        PermissionUtil util = new PermissionUtil(activity);
        util.requestPermissions(new String[]{Manifest.permission.CAMERA}, listener);
        assertEquals("granted", answers.get(0));

        // The same fragment is reused for the activity's next request.
        new PermissionUtil(activity).requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, listener);
        PermissionFragment fragment = (PermissionFragment) activity.getSupportFragmentManager().findFragmentByTag("PermissionUtil");
        // -1 is PackageManager.PERMISSION_DENIED, so the listener should get onDenied with the
        // single location permission.
        fragment.onRequestPermissionsResult(42, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{-1});
        assertEquals("denied [" + Manifest.permission.ACCESS_FINE_LOCATION + "]", answers.get(1));
    }
}
