/*
 * Shows the status of a submitted real-name verification. initViews starts two independent
 * requests: getFaceInfo, whose result simpleObserver uses to fill in the name, a masked ID number
 * and the audit state, and getSaileSlip, which downloads the stored face photo, decodes it on an
 * IO thread and shows a thumbnail. Only simpleObserver closes the loading dialog, so the photo may
 * appear before or after it closes. Only the statuses "PROCESSING" and "AUDIT_FAIL" change the
 * state views; "AUDIT_FAIL" also shows the Next button, which restarts verification through
 * UItakePhotosNew.
 */
package com.rennemex.kdbib.mobile.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.rennemex.kdbib.A;
import com.rennemex.kdbib.AppContext;
import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.base.BaseActivity;
import com.rennemex.kdbib.mobile.model.CustomerAppModel;
import com.rennemex.kdbib.mobile.ui.login.UItakePhotosNew;
import com.rennemex.kdbib.mobile.utils.BitmapConvertor;
import com.rennemex.kdbib.mobile.utils.Tools;
import com.rennemex.kdbib.okhttp.responseBean.FaceInfoResponse;
import com.rennemex.kdbib.okhttp.responseBean.JSONEntity;
import com.rennemex.kdbib.okhttp.retrofit.SimpleObserver;

import okhttp3.ResponseBody;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class RealNameSencond extends BaseActivity {

    @BindView(R.id.real_name02_state_ima)
    ImageView real_name02_state_ima;//提交实名认证状态的图标
    @BindView(R.id.real_name02_state_tv)
    TextView real_name02_state_tv;//审核结果
    @BindView(R.id.real_name02_rea)
    TextView real_name02_rea;//认证理由
    @BindView(R.id.real_name02_tips)
    TextView real_name02_tips;//温馨提示
    @BindView(R.id.real_name02_sfz)
    ImageView real_name02_sfz;//身份证照片
    @BindView(R.id.real_name02_name)
    TextView real_name02_name;//名称
    @BindView(R.id.real_name02_idno)
    TextView real_name02_idno;//身份证号码
    @BindView(R.id.real_name02_state)
    TextView real_name02_state;//审核状态
    @BindView(R.id.tv_header_title)
    TextView tv_header_title;
    @BindView(R.id.real_name02_next)
    TextView real_name02_next;
    private CustomerAppModel customerAppModel;

    /**
     * On "0000" fills the name and ID fields for any audit status, then styles the state views for
     * the two known statuses; other codes only show returnMsg.
     */
    private SimpleObserver<JSONEntity<FaceInfoResponse>> simpleObserver = new SimpleObserver<JSONEntity<FaceInfoResponse>>() {
        @Override
        public void onParse(JSONEntity<FaceInfoResponse> jsonEntity) {
            Tools.closeDialog();
            if ("0000".equals(jsonEntity.returnCode)) {

                String identityNo;

                // Numbers longer than 8 characters keep the first and last 4 and put one star in
                // place of each middle character, for example "ABCD1234567890WXYZ" (18 characters)
                // becomes "ABCD**********WXYZ" with 10 stars; shorter values, including empty
                // ones, are shown unchanged.
                if (!TextUtils.isEmpty(jsonEntity.getObject().getIdentityNo()) && jsonEntity.getObject().getIdentityNo().length() > 8) {
                    identityNo = jsonEntity.getObject().getIdentityNo();
                    StringBuffer stringBuffer = new StringBuffer();
                    for (int i = 0; i < identityNo.length() - 8; i++) {
                        stringBuffer.append("*");
                    }
                    identityNo = identityNo.substring(0, 4) + stringBuffer.toString() + identityNo.substring(identityNo.length() - 4, identityNo.length());
                    real_name02_idno.setText(identityNo);
                } else {
                    real_name02_idno.setText(jsonEntity.getObject().getIdentityNo());
                }
                real_name02_name.setText(jsonEntity.getObject().getLinkman());
                //PROCESSING（审核中）
                if ("PROCESSING".equals(jsonEntity.getObject().getAuditStatus())) {
                    // While under review the reason line shows the review period and the tips
                    // become visible; real_name02_next is left as it is.
                    real_name02_state_ima.setImageResource(R.drawable.icon_verify_success2x);
                    real_name02_rea.setVisibility(View.VISIBLE);
                    real_name02_state_ima.setVisibility(View.VISIBLE);
                    real_name02_state_tv.setText("提交审核成功");
                    real_name02_state.setText("审核中");
                    real_name02_rea.setText("人工审核周期1-2个工作日");
                    real_name02_tips.setVisibility(View.VISIBLE);
                    real_name02_state.setTextColor(getResources().getColor(R.color.text_color_FB4C4C));
                } else
                    //AUDIT_FAIL（审核失败）
                    if ("AUDIT_FAIL".equals(jsonEntity.getObject().getAuditStatus())) {
                        // On rejection the reason line shows the server's remark, and the Next
                        // button is shown with a retry label.
                        real_name02_state_ima.setImageResource(R.drawable.icon_verify_faild2x);
                        real_name02_state_ima.setVisibility(View.VISIBLE);
                        real_name02_rea.setVisibility(View.VISIBLE);
                        real_name02_state_tv.setText("审核拒绝");
                        real_name02_rea.setText("拒绝原因: " + jsonEntity.getObject().getRemark());
                        real_name02_state.setText("审核拒绝");
                        real_name02_state.setTextColor(getResources().getColor(R.color.text_color_FB4C4C));
                        real_name02_next.setVisibility(View.VISIBLE);
                        real_name02_next.setText("重新实名认证");
                    }
            } else {
                Tools.showToast(RealNameSencond.this, jsonEntity.returnMsg);
            }
        }

        @Override
        public void onError(Throwable e) {
            Tools.closeDialog();
            Tools.showToast(RealNameSencond.this, e.getMessage());
            super.onError(e);
        }
    };

    @Override
    public void initViews() {
        tv_header_title.setText("实名认证");
        customerAppModel = CustomerAppModel.getInstance();
        // Both requests are issued before the dialog opens, and simpleObserver closes it when the
        // face info arrives.
        customerAppModel.getFaceInfo(AppContext.getCustomerNo(), simpleObserver);
        getSaileSlip();
        Tools.showDialog(this);
    }

    @OnClick({
            R.id.real_name02_next,
    })
    public void onclick(View view) {
        switch (view.getId()) {
            case R.id.tv_header_left_btn:
                Tools.jumpMain(this);
                finish();
                break;
            case R.id.real_name02_next:
                // This status screen finishes so back from the photo screen does not return to a
                // stale result.
                startActivity(new Intent(this, UItakePhotosNew.class));
                finish();
                break;
        }
    }

    /**
     * The subscribeOn(Schedulers.io()) call puts both the download and the decoding in map on an
     * IO thread; only onNext runs on the main thread.
     */
    private void getSaileSlip() {
        customerAppModel.getFacePhoto()
                .subscribeOn(Schedulers.io())          // 指定 subscribe() 发生在 IO 线程
                .map(new Func1<ResponseBody, Bitmap>() {
                    @Override
                    public Bitmap call(ResponseBody responseBody) {
                        Bitmap bitmap = BitmapFactory.decodeStream(responseBody.byteStream());
                        // Scaling by 1.0F keeps the decoded size.
                        return BitmapConvertor.scaleBitmap(bitmap, 1.0F);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())        // 指定 Subscriber 的回调发生在主线程
                .subscribe(new Observer<Bitmap>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed download is only logged, so the photo area stays empty and the
                        // dialog is left to simpleObserver.
                        A.e("----" + e.toString());
                    }

                    @Override
                    public void onNext(Bitmap bitmap) {
                        // A null bitmap is skipped, so the photo area stays empty.
                        if (bitmap != null) {
                            // Height and width are added as ints before the string join, so a 600
                            // by 800 image logs "1400".
                            A.i(bitmap.getHeight() + bitmap.getWidth() + "");
                            // The thumbnail is cropped to the image view's current size.
                            Bitmap bitmap1 = ThumbnailUtils.extractThumbnail(bitmap, real_name02_sfz.getWidth(), real_name02_sfz.getHeight());
                            real_name02_sfz.setImageBitmap(bitmap1);
                        }
                    }
                });

    }

    @Override
    public int layoutResId() {
        return R.layout.real_name02;
    }
}
