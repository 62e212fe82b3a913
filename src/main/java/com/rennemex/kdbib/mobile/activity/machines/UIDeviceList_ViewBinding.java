/*
 * Binds the device-list activity's recycler view and help icon through ButterKnife. It routes
 * three header views to the activity's single onClick, which tells them apart by view id. Each
 * clickable view is kept so unbind can remove its listener. unbind then clears the target's fields
 * and calls the base unbind; a second unbind throws.
 */
package com.rennemex.kdbib.mobile.activity.machines;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.base.BaseActivity_ViewBinding;

public class UIDeviceList_ViewBinding extends BaseActivity_ViewBinding {
  private UIDeviceList target;

  private View headerRightIconView;

  private View headerLeftBtnView;

  private View headerRightBtnView;

  @UiThread
  public UIDeviceList_ViewBinding(UIDeviceList target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UIDeviceList_ViewBinding(final UIDeviceList target, View source) {
    super(target, source);

    this.target = target;

    target.mRvDeviceList = Utils.findRequiredViewAsType(source, R.id.rv_device_list, "field 'mRvDeviceList'", RecyclerView.class);
    View view;
    // The help icon is both a field and a click source, so it is found once and then cast to
    // ImageView; castView throws if the view has another type.
    view = Utils.findRequiredView(source, R.id.iv_header_right_btn, "field 'rightBtn' and method 'onClick'");
    target.rightBtn = Utils.castView(view, R.id.iv_header_right_btn, "field 'rightBtn'", ImageView.class);
    headerRightIconView = view;
    // ButterKnife's DebouncingOnClickListener suppresses repeated clicks in quick succession, so a
    // double tap does not open the help screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_header_left_btn, "method 'onClick'");
    headerLeftBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // The same onClick handles this view, and it acts as the skip button when the activity is in
    // binding mode.
    view = Utils.findRequiredView(source, R.id.tv_header_right_btn, "method 'onClick'");
    headerRightBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    UIDeviceList target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvDeviceList = null;
    target.rightBtn = null;

    // Listeners are removed before the references are dropped, so the views no longer reach the
    // activity through the anonymous listeners.
    headerRightIconView.setOnClickListener(null);
    headerRightIconView = null;
    headerLeftBtnView.setOnClickListener(null);
    headerLeftBtnView = null;
    headerRightBtnView.setOnClickListener(null);
    headerRightBtnView = null;

    super.unbind();
  }
}
