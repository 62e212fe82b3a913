/*
 * Lets the user supply a handheld ID-card photo, previews it, then shrinks it off the main thread
 * and submits it for a face audit. Tapping the photo area opens UITakePictureActivityNew for a
 * result, and onActivityResult keeps the returned "photo_path" in savaPath and shows a thumbnail.
 * Next needs savaPath, opens a loading dialog and calls compressPicture, which writes a smaller
 * copy to a fixed file and passes that path to customerAppModel.submitFaceAudit. simpleObserver
 * closes the dialog and, on "0000", moves on to OpenProductActivity or the main screen depending
 * on device binding.
 */
package com.rennemex.kdbib.mobile.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.rennemex.kdbib.A;
import com.rennemex.kdbib.AppContext;
import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.base.BaseActivity;
import com.rennemex.kdbib.mobile.model.CustomerAppModel;
import com.rennemex.kdbib.mobile.ui.uimine.UITakePictureActivityNew;
import com.rennemex.kdbib.mobile.utils.FileUtil;
import com.rennemex.kdbib.mobile.utils.Tools;
import com.rennemex.kdbib.okhttp.responseBean.JSONEntity;
import com.rennemex.kdbib.okhttp.retrofit.SimpleObserver;

import java.io.FileInputStream;
import java.io.IOException;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class RealNameFirst extends BaseActivity {
    @BindView(R.id.tv_header_title)
    TextView tv_header_title;
    @BindView(R.id.sfz_sc_ima)
    ImageView sfz_sc_ima;
    /**
     * Path of the photo returned by the picture screen; while it is null or empty, Next only shows
     * a toast.
     */
    String savaPath;
    private CustomerAppModel customerAppModel;
    /**
     * Read from the starting intent in initViews; when true, the back button also opens the main
     * screen before finishing.
     */
    private boolean isCanJump;

    /**
     * Receives the face-audit submit result and closes the dialog opened by Next in both
     * callbacks; any return code other than "0000" only shows returnMsg and keeps the user here.
     */
    private SimpleObserver<JSONEntity> simpleObserver = new SimpleObserver<JSONEntity>() {
        @Override
        public void onParse(JSONEntity jsonEntity) {
            Tools.closeDialog();
            if ("0000".equals(jsonEntity.returnCode)) {
                // An unbound device goes to OpenProductActivity with isCanJump set to true, a
                // bound one goes to the main screen, and in both cases this screen finishes so
                // back does not return to it.
                if (!AppContext.isDeviceIsBind()) {
                    Intent intent = new Intent(RealNameFirst.this, OpenProductActivity.class);
                    intent.putExtra("isCanJump", true);
                    startActivity(intent);
                } else {
                    Tools.jumpMain(RealNameFirst.this);
                }
                finish();
            } else {
                Tools.showToast(RealNameFirst.this, jsonEntity.returnMsg);
            }
        }

        @Override
        public void onError(Throwable e) {
            Tools.closeDialog();
            Tools.showToast(RealNameFirst.this, e.getMessage());
            super.onError(e);
        }
    };

    @Override
    public void initViews() {
        tv_header_title.setText("实名认证");
        customerAppModel = CustomerAppModel.getInstance();
        isCanJump = getIntent().getBooleanExtra("isCanJump", false);
    }

    @OnClick({
            R.id.tv_header_left_btn,
            R.id.sfz_sc_lin,
            R.id.real_name01_next,
    })
    public void onclick(View view) {
        switch (view.getId()) {
            case R.id.tv_header_left_btn:
                if (isCanJump) {
                    Tools.jumpMain(this);
                }
                finish();
                break;
            case R.id.sfz_sc_lin:
                Intent intent = new Intent(RealNameFirst.this, UITakePictureActivityNew.class);
                // onActivityResult does not check this request code 0, so any result with data and
                // RESULT_OK is handled as a photo.
                RealNameFirst.this.startActivityForResult(intent, 0);
                overridePendingTransition(R.anim.activity_down_in, R.anim.activity_down_out);
                break;
            case R.id.real_name01_next:
                if (TextUtils.isEmpty(savaPath)) {
                    Tools.showToast(RealNameFirst.this, "请上传手持身份证照片");
                    return;
                }
                Tools.showDialog(RealNameFirst.this);
                compressPicture(savaPath, getSavaPath());
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without an intent is ignored, leaving any earlier photo and savaPath in place.
        if (data == null)
            return;
        if (resultCode == RESULT_OK) {
            String path = data.getStringExtra("photo_path");
            if (TextUtils.isEmpty(path)) {
                Toast.makeText(this, getResources().getString(R.string.ui_userinfo_wrongloctation), Toast.LENGTH_SHORT).show();
            } else {
                Bitmap bitmap = null;
                try (FileInputStream fis = new FileInputStream(path)) {
                    // The thumbnail is cut to the image view's current width and height.
                    bitmap = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeStream(fis), sfz_sc_ima.getWidth(), sfz_sc_ima.getHeight());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                A.e("图片路径---" + path);
                // savaPath is set even when no thumbnail could be made, so Next can still submit
                // the file.
                savaPath = path;
                if (bitmap != null)
                    sfz_sc_ima.setImageBitmap(bitmap);
            }
        }
    }


    /**
     * Builds "<external storage>/dbq/_idcard/0.jpg", creating the directory first; each submission
     * reuses this one file name.
     */
    private String getSavaPath() {
        String SAVE_REAL_PATH = Environment.getExternalStorageDirectory() + "/dbq/_idcard/";
        String strSavePath = SAVE_REAL_PATH + "0.jpg";
        FileUtil.mkDir(SAVE_REAL_PATH);
        return strSavePath;
    }

    /**
     * filePath is the source photo and the savaPath parameter, which hides the field, is the
     * destination from getSavaPath. Resizing and writing run on Schedulers.io(), and the submit
     * runs on the main thread in the onNext handler; an exception thrown in call goes to the error
     * handler, which closes the dialog and shows the message.
     */
    private void compressPicture(String filePath, String savaPath) {
        A.i("-----   " + savaPath);
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // The bitmap is resized with the limits 1024 and 768 before being written with the
                // values 50 and 300, so the file sent is smaller than the original.
                Bitmap bitmap = Tools.compressImgResize(filePath, 1024, 768);
                Tools.compressBmpToFile(bitmap, 50, 300, savaPath);
                subscriber.onNext(savaPath);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        customerAppModel.submitFaceAudit(s, simpleObserver);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Tools.closeDialog();
                        Tools.showToast(RealNameFirst.this, throwable.getMessage());
                    }
                });
    }

    @Override
    public int layoutResId() {
        return R.layout.real_name01;
    }
}
