/*
 * Collects the details for binding a credit card (bank, holder name, bill and repayment days,
 * reminder switch and, for some banks, the last six identity digits) and submits them through
 * MobileExtraserverModel.creditCardBind. initViews reads the card number and optional card info
 * from the launching intent, builds the day picker popup and hands the activity to a VerifyFrame,
 * whose onAllowSubmit callback enables the next button. The bill and repayment rows share one
 * popup, and mTvTarget records which row its finish button writes to. A bank chosen on another
 * screen comes back through onActivityResult and resets the identity row via idCardVisibility,
 * while mBindObserver handles the server reply.
 */
package com.rennemex.kdbib.mobile.ui.uicreditcard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.rennemex.kdb.annotation.Verify;
import com.rennemex.kdb.frame.VerifyFrame;
import com.rennemex.kdb.mobile.dialog.RigntsHintDialog;
import com.rennemex.kdbib.AppContext;
import com.rennemex.kdbib.AppManager;
import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.base.BaseActivity;
import com.rennemex.kdbib.mobile.client.bean.extra.DialogListViewEntity;
import com.rennemex.kdbib.mobile.model.MobileExtraserverModel;
import com.rennemex.kdbib.mobile.ui.login.UILogin;
import com.rennemex.kdbib.mobile.utils.Tools;
import com.rennemex.kdbib.mobile.widget.ScrollerObjectPicker;
import com.rennemex.kdbib.mobile.widget.SingleSpinner;
import com.rennemex.kdbib.mobile.widget.SwitchButton;
import com.rennemex.kdbib.okhttp.responseBean.BankInfoBean;
import com.rennemex.kdbib.okhttp.responseBean.CreditCardInfo;
import com.rennemex.kdbib.okhttp.responseBean.JSONEntity;
import com.rennemex.kdbib.okhttp.retrofit.SimpleObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UIAdditionCreditCard extends BaseActivity implements VerifyFrame.OnAllowSubmitListener, VerifyFrame.OnErrorListener {

    MobileExtraserverModel mMes;
    /**
     * Card number from the "cardNo" intent extra, sent unchanged as bankCardNo.
     */
    private String mCardNo;
    /**
     * Optional card info from the "cardInfo" extra; when present it prefills the bank name, bank
     * code and identity-row flag.
     */
    private CreditCardInfo.CardInfoBean mCardInfo;
    /**
     * Bank currently chosen, built either from mCardInfo or from the bean returned to
     * onActivityResult; btn_next reads bankCode from it.
     */
    private BankInfoBean mBankInfo;
    /**
     * Last flag passed to idCardVisibility, read again by btn_next when the request is built.
     */
    private String mHasIdentityCard;

    @Verify
    @BindView(R.id.et_card_idcard)
    EditText mEtIdCard;          // 身份证号码（后六位）
    @BindView(R.id.v_line)
    View mVLine1;           // 中间分割线
    @BindView(R.id.rl_idcard_container)
    View mVContainer;
    @Verify
    @BindView(R.id.et_person_name)
    EditText mEtPersonName;         // 持卡人姓名
    @Verify
    @BindView(R.id.tv_card_bill)
    TextView mTvBill;            // 账单日
    @Verify
    @BindView(R.id.tv_card_bank)
    TextView mTvBank;            // 选择银行
    @BindView(R.id.tv_card_idcard)
    TextView mTvIdCardLabel;      // 身份证号码（后六位）label
    @Verify
    @BindView(R.id.tv_card_repayment)
    TextView mTvRepayment;       // 还款日
    @BindView(R.id.sb_is_remind)
    SwitchButton mSbRemind;         // 是否开启还款提醒
    @BindView(R.id.btn_next)
    Button mBtnNext;            // 下一步

    private ScrollerObjectPicker mSinglePicker;
    private PopupWindow mSingleWindow;
    private TextView mTvPopTitle;
    /**
     * Row the picker writes into; it is set only by the bill and repayment cases in onClick, so
     * the popup's finish button relies on one of them having run first.
     */
    private TextView mTvTarget;

    List<DialogListViewEntity> mDateArray = new ArrayList<>();  // 账单日与还款日选择器数据（28条）

    private VerifyFrame mVerifyFrame;
    private RigntsHintDialog dialog;

    /**
     * Handles the bind reply: onParse first closes the Tools dialog, then a code of "0000" opens
     * UIMyCreditCard and finishes this screen, and a code contained in the text "E0|23" (for
     * example "E0" or "23") logs out, opens UILogin and exits through AppManager. Any other code
     * shows the server's message.
     */
    private SimpleObserver<JSONEntity> mBindObserver = new SimpleObserver<JSONEntity>() {
        @Override
        public void onError(Throwable e) {
            super.onError(e);
            // Transport failures show the generic server error text, since there is no server
            // message to show.
            Tools.showNotify(UIAdditionCreditCard.this.getApplicationContext(), getResources().getString(R.string.error_final_server));
        }

        @Override
        public void onParse(JSONEntity jsonEntity) {
            Tools.closeDialog();
            if ("0000".equals(jsonEntity.getCode())) {
                Tools.showNotify(getApplicationContext(), getString(R.string.credit_card_bind_success));
                startActivity(new Intent(getApplicationContext(), UIMyCreditCard.class));
                UIAdditionCreditCard.this.finish();
            } else if ("E0|23".contains(jsonEntity.getCode())) {
                AppContext.logout(getApplicationContext());
                Intent intent = new Intent(getApplicationContext(), UILogin.class);
                startActivity(intent);
                AppManager.getInstance().exit();
            } else {
                Tools.showNotify(getApplicationContext(), jsonEntity.getMsg());
            }
        }
    };

    @Override
    public void initViews() {
        setTitle(R.string.credit_card_addition_title);
        Tools.figureCount(this, "load_my_credit_add_card_info");

        mVLine.setVisibility(View.VISIBLE);         // 分割线显示

        mMes = MobileExtraserverModel.getInstance();
        // Both extras are optional here; without cardInfo the bank row and identity row keep their
        // layout state until a bank is chosen.
        mCardNo = getIntent().getStringExtra("cardNo");
        mCardInfo = (CreditCardInfo.CardInfoBean) getIntent().getSerializableExtra("cardInfo");
        if (mCardInfo != null) {
            mTvBank.setText(mCardInfo.bankName);
            mBankInfo = new BankInfoBean();
            mBankInfo.setBankId(mCardInfo.bankCode);
            mBankInfo.setBankName(mCardInfo.bankName);
            idCardVisibility(mCardInfo.hasIdentityCard);
        }
        initPopWindow();                            // 账单日还款日初始化

        // Shared hint dialog, shown whenever the identity row is tapped.
        dialog = new RigntsHintDialog(this, "TWO");

        // The frame is given this activity and reports back through onAllowSubmit, which toggles
        // mBtnNext, and onError.
        mVerifyFrame = new VerifyFrame();
        mVerifyFrame.register(this);
        mVerifyFrame.setOnAllowSubmitListener(this);
        mVerifyFrame.setOnErrorListener(this);


    }

    /**
     * Only "N" hides the identity row; any other value, null included, shows it. The label is
     * collapsed by setting its height to 0, or restored to the d44 dimension, and the edit text is
     * disabled while hidden so it cannot take input.
     */
    private void idCardVisibility(String hasIdentityCard) {
        mHasIdentityCard = hasIdentityCard;
        ViewGroup.LayoutParams layoutParams = mTvIdCardLabel.getLayoutParams();
        if ("N".equals(hasIdentityCard)) {
            mEtIdCard.setEnabled(false);
            mVLine1.setVisibility(View.GONE);
            mEtIdCard.setVisibility(View.GONE);
            mVContainer.setVisibility(View.GONE);
            layoutParams.height = 0;
        } else {
            mEtIdCard.setEnabled(true);
            mVLine1.setVisibility(View.VISIBLE);
            mEtIdCard.setVisibility(View.VISIBLE);
            mVContainer.setVisibility(View.VISIBLE);
            layoutParams.height = getResources().getDimensionPixelSize(R.dimen.d44);
        }
        mTvIdCardLabel.setLayoutParams(layoutParams);
    }

    /**
     * Besides the six annotated views, this also receives the popup's finish and cancel buttons,
     * which initPopWindow wires to this method.
     */
    @OnClick({R.id.tv_card_bill_label, R.id.tv_card_repayment_label, R.id.tv_card_bill, R.id.tv_card_repayment, R.id.rl_idcard_container, R.id.btn_next})
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            case R.id.tv_card_bill_label:
            case R.id.tv_card_bill:
                mTvTarget = mTvBill;
                // Both rows anchor the popup below mVLine and differ only in the target row and
                // the title.
                mSingleWindow.showAsDropDown(mVLine);
                mTvPopTitle.setText(R.string.credit_card_choice_bill);
                break;
            case R.id.tv_card_repayment_label:
            case R.id.tv_card_repayment:
                mTvTarget = mTvRepayment;
                mSingleWindow.showAsDropDown(mVLine);
                mTvPopTitle.setText(R.string.credit_card_choice_repayment);
                break;
            case R.id.tv_single_choose_finish:
                // The selected position indexes mDateArray, which holds the same 28 entries given
                // to the picker; for example, index 4 gives text "05" and id "5".
                int selected = mSinglePicker.getSelected();
                DialogListViewEntity entity = mDateArray.get(selected);
                mTvTarget.setText(entity.getText());
                // The tag keeps the unpadded day, while the visible text keeps the padded form.
                mTvTarget.setTag(entity.getId());
                // 选择完成后继续执行关闭弹窗
            case R.id.tv_single_choose_cancel:
                mSingleWindow.dismiss();
                break;
            case R.id.rl_idcard_container:
                dialog.show();
                break;
            case R.id.btn_next:
                if (mVerifyFrame.verify()) {
                    // billDate and paymentDueDate come from Tools.s on the row views, not from the
                    // tags set by the picker.
                    Map<String, String> params = new HashMap<>();
                    params.put("bankCardNo", mCardNo);
                    params.put("bankName", Tools.s(mTvBank));
                    params.put("isRemind", mSbRemind.isChecked() ? "Y" : "N");
                    params.put("bankCode", mBankInfo.getBankId());
                    params.put("billDate", Tools.s(mTvBill));
                    params.put("holderName", Tools.s(mEtPersonName));
                    params.put("operateType", "CREATE");
                    params.put("paymentDueDate", Tools.s(mTvRepayment));
                    // The last six id digits are sent only when the current bank's flag says "Y";
                    // otherwise the key is left out.
                    if ("Y".equals(mHasIdentityCard)) {
                        params.put("idNoSuffixSix", Tools.s(mEtIdCard));
                    }
                    // The reply is handled by mBindObserver.
                    mMes.creditCardBind(params, mBindObserver);
                }
                break;
        }
    }

    @OnCheckedChanged({R.id.sb_is_remind})
    public void onCheckedChanged(CompoundButton view, boolean check) {
        // Only switching the reminder on shows a notice, and switching it off does nothing here.
        // Each time, a new dialog is built with the notice text and an OK button that just
        // dismisses it.
        if (check) {
            final RigntsHintDialog dialogRight = new RigntsHintDialog(this, "TWO");
            TextView msg = (TextView) dialogRight.findViewById(R.id.tv_alert_content);
            msg.setText(R.string.credit_card_repayment_notice);
            Button btnOk = (Button) dialogRight.findViewById(R.id.dialog_handler_cancel_ok);
            btnOk.setText(R.string.btn_ok);
            btnOk.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialogRight.dismiss();
                }
            });
            dialogRight.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Bundle bundle;
        // Results are ignored unless they are RESULT_OK with extras; only request code 3 is
        // handled, and it expects a BankInfoBean under "bankInfo".
        if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
            switch (requestCode) {
                case 3:                       // 选择银行后，设置银行名称
                    bundle = data.getExtras();
                    mBankInfo = (BankInfoBean) bundle.getSerializable("bankInfo");
                    // A missing bean leaves the previous bank and identity row unchanged.
                    if (mBankInfo != null) {
                        mTvBank.setText(mBankInfo.getBankName());
                        idCardVisibility(mBankInfo.getHasIdentityCard());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    // 账单日与还款周期初始化
    private void initPopWindow() {
        View popView = LayoutInflater.from(this).inflate(R.layout.dialog_single_choose, null);
        final SingleSpinner mSpPicker = (SingleSpinner) popView.findViewById(R.id.dp_date_picker);
        // Full-screen, non-focusable window that closes on outside touches.
        mSingleWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
        mSingleWindow.setOutsideTouchable(true);
        popView.findViewById(R.id.tv_single_choose_finish).setOnClickListener(this);
        popView.findViewById(R.id.tv_single_choose_cancel).setOnClickListener(this);
        mTvPopTitle = (TextView) popView.findViewById(R.id.tv_single_choose_title);
        mSinglePicker = mSpPicker.getChooser();
        // Days 1 to 28; days below 10 get a leading zero in the text but not in the id, so i=7
        // gives ("07", "7").
        for (int i = 1; i <= 28; i++) {
            if (i < 10) {
                mDateArray.add(new DateEntity("0" + i, "" + i));
            } else {
                mDateArray.add(new DateEntity("" + i, "" + i));
            }
        }
        mSinglePicker.setData(mDateArray);
        // The picker starts on the first entry, day 01.
        mSinglePicker.setDefault(0);
    }

    @Override
    public void destroy() {
        if (mSingleWindow.isShowing()) {
            mSingleWindow.dismiss();
        }
    }

    @Override
    public void onAllowSubmit(boolean flag) {
        mBtnNext.setEnabled(flag);
    }

    @Override
    public void onError(View view, int flag) {

    }

    @Override
    public int layoutResId() {
        return R.layout.activity_addition_credit_card;
    }

    /**
     * Picker entry pairing the shown text with an id; here the text is the padded day and the id
     * is the plain day number.
     */
    class DateEntity extends DialogListViewEntity {
        private String text;
        private String id;

        DateEntity(String text, String id) {
            this.text = text;
            this.id = id;
        }

        @Override
        public String getText() {
            return text;
        }

        @Override
        public void setText(String text) {
            this.text = text;
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public void setId(String id) {
            this.id = id;
        }
    }
}
