/*
 * Wires UIImproveInformationMain to its layout by storing the scan and hand-input text views into
 * the activity's fields. Clicks on those two views and on the header left button are routed to the
 * activity's onClick, and unbind reverses each step.
 */
package com.rennemex.kdbib.mobile.ui.information;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.base.BaseActivity_ViewBinding;

public class UIImproveInformationMain_ViewBinding extends BaseActivity_ViewBinding {
  private UIImproveInformationMain target;

  private View scanIdCardView;
  private View handInputView;
  private View headerLeftBtnView;

  @UiThread
  public UIImproveInformationMain_ViewBinding(UIImproveInformationMain target) {
    // Without an explicit root view, views are looked up from the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UIImproveInformationMain_ViewBinding(final UIImproveInformationMain target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_improve_information_main_scan_id_card, "field 'mTvScanIdCard' and method 'onClick'");
    target.mTvScanIdCard = Utils.castView(view, R.id.tv_improve_information_main_scan_id_card, "field 'mTvScanIdCard'", TextView.class);
    scanIdCardView = view;
    // DebouncingOnClickListener keeps a rapid second tap from reaching onClick again while the
    // first is being handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_improve_information_main_hand_input, "field 'mTvHandInput' and method 'onClick'");
    target.mTvHandInput = Utils.castView(view, R.id.tv_improve_information_main_hand_input, "field 'mTvHandInput'", TextView.class);
    handInputView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The header button gets a click listener only; no activity field holds it, so the view is
    // kept here just for unbind.
    view = Utils.findRequiredView(source, R.id.tv_header_left_btn, "method 'onClick'");
    headerLeftBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    UIImproveInformationMain target = this.target;
    // A second call to unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvScanIdCard = null;
    target.mTvHandInput = null;

    // Removing the listeners stops the views from holding references back to the activity.
    scanIdCardView.setOnClickListener(null);
    scanIdCardView = null;
    handInputView.setOnClickListener(null);
    handInputView = null;
    headerLeftBtnView.setOnClickListener(null);
    headerLeftBtnView = null;

    super.unbind();
  }
}
