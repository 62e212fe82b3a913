/*
 * Wires UIOrderDetails to its layout. The constructor looks up each bound view by id, checks its
 * type, stores it in the activity's field and hooks the header back button to the activity's
 * onClick. unbind later clears those fields and the listener. The base binding runs first in the
 * constructor and last in unbind, so its views are set up before this class's views and torn down
 * after them.
 */
package com.rennemex.kdbib.mobile.ui.invite;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.base.BaseActivity_ViewBinding;

public class UIOrderDetails_ViewBinding extends BaseActivity_ViewBinding {
  private UIOrderDetails target;

  private View viewHeaderLeftBtn;

  @UiThread
  public UIOrderDetails_ViewBinding(UIOrderDetails target) {
    // With no explicit root, views are searched in the window's decor view, so the content view
    // must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UIOrderDetails_ViewBinding(final UIOrderDetails target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has another type; the quoted
    // text names the field in that error.
    target.mLlOrderAlready = Utils.findRequiredViewAsType(source, R.id.ll_order_already, "field 'mLlOrderAlready'", LinearLayout.class);
    target.mLlOrderNot = Utils.findRequiredViewAsType(source, R.id.ll_order_not, "field 'mLlOrderNot'", LinearLayout.class);
    target.mTvOrderState = Utils.findRequiredViewAsType(source, R.id.tv_order_state, "field 'mTvOrderState'", TextView.class);
    target.mTvExpressCompany = Utils.findRequiredViewAsType(source, R.id.tv_express_company, "field 'mTvExpressCompany'", TextView.class);
    target.mTvExpressNo = Utils.findRequiredViewAsType(source, R.id.tv_express_no, "field 'mTvExpressNo'", TextView.class);
    target.mTvGoodReceiver = Utils.findRequiredViewAsType(source, R.id.tv_good_receiver, "field 'mTvGoodReceiver'", TextView.class);
    target.mTvReveiverPhone = Utils.findRequiredViewAsType(source, R.id.tv_receiver_phone, "field 'mTvReveiverPhone'", TextView.class);
    target.mTvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'mTvAddress'", TextView.class);
    target.mTvOrderStateNot = Utils.findRequiredViewAsType(source, R.id.tv_order_state_not, "field 'mTvOrderStateNot'", TextView.class);
    target.mTvGoodReceiverNot = Utils.findRequiredViewAsType(source, R.id.tv_good_receiver_not, "field 'mTvGoodReceiverNot'", TextView.class);
    target.mTvReveiverPhoneNot = Utils.findRequiredViewAsType(source, R.id.tv_receiver_phone_not, "field 'mTvReveiverPhoneNot'", TextView.class);
    target.mTvAddressNot = Utils.findRequiredViewAsType(source, R.id.tv_address_not, "field 'mTvAddressNot'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_header_left_btn, "method 'onClick'");
    viewHeaderLeftBtn = view;
    // Butterknife's debouncing listener ignores a click that follows another too quickly, so a
    // double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    UIOrderDetails target = this.target;
    // A second unbind throws instead of silently clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLlOrderAlready = null;
    target.mLlOrderNot = null;
    target.mTvOrderState = null;
    target.mTvExpressCompany = null;
    target.mTvExpressNo = null;
    target.mTvGoodReceiver = null;
    target.mTvReveiverPhone = null;
    target.mTvAddress = null;
    target.mTvOrderStateNot = null;
    target.mTvGoodReceiverNot = null;
    target.mTvReveiverPhoneNot = null;
    target.mTvAddressNot = null;

    // Removing the listener stops the button from holding the activity through the captured
    // target.
    viewHeaderLeftBtn.setOnClickListener(null);
    viewHeaderLeftBtn = null;

    super.unbind();
  }
}
