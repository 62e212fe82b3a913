/*
 * Binds the settlement-card change screen's views to fields of its activity and sends clicks on
 * eight of them to the activity's single onClick. Unbinding later undoes all of it. The
 * constructor looks up each view by id in the source view and casts it to the declared widget
 * type. It also keeps its own reference to every clickable view so that unbind can detach their
 * listeners. unbind may run only once: it clears the target reference first and throws if that
 * reference is already null. It then nulls the activity fields, removes the listeners and finally
 * delegates to the base binding.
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

public class UIChangeSettlementCard_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * The activity that receives the bound views. unbind sets it to null, and that null also marks
   * the bindings as already cleared.
   */
  private UIChangeSettlementCard target;

  /**
   * Clickable views are held here as well as in the activity, so unbind can still clear their
   * listeners after it has nulled the activity's fields.
   */
  private View mModifyView;
  private View mCardNoView;
  private View mScanView;
  private View mOpenBankView;
  private View mProvinceView;
  private View mRightView;
  private View mSaveView;
  private View mGetVcodeView;

  /**
   * Binds against the activity window's decor view, so every id is searched across the whole
   * window.
   */
  @UiThread
  public UIChangeSettlementCard_ViewBinding(UIChangeSettlementCard target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UIChangeSettlementCard_ViewBinding(final UIChangeSettlementCard target, View source) {
    // The base binding gets the same target and source before this class binds its own views.
    super(target, source);

    this.target = target;

    View view;
    // If the id is missing or the view is not a TextView, findRequiredViewAsType fails with an
    // error naming the field. The description string only feeds that message.
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_settlement_card_name, "field 'mTvName'", TextView.class);
    target.mTvIdCardNo = Utils.findRequiredViewAsType(source, R.id.tv_settlement_card_id_card, "field 'mTvIdCardNo'", TextView.class);
    // For clickable views the view is found once and then cast, so the same View instance fills
    // the field and also gets the listener.
    view = Utils.findRequiredView(source, R.id.tv_settlement_modify, "field 'mTvModify' and method 'onClick'");
    target.mTvModify = Utils.castView(view, R.id.tv_settlement_modify, "field 'mTvModify'", TextView.class);
    mModifyView = view;
    // DebouncingOnClickListener ignores a click that arrives before the previous one has been
    // re-enabled, so a quick double tap reaches onClick once. Every listener forwards the clicked
    // view to target.onClick, which has to tell the views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.et_settlement_card_card_no, "field 'mEtCardNo' and method 'onClick'");
    target.mEtCardNo = Utils.castView(view, R.id.et_settlement_card_card_no, "field 'mEtCardNo'", EditText.class);
    mCardNoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_settlement_card_scan, "field 'mIvScan' and method 'onClick'");
    target.mIvScan = Utils.castView(view, R.id.iv_settlement_card_scan, "field 'mIvScan'", ImageView.class);
    mScanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_settlement_card_open_bank, "field 'mTvOpenBank' and method 'onClick'");
    target.mTvOpenBank = Utils.castView(view, R.id.tv_settlement_card_open_bank, "field 'mTvOpenBank'", TextView.class);
    mOpenBankView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_settlement_card_province, "field 'mTvProvince' and method 'onClick'");
    target.mTvProvince = Utils.castView(view, R.id.tv_settlement_card_province, "field 'mTvProvince'", TextView.class);
    mProvinceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvHint = Utils.findRequiredViewAsType(source, R.id.tv_settlement_card_hint, "field 'mTvHint'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_header_right_btn, "field 'mTvRight' and method 'onClick'");
    target.mTvRight = Utils.castView(view, R.id.tv_header_right_btn, "field 'mTvRight'", TextView.class);
    mRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_settlement_card_save, "field 'mTvSave' and method 'onClick'");
    target.mTvSave = Utils.castView(view, R.id.tv_settlement_card_save, "field 'mTvSave'", TextView.class);
    mSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.settlement_card_getvcode, "field 'getVcode' and method 'onClick'");
    target.getVcode = Utils.castView(view, R.id.settlement_card_getvcode, "field 'getVcode'", ImageView.class);
    mGetVcodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // etVcode has no click listener, like mTvName, mTvIdCardNo and mTvHint, so unbind only nulls
    // its field.
    target.etVcode = Utils.findRequiredViewAsType(source, R.id.et_settlement_card_vocode, "field 'etVcode'", EditText.class);
  }

  @Override
  public void unbind() {
    UIChangeSettlementCard target = this.target;
    // A second call throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else, so a repeated call reaches the check above.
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
    target.getVcode = null;
    target.etVcode = null;

    // Removing each listener stops the views from holding the anonymous listeners, which capture
    // target.
    mModifyView.setOnClickListener(null);
    mModifyView = null;
    mCardNoView.setOnClickListener(null);
    mCardNoView = null;
    mScanView.setOnClickListener(null);
    mScanView = null;
    mOpenBankView.setOnClickListener(null);
    mOpenBankView = null;
    mProvinceView.setOnClickListener(null);
    mProvinceView = null;
    mRightView.setOnClickListener(null);
    mRightView = null;
    mSaveView.setOnClickListener(null);
    mSaveView = null;
    mGetVcodeView.setOnClickListener(null);
    mGetVcodeView = null;

    // The base unbind runs last, after this class has released its own references.
    super.unbind();
  }
}
