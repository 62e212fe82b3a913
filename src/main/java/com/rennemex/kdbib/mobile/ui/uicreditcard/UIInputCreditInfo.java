/*
 * Collects repayment details for a credit card, keeps a running total of amount plus fee, and
 * sends the user to the swipe screen that matches the current card reader. The optional card extra
 * pre-fills the name, bank row and due date, and through hasIdentityCard decides whether the ID
 * number must be typed. showTotal recomputes on start, on every edit of the amount and when the
 * fee reply arrives, so the fee reads zero until then. gotoSwip checks the name, ID and amount,
 * then writes the total into AppContext.amountForShow and AppContext.amount, which is how the
 * swipe screen gets it.
 */
package com.rennemex.kdbib.mobile.ui.uicreditcard;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennemex.kdbib.AppContext;
import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.base.BaseActivity;
import com.rennemex.kdbib.mobile.model.CustomerAppModel;
import com.rennemex.kdbib.mobile.ui.dz.DZNewSwipAndPIN;
import com.rennemex.kdbib.mobile.ui.hrz.HzrNewSwipAndPIN;
import com.rennemex.kdbib.mobile.ui.jhl.JhlNewSwipAndPIN;
import com.rennemex.kdbib.mobile.ui.mf.MFNewSwipAndPIN;
import com.rennemex.kdbib.mobile.ui.ty.TYNewSwipAndPIN;
import com.rennemex.kdbib.mobile.ui.uimine.UIIntroduction;
import com.rennemex.kdbib.mobile.utils.Tools;
import com.rennemex.kdbib.mobile.utils.vo.DevizeType;
import com.rennemex.kdbib.okhttp.responseBean.CreditCardListInfo;
import com.rennemex.kdbib.okhttp.responseBean.SwipInfoShowBean;
import com.rennemex.kdbib.okhttp.retrofit.SimpleObserver;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 信用卡还款信息：extras cardInfo（CreditCardListInfo.CardInfoBean，可无）带出持卡人、银行、还款日；
 * 卡没有留身份证时要填身份证号。手续费为每笔固定费用（getCustomerFeeInfo_pos 的 fixationCost），
 * 合计 = 还款金额 + 手续费；“去刷卡”以业务类型 51 打开当前刷卡器的刷卡页。绑定由 UIInputCreditInfo_ViewBinding 完成。
 */
public class UIInputCreditInfo extends BaseActivity implements TextWatcher {

    EditText mEnterName;
    EditText mIdNum;
    EditText mRepayMoney;
    TextView mRepayFee;
    TextView mRepayDate;
    TextView mTotalAmount;
    TextView mIdNo;
    TextView mChooseBank;
    LinearLayout mGoTOSwip;
    View mLine;
    View mLine0;
    RelativeLayout mIvQuestion;

    /*卡已留身份证：不用再填*/
    private boolean hasIdentityCard;
    /**
     * Stays zero until mFeeObserver parses a usable fixationCost, and goes back to zero if that
     * value is not a number. It is stored unrounded; showTotal and total round it to two places.
     */
    private BigDecimal mFee = BigDecimal.ZERO;

    @Override
    public int layoutResId() {
        return R.layout.activity_input_credit_info;
    }

