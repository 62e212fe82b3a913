/*
 * Binds the device-bind transition screen's views to the activity's fields and click handler, and
 * removes that binding again. The constructor finds each view in the source tree, casts it into
 * the target's fields and gives it a debouncing listener that forwards to target.onClick. unbind
 * clears those fields and listeners, then lets the base class clear its own. It can run only once
 * per binding; a second call throws.
 */
package com.rennemex.kdbib.mobile.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.base.BaseActivity_ViewBinding;

public class DeviceBindTransitionActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Held so unbind can null the activity's fields; unbind sets it to null, which is how a repeat
   * call is detected.
   */
  private com.rennemex.kdbib.mobile.ui.DeviceBindTransitionActivity target;

  /**
   * The three view references below exist only so unbind can detach their listeners.
   */
  private View agentPhoneView;

  private View rightBtnView;

  private View goBindView;

  @UiThread
  public DeviceBindTransitionActivity_ViewBinding(
      com.rennemex.kdbib.mobile.ui.DeviceBindTransitionActivity target) {
    // Uses the window's decor view as the root, so lookups search the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeviceBindTransitionActivity_ViewBinding(
      final com.rennemex.kdbib.mobile.ui.DeviceBindTransitionActivity target, View source) {
    // The base binding runs first, so views inherited from the base activity are bound before this
    // screen's own.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, and the description string names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.tv_agent_phone, "field 'mTvPhone' and method 'onClick'");
    target.mTvPhone = Utils.castView(view, R.id.tv_agent_phone, "field 'mTvPhone'", TextView.class);
    agentPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_header_right_btn, "field 'rightBtn' and method 'onClick'");
    target.rightBtn = Utils.castView(view, R.id.iv_header_right_btn, "field 'rightBtn'", ImageView.class);
    rightBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tv_header_title = Utils.findRequiredViewAsType(source, R.id.tv_header_title, "field 'tv_header_title'", TextView.class);
    // This button only gets a listener; no field on the activity holds it.
    view = Utils.findRequiredView(source, R.id.bt_go_bind, "method 'onClick'");
    goBindView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    com.rennemex.kdbib.mobile.ui.DeviceBindTransitionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvPhone = null;
    target.rightBtn = null;
    target.tv_header_title = null;

    agentPhoneView.setOnClickListener(null);
    agentPhoneView = null;
    rightBtnView.setOnClickListener(null);
    rightBtnView = null;
    goBindView.setOnClickListener(null);
    goBindView = null;

    // The base class unbinds last, after this class has released its own references.
    super.unbind();
  }
}
