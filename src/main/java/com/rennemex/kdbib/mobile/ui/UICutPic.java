/*
 * Previews a captured photo and lets the user accept it or retake it. initViews reads the file
 * path and a side flag (default 1) from the intent and decodes a downscaled bitmap for the image
 * view. Accepting returns both values unchanged with RESULT_OK. Retake or the header back button
 * returns RESULT_CANCELED with no data.
 */
package com.rennemex.kdbib.mobile.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.base.BaseActivity;

/**
 * 照片确认：实名认证拍完身份证后打开（请求码 1001），显示照片 mPhotoPath。
 * 确定时以 RESULT_OK 返回同一路径（extras mPhotoPath、EnterFlag：1 正面，2 反面），重拍或返回为取消。
 */
public class UICutPic extends BaseActivity {

    /** 显示用的图片边长上限，大照片按 2 的幂缩小后再解码 */
    private static final int MAX_SIDE = 1280;

    private String mPhotoPath;
    private int mEnterFlag;

    @Override
    public int layoutResId() {
        return R.layout.activity_cut_pic;
    }

    @Override
    public void initViews() {
        setTitle(R.string.cut_pic_title);
        mPhotoPath = getIntent().getStringExtra("mPhotoPath");
        mEnterFlag = getIntent().getIntExtra("EnterFlag", 1);
        Bitmap bitmap = decode(mPhotoPath);
        if (bitmap != null) {
            ((ImageView) findViewById(R.id.iv_cut_pic)).setImageBitmap(bitmap);
        }
        findViewById(R.id.tv_cut_pic_ok).setOnClickListener(this);
        findViewById(R.id.tv_cut_pic_retake).setOnClickListener(this);
    }

    /**
     * Decodes in two passes: the first reads only the image size, then the sample size doubles
     * until both sides fit within MAX_SIDE. For a 4000x3000 photo, 4000 gives 2000 at sample 2 and
     * 1000 at sample 4, so it decodes at about 1000x750. If the size cannot be read, the loop ends
     * at once, and a null bitmap leaves the image view empty.
     */
    private Bitmap decode(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / sample > MAX_SIDE || options.outHeight / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cut_pic_ok:
                Intent data = new Intent();
                data.putExtra("mPhotoPath", mPhotoPath);
                data.putExtra("EnterFlag", mEnterFlag);
                setResult(Activity.RESULT_OK, data);
                finish();
                break;
            // The header back button is handled like retake, so the caller gets RESULT_CANCELED
            // either way.
            case R.id.tv_header_left_btn:
            case R.id.tv_cut_pic_retake:
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
            default:
                break;
        }
    }
}
