/*
 * Connects ConsumeScreenSM's bound fields and onclick handler to its layout. It extends
 * BaseActivity_ViewBinding, whose constructor runs before this class binds its own views. The two
 * payment buttons are found once and serve both as typed fields and as click sources. The back
 * button only gets a listener. Every click goes through a debouncing listener to onclick. unbind
 * clears the fields and listeners, then calls the base unbind, and a second call throws.
 */
package com.rennemex.kdbib.mobile.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.base.BaseActivity_ViewBinding;

public class ConsumeScreenSM_ViewBinding extends BaseActivity_ViewBinding {
  private ConsumeScreenSM target;

  /**
   * The three stored views let unbind remove each click listener.
   */
  private View view2131298263;

  private View view2131298264;

  private View view2131298435;

  @UiThread
  public ConsumeScreenSM_ViewBinding(ConsumeScreenSM target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ConsumeScreenSM_ViewBinding(final ConsumeScreenSM target, View source) {
    // The base class binds its shared views before this class binds its own.
    super(target, source);

    this.target = target;

    View view;
    // One lookup serves both the field and the click listener; castView then checks that the view
    // is a Button.
    view = Utils.findRequiredView(source, R.id.trans_sm_btn_code, "field 'trans_sm_btn_code' and method 'onclick'");
    target.trans_sm_btn_code = Utils.castView(view, R.id.trans_sm_btn_code, "field 'trans_sm_btn_code'", Button.class);
    view2131298263 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.trans_sm_btn_scan, "field 'trans_sm_btn_scan' and method 'onclick'");
    target.trans_sm_btn_scan = Utils.castView(view, R.id.trans_sm_btn_scan, "field 'trans_sm_btn_scan'", Button.class);
    view2131298264 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    target.trans_sm_code_day = Utils.findRequiredViewAsType(source, R.id.trans_sm_code_day, "field 'trans_sm_code_day'", TextView.class);
    target.trans_sm_scan_db = Utils.findRequiredViewAsType(source, R.id.trans_sm_scan_day, "field 'trans_sm_scan_db'", TextView.class);
    target.amountEditex = Utils.findRequiredViewAsType(source, R.id.et_input_scan_acc, "field 'amountEditex'", EditText.class);
    target.tv_header_title = Utils.findRequiredViewAsType(source, R.id.tv_header_title, "field 'tv_header_title'", TextView.class);
    // The back button is only wired to onclick and is kept in no field.
    view = Utils.findRequiredView(source, R.id.tv_header_left_btn, "method 'onclick'");
    view2131298435 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ConsumeScreenSM target = this.target;
    // Nulling target after this check makes unbind work only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.trans_sm_btn_code = null;
    target.trans_sm_btn_scan = null;
    target.trans_sm_code_day = null;
    target.trans_sm_scan_db = null;
    target.amountEditex = null;
    target.tv_header_title = null;

    view2131298263.setOnClickListener(null);
    view2131298263 = null;
    view2131298264.setOnClickListener(null);
    view2131298264 = null;
    view2131298435.setOnClickListener(null);
    view2131298435 = null;

    // The base unbind runs last, after this class's fields and listeners are cleared.
    super.unbind();
  }
}
