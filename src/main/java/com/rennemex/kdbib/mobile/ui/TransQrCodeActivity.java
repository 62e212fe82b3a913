/*
 * Shows a payment QR code built from the qrString extra together with the amountForShow text, then
 * polls the order's payment status. initViews schedules the first queryOrder 15 seconds out; each
 * timer completion calls MobileExtraserverModel.querySmOrder with simpleObserver, which either
 * leaves for a success or failure screen or schedules the next query. qureyTimes counts scheduled
 * queries, so at most three are made before the trad_m link is shown. finishTimer, set in
 * onDestroy, stops new queries and blocks the navigation branches. The save button restyles
 * piclay, writes its drawing cache to the gallery, then restores the on-screen look.
 */
package com.rennemex.kdbib.mobile.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.zxing.WriterException;
import com.rennemex.kdbib.AppContext;
import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.base.BaseActivity;
import com.rennemex.kdbib.mobile.model.MobileExtraserverModel;
import com.rennemex.kdbib.mobile.ui.uimine.UITradeManageActivity;
import com.rennemex.kdbib.mobile.utils.QrcodeUtils;
import com.rennemex.kdbib.mobile.utils.Tools;
import com.rennemex.kdbib.mobile.utils.UIHelper;
import com.rennemex.kdbib.okhttp.responseBean.JSONEntity;
import com.rennemex.kdbib.okhttp.responseBean.SMPayResultResponse;
import com.rennemex.kdbib.okhttp.retrofit.SimpleObserver;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TransQrCodeActivity extends BaseActivity {
    @BindView(R.id.trans_qr_code_ima)
    ImageView qrCode;
    @BindView(R.id.trans_qr_code_merchent)
    TextView merchentName;
    @BindView(R.id.trans_qr_code_piclay)
    LinearLayout piclay;
    @BindView(R.id.trans_qr_code_sava)
    TextView savaCode;
    @BindView(R.id.trans_qr_code_amount)
    TextView tvAmountForShow;
    @BindView(R.id.trans_qr_code_amount_f)
    TextView tvAmountForShowF;
    @BindView(R.id.tv_header_title)
    TextView tv_header_title;
    @BindView(R.id.trans_qr_code_trad_m)
    TextView tradm;
    @BindView(R.id.v_header_line)
    View v_header_line;
    @BindView(R.id.trans_qr_code_logo_lay)
    LinearLayout tv_logo;

    /**
     * Assigned in initViews before the first queryOrder, so it is set by the time any timer fires.
     */
    MobileExtraserverModel mobileExtraserverModel;
    private static final int COUNT_DOWN_DELAY_MILLS = 1000 * 60 * 2;
    /**
     * Set only in onDestroy; queryOrder and the result branches check it so a response arriving
     * after the screen is gone neither schedules nor navigates.
     */
    private boolean finishTimer;
    /**
     * Incremented on each scheduled query; the observer branches on 1, 2 or anything else to
     * decide between retrying and showing tradm.
     */
    private int qureyTimes = 0;
    String orderNo;
    /**
     * Holds only the latest timer; overwriting it is fine because each new timer is scheduled from
     * a response to the previous one, which has already completed.
     */
    private Subscription querySubscription;

    @Override
    public int layoutResId() {
        return R.layout.trans_qr_code;
    }

    @Override
    public void initViews() {
        tv_header_title.setText("扫码收款");
        v_header_line.setVisibility(View.VISIBLE);
        tv_header_title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        String amountForShow  = getIntent().getStringExtra("amountForShow");
        tvAmountForShow.setText(amountForShow);
        String qrString = getIntent().getStringExtra("qrString");

        orderNo= getIntent().getStringExtra("orderNo");

        merchentName.setText("              扫描二维码即可完成支付              ");

        // If encoding throws WriterException the trace is printed, the image stays empty and
        // polling still starts.
        try {
            Bitmap bitmap = QrcodeUtils.createQrCode(qrString);
            qrCode.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        // Enabling the cache here lets the save handler read piclay.getDrawingCache() later.
        piclay.setDrawingCacheEnabled(true);
        piclay.buildDrawingCache();
        mobileExtraserverModel = MobileExtraserverModel.getInstance();
        // First query fires 15 seconds after the screen is set up; qureyTimes becomes 1.
        queryOrder(orderNo, 15L);
    }


    @OnClick({R.id.tv_header_left_btn, R.id.trans_qr_code_sava,R.id.trans_qr_code_trad_m})
    public void onclick(View view) {
        switch (view.getId()) {
            case R.id.tv_header_left_btn:
                finish();
                break;
            case R.id.trans_qr_code_trad_m:
                // The trade list is opened without finishing this screen, so a pending timer keeps
                // running underneath.
                Intent intent=new Intent(this, UITradeManageActivity.class);
                startActivity(intent);
                break;
            case R.id.trans_qr_code_sava:
                // These steps put piclay into its saved look (customer name text, logo shown, save
                // button hidden, amounts in red, header line hidden) before capture.
                merchentName.setText("扫一扫向（" + AppContext.getCustomerName()+"）付款");
                tv_logo.setVisibility(View.VISIBLE);
                savaCode.setVisibility(View.GONE);
                tvAmountForShow.setTextColor(getResources().getColor(R.color.red_1));
                tvAmountForShowF.setTextColor(getResources().getColor(R.color.red_1));
                v_header_line.setVisibility(View.GONE);
                // Turning the cache off discards the old cached bitmap, so turning it back on
                // makes getDrawingCache redraw piclay with the new styling.
                piclay.setDrawingCacheEnabled(false);
                piclay.setDrawingCacheEnabled(true);
                savaQrcode(piclay.getDrawingCache());
                // Undoes the restyle after capture; the logo is hidden again inside savaQrcode
                // with INVISIBLE.
                v_header_line.setVisibility(View.VISIBLE);
                merchentName.setText("扫描二维码即可完成支付");
                tvAmountForShow.setTextColor(getResources().getColor(R.color.black_text));
                tvAmountForShowF.setTextColor(getResources().getColor(R.color.black_text));
                savaCode.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void savaQrcode(Bitmap bitmap) {
        Tools.saveImageToGallery(getApplicationContext(),bitmap);
        tv_logo.setVisibility(View.INVISIBLE);

        // The toast is shown right after saveImageToGallery returns, without checking any result
        // from it.
        Tools.showToast(this, "保存成功");
    }

    /**
     * Schedules one status query after delay seconds. The query runs in onCompleted on the main
     * thread. The timer subscription is kept and unsubscribed in onDestroy; none starts after it.
     */
    private void queryOrder(final String orderID, Long delay) {
        // The early return happens before the increment, so qureyTimes stops changing once the
        // screen is destroyed.
        if (finishTimer) {
            return;
        }
        qureyTimes++;
        querySubscription = Observable.timer(delay, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onCompleted() {
                        // AppContext.getSmSysNo() is read when the timer fires, not when it is
                        // scheduled.
                        mobileExtraserverModel.querySmOrder(simpleObserver, orderID, TransQrCodeActivity.this, AppContext.getSmSysNo());
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Long aLong) {

                    }
                });
    }

    private SimpleObserver<JSONEntity<SMPayResultResponse>> simpleObserver = new SimpleObserver<JSONEntity<SMPayResultResponse>>() {
        @Override
        public void onParse(JSONEntity<SMPayResultResponse> result) {
            // Only return code "0000" reaches the pay-status checks; any other code takes the same
            // retry ladder as a network error.
            if ("0000".equals(result.getReturnCode())) {
                SMPayResultResponse resultObject = result.getObject();
                // Pay status "00" opens UIPaySuccess, posts message 1048 on EventBus and closes
                // this screen.
                if ("00".equals(resultObject.getPayStatus())) {
                    if (!finishTimer) {
                        Intent intent = new Intent(TransQrCodeActivity.this, UIPaySuccess.class);
                        startActivity(intent);
                        EventBus.getDefault().post(UIHelper.obtainMsg(1048));

                        finish();
                    }
                } else if ("DD".equals(resultObject.getPayStatus())) {
                    if (!finishTimer) {
                        if (qureyTimes == 1) {
                            queryOrder(orderNo, 15L);
                        } else if (qureyTimes == 2) {
                            queryOrder(orderNo, 15L);
                        } else {
                            tradm.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // Any other status opens UITradeFailed, passing payMsg as reason, the status
                    // as code and isQrCode true, then posts 1048 and closes.
                    if (!finishTimer) {
                        Intent intent = new Intent(TransQrCodeActivity.this, UITradeFailed.class);

                        intent.putExtra("reason", result.getObject().getPayMsg());
                        intent.putExtra("code", result.getObject().getPayStatus());
                        intent.putExtra("isQrCode", true);
                        startActivity(intent);
                        EventBus.getDefault().post(UIHelper.obtainMsg(1048));
                        finish();
                    }

                }
            } else { /**又返回不成功，确认支付返回非成功，就查询*/
                // No finishTimer check here, but queryOrder returns at once when it is set, so no
                // query follows a destroyed screen.
                if (qureyTimes == 1) {
                    queryOrder(orderNo, 15L);
                } else if (qureyTimes == 2) {
                    queryOrder(orderNo, 15L);
                } else {
                    tradm.setVisibility(View.VISIBLE);
                }

            }
        }

        @Override
        public void onError(Throwable e) {
            // After the base handling, a failed request follows the same ladder: up to three
            // queries, then tradm becomes visible.
            super.onError(e);
            e.printStackTrace();
            if (qureyTimes == 1) {
                queryOrder(orderNo, 15L);
            } else if (qureyTimes == 2) {
                queryOrder(orderNo, 15L);
            } else {
                tradm.setVisibility(View.VISIBLE);
            }
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A querySmOrder already in flight is not covered by the unsubscribe below, so its
        // response is held off by this flag instead.
        finishTimer = true;
        if (querySubscription != null) {
            // Cancels a pending timer so its onCompleted never sends another query.
            querySubscription.unsubscribe();
        }

    }

    private Bitmap getViewBitmap(View view) {
        view.setDrawingCacheEnabled(true);
        view.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(
                0, View.MeasureSpec.AT_MOST));
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        return bitmap;
    }
}
