/*
 * Wires the UIInputCreditInfo screen's views into its fields and sends clicks on three of them to
 * its onClick. The two-argument constructor looks up each view in source, casting it where the
 * field needs a specific type. It also keeps the three clickable views in fields so unbind can
 * detach their listeners later. unbind clears the target's fields and those listeners, then hands
 * over to the superclass; calling it a second time throws.
 */
package com.rennemex.kdbib.mobile.ui.uicreditcard;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.base.BaseActivity_ViewBinding;

public class UIInputCreditInfo_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Set by the constructor and cleared by unbind; null here means the bindings are already gone.
   */
  private UIInputCreditInfo target;

  /**
   * Holds the bt_goto_swip view only so unbind can remove the listener set on it.
   */
  private View view2131296408;

  private View view2131297085;

  private View view2131297800;

  @UiThread
  public UIInputCreditInfo_ViewBinding(UIInputCreditInfo target) {
    // Binds against the activity's window decor view, so every lookup searches the whole window
    // hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UIInputCreditInfo_ViewBinding(final UIInputCreditInfo target, View source) {
    // The superclass binds its own views from the same source before this class binds any of its
    // own.
    super(target, source);

    this.target = target;

    View view;
    target.mEnterName = Utils.findRequiredViewAsType(source, R.id.et_user_name, "field 'mEnterName'", EditText.class);
    target.mIdNum = Utils.findRequiredViewAsType(source, R.id.et_id_num, "field 'mIdNum'", EditText.class);
    target.mRepayMoney = Utils.findRequiredViewAsType(source, R.id.et_repay_money, "field 'mRepayMoney'", EditText.class);
    target.mRepayFee = Utils.findRequiredViewAsType(source, R.id.tv_repay_fee, "field 'mRepayFee'", TextView.class);
    target.mRepayDate = Utils.findRequiredViewAsType(source, R.id.tv_repay_date, "field 'mRepayDate'", TextView.class);
    target.mTotalAmount = Utils.findRequiredViewAsType(source, R.id.tv_total_amount, "field 'mTotalAmount'", TextView.class);
    target.mIdNo = Utils.findRequiredViewAsType(source, R.id.tv_card_idcard, "field 'mIdNo'", TextView.class);
    target.mChooseBank = Utils.findRequiredViewAsType(source, R.id.tv_card_bank, "field 'mChooseBank'", TextView.class);
    // A required lookup: if bt_goto_swip is absent, the lookup fails with a message built from
    // this description of the field and method.
    view = Utils.findRequiredView(source, R.id.bt_goto_swip, "field 'mGoTOSwip' and method 'onClick'");
    target.mGoTOSwip = Utils.castView(view, R.id.bt_goto_swip, "field 'mGoTOSwip'", LinearLayout.class);
    view2131296408 = view;
    // All three listeners forward to the same target.onClick, which has to tell the sources apart
    // by view id; the debouncing base drops rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mLine = Utils.findRequiredView(source, R.id.v_line, "field 'mLine'");
    target.mLine0 = Utils.findRequiredView(source, R.id.v_line_0, "field 'mLine0'");
    // rl_enter_idno is bound to the field mIvQuestion, and the cast checks that the view is a
    // RelativeLayout.
    view = Utils.findRequiredView(source, R.id.rl_enter_idno, "field 'mIvQuestion' and method 'onClick'");
    target.mIvQuestion = Utils.castView(view, R.id.rl_enter_idno, "field 'mIvQuestion'", RelativeLayout.class);
    view2131297800 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The header button has no field on the target; only its listener is set, and the view is kept
    // here for unbind.
    view = Utils.findRequiredView(source, R.id.iv_header_right_btn, "method 'onClick'");
    view2131297085 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    UIInputCreditInfo target = this.target;
    // Guards against a second unbind, because the stored view references are already null by then.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEnterName = null;
    target.mIdNum = null;
    target.mRepayMoney = null;
    target.mRepayFee = null;
    target.mRepayDate = null;
    target.mTotalAmount = null;
    target.mIdNo = null;
    target.mChooseBank = null;
    target.mGoTOSwip = null;
    target.mLine = null;
    target.mLine0 = null;
    target.mIvQuestion = null;

    // Removing the listeners stops the views from keeping the anonymous listeners alive, and those
    // listeners capture target.
    view2131296408.setOnClickListener(null);
    view2131296408 = null;
    view2131297800.setOnClickListener(null);
    view2131297800 = null;
    view2131297085.setOnClickListener(null);
    view2131297085 = null;

    // Runs after this class has cleared its own references, mirroring the constructor, where super
    // binds first.
    super.unbind();
  }
}
