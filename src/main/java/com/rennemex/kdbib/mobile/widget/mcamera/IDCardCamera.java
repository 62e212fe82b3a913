/*
 * Launches IdCardCameraActivity for a result from a weakly held Activity, passing the requested
 * side both as an extra and as the request code.
 */
package com.rennemex.kdbib.mobile.widget.mcamera;

import android.app.Activity;
import android.content.Intent;

import com.rennemex.stub.camera.IdCardCameraActivity;

import java.lang.ref.WeakReference;

/**
 * 拍身份证照片（内置的 wildma IDCardCamera 入口）：打开身份证拍照界面，以证件面（1 正面，2 反面）作为请求码，
 * 拍好后以 RESULT_OK 返回，"image_path" 为照片路径。拍照界面在 stubs/sdk（IdCardCameraActivity）。
 */
public class IDCardCamera {

    /**
     * The weak reference keeps this object from holding a finished Activity in memory.
     */
    private final WeakReference<Activity> mActivity;

    private IDCardCamera(Activity activity) {
        mActivity = new WeakReference<>(activity);
    }

    public static IDCardCamera create(Activity activity) {
        return new IDCardCamera(activity);
    }

    /**
     * 打开相机
     *
     * @param type 1 身份证正面，2 身份证反面；也是 onActivityResult 收到的请求码
     */
    public void openCamera(int type) {
        Activity activity = mActivity.get();
        // Once the Activity is gone or finishing, nothing is launched and the caller gets no
        // result.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Intent intent = new Intent(activity, IdCardCameraActivity.class);
        intent.putExtra(IdCardCameraActivity.EXTRA_TAKE_TYPE, type);
        // The result comes back to this Activity's onActivityResult with type as its requestCode.
        activity.startActivityForResult(intent, type);
    }
}
