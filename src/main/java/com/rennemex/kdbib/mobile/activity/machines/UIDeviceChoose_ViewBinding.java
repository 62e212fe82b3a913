/*
 * Binds the device-choose screen's views and click handlers through ButterKnife, and unbinds them
 * again. The constructor finds four required views and stores them in the target's fields. It also
 * attaches debouncing click listeners to the header's left button and the no-device checkbox, and
 * keeps both views so their listeners can be removed later. unbind clears the target fields and
 * the listeners, then calls the base unbind; it may run only once per binding.
 */
package com.rennemex.kdbib.mobile.activity.machines;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.base.BaseActivity_ViewBinding;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class UIDeviceChoose_ViewBinding extends BaseActivity_ViewBinding {
  private UIDeviceChoose target;

  private View headerLeftBtnView;

  private View noDeviceCheckBoxView;

  /**
   * The single-argument form binds against the activity window's decor view, so the activity's
   * content view must already be set.
   */
  @UiThread
  public UIDeviceChoose_ViewBinding(UIDeviceChoose target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UIDeviceChoose_ViewBinding(final UIDeviceChoose target, View source) {
    super(target, source);

    this.target = target;

    target.mTvNotice = Utils.findRequiredViewAsType(source, R.id.tv_device_no_get_notice, "field 'mTvNotice'", TextView.class);
    target.mTvNoticeInfo = Utils.findRequiredViewAsType(source, R.id.tv_notice_info, "field 'mTvNoticeInfo'", TextView.class);
    target.mRcListView = Utils.findRequiredViewAsType(source, R.id.rv_list_view, "field 'mRcListView'", RecyclerView.class);
    target.mPtrFrame = Utils.findRequiredViewAsType(source, R.id.ptr_list_view, "field 'mPtrFrame'", PtrClassicFrameLayout.class);
    View view;
    // findRequiredView throws if the id is absent from source, so the layout must contain both
    // clickable views.
    view = Utils.findRequiredView(source, R.id.tv_header_left_btn, "method 'oncick'");
    headerLeftBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // Forwards to the target's handler named oncick, exactly as it is spelled there.
        target.oncick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_no_device, "method 'onClick'");
    noDeviceCheckBoxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    UIDeviceChoose target = this.target;
    // A second call throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvNotice = null;
    target.mTvNoticeInfo = null;
    target.mRcListView = null;
    target.mPtrFrame = null;

    headerLeftBtnView.setOnClickListener(null);
    headerLeftBtnView = null;
    noDeviceCheckBoxView.setOnClickListener(null);
    noDeviceCheckBoxView = null;

    super.unbind();
  }
}
