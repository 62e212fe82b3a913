/*
 * Lets the user edit a saved credit card's holder name, ID-number suffix, bill day and repayment
 * day, then sends the update to the server. initViews fills the form from the "bankItem" intent
 * extra and sets up a VerifyFrame whose allow-submit callback enables the next button. A single
 * popup day picker serves both the bill field and the repayment field: before showing it, onClick
 * records in mTvTarget which TextView the picker will fill. On a successful update, the edited
 * card goes back to the caller with RESULT_OK under the same "bankItem" key.
 */
package com.rennemex.kdbib.mobile.ui.uicreditcard;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.rennemex.kdb.annotation.Verify;
import com.rennemex.kdb.frame.VerifyFrame;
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
import com.rennemex.kdbib.okhttp.responseBean.CreditCardListInfo;
import com.rennemex.kdbib.okhttp.responseBean.JSONEntity;
import com.rennemex.kdbib.okhttp.retrofit.SimpleObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Receives both VerifyFrame callbacks, and its onClick also handles the popup's own two buttons,
 * which initPopWindow attaches directly.
 */
public class UIModifyCreditCard extends BaseActivity implements VerifyFrame.OnAllowSubmitListener, VerifyFrame.OnErrorListener {
    @BindView(R.id.tv_person_name_label)
    TextView mTvNameLabel;
    @BindView(R.id.et_person_name)
    @Verify
    EditText mEtPersonName;

    @BindView(R.id.tv_card_bank)
    @Verify
    TextView mTvBank;

    @BindView(R.id.tv_card_no)
    @Verify
    TextView mTvCardNo;

    @BindView(R.id.tv_card_idcard)
    TextView mTvIdCardLabel;
    @BindView(R.id.et_card_idcard)
    @Verify
    EditText mEtIdCard;

    @BindView(R.id.tv_card_bill)
    @Verify
    TextView mTvBill;

    @BindView(R.id.tv_card_repayment)
    @Verify
    TextView mTvRepayment;

    @BindView(R.id.v_line)
    View mVLine1;

    @BindView(R.id.btn_next)
    Button mBtnNext;

    private TextView mTvPopTitle;
    /**
     * The TextView the picker's finish button writes into; it is set each time the popup opens.
     */
    private TextView mTvTarget;

    /**
     * The card being edited: onClick overwrites its fields with the form values before submitting,
     * and the observer returns it as the result.
     */
    private CreditCardListInfo.CardInfoBean mCardBean;

    private VerifyFrame mVerifyFrame;

    private MobileExtraserverModel mMes;

    /**账单日/还款日弹出框*/
    private PopupWindow mSingleWindow;
    private ScrollerObjectPicker mSinglePicker;

    /**
     * The picker's options, in the same order as its positions; initPopWindow fills this list
     * once.
     */
    List<DialogListViewEntity> mDateArray = new ArrayList<>();