    @Override
    public void initViews() {
        setTitle(R.string.input_credit_title);
        ImageView help = (ImageView) findViewById(R.id.iv_header_right_btn);
        help.setImageResource(R.drawable.icon_help2x);
        help.setVisibility(View.VISIBLE);

        CreditCardListInfo.CardInfoBean card =
                (CreditCardListInfo.CardInfoBean) getIntent().getSerializableExtra("cardInfo");
        if (card != null) {
            mEnterName.setText(card.holderName);
            mChooseBank.setText(getString(R.string.my_credit_card_row, card.bankName == null ? "" : card.bankName,
                    Tools.hideCardNo(card.bankCardNo)));
            mRepayDate.setText(card.paymentDueDate);
            // Only the exact string "Y" counts. A null or any other value means the ID must be
            // typed.
            hasIdentityCard = "Y".equals(card.hasIdentityCard);
            if (hasIdentityCard) {
                mIdNo.setText(getString(R.string.input_credit_id_suffix, card.idNoSuffixSix == null ? "" : card.idNoSuffixSix));
            }
        }
        // The ID suffix row and its divider show when the ID is on file; otherwise the question
        // row and its divider show. Without a card extra, hasIdentityCard stays false.
        mIdNo.setVisibility(hasIdentityCard ? View.VISIBLE : View.GONE);
        mLine.setVisibility(hasIdentityCard ? View.VISIBLE : View.GONE);
        mIvQuestion.setVisibility(hasIdentityCard ? View.GONE : View.VISIBLE);
        mLine0.setVisibility(hasIdentityCard ? View.GONE : View.VISIBLE);

        mRepayMoney.addTextChangedListener(this);
        // Displays a 0.00 fee and the current amount before the fee request returns.
        showTotal();
        CustomerAppModel.getInstance().getCustomerFeeInfo_pos(AppContext.getProductType(), mFeeObserver);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_header_right_btn:
                startActivity(new Intent(this, UIIntroduction.class));
                break;
            case R.id.rl_enter_idno:
                Tools.showNotify(this, getString(R.string.input_credit_id_why));
                break;
            case R.id.bt_goto_swip:
                gotoSwip();
                break;
            default:
                break;
        }
    }

    /**
     * Parses the amount field and rounds it half-up to cents, e.g. "12.345" becomes 12.35. Empty
     * or non-numeric text yields zero instead of throwing, so the total stays displayable while
     * the user types.
     */
    private BigDecimal repayMoney() {
        try {
            return new BigDecimal(Tools.s(mRepayMoney).trim()).setScale(2, RoundingMode.HALF_UP);
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    private BigDecimal total() {
        // Example: an amount of "100.005" rounds to 100.01, and adding a fee of 2 gives 102.01.
        // toPlainString later keeps this out of exponent notation.
        return repayMoney().add(mFee).setScale(2, RoundingMode.HALF_UP);
    }

    private void showTotal() {
        // A fee of "3" is shown as "3.00".
        mRepayFee.setText(mFee.setScale(2, RoundingMode.HALF_UP).toPlainString());
        mTotalAmount.setText(total().toPlainString());
    }

    private void gotoSwip() {
        if (TextUtils.isEmpty(Tools.s(mEnterName).trim())) {
            Tools.showNotify(this, getString(R.string.input_credit_name_empty));
            return;
        }
        // The ID format is checked only when no ID is on file for the card.
        if (!hasIdentityCard && !Tools.isIDCard(Tools.s(mIdNum).trim())) {
            Tools.showNotify(this, getString(R.string.input_credit_id_err));
            return;
        }
        // signum rejects both zero and negative amounts, including unparsable text, which
        // repayMoney turns into zero.
        if (repayMoney().signum() <= 0) {
            Tools.showNotify(this, getString(R.string.input_credit_money_empty));
            return;
        }
        Class<?> swipScreen;
        // MF and MP63 share one swipe screen. Any device type without a branch, including null,
        // stops with the no-device notice.
        DevizeType type = AppContext.getCurrDevizeType();
        if (type == DevizeType.MF || type == DevizeType.MP63) {
            swipScreen = MFNewSwipAndPIN.class;
        } else if (type == DevizeType.DZ) {
            swipScreen = DZNewSwipAndPIN.class;
        } else if (type == DevizeType.JHL) {
            swipScreen = JhlNewSwipAndPIN.class;
        } else if (type == DevizeType.HZR) {
            swipScreen = HzrNewSwipAndPIN.class;
        } else if (type == DevizeType.TY) {
            swipScreen = TYNewSwipAndPIN.class;
        } else {
            Tools.showNotify(this, getString(R.string.input_credit_no_device));
            return;
        }
        // The total travels through the shared AppContext fields, not the intent; only business
        // type 51 is sent as an extra. amount is derived from the display string by
        // Tools.formatAmount.
        AppContext.amountForShow = total().toPlainString();
        AppContext.amount = Tools.formatAmount(AppContext.amountForShow);
        Intent intent = new Intent(this, swipScreen);
        intent.putExtra("businessType", 51);
        startActivity(intent);
    }

    /**
     * Updates the fee only when returnCode is "0000" and fixationCost is non-empty; any other
     * reply keeps the previous fee. No progress dialog is opened for this request.
     */
    private SimpleObserver<SwipInfoShowBean> mFeeObserver = new SimpleObserver<SwipInfoShowBean>() {
        @Override
        public void onParse(SwipInfoShowBean bean) {
            if (bean != null && "0000".equals(bean.returnCode) && bean.object != null
                    && !TextUtils.isEmpty(bean.object.fixationCost)) {
                try {
                    mFee = new BigDecimal(bean.object.fixationCost.trim());
                } catch (NumberFormatException e) {
                    mFee = BigDecimal.ZERO;
                }
                showTotal();
            }
        }
    };

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Recomputes on every edit, so a half-typed or cleared amount shows a total equal to the
        // fee alone.
        showTotal();
    }
}
