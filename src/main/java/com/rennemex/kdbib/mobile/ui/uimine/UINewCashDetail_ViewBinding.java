/*
 * Connects UINewCashDetail to its layout. The constructor looks up twenty-nine required views and
 * stores them in the activity's fields. It also attaches a debouncing click listener to the header
 * back button, which forwards to target.onClick. unbind reverses this once: it nulls every field,
 * removes the listener and then releases the base binding, and a second call throws.
 */
package com.rennemex.kdbib.mobile.ui.uimine;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.base.BaseActivity_ViewBinding;

public class UINewCashDetail_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Non-null from construction until unbind, which uses null here to detect a repeated call.
   */
  private UINewCashDetail target;

  /**
   * Holds the header back button, which is not an activity field; it is kept only so unbind can
   * detach its listener.
   */
  private View view2131298435;

  @UiThread
  public UINewCashDetail_ViewBinding(UINewCashDetail target) {
    // Binds against the window's decor view, so the content view must already be set or the
    // required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UINewCashDetail_ViewBinding(final UINewCashDetail target, View source) {
    // Lets the base binding attach its members first; unbind releases them last.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException naming the quoted field if the id is
    // missing or the view has another type, so a layout mismatch fails here rather than as a later
    // NullPointerException in initViews.
    target.mBlueLine = Utils.findRequiredViewAsType(source, R.id.iv_process_blue, "field 'mBlueLine'", ImageView.class);
    target.mGrayLine = Utils.findRequiredViewAsType(source, R.id.iv_process_gray, "field 'mGrayLine'", ImageView.class);
    target.mPayMent = Utils.findRequiredViewAsType(source, R.id.iv_waite_payment, "field 'mPayMent'", ImageView.class);
    target.mPayMent2 = Utils.findRequiredViewAsType(source, R.id.iv_waite2_payment, "field 'mPayMent2'", ImageView.class);
    target.mBankImage = Utils.findRequiredViewAsType(source, R.id.iv_bank_image, "field 'mBankImage'", ImageView.class);
    target.mWaitePayment = Utils.findRequiredViewAsType(source, R.id.iv_waite_payment2, "field 'mWaitePayment'", ImageView.class);
    target.mCardName = Utils.findRequiredViewAsType(source, R.id.tv_card_name, "field 'mCardName'", TextView.class);
    target.mTradeAmount = Utils.findRequiredViewAsType(source, R.id.tv_trade_amount, "field 'mTradeAmount'", TextView.class);
    target.mCashAmount = Utils.findRequiredViewAsType(source, R.id.tv_swipamount_text, "field 'mCashAmount'", TextView.class);
    target.mTextSwipFee = Utils.findRequiredViewAsType(source, R.id.text_swip_fee, "field 'mTextSwipFee'", TextView.class);
    target.mTvSwipFee = Utils.findRequiredViewAsType(source, R.id.tv_swipe_fee, "field 'mTvSwipFee'", TextView.class);
    target.mSettleCard = Utils.findRequiredViewAsType(source, R.id.tv_settle_card, "field 'mSettleCard'", TextView.class);
    target.mSettleType = Utils.findRequiredViewAsType(source, R.id.tv_settle_type, "field 'mSettleType'", TextView.class);
    target.mTvSettleAmount = Utils.findRequiredViewAsType(source, R.id.tv_settle_amount, "field 'mTvSettleAmount'", TextView.class);
    target.mTextSettleAmount = Utils.findRequiredViewAsType(source, R.id.text_settle_amount, "field 'mTextSettleAmount'", TextView.class);
    target.mTvSettleFee = Utils.findRequiredViewAsType(source, R.id.tv_settle_fee, "field 'mTvSettleFee'", TextView.class);
    target.mSettlePocess = Utils.findRequiredViewAsType(source, R.id.tv_settle_process, "field 'mSettlePocess'", TextView.class);
    target.mCashResult = Utils.findRequiredViewAsType(source, R.id.tv_settle_result, "field 'mCashResult'", TextView.class);
    target.mExpectDate = Utils.findRequiredViewAsType(source, R.id.tv_expect_date, "field 'mExpectDate'", TextView.class);
    // mSwipSucc is bound as a TextView although its id carries an iv_ prefix, so the layout must
    // declare a TextView there or this line throws.
    target.mSwipSucc = Utils.findRequiredViewAsType(source, R.id.iv_swip_succ, "field 'mSwipSucc'", TextView.class);
    target.mTextSettleProcess = Utils.findRequiredViewAsType(source, R.id.text_settle_process, "field 'mTextSettleProcess'", TextView.class);
    target.mTradeTime = Utils.findRequiredViewAsType(source, R.id.tv_creat_time, "field 'mTradeTime'", TextView.class);
    target.mWaite1 = Utils.findRequiredViewAsType(source, R.id.rl_waite_payment1, "field 'mWaite1'", RelativeLayout.class);
    target.mSettleprocess = Utils.findRequiredViewAsType(source, R.id.rl_settle_process, "field 'mSettleprocess'", RelativeLayout.class);
    target.mLine1 = Utils.findRequiredViewAsType(source, R.id.rl_vertical_line1, "field 'mLine1'", RelativeLayout.class);
    target.mRlSellteFee = Utils.findRequiredViewAsType(source, R.id.rl_settle_fee, "field 'mRlSellteFee'", RelativeLayout.class);
    target.mExpectAmount = Utils.findRequiredViewAsType(source, R.id.rl_expect_amount, "field 'mExpectAmount'", RelativeLayout.class);
    target.mRlSettleType = Utils.findRequiredViewAsType(source, R.id.rl_settle_type, "field 'mRlSettleType'", RelativeLayout.class);
    target.mRlSettleCard = Utils.findRequiredViewAsType(source, R.id.rl_settle_card, "field 'mRlSettleCard'", RelativeLayout.class);
    // The back button is looked up untyped, because only its click is needed.
    view = Utils.findRequiredView(source, R.id.tv_header_left_btn, "method 'onClick'");
    view2131298435 = view;
    // After a handled click, further clicks on any debounced view are ignored until the main
    // thread re-enables them, so a quick double tap cannot call onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    UINewCashDetail target = this.target;
    // A second unbind throws instead of running against fields that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once unbound, the activity no longer holds the view tree; any later code reading these
    // fields gets null.
    target.mBlueLine = null;
    target.mGrayLine = null;
    target.mPayMent = null;
    target.mPayMent2 = null;
    target.mBankImage = null;
    target.mWaitePayment = null;
    target.mCardName = null;
    target.mTradeAmount = null;
    target.mCashAmount = null;
    target.mTextSwipFee = null;
    target.mTvSwipFee = null;
    target.mSettleCard = null;
    target.mSettleType = null;
    target.mTvSettleAmount = null;
    target.mTextSettleAmount = null;
    target.mTvSettleFee = null;
    target.mSettlePocess = null;
    target.mCashResult = null;
    target.mExpectDate = null;
    target.mSwipSucc = null;
    target.mTextSettleProcess = null;
    target.mTradeTime = null;
    target.mWaite1 = null;
    target.mSettleprocess = null;
    target.mLine1 = null;
    target.mRlSellteFee = null;
    target.mExpectAmount = null;
    target.mRlSettleType = null;
    target.mRlSettleCard = null;

    // The listener is removed before the reference is dropped because it captures target and would
    // otherwise keep the activity reachable from the button.
    view2131298435.setOnClickListener(null);
    view2131298435 = null;

    // Base members are released last, the reverse of the order the constructor bound them in.
    super.unbind();
  }
}
