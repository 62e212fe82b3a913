/*
 * Prefills the name and ID number fields from the intent and previews the photo, then on confirm
 * trims and validates both fields before saving them with the photo path and opening the next
 * screen. Validation stops at the first failing field with that field's own notice, and nothing is
 * saved until both pass.
 */
package com.rennemex.kdbib.mobile.ui.login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.rennemex.kdbib.AppContext;
import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.base.BaseActivity;
import com.rennemex.kdbib.mobile.ui.information.UIImproveInformation;
import com.rennemex.kdbib.mobile.utils.Tools;
import com.rennemex.kdbib.okhttp.responseBean.PerfectInfoBean;

/**
 * 核对身份证识别结果：extras name、idCardNo 为识别出的姓名和身份证号（可改），path 为身份证照片。
 * 确认后记入完善资料（PerfectInfoBean），带 name、idCard 进入 UIImproveInformation；isNeedBack 为 false 时本页随之关闭。
 * “重新识别”回到上一页。
 */
public class CompareIdCardInfo extends BaseActivity {

    private EditText mEtName;
    private EditText mEtIdCard;
    private String mPath;
    /**
     * Read with default false, so the page closes after confirming unless the caller passes true.
     */
    private boolean isNeedBack;

    @Override
    public int layoutResId() {
        return R.layout.activity_compare_id_card_info;
    }

    @Override
    public void initViews() {
        setTitle(R.string.compare_id_title);
        Intent intent = getIntent();
        mPath = intent.getStringExtra("path");
        isNeedBack = intent.getBooleanExtra("isNeedBack", false);
        mEtName = (EditText) findViewById(R.id.et_compare_id_name);
        mEtIdCard = (EditText) findViewById(R.id.et_compare_id_no);
        mEtName.setText(intent.getStringExtra("name"));
        mEtIdCard.setText(intent.getStringExtra("idCardNo"));
        if (!TextUtils.isEmpty(mPath)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes at half width and half height, a quarter of the pixels: a 4000x3000 photo
            // becomes 2000x1500. A missing or undecodable file gives null and the layout's default
            // image stays.
            options.inSampleSize = 2;
            Bitmap bitmap = BitmapFactory.decodeFile(mPath, options);
            if (bitmap != null) {
                ((ImageView) findViewById(R.id.iv_compare_id_pic)).setImageBitmap(bitmap);
            }
        }
        findViewById(R.id.tv_compare_id_ok).setOnClickListener(this);
        findViewById(R.id.tv_compare_id_rescan).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_compare_id_rescan:
                finish();
                break;
            case R.id.tv_compare_id_ok:
                confirm();
                break;
            default:
                break;
        }
    }

    private void confirm() {
        // The values from Tools.s are trimmed before both checks, so surrounding spaces never
        // reach validation or storage.
        String name = Tools.s(mEtName).trim();
        String idCard = Tools.s(mEtIdCard).trim();
        if (TextUtils.isEmpty(name)) {
            Tools.showNotify(this, getString(R.string.compare_id_name_empty));
            return;
        }
        if (!Tools.isIDCard(idCard)) {
            Tools.showNotify(this, getString(R.string.compare_id_no_err));
            return;
        }
        // Updates the stored profile in place when one exists, so its other saved fields survive;
        // only name, ID number and first photo path change.
        PerfectInfoBean info = AppContext.getPerfectInfo();
        if (info == null) {
            info = new PerfectInfoBean();
        }
        info.setSaveName(name);
        info.setSaveIdCard(idCard);
        // The path is stored as received, with no check, even when the extra was absent.
        info.setSavePhotopath1(mPath);
        AppContext.setPerfectInfo(this, info);

        Intent intent = new Intent(this, UIImproveInformation.class);
        intent.putExtra("name", name);
        intent.putExtra("idCard", idCard);
        startActivity(intent);
        if (!isNeedBack) {
            finish();
        }
    }
}
