/*
 * Wires UIAdditionCreditCard's views to its fields and handlers. Each view is looked up by id in
 * the source view, cast to the field's type and stored, and views tied to onClick or
 * onCheckedChanged get listeners that forward to the activity. findRequiredView throws when an id
 * is missing, so the layout must contain every listed view. The seven views that carry listeners
 * are also kept in fields so unbind can detach them.
 */
package com.rennemex.kdbib.mobile.ui.uicreditcard;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.base.BaseActivity_ViewBinding;
import com.rennemex.kdbib.mobile.widget.SwitchButton;

public class UIAdditionCreditCard_ViewBinding extends BaseActivity_ViewBinding {
  private UIAdditionCreditCard target;

  private View view2131297809;

  private View view2131298318;

  private View view2131298331;

  private View view2131298330;

  private View view2131297915;

  private View view2131296442;

  private View view2131298319;

  @UiThread
  public UIAdditionCreditCard_ViewBinding(UIAdditionCreditCard target) {
    // The activity window's decor view serves as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UIAdditionCreditCard_ViewBinding(final UIAdditionCreditCard target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mEtIdCard = Utils.findRequiredViewAsType(source, R.id.et_card_idcard, "field 'mEtIdCard'", EditText.class);
    view = Utils.findRequiredView(source, R.id.rl_idcard_container, "field 'mVContainer' and method 'onClick'");
    target.mVContainer = view;
    view2131297809 = view;
    // Clicks pass through DebouncingOnClickListener, which suppresses rapid repeat clicks, before
    // reaching the activity's onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Bound as a field only; this view gets no listener.
    target.mVLine1 = Utils.findRequiredView(source, R.id.v_line, "field 'mVLine1'");
    target.mEtPersonName = Utils.findRequiredViewAsType(source, R.id.et_person_name, "field 'mEtPersonName'", EditText.class);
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
    target.mTvIdCardLabel = Utils.findRequiredViewAsType(source, R.id.tv_card_idcard, "field 'mTvIdCardLabel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_card_repayment, "field 'mTvRepayment' and method 'onClick'");
    target.mTvRepayment = Utils.castView(view, R.id.tv_card_repayment, "field 'mTvRepayment'", TextView.class);
    view2131298330 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The switch gets a plain checked-change listener without debouncing, so every toggle reaches
    // onCheckedChanged.
    view = Utils.findRequiredView(source, R.id.sb_is_remind, "field 'mSbRemind' and method 'onCheckedChanged'");
    target.mSbRemind = Utils.castView(view, R.id.sb_is_remind, "field 'mSbRemind'", SwitchButton.class);
    view2131297915 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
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
    // The two label views have no field; they are found only to receive clicks, which the activity
    // handles the same way as the value rows.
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

  /**
   * Runs once only: a second call throws. Fields are cleared and listeners removed before the base
   * class unbinds.
   */
  @Override
  public void unbind() {
    UIAdditionCreditCard target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtIdCard = null;
    target.mVContainer = null;
    target.mVLine1 = null;
    target.mEtPersonName = null;
    target.mTvBill = null;
    target.mTvBank = null;
    target.mTvIdCardLabel = null;
    target.mTvRepayment = null;
    target.mSbRemind = null;
    target.mBtnNext = null;

    // Removing each listener also drops its reference to the activity.
    view2131297809.setOnClickListener(null);
    view2131297809 = null;
    view2131298318.setOnClickListener(null);
    view2131298318 = null;
    view2131298330.setOnClickListener(null);
    view2131298330 = null;
    ((CompoundButton) view2131297915).setOnCheckedChangeListener(null);
    view2131297915 = null;
    view2131296442.setOnClickListener(null);
    view2131296442 = null;
    view2131298319.setOnClickListener(null);
    view2131298319 = null;
    view2131298331.setOnClickListener(null);
    view2131298331 = null;

    super.unbind();
  }
}
