/*
 * Binds UICreditCardChoose's header buttons, title and card list by id from the source view;
 * findRequiredView throws if any of them is missing. Both header buttons get debounced click
 * listeners that call the activity's onClick, and those buttons are kept in fields so unbind can
 * remove the listeners.
 */
package com.rennemex.kdbib.mobile.ui.uicreditcard;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.base.BaseActivity_ViewBinding;

public class UICreditCardChoose_ViewBinding extends BaseActivity_ViewBinding {
  private UICreditCardChoose target;

  private View view2131298435;

  private View view2131297085;

  @UiThread
  public UICreditCardChoose_ViewBinding(UICreditCardChoose target) {
    // The activity window's decor view is the lookup root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UICreditCardChoose_ViewBinding(final UICreditCardChoose target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_header_left_btn, "field 'mHeaderLeftBtn' and method 'onClick'");
    target.mHeaderLeftBtn = Utils.castView(view, R.id.tv_header_left_btn, "field 'mHeaderLeftBtn'", TextView.class);
    view2131298435 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_header_right_btn, "field 'mHeaderRightBtn' and method 'onClick'");
    target.mHeaderRightBtn = Utils.castView(view, R.id.iv_header_right_btn, "field 'mHeaderRightBtn'", ImageView.class);
    view2131297085 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The title and list are bound as fields only, with no listeners.
    target.mHeaderTitle = Utils.findRequiredViewAsType(source, R.id.tv_header_title, "field 'mHeaderTitle'", TextView.class);
    target.mCreditList = Utils.findRequiredViewAsType(source, R.id.rv_credit_list, "field 'mCreditList'", RecyclerView.class);
  }

  /**
   * A second call throws; fields and listeners are cleared, then the base class unbinds.
   */
  @Override
  public void unbind() {
    UICreditCardChoose target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHeaderLeftBtn = null;
    target.mHeaderRightBtn = null;
    target.mHeaderTitle = null;
    target.mCreditList = null;

    // Removing each listener also drops its reference to the activity.
    view2131298435.setOnClickListener(null);
    view2131298435 = null;
    view2131297085.setOnClickListener(null);
    view2131297085 = null;

    super.unbind();
  }
}