    @Override
    public void initViews() {
        // Builds the popup first, so the bill and repayment fields can open it from the first
        // click.
        initPopWindow();
        setTitle(R.string.credit_card_modify_title);
        Tools.figureCount(this, "load_my_credit_card_edit");
        mVLine.setVisibility(View.VISIBLE);
        mMes = MobileExtraserverModel.getInstance();
        // Null when the extra is missing; the form then stays empty, but the validator is still
        // set up below.
        mCardBean = (CreditCardListInfo.CardInfoBean) getIntent().getSerializableExtra("bankItem");
        if (mCardBean != null) {
            // 处理身份证号为空的情况
            if (mCardBean.idNoSuffixSix == null || "null".equals(mCardBean.idNoSuffixSix) || "".equals(mCardBean.idNoSuffixSix)) {
                mEtIdCard.setEnabled(false);
                mVLine1.setVisibility(View.GONE);
                mEtIdCard.setVisibility(View.GONE);
                ViewGroup.LayoutParams layoutParams = mTvIdCardLabel.getLayoutParams();
                layoutParams.height = 0;
                mTvIdCardLabel.setLayoutParams(layoutParams);
            }else {
                mEtIdCard.setText(mCardBean.idNoSuffixSix);
            }
            mTvBank.setText(mCardBean.bankName);
            mTvBill.setText(mCardBean.billDate);
            mTvCardNo.setText(mCardBean.bankCardNo);
            // A known holder name is shown read-only; otherwise the name stays editable, and both
            // the label and the input use the _333333 color.
            if (mCardBean.holderName != null) {
                mEtPersonName.setText(mCardBean.holderName);
                mEtPersonName.setEnabled(false);
            } else {
                mEtPersonName.setEnabled(true);
                mTvNameLabel.setTextColor(getResources().getColor(R.color._333333));
                mEtPersonName.setTextColor(getResources().getColor(R.color._333333));
            }
            mTvRepayment.setText(mCardBean.paymentDueDate);
        }
        // The validator is created after the fields are filled, so it starts from the prefilled
        // values.
        mVerifyFrame = new VerifyFrame();
        mVerifyFrame.register(this);
        mVerifyFrame.setOnAllowSubmitListener(this);
        mVerifyFrame.setOnErrorListener(this);
    }

