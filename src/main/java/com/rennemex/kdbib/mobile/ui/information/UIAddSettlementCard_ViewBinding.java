/*
 * Binds the settlement-card activity's widgets to its fields and routes their taps to it, in the
 * Butter Knife view-binding pattern. The constructor looks up every required view under one root
 * view, stores each typed widget on the activity, and attaches a debouncing click listener to
 * eight of them that forwards to the activity's single onClick. unbind reverses this: it clears
 * the activity's fields, detaches each listener, then lets the base binding clean up its own part.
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

public class UIAddSettlementCard_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Set to null by unbind, which also serves as the marker that bindings were already cleared.
   */
  private UIAddSettlementCard target;

  /**
   * The raw clickable views are kept here, apart from the typed fields on the activity, so unbind
   * can still detach their listeners after it has nulled those fields.
   */
  private View mTvModifyView;
  private View mEtCardNoView;
  private View mIvScanView;
  private View mTvOpenBankView;
  private View mTvProvinceView;
  private View mTvRightView;
  private View mTvSaveView;
  private View getVcodeView;

  @UiThread
  public UIAddSettlementCard_ViewBinding(UIAddSettlementCard target) {
    // Uses the window's decor view as the lookup root, so the activity's content view must already
    // be set when this runs or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UIAddSettlementCard_ViewBinding(final UIAddSettlementCard target, View source) {
    // The base binding runs first and binds its own views under the same source.
    super(target, source);

    this.target = target;

    // A missing id makes the lookup throw rather than return null, with the quoted field name in
    // the message.
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_settlement_card_name, "field 'mTvName'", TextView.class);
    target.mTvIdCardNo = Utils.findRequiredViewAsType(source, R.id.tv_settlement_card_id_card, "field 'mTvIdCardNo'", TextView.class);
    View view;
    // Found as a plain View first so the same instance can be cast for the field and kept for the
    // listener.
    view = Utils.findRequiredView(source, R.id.tv_settlement_modify, "field 'mTvModify' and method 'onClick'");
    target.mTvModify = Utils.castView(view, R.id.tv_settlement_modify, "field 'mTvModify'", TextView.class);
    mTvModifyView = view;
    // Each listener captures the final target and calls the one shared onClick, so that method
    // must tell the views apart, for example by id. The debouncing base class filters out rapid
    // repeated taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The card-number input also gets a click listener, so tapping the field reaches onClick as
    // well as focusing it.
    view = Utils.findRequiredView(source, R.id.et_settlement_card_card_no, "field 'mEtCardNo' and method 'onClick'");
    target.mEtCardNo = Utils.castView(view, R.id.et_settlement_card_card_no, "field 'mEtCardNo'", EditText.class);
    mEtCardNoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_settlement_card_scan, "field 'mIvScan' and method 'onClick'");
    target.mIvScan = Utils.castView(view, R.id.iv_settlement_card_scan, "field 'mIvScan'", ImageView.class);
    mIvScanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_settlement_card_open_bank, "field 'mTvOpenBank' and method 'onClick'");
    target.mTvOpenBank = Utils.castView(view, R.id.tv_settlement_card_open_bank, "field 'mTvOpenBank'", TextView.class);
    mTvOpenBankView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_settlement_card_province, "field 'mTvProvince' and method 'onClick'");
    target.mTvProvince = Utils.castView(view, R.id.tv_settlement_card_province, "field 'mTvProvince'", TextView.class);
    mTvProvinceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvHint = Utils.findRequiredViewAsType(source, R.id.tv_settlement_card_hint, "field 'mTvHint'", TextView.class);
    // This header button is looked up in the same source view, so the layout must contain a view
    // with this id.
    view = Utils.findRequiredView(source, R.id.tv_header_right_btn, "field 'mTvRight' and method 'onClick'");
    target.mTvRight = Utils.castView(view, R.id.tv_header_right_btn, "field 'mTvRight'", TextView.class);
    mTvRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_settlement_card_save, "field 'mTvSave' and method 'onClick'");
    target.mTvSave = Utils.castView(view, R.id.tv_settlement_card_save, "field 'mTvSave'", TextView.class);
    mTvSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Bound as a field only: no click handler is attached, so unbind has no listener to remove for
    // it.
    target.etVcode = Utils.findRequiredViewAsType(source, R.id.et_settlement_card_vocode, "field 'etVcode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.settlement_card_getvcode, "field 'getVcode' and method 'onClick'");
    target.getVcode = Utils.castView(view, R.id.settlement_card_getvcode, "field 'getVcode'", ImageView.class);
    getVcodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.phonetips = Utils.findRequiredViewAsType(source, R.id.phone_tips, "field 'phonetips'", TextView.class);
  }

  @Override
  public void unbind() {
    UIAddSettlementCard target = this.target;
    // Calling unbind a second time throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvName = null;
    target.mTvIdCardNo = null;
    target.mTvModify = null;
    target.mEtCardNo = null;
    target.mIvScan = null;
    target.mTvOpenBank = null;
    target.mTvProvince = null;
    target.mTvHint = null;
    target.mTvRight = null;
    target.mTvSave = null;
    target.etVcode = null;
    target.getVcode = null;
    target.phonetips = null;

    // Removing the listeners drops the anonymous classes that hold the activity, so the views no
    // longer keep it reachable.
    mTvModifyView.setOnClickListener(null);
    mTvModifyView = null;
    mEtCardNoView.setOnClickListener(null);
    mEtCardNoView = null;
    mIvScanView.setOnClickListener(null);
    mIvScanView = null;
    mTvOpenBankView.setOnClickListener(null);
    mTvOpenBankView = null;
    mTvProvinceView.setOnClickListener(null);
    mTvProvinceView = null;
    mTvRightView.setOnClickListener(null);
    mTvRightView = null;
    mTvSaveView.setOnClickListener(null);
    mTvSaveView = null;
    getVcodeView.setOnClickListener(null);
    getVcodeView = null;

    // The base cleanup runs last, after this subclass has released everything it set up.
    super.unbind();
  }
}
