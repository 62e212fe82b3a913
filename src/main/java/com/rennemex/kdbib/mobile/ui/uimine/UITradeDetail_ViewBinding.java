/*
 * Connects an activity of type UITradeDetail to the views of its layout, using Butter Knife
 * helpers, and later disconnects them. The two-argument constructor looks up each view under a
 * given root, stores it in a field of the activity, and wires two views to the activity's onClick.
 * unbind reverses this by clearing those fields and removing both listeners. The constructor must
 * run before the activity touches any bound field, and unbind may run only once per binding.
 */
package com.rennemex.kdbib.mobile.ui.uimine;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.base.BaseActivity_ViewBinding;

/**
 * Extends the base binding so views shared through the base activity are bound by the superclass,
 * and this class handles only the trade-detail views.
 */
public class UITradeDetail_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Activity whose fields are filled in; set to null by unbind, which is how a second unbind call
   * is detected.
   */
  private UITradeDetail target;

  /**
   * Keeps the clicked view for the sales slip text so unbind can remove its listener after the
   * activity's field is cleared.
   */
  private View view2131298350;

  /**
   * Keeps the header left button, which has no activity field, so unbind can still reach it to
   * remove its listener.
   */
  private View view2131298435;

  /**
   * Uses the window's decor view as the search root, so every id is looked up across the whole
   * activity window.
   */
  @UiThread
  public UITradeDetail_ViewBinding(UITradeDetail target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UITradeDetail_ViewBinding(final UITradeDetail target, View source) {
    // Runs first so the superclass binds its own views before this class binds the rest.
    super(target, source);

    this.target = target;

    // Reused for the two clickable views, which need the plain View for the listener as well as
    // any typed field.
    View view;
    // Each lookup fails with an exception if the id is missing from the root or the view has
    // another type; the quoted text names the field in that error.
    target.mBankImage = Utils.findRequiredViewAsType(source, R.id.iv_bank_image, "field 'mBankImage'", ImageView.class);
    target.mCardName = Utils.findRequiredViewAsType(source, R.id.tv_card_name, "field 'mCardName'", TextView.class);
    target.mTradeAmount = Utils.findRequiredViewAsType(source, R.id.tv_trade_amount, "field 'mTradeAmount'", TextView.class);
    target.mTvSwipFee = Utils.findRequiredViewAsType(source, R.id.tv_swipe_fee, "field 'mTvSwipFee'", TextView.class);
    target.mSettleCard = Utils.findRequiredViewAsType(source, R.id.tv_settle_card, "field 'mSettleCard'", TextView.class);
    target.mSettleType = Utils.findRequiredViewAsType(source, R.id.tv_settle_type, "field 'mSettleType'", TextView.class);
    target.mTvSettleAmount = Utils.findRequiredViewAsType(source, R.id.tv_settle_amount, "field 'mTvSettleAmount'", TextView.class);
    target.mTextSettleAmount = Utils.findRequiredViewAsType(source, R.id.text_settle_amount, "field 'mTextSettleAmount'", TextView.class);
    target.mTvSettleFee = Utils.findRequiredViewAsType(source, R.id.tv_settle_fee, "field 'mTvSettleFee'", TextView.class);
    target.mSettlePocess = Utils.findRequiredViewAsType(source, R.id.tv_settle_process, "field 'mSettlePocess'", TextView.class);
    target.mCashResult = Utils.findRequiredViewAsType(source, R.id.tv_settle_result, "field 'mCashResult'", TextView.class);
    target.mExpectDate = Utils.findRequiredViewAsType(source, R.id.tv_expect_date, "field 'mExpectDate'", TextView.class);
    target.mSettleStatus = Utils.findRequiredViewAsType(source, R.id.tv_waite_payment2, "field 'mSettleStatus'", TextView.class);
    target.mExpectDate2 = Utils.findRequiredViewAsType(source, R.id.tv_waite_payment, "field 'mExpectDate2'", TextView.class);
    target.mSwipSucc = Utils.findRequiredViewAsType(source, R.id.iv_swip_succ, "field 'mSwipSucc'", TextView.class);
    target.mCreatTime = Utils.findRequiredViewAsType(source, R.id.tv_creat_time, "field 'mCreatTime'", TextView.class);
    target.mTvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'mTvType'", TextView.class);
    target.mWaite1 = Utils.findRequiredViewAsType(source, R.id.rl_waite_payment1, "field 'mWaite1'", RelativeLayout.class);
    target.mSettleprocess = Utils.findRequiredViewAsType(source, R.id.rl_settle_process, "field 'mSettleprocess'", RelativeLayout.class);
    target.mLine1 = Utils.findRequiredViewAsType(source, R.id.rl_vertical_line1, "field 'mLine1'", RelativeLayout.class);
    target.mLine2 = Utils.findRequiredViewAsType(source, R.id.rl_vertical_line2, "field 'mLine2'", RelativeLayout.class);
    target.mRlSellteFee = Utils.findRequiredViewAsType(source, R.id.rl_settle_fee, "field 'mRlSellteFee'", RelativeLayout.class);
    target.mExpectAmount = Utils.findRequiredViewAsType(source, R.id.rl_expect_amount, "field 'mExpectAmount'", RelativeLayout.class);
    target.mRlWaitPayment = Utils.findRequiredViewAsType(source, R.id.rl_waite_payment2, "field 'mRlWaitPayment'", RelativeLayout.class);
    target.mRlSettleCard = Utils.findRequiredViewAsType(source, R.id.rl_settle_card, "field 'mRlSettleCard'", RelativeLayout.class);
    target.mRlType = Utils.findRequiredViewAsType(source, R.id.rl_type, "field 'mRlType'", RelativeLayout.class);
    target.mRlSettleType = Utils.findRequiredViewAsType(source, R.id.rl_settle_type, "field 'mRlSettleType'", RelativeLayout.class);
    // Looked up as a plain View and cast separately, because the same view also gets the click
    // listener.
    view = Utils.findRequiredView(source, R.id.tv_creat_salesSlip, "field 'salesSlip' and method 'onClick'");
    target.salesSlip = Utils.castView(view, R.id.tv_creat_salesSlip, "field 'salesSlip'", TextView.class);
    view2131298350 = view;
    // The debouncing listener drops repeated taps that arrive before the previous tap has been
    // handled, then passes the clicked view to the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // The activity is assumed to switch between this scroll view and the error text; this binding
    // only stores them.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.trad_detail_sro, "field 'scrollView'", ScrollView.class);
    target.error = Utils.findRequiredViewAsType(source, R.id.trad_detail_error, "field 'error'", TextView.class);
    target.tv_settle_fee_tv = Utils.findRequiredViewAsType(source, R.id.tv_settle_fee_tv, "field 'tv_settle_fee_tv'", TextView.class);
    target.sf_ima = Utils.findRequiredViewAsType(source, R.id.ima_trade_sf, "field 'sf_ima'", ImageView.class);
    target.trad_detail_lay_ima = Utils.findRequiredViewAsType(source, R.id.trad_detail_lay_ima, "field 'trad_detail_lay_ima'", LinearLayout.class);
    target.trad_detail_bx_lay = Utils.findRequiredViewAsType(source, R.id.trad_detail_bx_lay, "field 'trad_detail_bx_lay'", LinearLayout.class);
    target.bx_orderno = Utils.findRequiredViewAsType(source, R.id.bx_orderno, "field 'bx_orderno'", TextView.class);
    target.bx_amount = Utils.findRequiredViewAsType(source, R.id.bx_amount, "field 'bx_amount'", TextView.class);
    target.bx_state_tv = Utils.findRequiredViewAsType(source, R.id.bx_state_tv, "field 'bx_state_tv'", TextView.class);
    target.bx_state_ima = Utils.findRequiredViewAsType(source, R.id.bx_state_ima, "field 'bx_state_ima'", ImageView.class);
    target.ima_trade_bx = Utils.findRequiredViewAsType(source, R.id.ima_trade_bx, "field 'ima_trade_bx'", ImageView.class);
    target.text_swip_fee = Utils.findRequiredViewAsType(source, R.id.text_swip_fee, "field 'text_swip_fee'", TextView.class);
    target.tradType = Utils.findRequiredViewAsType(source, R.id.tv_trad_type, "field 'tradType'", TextView.class);
    target.tradState = Utils.findRequiredViewAsType(source, R.id.tv_trad_state, "field 'tradState'", TextView.class);
    // Bound only for its click, so the reference lives in this binding and not in the activity.
    view = Utils.findRequiredView(source, R.id.tv_header_left_btn, "method 'onClick'");
    view2131298435 = view;
    // Shares the same onClick as the sales slip view, so the activity must tell the two apart by
    // the clicked view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  /**
   * Releases view references held by the activity so they do not outlive its views; the activity
   * must not use these fields after this call.
   */
  @Override
  public void unbind() {
    UITradeDetail target = this.target;
    // A second call finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a second call fails even if the clearing below is cut short by
    // an exception.
    this.target = null;

    // Nulls every field that the constructor set, in the same order.
    target.mBankImage = null;
    target.mCardName = null;
    target.mTradeAmount = null;
    target.mTvSwipFee = null;
    target.mSettleCard = null;
    target.mSettleType = null;
    target.mTvSettleAmount = null;
    target.mTextSettleAmount = null;
    target.mTvSettleFee = null;
    target.mSettlePocess = null;
    target.mCashResult = null;
    target.mExpectDate = null;
    target.mSettleStatus = null;
    target.mExpectDate2 = null;
    target.mSwipSucc = null;
    target.mCreatTime = null;
    target.mTvType = null;
    target.mWaite1 = null;
    target.mSettleprocess = null;
    target.mLine1 = null;
    target.mLine2 = null;
    target.mRlSellteFee = null;
    target.mExpectAmount = null;
    target.mRlWaitPayment = null;
    target.mRlSettleCard = null;
    target.mRlType = null;
    target.mRlSettleType = null;
    target.salesSlip = null;
    target.scrollView = null;
    target.error = null;
    target.tv_settle_fee_tv = null;
    target.sf_ima = null;
    target.trad_detail_lay_ima = null;
    target.trad_detail_bx_lay = null;
    target.bx_orderno = null;
    target.bx_amount = null;
    target.bx_state_tv = null;
    target.bx_state_ima = null;
    target.ima_trade_bx = null;
    target.text_swip_fee = null;
    target.tradType = null;
    target.tradState = null;

    // Removing the listeners drops their references to the activity, which each anonymous listener
    // holds through the captured target.
    view2131298350.setOnClickListener(null);
    view2131298350 = null;
    view2131298435.setOnClickListener(null);
    view2131298435 = null;

    // Runs last so the superclass clears its own bindings after this class has finished.
    super.unbind();
  }
}