    @OnClick({R.id.tv_card_repayment_label, R.id.tv_card_repayment, R.id.tv_card_bill_label, R.id.tv_card_bill, R.id.btn_next})
    @Override
    public void onClick(View v) {
        // The @OnClick list covers only the bound views; the two popup button cases below are
        // reached through the listeners set in initPopWindow.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_card_repayment_label:
            case R.id.tv_card_repayment:
                mTvTarget = mTvRepayment;
                // The same popup is anchored under the inherited mVLine (not mVLine1) for both
                // fields, and only its title and mTvTarget change.
                mSingleWindow.showAsDropDown(mVLine);
                mTvPopTitle.setText(R.string.credit_card_choice_repayment);
                break;
            case R.id.tv_card_bill_label:
            case R.id.tv_card_bill:
                mTvTarget = mTvBill;
                mSingleWindow.showAsDropDown(mVLine);
                mTvPopTitle.setText(R.string.credit_card_choice_bill);
                break;
            case R.id.btn_next:
                // Submits only when validation passes. The form values are copied into mCardBean
                // first, so the card returned on success matches what was sent.
                if (mVerifyFrame.verify()) {
                    Map<String, String> map = new HashMap<>();
                    mCardBean.holderName = Tools.s(mEtPersonName);
                    mCardBean.billDate = Tools.s(mTvBill);
                    mCardBean.paymentDueDate = Tools.s(mTvRepayment);
                    mCardBean.idNoSuffixSix = Tools.s(mEtIdCard);
                    map.put("bankCode", mCardBean.bankCode);
                    map.put("bankName", mCardBean.bankName);
                    map.put("bankCardNo", mCardBean.bankCardNo);
                    map.put("holderName", mCardBean.holderName);
                    map.put("billDate", mCardBean.billDate);
                    // Every request carries operateType "UPDATE"; bankCode, bankName and
                    // bankCardNo are passed on unchanged from the incoming card.
                    map.put("operateType", "UPDATE");
                    map.put("paymentDueDate", mCardBean.paymentDueDate);
                    // The ID suffix goes into the request only when hasIdentityCard is exactly
                    // "Y". Otherwise the edited value is still stored on mCardBean but left out of
                    // the map.
                    if ("Y".equals(mCardBean.hasIdentityCard)) {
                        map.put("idNoSuffixSix", mCardBean.idNoSuffixSix);
                    }
                    mMes.creditCardBind(map, mBindObserver);
                }
                break;
            case R.id.tv_single_choose_cancel:
                mSingleWindow.dismiss();
                break;
            case R.id.tv_single_choose_finish:
                // Example: position 0 maps to the entry with text "01" and id "1", so the target
                // shows 01 and its tag holds "1".
                int selected = mSinglePicker.getSelected();
                DialogListViewEntity entity = mDateArray.get(selected);
                mTvTarget.setText(entity.getText());
                mTvTarget.setTag(entity.getId());
                mSingleWindow.dismiss();
                break;

        }
    }

    /**
     * 账单日/还款日选择弹窗，提供 1 到 28 日的选项
     */
    private void initPopWindow() {
        View contentView;
        LayoutInflater inflater1 = LayoutInflater.from(this);
        contentView = inflater1.inflate(R.layout.dialog_single_choose, null);
        SingleSpinner chooser = (SingleSpinner) contentView.findViewById(R.id.dp_date_picker);
        mSingleWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
        mSingleWindow.setOutsideTouchable(true);
        // 设置按钮的点击事件
        contentView.findViewById(R.id.tv_single_choose_finish).setOnClickListener(this);
        contentView.findViewById(R.id.tv_single_choose_cancel).setOnClickListener(this);
        mTvPopTitle = (TextView) contentView.findViewById(R.id.tv_single_choose_title);
        mSinglePicker = chooser.getChooser();

        // Only days 1 to 28 are offered. Days below 10 get a leading zero in the display text but
        // not in the id; for example, 7 gives text "07" and id "7".
        for (int i = 1; i <= 28; i++) {
            if (i < 10) {
                mDateArray.add(new DateEntity("0" + i, i +""));
            } else {
                mDateArray.add(new DateEntity(i + "", i +""));
            }
        }
        mSinglePicker.setData(mDateArray);
        // Preselects the first entry, day 01.
        mSinglePicker.setDefault(0);
    }

    @Override
    public void destroy() {
        // Closes a popup that is still showing when the screen is destroyed.
        if (mSingleWindow.isShowing()) {
            mSingleWindow.dismiss();
        }
    }

    @Override
    public void onError(View view, int errorCode) {

    }


    @Override
    public void onAllowSubmit(boolean allow) {
        // The next button stays disabled while VerifyFrame reports that submitting is not allowed.
        mBtnNext.setEnabled(allow);
    }

    /**
     * Handles the server's reply to creditCardBind, starting every parsed response by closing the
     * dialog through Tools.
     */
    private SimpleObserver<JSONEntity> mBindObserver = new SimpleObserver<JSONEntity>() {

        @Override
        public void onParse(JSONEntity value) {
            Tools.closeDialog();
            // Code "0000" means success: the edited card goes back under "bankItem" with
            // RESULT_OK, and the screen finishes.
            if ("0000".equals(value.getCode())) {
                Tools.showNotify(getApplicationContext(), getString(R.string.credit_card_update_success));
                Intent data = new Intent();
                data.putExtra("bankItem", mCardBean);
                setResult(Activity.RESULT_OK, data);
                finish();
            } else if ("E0|23".contains(value.getCode())) {
                // 判断是否登录过期
                AppContext.logout(getApplicationContext());
                // For codes found inside the string "E0|23", the app logs out, starts the login
                // screen and calls AppManager's exit.
                Intent login = new Intent(getApplicationContext(), UILogin.class);
                startActivity(login);
                AppManager.getInstance().exit();
                return;
            } else {
                // Any other code shows the server's message and keeps the screen open, so the user
                // can try again.
                Tools.showNotify(getApplicationContext(), value.getMsg());
                return;
            }

        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            // After the base error handling, request failures show a generic network error notice.
            Tools.showNotify(getApplicationContext(), getString(R.string.network_request_error));
        }
    };

    /**
     * Holds one picker option as its display text plus an id string, both set in the constructor.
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

    @Override
    public int layoutResId() {
        // Provides the layout that BaseActivity inflates for this screen, and whose views the
        // binding class below looks up.
        return R.layout.activity_modify_credit_card;
    }
}
