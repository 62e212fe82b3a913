/*
 * Connects TradSalesSlip to its layout for Butter Knife: the constructor finds trad_saile_slip_ima
 * into salesSlipima and sends clicks on tv_header_left_btn to onClick, and unbind undoes both.
 */
package com.rennemex.kdbib.mobile.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.base.BaseActivity_ViewBinding;

public class TradSalesSlip_ViewBinding extends BaseActivity_ViewBinding {
  private TradSalesSlip target;

  private View headerLeftBtnView;

  @UiThread
  public TradSalesSlip_ViewBinding(TradSalesSlip target) {
    // With only the activity given, lookups start from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TradSalesSlip_ViewBinding(final TradSalesSlip target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.salesSlipima = Utils.findRequiredViewAsType(source, R.id.trad_saile_slip_ima, "field 'salesSlipima'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_header_left_btn, "method 'onClick'");
    headerLeftBtnView = view;
    // The debouncing listener ignores a click that follows another too closely, so one tap cannot
    // call onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    TradSalesSlip target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any second unbind call hit the check above and throw.
    this.target = null;

    target.salesSlipima = null;

    // Dropping the listener stops the button keeping a reference to the activity through target.
    headerLeftBtnView.setOnClickListener(null);
    headerLeftBtnView = null;

    super.unbind();
  }
}
