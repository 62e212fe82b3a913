/*
 * Lets the user take a camera photo or pick a gallery image, sends it to a system crop screen at
 * 310 by 310 pixels, and returns the cropped file's path to the caller. On API 23 and above, each
 * button first asks for runtime permissions through MPermissionUtils, and
 * onRequestPermissionsResult hands the answer back so the granted or denied listener runs. The
 * steps are chained by request codes: TAKE_PHOTO or SELECT_PHOTO results lead into startPhotoZoom,
 * which launches CROP_PHOTO, whose result ends the activity. sdPath, set once in onCreate, is the
 * directory for every file created, while mOutputUri and photoUri carry the camera and crop
 * targets across these round trips.
 */
package com.rennemex.kdbib.mobile.ui.uimine;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.rennemex.kdbib.A;
import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.base.BasicActivity;
import com.rennemex.kdbib.mobile.utils.MPermissionUtils;
import com.rennemex.kdbib.mobile.utils.Tools;

import java.io.File;
import java.io.IOException;

public class UITakePictureActivity extends BasicActivity implements View.OnClickListener {
    /**
     * Extra key under which the cropped file's path is put into the result intent when cropping
     * succeeds.
     */
    public static final String KEY_PHOTO_PATH = "photo_path";
    /**
     * Request codes given to startActivityForResult and switched on in onActivityResult, so the
     * three values must stay distinct.
     */
    public static final int TAKE_PHOTO = 1;                  // 拍照
    public static final int CROP_PHOTO = 2;                  // 裁剪
    public static final int SELECT_PHOTO = 3;                //本地图片
    /**
     * The intent that started this activity, reused as the result intent so the caller gets its
     * own extras back along with the photo path.
     */
    private Intent lastIntent;
    private Unbinder unbinder;

    /**
     * Set only by fileDir, and only when external storage is mounted at creation time.
     */
    private String sdPath;
    /**
     * Crop output size in pixels, passed as outputX and outputY; 310 by 310 is square, matching
     * the 1:1 aspect ratio requested on most devices.
     */
    private int picWith = 310;
    private int picHeight = 310;
    /**
     * Cleared when a button starts a permission request and set again in either callback, so taps
     * made while the request is pending do nothing.
     */
    private boolean clickable = true;  //防止多次点击

