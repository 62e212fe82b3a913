/*
 * Binds the reason, code and header views of UITradeFailed after the base bindings. It sends
 * clicks on the trade-again, back-to-main and ll_part_two views to the one onClick, which branches
 * on the view id.
 */
package com.rennemex.kdbib.mobile.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.base.BaseActivity_ViewBinding;

public class UITradeFailed_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Set by the constructor and cleared by unbind, where null marks a repeated call.
   */
  private UITradeFailed target;

  /**
   * None of the three click views has a field on the target, so these fields are the only way
   * unbind can detach their listeners.
   */
  private View tradeAgainClick;

  private View backMainClick;

  private View partTwoClick;

  @UiThread
  public UITradeFailed_ViewBinding(UITradeFailed target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UITradeFailed_ViewBinding(final UITradeFailed target, View source) {
    // Base bindings come first, so the base class's views are set before this class's.
    super(target, source);

    this.target = target;

    View view;
    target.mFailedReason = Utils.findRequiredViewAsType(source, R.id.tv_failed_reason, "field 'mFailedReason'", TextView.class);
    target.mLeftBtn = Utils.findRequiredViewAsType(source, R.id.tv_header_left_btn, "field 'mLeftBtn'", TextView.class);
    target.tv_failed_code = Utils.findRequiredViewAsType(source, R.id.tv_failed_code, "field 'tv_failed_code'", TextView.class);
    // Throws at bind time if the layout lacks this id, as the other required lookups do.
    view = Utils.findRequiredView(source, R.id.btn_trade_again, "method 'onClick'");
    tradeAgainClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_back_main, "method 'onClick'");
    backMainClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_part_two, "method 'onClick'");
    partTwoClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    UITradeFailed target = this.target;
    // The target is nulled right after this check, so calling unbind twice throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFailedReason = null;
    target.mLeftBtn = null;
    target.tv_failed_code = null;

    tradeAgainClick.setOnClickListener(null);
    tradeAgainClick = null;
    backMainClick.setOnClickListener(null);
    backMainClick = null;
    partTwoClick.setOnClickListener(null);
    partTwoClick = null;

    // Called after this class's own cleanup, which reverses the constructor's order.
    super.unbind();
  }
}
