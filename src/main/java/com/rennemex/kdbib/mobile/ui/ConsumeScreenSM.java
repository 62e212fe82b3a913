/*
 * Collects a payment amount and starts either a scan payment or a QR-code payment. initViews
 * attaches an AmountTextWatcher that keeps the typed text within a money pattern and mirrors it
 * into acc, then getLimit fetches the limits into smConsumResponseBean and shows them with a
 * minimum-amount hint. Each button tap runs checkInput, which needs the limits, a non-empty amount
 * and an amount at or above the single lower limit; it also sets mAmount for the next screen. The
 * scan button opens TransQrScanActivity directly. The code button first advances the stored
 * tracking number and asks the server for a QR code before opening TransQrCodeActivity.
 */
package com.rennemex.kdbib.mobile.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.rennemex.kdbib.AppContext;
import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.base.BaseKeyboardActivity;
import com.rennemex.kdbib.mobile.model.CustomerAppModel;
import com.rennemex.kdbib.mobile.model.MobileExtraserverModel;
import com.rennemex.kdbib.mobile.utils.Tools;
import com.rennemex.kdbib.okhttp.responseBean.JSONEntity;
import com.rennemex.kdbib.okhttp.responseBean.QrCodeResponseBean;
import com.rennemex.kdbib.okhttp.responseBean.SmConsumResponseBean;
import com.rennemex.kdbib.okhttp.retrofit.SimpleObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConsumeScreenSM extends BaseKeyboardActivity {

    @BindView(R.id.tv_header_title)
    TextView tv_header_title;
    @BindView(R.id.et_input_scan_acc)
    EditText amountEditex;
    @BindView(R.id.trans_sm_btn_scan)
    Button trans_sm_btn_scan;
    @BindView(R.id.trans_sm_btn_code)
    Button trans_sm_btn_code;
    @BindView(R.id.trans_sm_code_day)
    TextView trans_sm_code_day;
    @BindView(R.id.trans_sm_scan_day)
    TextView trans_sm_scan_db;

    CustomerAppModel customerAppModel;
    MobileExtraserverModel mobileExtraserverModel;
    private List<View> viewList = new ArrayList<View>();
    /**
     * Latest field text after the watcher's trimming; checkInput reads it.
     */
    private String acc;
    /**
     * Null until getLimit succeeds; while null, checkInput rejects every tap.
     */
    SmConsumResponseBean smConsumResponseBean;
    /**
     * The amount checked by checkInput, with a trailing dot removed, e.g. "12." becomes "12".
     */
    String mAmount = "";
    private boolean isQrCode;

    @Override
    public void initViews() {
        findViewById(R.id.v_header_line).setVisibility(View.VISIBLE);
        tv_header_title.setText("扫码收款");
        tv_header_title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        amountEditex.requestFocus();
        amountEditex.setFocusable(true);
        amountEditex.setFocusableInTouchMode(true);
        amountEditex.addTextChangedListener(new AmountTextWatcher());
        mobileExtraserverModel = MobileExtraserverModel.getInstance();
        customerAppModel = CustomerAppModel.getInstance();
        viewList.add(amountEditex);
        // Until this request returns, taps are rejected because smConsumResponseBean is still
        // null.
        getLimit();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Clears the shared amount and the field on every return; clearing the field fires the
        // watcher, which sets acc to "".
        AppContext.amountForShow = "";
        amountEditex.setText("");
    }


    @OnClick({R.id.tv_header_left_btn, R.id.trans_sm_btn_scan, R.id.trans_sm_btn_code})
    public void onclick(View view) {
        switch (view.getId()) {
            case R.id.tv_header_left_btn:
                finish();
                break;
            case R.id.trans_sm_btn_scan:
                isQrCode = false;
                if (checkInput(acc)) {
                    // The raw field text is stored globally for the screen launched next.
                    AppContext.amountForShow = amountEditex.getText().toString();
                    Intent intent = new Intent(ConsumeScreenSM.this, TransQrScanActivity.class);
                    intent.putExtra("amountForShow", mAmount);
                    startActivity(intent);
                }
                break;
            case R.id.trans_sm_btn_code:
                isQrCode = true;
                if (checkInput(acc)) {
                    AppContext.amountForShow = amountEditex.getText().toString();
                    // TransQrCodeActivity is opened only after the server replies.
                    getQrCode();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 静态变量
     **/
    public static int SM_FINIS = 0x00020203;

    // 限额信息等校验
    private boolean checkInput(String acc) {
        if (smConsumResponseBean == null) {
            Tools.showToast(ConsumeScreenSM.this, "获取数据失败，请重新进入该界面");
            return false;
        }
        if (TextUtils.isEmpty(amountEditex.getText())) {
            Tools.showToast(ConsumeScreenSM.this, "请输入收款金额");
            return false;
        }
        String pamount = acc;
        // The pattern allows at most one dot, so when the dot is last, removing all dots turns
        // "12." into "12"; "12.5" is kept as is.
        if (pamount.lastIndexOf(".") == pamount.length() - 1) {
            mAmount = pamount.replace(".", "");
        } else {
            mAmount = pamount;
        }
        // Compared as doubles, e.g. lower limit 1.00 and amount "0.5" gives 0.5 < 1.0, so the tap
        // is rejected with the formatted limit shown.
        double singleLimit = Tools.parse(smConsumResponseBean.getSingleLowerLimit());
        double mAmountD = Tools.parse(mAmount);
        if (mAmountD < singleLimit) {
            Tools.showToast(ConsumeScreenSM.this, "单笔最小金额" + Tools.amountFormat(String.valueOf(singleLimit)) + "元");
            return false;
        }
        return true;
    }

    private void getLimit() {
        Tools.showDialog(this);
        customerAppModel.getQrConsum(new SimpleObserver<JSONEntity<SmConsumResponseBean>>() {
            @Override
            public void onParse(JSONEntity<SmConsumResponseBean> jsonEntity) {
                // "0000" is the success code; any other code shows the server message and leaves
                // smConsumResponseBean unchanged.
                if ("0000".equals(jsonEntity.getReturnCode())) {
                    smConsumResponseBean = jsonEntity.getObject();
                    // trans_sm_code_day shows the single limit and trans_sm_scan_db the day limit.
                    trans_sm_code_day.setText(smConsumResponseBean.getSingleLimit() + "元");
                    trans_sm_scan_db.setText(smConsumResponseBean.getDayLimit() + "元");
                    SpannableString singleLower = new SpannableString("最小收款金额" +
                            Tools.amountFormat(String.valueOf(smConsumResponseBean.getSingleLowerLimit())) + "元");
                    // A size of 18 with dip true means 18dp, applied to the whole hint text.
                    AbsoluteSizeSpan ass = new AbsoluteSizeSpan(18, true);
                    singleLower.setSpan(ass, 0, singleLower.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    amountEditex.setHint(singleLower);
                } else {
                    Tools.showToast(ConsumeScreenSM.this, jsonEntity.getReturnMsg());
                }

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                Tools.showToast(ConsumeScreenSM.this, e.getMessage());
            }
        });
    }


    /**
     * 获取二维码
     */
    private void getQrCode() {
        // Parses the stored tracking number as an int, adds one, formats it, and saves it before
        // the request, so each QR request carries a new number.
        String smSysNo = Tools.formatSystemTrackingNo(Integer.parseInt(AppContext.getSmSysNo()) + 1);
        AppContext.setSmSysNo(this, smSysNo);
        Tools.showDialog(this);
        mobileExtraserverModel.getQrCode(new SimpleObserver<JSONEntity<QrCodeResponseBean>>() {
            @Override
            public void onParse(JSONEntity<QrCodeResponseBean> jsonEntity) {
                Tools.closeDialog();
                if ("0000".equals(jsonEntity.getReturnCode())) {
                    Intent intent = new Intent(ConsumeScreenSM.this, TransQrCodeActivity.class);
                    intent.putExtra("amountForShow", amountEditex.getText().toString());
                    intent.putExtra("qrString", jsonEntity.getObject().getQrCodeUrl());
                    intent.putExtra("orderNo", jsonEntity.getObject().getExternalId());
                    // Putting amountForShow again replaces the field text set above, so
                    // TransQrCodeActivity receives mAmount.
                    intent.putExtra("amountForShow", mAmount);
                    startActivity(intent);
                } else {
                    Tools.showToast(ConsumeScreenSM.this, jsonEntity.getReturnMsg());
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                Tools.showToast(ConsumeScreenSM.this, e.getMessage());
            }
        }, Tools.changeY2F(amountEditex.getText().toString()), "YL", this, smSysNo);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(Message message) {
        int what = message.what;
    }

    @Override
    public int layoutResId() {
        return R.layout.trans_scan;
    }


    // 金额校验
    private class AmountTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            TextUtils.isEmpty(s);
        }

        /**
         * Accepts digits optionally followed by one dot, or by a dot and one or two digits: "12",
         * "12." and "12.34" match, while "12.345" and ".5" do not.
         */
        private Pattern pat = Pattern.compile(regEx);
        // 金额校验正则表达式
        private static final String regEx = "^[0-9]+([.]{0,1}|[.]{0,1}[0-9]{1,2})?$";

        @Override
        public void afterTextChanged(Editable s) {
            String string = null;
            if (s != null) {
                string = s.toString();
                int length = string.length();
                // A leading "00" is cut back to "0".
                if (length == 2 && "00".equals(string)) {
                    s.delete(length - 1, length);
                }
                if (length > 0) {
                    // Only the last character is removed, e.g. typing 5 after "12.34" gives
                    // "12.345", which fails the pattern and becomes "12.34" again; the delete also
                    // re-triggers this watcher.
                    if (!pat.matcher(string).find())
                        s.delete(length - 1, length);
                }
                // acc is updated on every change, whether or not the text was trimmed.
                acc = s.toString();
            }
        }

    }
}