    /**
     * Target file of the crop step; replaced on every getImageUri call, and its path is what the
     * caller receives once cropping succeeds.
     */
    private Uri photoUri;
    /**
     * Stays null until takePhoto runs; onActivityResult uses it to tell whether the camera was
     * given a location to write to.
     */
    private Uri mOutputUri;    //拍摄照片的Uri

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tack_picture);
        // Binding must follow setContentView so the binding can find the three buttons in the
        // inflated layout.
        unbinder = ButterKnife.bind(this);
        lastIntent = getIntent();
        // Creates the storage directory before any button can be tapped, so later files have a
        // parent directory.
        initViews();
    }

    public void initViews() {
        fileDir();
    }

    @OnClick({R.id.take_picture_btn, R.id.choice_picture_btn, R.id.cancel_btn})
    @Override
    public void onClick(View view) {
        // All three buttons share this handler through the @OnClick binding; the view id selects
        // the action.
        switch (view.getId()) {
            case R.id.take_picture_btn:
                A.e("手机版本号---" + Build.VERSION.SDK_INT);
                if (clickable) {
                    clickable = false;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // The camera step needs both the camera and storage-read permissions;
                        // request code 1 identifies this request when the answer comes back.
                        MPermissionUtils.requestPermissionsResult(this, 1, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, new MPermissionUtils.OnPermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                clickable = true;
                                takePhoto();
                            }

                            @Override
                            public void onPermissionDenied() {
                                clickable = true;
                                Tools.showNotify(UITakePictureActivity.this, "未授权");
                            }
                        });

                    } else {
                        // Below API 23 permissions are granted at install time, so the photo is
                        // taken at once.
                        clickable = true;
                        takePhoto();
                    }
                }
                break;

            case R.id.choice_picture_btn:
                if (clickable) {
                    clickable = false;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // The gallery needs only storage-read permission; request code 2 keeps
                        // this request apart from the camera's.
                        MPermissionUtils.requestPermissionsResult(this, 2, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new MPermissionUtils.OnPermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                clickable = true;
                                pickPhoto();
                            }

                            @Override
                            public void onPermissionDenied() {
                                clickable = true;
                                Tools.closeDialog();
                                Tools.showNotify(UITakePictureActivity.this, "SD卡未授权");
                            }
                        });
                    } else {
                        clickable = true;
                        pickPhoto();
                    }
                }
                break;

            case R.id.cancel_btn:
                // Closing without setResult leaves the default RESULT_CANCELED for the caller.
                finish();
                overridePendingTransition(R.anim.activity_up_in, R.anim.activity_up_out);
                break;
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passes the user's answer to MPermissionUtils, which was given the listeners in onClick;
        // super is still called so the base class also sees the result.
        MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 先验证手机是否有sdcard
     */
    private void fileDir() {
        // Only builds the directory when storage is mounted; mkdirs creates every missing parent
        // as well.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            sdPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/lefu/img";
            File dir = new File(sdPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
    }

    private void takePhoto() {
        // Storage is checked again because it can be unmounted after onCreate.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); //"android.media.action.IMAGE_CAPTURE"
            // 下面这句指定调用相机拍照后的照片存储的路径
            File outputimage = new File(sdPath, System.currentTimeMillis() + ".jpg");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mOutputUri = FileProvider.getUriForFile(this, "com.rennemex.ks.mobile.fileprovider", outputimage);
            } else {
                mOutputUri = Uri.fromFile(outputimage);
            }
            // With EXTRA_OUTPUT the camera writes the full image to mOutputUri instead of
            // returning only a small bitmap in the reply.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mOutputUri);
            startActivityForResult(intent, TAKE_PHOTO);   //启动照相
        } else {
            Toast.makeText(this, "内存卡不存在", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * 启动手机相册扫描SD卡查看照片
     */
    private void pickPhoto() {
        // The empty file made here is replaced when startPhotoZoom calls getImageUri again, so the
        // crop writes to that later file.
        photoUri = getImageUri(); //定义目录、图片名称
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        //Images.Media.EXTERNAL_CONTENT_URI系统图库的Uri
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, SELECT_PHOTO);
    }

    /**
     * 设置图片保存路径
     */
    private Uri getImageUri() {

        long time = System.currentTimeMillis();
        // The millisecond count makes the name unique per call, for example 1234tempImage.jpg.
        File file = new File(sdPath, time + "tempImage.jpg");

        // Deleting and recreating leaves an empty file at the path; a creation failure is only
        // printed, and the file Uri is returned anyway.
        if (file.exists()) {
            file.delete();
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Uri.fromFile(file);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is checked only in some branches; elsewhere a null data intent is what marks
        // a cancelled step.
        switch (requestCode) {
            case TAKE_PHOTO:
                A.e("TAKE_PHOTO");
                Bitmap bitmap = null;
                // Runs only when no output location was prepared: the image Uri from the reply is
                // used, or else the thumbnail bitmap in the "data" extra is inserted into
                // MediaStore to get a content Uri; with neither, the method returns and the
                // activity stays open.
                if (mOutputUri == null && data != null) {
                    bitmap = data.getExtras() != null ? (Bitmap) data.getExtras().get("data") : null;
                    if (data.getData() != null) {
                        mOutputUri = data.getData();
                    } else if (bitmap != null) {
                        String inserted = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, null, null);
                        mOutputUri = inserted != null ? Uri.parse(inserted) : null;
                    }
                    if (mOutputUri != null) {
                        A.e("TAKE_PHOTO-zoom");
                        startPhotoZoom(mOutputUri, picWith, picHeight);
                    } else {
                        return;
                    }
                } else if (mOutputUri != null && resultCode == RESULT_OK) {
                    startPhotoZoom(mOutputUri, picWith, picHeight);
                } else {
                    // Any other outcome, such as the user backing out of the camera, reports
                    // RESULT_CANCELED and closes.
                    Toast.makeText(UITakePictureActivity.this, getResources().getString(R.string.ui_picture_failed), Toast.LENGTH_SHORT).show();
                    setResult(Activity.RESULT_CANCELED, lastIntent);
                    finish();
                    overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
                }
                break;
            case SELECT_PHOTO:
                if (data != null) {
                    Uri uri = data.getData();
                    startPhotoZoom(uri, picWith, picHeight);
                } else {
                    Toast.makeText(UITakePictureActivity.this, getResources().getString(R.string.ui_picture_cancle), Toast.LENGTH_SHORT).show();
                    setResult(Activity.RESULT_CANCELED, lastIntent);
                    finish();
                    overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);

                }
                break;
            case CROP_PHOTO:
                // On success the caller receives the path of photoUri, the file startPhotoZoom
                // told the crop screen to write.
                if (resultCode == RESULT_OK) {
                    A.e("photoUri" + photoUri + "----" + photoUri.getPath());
                    lastIntent.putExtra(KEY_PHOTO_PATH, photoUri.getPath());
                    setResult(Activity.RESULT_OK, lastIntent);
                    finish();
                } else {
                    Toast.makeText(UITakePictureActivity.this, getResources().getString(R.string.ui_picture_cancle), Toast.LENGTH_SHORT).show();
                    setResult(Activity.RESULT_CANCELED, lastIntent);
                }
                // Closing happens whether or not the crop succeeded, always with the bottom slide
                // animation.
                finish();
                overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
                break;

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 裁剪照片
     */
    private void startPhotoZoom(Uri uri, int width, int height) {
        // The read and write grant flags let the crop screen open content Uris such as the
        // FileProvider one from takePhoto.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        // Devices whose model string contains this substring get a different aspect pair; all
        // others get exactly 1:1.
        if (Build.MODEL.contains("HUAWEI")) {
            intent.putExtra("aspectX", 9998);
            intent.putExtra("aspectY", 9999);
        } else {
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
        }

        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        intent.putExtra("scale", true);
        // A fresh empty file is created before each crop; its file Uri is where the crop screen
        // saves, and its path is read back in the CROP_PHOTO branch.
        photoUri = getImageUri();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        // With return-data false the result is saved to EXTRA_OUTPUT instead of being sent back as
        // a bitmap in the reply.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG);
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, CROP_PHOTO);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes with the same bottom animation as the result paths; returning true consumes
        // the key so default back handling does not run as well.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            finish();
            overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the click listeners set by ButterKnife.bind; the binding throws if unbind is
        // called a second time.
        unbinder.unbind();
    }
}
