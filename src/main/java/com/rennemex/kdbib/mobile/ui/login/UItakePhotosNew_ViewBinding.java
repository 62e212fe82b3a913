/*
 * Finds views under a root, stores ten of them in UItakePhotosNew's fields, and gives eleven
 * clickable views a debounced listener that forwards to target.onClick, which tells them apart by
 * id. It keeps its own reference to each clickable view so unbind can detach those listeners after
 * clearing the target's fields. Use is strictly construct once on the UI thread, then unbind once.
 */
package com.rennemex.kdbib.mobile.ui.login;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rennemex.kdbib.R;

/**
 * Binds UItakePhotosNew's real-name form: the @BindView fields, and the @OnClick ids all routed to
 * its onClick.
 */
public class UItakePhotosNew_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks the bindings as cleared.
   */
  private UItakePhotosNew target;

  /**
   * View references kept only so unbind can remove their listeners.
   */
  private View headBackView;
  private View openBankView;
  private View nextView;
  private View provinceView;
  private View protocolView;
  private View getVcodeView;
  private View startTimeView;
  private View endTimeView;
  private View frontPhotoView;
  private View backPhotoView;
  private View scanView;

  @UiThread
  public UItakePhotosNew_ViewBinding(UItakePhotosNew target) {
    // Looks ids up under the window's decor view, so the content view must be set first or the
    // required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UItakePhotosNew_ViewBinding(final UItakePhotosNew target, View source) {
    this.target = target;

    // Reused for each view that needs both a field and a listener.
    View view;
    // Throws IllegalStateException naming this field when the id is missing or the view is not an
    // EditText.
    target.phone_num = Utils.findRequiredViewAsType(source, R.id.real_name_phone_no, "field 'phone_num'", EditText.class);
    // Looked up once, then cast for the field and reused for the listener, so the field and the
    // clickable view are the same object.
    view = Utils.findRequiredView(source, R.id.real_name_getvcode, "field 'getVcode' and method 'onClick'");
    target.getVcode = Utils.castView(view, R.id.real_name_getvcode, "field 'getVcode'", TextView.class);
    getVcodeView = view;
    // Debounced listeners share one enabled flag: after a click, further clicks on any of them are
    // dropped until the main thread runs its next message, so a double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every debounced click reaches the same onClick, with the clicked view as its argument.
        target.onClick(p0);
      }
    });
    target.mEtCardNo = Utils.findRequiredViewAsType(source, R.id.et_real_name_card_no, "field 'mEtCardNo'", EditText.class);
    target.etVcode = Utils.findRequiredViewAsType(source, R.id.et_settlement_card_vocode, "field 'etVcode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_real_name_scan, "field 'mIvScan' and method 'onClick'");
    target.mIvScan = Utils.castView(view, R.id.iv_real_name_scan, "field 'mIvScan'", ImageView.class);
    scanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.real_name_province, "field 'mTvProvince' and method 'onClick'");
    target.mTvProvince = Utils.castView(view, R.id.real_name_province, "field 'mTvProvince'", TextView.class);
    provinceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_real_name_open_bank, "field 'mTvOpenBank' and method 'onClick'");
    target.mTvOpenBank = Utils.castView(view, R.id.tv_real_name_open_bank, "field 'mTvOpenBank'", TextView.class);
    openBankView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.idcard_yxq_start, "field 'opStartTime' and method 'onClick'");
    target.opStartTime = Utils.castView(view, R.id.idcard_yxq_start, "field 'opStartTime'", TextView.class);
    startTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // A text-only field with no click handling.
    target.idcard_yxq_zhi = Utils.findRequiredViewAsType(source, R.id.idcard_yxq_zhi, "field 'idcard_yxq_zhi'", TextView.class);
    view = Utils.findRequiredView(source, R.id.idcard_yxq_end, "field 'opEndTime' and method 'onClick'");
    target.opEndTime = Utils.castView(view, R.id.idcard_yxq_end, "field 'opEndTime'", TextView.class);
    endTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This view and the next four get a listener but no field.
    view = Utils.findRequiredView(source, R.id.main_head_back, "method 'onClick'");
    headBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.real_name_next, "method 'onClick'");
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_take_protocol, "method 'onClick'");
    protocolView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sfz_zm_lin, "method 'onClick'");
    frontPhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sfz_fm_lin, "method 'onClick'");
    backPhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    UItakePhotosNew target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields stops the target holding these views once it is unbound.
    target.phone_num = null;
    target.getVcode = null;
    target.mEtCardNo = null;
    target.etVcode = null;
    target.mIvScan = null;
    target.mTvProvince = null;
    target.mTvOpenBank = null;
    target.opStartTime = null;
    target.idcard_yxq_zhi = null;
    target.opEndTime = null;

    // Each listener captures target, so removing it breaks the view-to-activity link as well as
    // stopping clicks.
    getVcodeView.setOnClickListener(null);
    getVcodeView = null;
    scanView.setOnClickListener(null);
    scanView = null;
    provinceView.setOnClickListener(null);
    provinceView = null;
    openBankView.setOnClickListener(null);
    openBankView = null;
    startTimeView.setOnClickListener(null);
    startTimeView = null;
    endTimeView.setOnClickListener(null);
    endTimeView = null;
    headBackView.setOnClickListener(null);
    headBackView = null;
    nextView.setOnClickListener(null);
    nextView = null;
    protocolView.setOnClickListener(null);
    protocolView = null;
    frontPhotoView.setOnClickListener(null);
    frontPhotoView = null;
    backPhotoView.setOnClickListener(null);
    backPhotoView = null;
  }
}
