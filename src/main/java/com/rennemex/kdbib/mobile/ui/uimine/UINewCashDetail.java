/*
 * Shows one cash record, passed in the launching Intent as a CashItemBean under the key
 * "cashBean". initViews reads it once and fills the shared trade-detail layout, relabelling,
 * hiding and showing rows. It then picks one of two progress states depending on whether the
 * status equals "COMPLETE", and chooses a bank icon from the settle-card flag held by AppContext.
 * The back button logs an analytics event and closes the screen, while onResume and onPause report
 * page start and end to Umeng.
 */
package com.rennemex.kdbib.mobile.ui.uimine;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.rennemex.kdbib.AppContext;
import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.base.BaseActivity;
import com.rennemex.kdbib.mobile.utils.Tools;
import com.rennemex.kdbib.okhttp.responseBean.CashItemBean;
import com.umeng.analytics.MobclickAgent;

/**
 * 新的提现详情页
 */
public class UINewCashDetail extends BaseActivity {
  /**
   * Filled in by UINewCashDetail_ViewBinding, which requires every listed id to exist in the
   * inflated layout with the declared type.
   */
  @BindView(R.id.iv_process_blue) ImageView mBlueLine;
  @BindView(R.id.iv_process_gray) ImageView mGrayLine;
  @BindView(R.id.iv_waite_payment) ImageView mPayMent;
  @BindView(R.id.iv_waite2_payment) ImageView mPayMent2;
  @BindView(R.id.iv_bank_image) ImageView mBankImage;
  @BindView(R.id.iv_waite_payment2) ImageView mWaitePayment;
  @BindView(R.id.tv_card_name) TextView mCardName;
  @BindView(R.id.tv_trade_amount) TextView mTradeAmount;
  @BindView(R.id.tv_swipamount_text) TextView mCashAmount;
  @BindView(R.id.text_swip_fee) TextView mTextSwipFee;
  @BindView(R.id.tv_swipe_fee) TextView mTvSwipFee;
  @BindView(R.id.tv_settle_card) TextView mSettleCard;
  @BindView(R.id.tv_settle_type) TextView mSettleType;
  @BindView(R.id.tv_settle_amount) TextView mTvSettleAmount;
  @BindView(R.id.text_settle_amount) TextView mTextSettleAmount;
  @BindView(R.id.tv_settle_fee) TextView mTvSettleFee;
  @BindView(R.id.tv_settle_process) TextView mSettlePocess;
  @BindView(R.id.tv_settle_result) TextView mCashResult;
  @BindView(R.id.tv_expect_date) TextView mExpectDate;
  @BindView(R.id.iv_swip_succ) TextView mSwipSucc;
  @BindView(R.id.text_settle_process) TextView mTextSettleProcess;
  @BindView(R.id.tv_creat_time) TextView mTradeTime;
  @BindView(R.id.rl_waite_payment1) RelativeLayout mWaite1;
  @BindView(R.id.rl_settle_process) RelativeLayout mSettleprocess;
  @BindView(R.id.rl_vertical_line1) RelativeLayout mLine1;
  @BindView(R.id.rl_settle_fee) RelativeLayout mRlSellteFee;
  @BindView(R.id.rl_expect_amount) RelativeLayout mExpectAmount;
  @BindView(R.id.rl_settle_type) RelativeLayout mRlSettleType;
  @BindView(R.id.rl_settle_card) RelativeLayout mRlSettleCard;
  /**
   * Set only in initViews from the Intent extra; if the extra is absent this stays null and the
   * first getter call there throws NullPointerException.
   */
  private CashItemBean cashBean;
  /**
   * Analytics page id that Tools.dataCount receives when the back button is pressed.
   */
  private String event_id = "cash_Detail_page";

  @Override
  public int layoutResId() {
    // Reuses the trade-detail layout; initViews swaps its labels for cash-specific strings and
    // hides the rows that do not apply.
    return R.layout.activity_trade_detail;
  }

