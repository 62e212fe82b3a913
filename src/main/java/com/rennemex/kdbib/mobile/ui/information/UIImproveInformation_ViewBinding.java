/*
 * Wires UIImproveInformation to its layout. The real-name field is bound only as a field; the scan
 * image, ID-card field and save text are bound as fields and made clickable; and a scan edit view
 * is made clickable only. Every click goes to the activity's onClick, and unbind nulls the
 * activity fields and detaches each listener.
 */
package com.rennemex.kdbib.mobile.ui.information;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.base.BaseActivity_ViewBinding;

public class UIImproveInformation_ViewBinding extends BaseActivity_ViewBinding {
  private UIImproveInformation target;

  private View scanImageView;
  private View idCardEditView;
  private View saveView;
  private View scanEditView;

  @UiThread
  public UIImproveInformation_ViewBinding(UIImproveInformation target) {
    // Without an explicit root view, lookups start from the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UIImproveInformation_ViewBinding(final UIImproveInformation target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // The name field has no click handler, so it is looked up and cast in one step.
    target.mEtRealName = Utils.findRequiredViewAsType(source, R.id.et_improve_information_name, "field 'mEtRealName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_improve_information_scan, "field 'mIvScan' and method 'onClick'");
    target.mIvScan = Utils.castView(view, R.id.iv_improve_information_scan, "field 'mIvScan'", ImageView.class);
    scanImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The ID-card EditText also forwards taps to onClick, so a tap on the field itself is handled
    // by the activity.
    view = Utils.findRequiredView(source, R.id.et_improve_information_id_card, "field 'mEtIDCard' and method 'onClick'");
    target.mEtIDCard = Utils.castView(view, R.id.et_improve_information_id_card, "field 'mEtIDCard'", EditText.class);
    idCardEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_improve_information_save, "field 'mTvSave' and method 'onClick'");
    target.mTvSave = Utils.castView(view, R.id.tv_improve_information_save, "field 'mTvSave'", TextView.class);
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Clickable only; no activity field holds this view, so it is kept here just so unbind can
    // detach its listener.
    view = Utils.findRequiredView(source, R.id.et_improve_information_scan, "method 'onClick'");
    scanEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    UIImproveInformation target = this.target;
    // A second call to unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtRealName = null;
    target.mIvScan = null;
    target.mEtIDCard = null;
    target.mTvSave = null;

    // Each listener is detached before its reference is dropped; nulling the reference first would
    // leave the listener attached and still holding the activity.
    scanImageView.setOnClickListener(null);
    scanImageView = null;
    idCardEditView.setOnClickListener(null);
    idCardEditView = null;
    saveView.setOnClickListener(null);
    saveView = null;
    scanEditView.setOnClickListener(null);
    scanEditView = null;

    super.unbind();
  }
}
