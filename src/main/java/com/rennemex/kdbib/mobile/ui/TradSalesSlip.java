/*
 * Shows a transaction slip image. initViews reads the referenceNum and orderId intent extras and
 * immediately calls getSaileSlip, which requests the slip from CustomerAppModel. The response body
 * is decoded into a Bitmap and passed to BitmapConvertor.scaleBitmap with 3 on an io thread, then
 * set on salesSlipima on the main thread. The header left button closes the screen.
 */
package com.rennemex.kdbib.mobile.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.rennemex.kdbib.AppLog;
import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.base.BaseActivity;
import com.rennemex.kdbib.mobile.model.CustomerAppModel;
import com.rennemex.kdbib.mobile.utils.BitmapConvertor;

import okhttp3.ResponseBody;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 交易小票页面
 */
public class TradSalesSlip extends BaseActivity {

    @BindView(R.id.trad_saile_slip_ima)
    ImageView salesSlipima;

    /**
     * Shared model obtained once per activity through getInstance; getSaileSlip issues the slip
     * request through it.
     */
    CustomerAppModel mCaModel=CustomerAppModel.getInstance();
    private String referenceNum;
    private String orderId;

    @Override
    public void initViews() {
        setTitle("交易小票");
        // Either extra may be null when the starting intent omits it; only referenceNum is
        // normalized later, and orderId is passed on as is.
        referenceNum= getIntent().getStringExtra("referenceNum");
        orderId = getIntent().getStringExtra("orderId");
        getSaileSlip();
    }

    @OnClick({R.id.tv_header_left_btn})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_header_left_btn:
                finish();
                break;
        }
    }

    private void  getSaileSlip(){

        // TextUtils.isEmpty is true for both null and "", so a missing referenceNum reaches the
        // request as "".
        if(TextUtils.isEmpty(referenceNum)){
            referenceNum="";
        }
        // The request and the decoding run on Schedulers.io(); the switch to the main thread comes
        // after map, so only onNext touches the view.
        mCaModel.getSaleSlip(referenceNum,orderId).
                subscribeOn(Schedulers.io()).
                map(new Func1<ResponseBody, Bitmap>() {
                    @Override
                    public Bitmap call(ResponseBody responseBody) {
                        // decodeStream reads the whole body; it returns null when the bytes are
                        // not a decodable image, and that null is what scaleBitmap receives.
                        Bitmap bitmap= BitmapFactory.decodeStream(responseBody.byteStream());
                        return BitmapConvertor.scaleBitmap(bitmap, 3);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Bitmap>() {
                    @Override
                    public void onCompleted() {


                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request or decode is only logged; the image stays empty and
                        // nothing retries.
                        AppLog.e("----" + e.toString());

                    }

                    @Override
                    public void onNext(Bitmap bitmap) {

                        salesSlipima.setImageBitmap(bitmap);
                    }
                });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int layoutResId() {
        return R.layout.trad_saile_slip;
    }

}