  @Override
  public void initViews() {

    // The cast assumes the sender stored a CashItemBean under this key; any other Serializable
    // type throws ClassCastException here.
    cashBean = (CashItemBean) getIntent().getSerializableExtra("cashBean");
    setTitle(getResources().getString(R.string.ui_tradedetail_title));

    mCashAmount.setText(getResources().getString(R.string.ui_cash_amount));
    // The settle type and settle card rows are hidden for this record, while the expected amount,
    // process and waiting rows are forced visible whatever the layout's defaults are.
    mRlSettleType.setVisibility(View.GONE);
    mRlSettleCard.setVisibility(View.GONE);
    mCardName.setText(AppContext.getSettleCareName());
    mTradeAmount.setText(cashBean.getTrans_amount());
    mTextSwipFee.setText(getResources().getString(R.string.ui_cash_fee));
    // The fee and settled amount get a 元 suffix appended here, while trans_amount is shown exactly
    // as the bean returns it.
    mTvSwipFee.setText(cashBean.getProduct_fee() + "元");
    mExpectAmount.setVisibility(View.VISIBLE);
    mTvSettleAmount.setText(cashBean.getSettled_amount() + "元");
    mSettleprocess.setVisibility(View.VISIBLE);
    mSwipSucc.setText(getResources().getString(R.string.ui_cash_apply));
    mSettlePocess.setText(cashBean.getCreate_time());
    mLine1.setVisibility(View.VISIBLE);
    mWaite1.setVisibility(View.VISIBLE);

    // Only an exact "COMPLETE" status counts as paid; every other value falls to the waiting
    // branch, and putting the constant first means a null status does not throw.
    if ("COMPLETE".equals(cashBean.getStatus())) {
      mCashResult.setText(getResources().getString(R.string.ui_cash_paied));

      // Each branch sets all four progress views, so exactly one of the paid and waiting pairs is
      // visible.
      mPayMent.setVisibility(View.VISIBLE);
      mBlueLine.setVisibility(View.VISIBLE);

      mPayMent2.setVisibility(View.GONE);
      mGrayLine.setVisibility(View.GONE);

      mCashResult.setTextColor(getResources().getColor(R.color.settle_process));
      // A paid record shows its completion time in the date slot in the process colour; a waiting
      // one shows the expected date in grey instead.
      mExpectDate.setText(cashBean.getComplete_time());
      mExpectDate.setTextColor(getResources().getColor(R.color.settle_process));
    } else {

      mCashResult.setText(getResources().getString(R.string.ui_cash_waitting));

      mBlueLine.setVisibility(View.GONE);
      mPayMent.setVisibility(View.GONE);

      mPayMent2.setVisibility(View.VISIBLE);
      mGrayLine.setVisibility(View.VISIBLE);
      mExpectDate.setText(cashBean.getExpect_date());

      mCashResult.setTextColor(getResources().getColor(R.color._CCCCCC));
      mExpectDate.setTextColor(getResources().getColor(R.color._CCCCCC));
    }
    // The creation time fills both this field and mSettlePocess above.
    mTradeTime.setText(cashBean.getCreate_time());
    // The bank logo is taken from the app-wide settle-card flag, not from cashBean. Any code not
    // listed in this chain, including null, gets the generic image, because every comparison puts
    // the constant first.
    String settleCareFlag = AppContext.getSettleCareFlag();
    if ("ABC".equals(settleCareFlag)) {
      mBankImage.setImageResource(R.drawable.abc_trade);
    } else if ("BCM".equals(settleCareFlag)) {
      mBankImage.setImageResource(R.drawable.bcom_trade);
    } else if ("BOB".equals(settleCareFlag)) {
      mBankImage.setImageResource(R.drawable.bob_trade);
    } else if ("BOC".equals(settleCareFlag)) {
      mBankImage.setImageResource(R.drawable.boc_trade);
    } else if ("CCB".equals(settleCareFlag)) {
      mBankImage.setImageResource(R.drawable.ccb_trade);
    } else if ("CEB".equals(settleCareFlag)) {
      mBankImage.setImageResource(R.drawable.cebb_trade);
    } else if ("CIB".equals(settleCareFlag)) {
      mBankImage.setImageResource(R.drawable.cib_trade);
    } else if ("CMB".equals(settleCareFlag)) {
      mBankImage.setImageResource(R.drawable.cmb_trade);
    } else if ("CMBC".equals(settleCareFlag)) {
      mBankImage.setImageResource(R.drawable.cmbc_trade);
    } else if ("CNCB".equals(settleCareFlag)) {
      mBankImage.setImageResource(R.drawable.ecitic_trade);
    } else if ("CITIB".equals(settleCareFlag)) {
      mBankImage.setImageResource(R.drawable.citib_trade);
    } else if ("SCBL".equals(settleCareFlag)) {
      mBankImage.setImageResource(R.drawable.scbl_trade);
    } else if ("CGB".equals(settleCareFlag)) {
      mBankImage.setImageResource(R.drawable.gdb_trade);
    } else if ("BGZ".equals(settleCareFlag)) {
      mBankImage.setImageResource(R.drawable.gzbk_trade);
    } else if ("HXB".equals(settleCareFlag)) {
      mBankImage.setImageResource(R.drawable.hxb_trade);
    } else if ("ICBC".equals(settleCareFlag)) {
      mBankImage.setImageResource(R.drawable.icbc_trade);
    } else if ("LZCB".equals(settleCareFlag)) {
      mBankImage.setImageResource(R.drawable.lzbank_trade);
    } else if ("PAB".equals(settleCareFlag)) {
      mBankImage.setImageResource(R.drawable.pab_trade);
    } else if ("PSBC".equals(settleCareFlag)) {
      mBankImage.setImageResource(R.drawable.psbc_trade);
    } else if ("BOS".equals(settleCareFlag)) {
      mBankImage.setImageResource(R.drawable.shbank_trade);
    } else if ("SPDB".equals(settleCareFlag)) {
      mBankImage.setImageResource(R.drawable.spdb_trade);
    } else {
      mBankImage.setImageResource(R.drawable.img_tongyong_trade);
    }
  }

  /**
   * Only the header back button is routed here; the switch has no other cases, so any other id
   * does nothing.
   */
  @OnClick({ R.id.tv_header_left_btn }) @Override public void onClick(View view) {
    switch (view.getId()) {
      case R.id.tv_header_left_btn:
        // Records a back-button event under event_id before closing the screen.
        Tools.dataCount(UINewCashDetail.this, event_id, "cash_detial", getResources().getString(R.string.btn_back));
        finish();
        break;
    }
  }

  /**
   * Overrides BaseActivity's hook and takes no action.
   */
  @Override public void destroy() {

  }

  @Override protected void onResume() {
    super.onResume();
    // The local class name serves as the Umeng page name and must match the name passed to
    // onPageEnd in onPause, so the page timing pairs up.
    MobclickAgent.onPageStart(getLocalClassName());
    MobclickAgent.onResume(this);

  }

  @Override protected void onPause() {
    super.onPause();
    // Ends the page timing that onResume opened, under the same name.
    MobclickAgent.onPageEnd(getLocalClassName());
    MobclickAgent.onPause(this);
  }
}
