/*
 * Connects the views of a UIPaySuccess screen to its fields and sends clicks on four views to its
 * onclick method, then undoes both in unbind. The constructor looks up each view by id in the
 * source view and stores it on the target. For clickable views it also keeps the view in a field
 * of its own, so unbind can later remove the listener. unbind has to come after the constructor
 * and may run only once, since a second call throws.
 */
package com.rennemex.kdbib.mobile.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rennemex.kdbib.R;

public class UIPaySuccess_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value marks the bindings as already
   * released.
   */
  private UIPaySuccess target;

  private View gdvClick;

  private View backClick;

  /**
   * The mx and sy views have no field on the target, so these fields are the only references
   * unbind can use to detach their listeners.
   */
  private View mxClick;

  private View syClick;

  @UiThread
  public UIPaySuccess_ViewBinding(UIPaySuccess target) {
    // Uses the window's decor view as the search root, so every id below is looked up across the
    // whole activity content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UIPaySuccess_ViewBinding(final UIPaySuccess target, View source) {
    this.target = target;

    View view;
    target.amount = Utils.findRequiredViewAsType(source, R.id.pay_success_amount, "field 'amount'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.main_head_title, "field 'title'", TextView.class);
    // A missing view makes this lookup throw rather than return null, so the layout and these
    // bindings must stay in step.
    view = Utils.findRequiredView(source, R.id.pay_success_gdv, "field 'gdv' and method 'onclick'");
    target.gdv = Utils.castView(view, R.id.pay_success_gdv, "field 'gdv'", ImageView.class);
    gdvClick = view;
    // All four clickable views share the one onclick handler, which has to tell them apart by the
    // clicked view's id. The debouncing listener ignores a click that arrives before the previous
    // one has been handled on the main thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_head_back, "field 'back' and method 'onclick'");
    target.back = Utils.castView(view, R.id.main_head_back, "field 'back'", ImageView.class);
    backClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclick(v);
      }
    });
    target.stateIma = Utils.findRequiredViewAsType(source, R.id.pay_success_state_ima, "field 'stateIma'", ImageView.class);
    target.stateTv = Utils.findRequiredViewAsType(source, R.id.pay_success_state_tv, "field 'stateTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.pay_success_mx, "method 'onclick'");
    mxClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.pay_success_sy, "method 'onclick'");
    syClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UIPaySuccess target = this.target;
    // The target is nulled right after this check, so a second unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.amount = null;
    target.title = null;
    target.gdv = null;
    target.back = null;
    target.stateIma = null;
    target.stateTv = null;

    // Removing each listener drops the anonymous class that captures the activity, so the views no
    // longer hold a reference to it.
    gdvClick.setOnClickListener(null);
    gdvClick = null;
    backClick.setOnClickListener(null);
    backClick = null;
    mxClick.setOnClickListener(null);
    mxClick = null;
    syClick.setOnClickListener(null);
    syClick = null;
  }
}
