/*
 * Shows a bottom sheet over a transparent window where the user takes a camera photo or picks a
 * gallery image, then returns a local file path to the caller without any crop screen. Permission
 * requests, the clickable guard and the request-code dispatch in onActivityResult work as in the
 * cropping activity, but startPhotoZoom finishes straight away. For a camera shot it returns
 * takePhotoPath, the file the camera wrote; for a gallery pick it copies the chosen image through
 * FileUtil to a fixed path and returns that. istakePhoto, set by takePhoto or pickPhoto, tells
 * startPhotoZoom which source applies.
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
import com.rennemex.kdbib.mobile.utils.FileUtil;
import com.rennemex.kdbib.mobile.utils.MPermissionUtils;
import com.rennemex.kdbib.mobile.utils.Tools;

import java.io.File;
import java.io.IOException;

public class UITakePictureActivityNew extends BasicActivity implements View.OnClickListener {
    public static final String KEY_PHOTO_PATH = "photo_path";
    public static final int TAKE_PHOTO = 1;                  // 拍照
    public static final int CROP_PHOTO = 2;                  // 裁剪
    public static final int SELECT_PHOTO = 3;                //本地图片
    /**
     * The starting intent, reused as the result intent so the caller's extras come back together
     * with KEY_PHOTO_PATH.
     */
    private Intent lastIntent;
    private Unbinder unbinder;

    private String sdPath;
    private int picWith = 610;
    private int picHeight = 510;
    /**
     * Cleared while a permission request is pending and set again in either callback, so repeated
     * taps are ignored until the user answers.
     */
    private boolean clickable = true;  //防止多次点击

    private Uri photoUri;
    private Uri mOutputUri;
    /**
     * True after takePhoto and false after pickPhoto; startPhotoZoom uses it to choose between the
     * camera file and a copy of the gallery image.
     */
    private boolean istakePhoto;
    /**
     * Plain file path of the camera target, kept because on API 24 and above mOutputUri is a
     * content Uri, which cannot be handed back as a path.
     */
    private String takePhotoPath;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_pop_brand_bottom);
        // A transparent window background lets the caller's screen show around the bottom sheet
        // layout.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Must follow setContentView so the binding finds the three sheet buttons in this layout.
        unbinder = ButterKnife.bind(this);
        lastIntent = getIntent();
        initViews();
    }

    public void initViews() {
        fileDir();
    }

    @OnClick({R.id.main_pop_take, R.id.main_pop_photo, R.id.brand_cancel})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.main_pop_take:
                A.e("手机版本号---" + Build.VERSION.SDK_INT);
                if (clickable) {
                    clickable = false;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Request code 1 with camera and storage-read permissions; the answer
                        // arrives through onRequestPermissionsResult.
                        MPermissionUtils.requestPermissionsResult(this, 1, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, new MPermissionUtils.OnPermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                clickable = true;
                                takePhoto();
                            }

                            @Override
                            public void onPermissionDenied() {
                                clickable = true;
                                Tools.showNotify(UITakePictureActivityNew.this, "未授权");
                            }
                        });

                    } else {
                        clickable = true;
                        takePhoto();
                    }
                }
                break;

            case R.id.main_pop_photo:
                if (clickable) {
                    clickable = false;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Request code 2 for storage-read only, the one permission the gallery
                        // needs.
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
                                Tools.showNotify(UITakePictureActivityNew.this, "SD卡未授权");
                            }
                        });
                    } else {
                        clickable = true;
                        pickPhoto();
                    }
                }
                break;

            case R.id.brand_cancel:
                // No setResult here, so the caller gets the default RESULT_CANCELED.
                finish();
                overridePendingTransition(R.anim.activity_up_in, R.anim.activity_up_out);
                break;
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passes the user's answer on to MPermissionUtils, which holds the listeners registered in
        // onClick.
        MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 先验证手机是否有sdcard
     */
    private void fileDir() {
        // The directory is built only when storage is mounted; otherwise sdPath stays null.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            sdPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/lefu/img";
            File dir = new File(sdPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
    }

    private void takePhoto() {
        // Set before the storage check so that startPhotoZoom treats the result as a camera shot.
        istakePhoto = true;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); //"android.media.action.IMAGE_CAPTURE"
            // 下面这句指定调用相机拍照后的照片存储的路径
            File outputimage = new File(sdPath, System.currentTimeMillis() + ".jpg");
            // The path is stored here since the later Uri may be a content Uri that carries no
            // file path.
            takePhotoPath = outputimage.getPath();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mOutputUri = FileProvider.getUriForFile(this, "com.rennemex.ks.mobile.fileprovider", outputimage);
            } else {
                mOutputUri = Uri.fromFile(outputimage);
            }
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
        // Marks the next startPhotoZoom call as a gallery pick, which copies the chosen image.
        istakePhoto = false;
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
        // Each call builds a new name from the current millisecond count, for example
        // 1234tempImage.jpg, and leaves an empty file there.
        File file = new File(sdPath, time + "tempImage.jpg");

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
        switch (requestCode) {
            case TAKE_PHOTO:
                A.e("TAKE_PHOTO");
                Bitmap bitmap = null;
                // When no output location was prepared, the image Uri from the reply is used, or
                // else the thumbnail bitmap in the "data" extra is inserted into MediaStore; if
                // neither exists the method returns and the sheet stays open.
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
                    // Camera cancelled or failed: report RESULT_CANCELED and close with the bottom
                    // animation.
                    Toast.makeText(UITakePictureActivityNew.this, getResources().getString(R.string.ui_picture_failed), Toast.LENGTH_SHORT).show();
                    setResult(Activity.RESULT_CANCELED, lastIntent);
                    finish();
                    overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
                }
                break;
            case SELECT_PHOTO:
                // A null reply means the user left the gallery without choosing; otherwise the
                // chosen Uri is passed on, and startPhotoZoom returns a path at once.
                if (data != null) {
                    Uri uri = data.getData();
                    startPhotoZoom(uri, picWith, picHeight);
                } else {
                    Toast.makeText(UITakePictureActivityNew.this, getResources().getString(R.string.ui_picture_cancle), Toast.LENGTH_SHORT).show();
                    setResult(Activity.RESULT_CANCELED, lastIntent);
                    finish();
                    overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);

                }
                break;
            case CROP_PHOTO:
                if (resultCode == RESULT_OK) {
                    // Reads the path from a "cropImagePath" extra in the reply and passes it on
                    // under KEY_PHOTO_PATH.
                    lastIntent.putExtra(KEY_PHOTO_PATH, data.getStringExtra("cropImagePath"));
                    setResult(Activity.RESULT_OK, lastIntent);
                    finish();
                } else {
                    Toast.makeText(UITakePictureActivityNew.this, getResources().getString(R.string.ui_picture_cancle), Toast.LENGTH_SHORT).show();
                    setResult(Activity.RESULT_CANCELED, lastIntent);
                }
                finish();
                overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
                break;

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 将照片路径返回给调用方，相册照片先复制到本地
     */
    private void startPhotoZoom(Uri uri, int width, int height) {

        // Gallery copies always go to this one path, built from sdPath plus "temp.jpg".
        String cropImagePath = sdPath + "temp.jpg";
        if (istakePhoto) {
            // A camera shot already sits in a file under sdPath, so its path is returned without
            // copying.
            cropImagePath = takePhotoPath;
        } else {
            // FileUtil resolves the picked Uri to a file path, and the image is copied to
            // cropImagePath so the caller receives a path under this storage location.
            FileUtil.copyFile(FileUtil.getFilePathByUri(this, uri), cropImagePath);
        }
        A.i("Build.MODEL-----" + Build.MODEL + "------" + Build.MANUFACTURER);
        // The result is set and the activity finishes here, so no CROP_PHOTO request follows a
        // camera shot or a gallery pick.
        lastIntent.putExtra(KEY_PHOTO_PATH, cropImagePath);
        setResult(Activity.RESULT_OK, lastIntent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes with the bottom animation and returns true so the default back handling does
        // not also run.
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
        // Releases the listeners installed by ButterKnife.bind in onCreate.
        unbinder.unbind();
    }
}
