/*
 * Connects BindDeviceNew's fields and its single click handler to views in a root, on top of the
 * base binding for BaseActivity. The superclass constructor binds the inherited views first. This
 * class then binds the input field, help button and title, and routes four clickable views to
 * onclick through debouncing listeners. unbind clears its own fields and listeners once, then
 * hands off to the base unbind.
 */
package com.rennemex.kdbib.mobile.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.base.BaseActivity_ViewBinding;

public class BindDeviceNew_ViewBinding extends BaseActivity_ViewBinding {
  private BindDeviceNew target;

  /**
   * Each clickable view is kept so unbind can detach its listener.
   */
  private View view2131296405;

  private View view2131296378;

  private View view2131298435;

  private View view2131297085;

  @UiThread
  public BindDeviceNew_ViewBinding(BindDeviceNew target) {
    // Uses the window's decor view as the root, so lookups search the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BindDeviceNew_ViewBinding(final BindDeviceNew target, View source) {
    // Binds the views declared in BaseActivity before this class's own.
    super(target, source);

    this.target = target;

    View view;
    target.editText = Utils.findRequiredViewAsType(source, R.id.et_input_sn, "field 'editText'", EditText.class);
    // The help button is both a field and a click source, so it is found once and then cast to
    // ImageView for the field.
    view = Utils.findRequiredView(source, R.id.iv_header_right_btn, "field 'rightBtn' and method 'onclick'");
    target.rightBtn = Utils.castView(view, R.id.iv_header_right_btn, "field 'rightBtn'", ImageView.class);
    view2131297085 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    target.tv_header_title = Utils.findRequiredViewAsType(source, R.id.tv_header_title, "field 'tv_header_title'", TextView.class);
    // These clickable views have no field of their own, so only the listener is attached.
    view = Utils.findRequiredView(source, R.id.bt_bind, "method 'onclick'");
    view2131296405 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bind_device_new_camera, "method 'onclick'");
    view2131296378 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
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
    BindDeviceNew target = this.target;
    // A second call to unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editText = null;
    target.rightBtn = null;
    target.tv_header_title = null;

    view2131296405.setOnClickListener(null);
    view2131296405 = null;
    view2131296378.setOnClickListener(null);
    view2131296378 = null;
    view2131298435.setOnClickListener(null);
    view2131298435 = null;
    view2131297085.setOnClickListener(null);
    view2131297085 = null;

    // The base bindings are released only after this class's own fields and listeners are cleared.
    super.unbind();
  }
}
