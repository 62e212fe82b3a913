package com.rennemex.kdbib.mobile.widget.mcamera;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.Toast;

import java.lang.ref.WeakReference;

/**
 * 拍身份证照片：打开系统相机拍照，以证件面（1 正面，2 反面）作为请求码返回给发起的界面。
 */
public class IDCardCamera {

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
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            activity.startActivityForResult(intent, type);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "没有可用的相机", Toast.LENGTH_SHORT).show();
        }
    }
}
