/*
 * Connects the UIModifyCreditCard screen's views to its @BindView fields. It also sends clicks on
 * the bill and repayment fields, their labels and the next button to the screen's onClick. The
 * constructor finds each view in source, failing if a required one is missing, and keeps every
 * clicked view so unbind can detach its listener. After unbind, the target's bound fields are null
 * again, and a second unbind throws.
 */
package com.rennemex.kdbib.mobile.ui.uicreditcard;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.base.BaseActivity_ViewBinding;

public class UIModifyCreditCard_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Non-null from construction until unbind; unbind checks it to detect a repeated call.
   */
  private UIModifyCreditCard target;

  /**
   * Each of these five fields holds one clickable view so unbind can remove its listener.
   */
  private View view2131298318;

  private View view2131298330;

  private View view2131296442;

  private View view2131298319;

  private View view2131298331;

  @UiThread
  public UIModifyCreditCard_ViewBinding(UIModifyCreditCard target) {
    // Binds against the activity's window decor view, so every lookup searches the whole window
    // hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UIModifyCreditCard_ViewBinding(final UIModifyCreditCard target, View source) {
    // The superclass binds its own views first; this includes the mVLine that onClick uses to
    // anchor the popup.
    super(target, source);

    this.target = target;

    View view;
    target.mTvCardNo = Utils.findRequiredViewAsType(source, R.id.tv_card_no, "field 'mTvCardNo'", TextView.class);
    // v_line is stored in mVLine1, which initViews hides when the card has no ID suffix.
    target.mVLine1 = Utils.findRequiredView(source, R.id.v_line, "field 'mVLine1'");
    target.mEtPersonName = Utils.findRequiredViewAsType(source, R.id.et_person_name, "field 'mEtPersonName'", EditText.class);
    target.mTvNameLabel = Utils.findRequiredViewAsType(source, R.id.tv_person_name_label, "field 'mTvNameLabel'", TextView.class);
    target.mEtIdCard = Utils.findRequiredViewAsType(source, R.id.et_card_idcard, "field 'mEtIdCard'", EditText.class);
    // mTvBill is both a field and a click source: after the type check, it gets a debouncing
    // listener that forwards to onClick.
    view = Utils.findRequiredView(source, R.id.tv_card_bill, "field 'mTvBill' and method 'onClick'");
    target.mTvBill = Utils.castView(view, R.id.tv_card_bill, "field 'mTvBill'", TextView.class);
    view2131298318 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvBank = Utils.findRequiredViewAsType(source, R.id.tv_card_bank, "field 'mTvBank'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_card_repayment, "field 'mTvRepayment' and method 'onClick'");
    target.mTvRepayment = Utils.castView(view, R.id.tv_card_repayment, "field 'mTvRepayment'", TextView.class);
    view2131298330 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'mBtnNext' and method 'onClick'");
    target.mBtnNext = Utils.castView(view, R.id.btn_next, "field 'mBtnNext'", Button.class);
    view2131296442 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // tv_card_idcard is the ID label, a TextView, while the editable ID input is et_card_idcard,
    // bound above.
    target.mTvIdCardLabel = Utils.findRequiredViewAsType(source, R.id.tv_card_idcard, "field 'mTvIdCardLabel'", TextView.class);
    // The two labels have no fields; they are bound only so that clicking a label opens the same
    // picker as clicking its field.
    view = Utils.findRequiredView(source, R.id.tv_card_bill_label, "method 'onClick'");
    view2131298319 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_card_repayment_label, "method 'onClick'");
    view2131298331 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    UIModifyCreditCard target = this.target;
    // A repeated unbind fails here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvCardNo = null;
    target.mVLine1 = null;
    target.mEtPersonName = null;
    target.mTvNameLabel = null;
    target.mEtIdCard = null;
    target.mTvBill = null;
    target.mTvBank = null;
    target.mTvRepayment = null;
    target.mBtnNext = null;
    target.mTvIdCardLabel = null;

    // Detaches all five listeners, so the views no longer keep the listeners that capture target.
    view2131298318.setOnClickListener(null);
    view2131298318 = null;
    view2131298330.setOnClickListener(null);
    view2131298330 = null;
    view2131296442.setOnClickListener(null);
    view2131296442 = null;
    view2131298319.setOnClickListener(null);
    view2131298319 = null;
    view2131298331.setOnClickListener(null);
    view2131298331 = null;

    // The superclass clears its own bindings last, the reverse of the constructor's order.
    super.unbind();
  }
}
