/*
 * Connects UISettleCard's bound fields and click handler to the views under a root view. The
 * constructor finds each view by id, checks its type and assigns it to the activity, then attaches
 * debouncing listeners that forward to onClick on the two header buttons. unbind reverses all of
 * this, and calling it a second time throws.
 */
package com.rennemex.kdbib.mobile.ui.uimine;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.base.BaseActivity_ViewBinding;

public class UISettleCard_ViewBinding extends BaseActivity_ViewBinding {
  private UISettleCard target;

  /**
   * view2131298436 holds the right header button and view2131298435 the left one; they are kept so
   * unbind can detach their listeners.
   */
  private View view2131298436;

  private View view2131298435;

  @UiThread
  public UISettleCard_ViewBinding(UISettleCard target) {
    // Uses the window's decor view as the root for the id lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UISettleCard_ViewBinding(final UISettleCard target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each required lookup throws, naming the field, if the id is missing or the view has a
    // different type.
    target.mLlSettleCard = Utils.findRequiredViewAsType(source, R.id.ll_settle_card, "field 'mLlSettleCard'", LinearLayout.class);
    target.mGrayDot = Utils.findRequiredViewAsType(source, R.id.ll_gray_dot, "field 'mGrayDot'", LinearLayout.class);
    target.mRedDot = Utils.findRequiredViewAsType(source, R.id.iv_red, "field 'mRedDot'", ImageView.class);
    target.mRlDot = Utils.findRequiredViewAsType(source, R.id.rl_dot, "field 'mRlDot'", RelativeLayout.class);
    target.mVpBindCard = Utils.findRequiredViewAsType(source, R.id.vp_bind_card, "field 'mVpBindCard'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.tv_header_right_btn, "field 'mRightBtn' and method 'onClick'");
    target.mRightBtn = Utils.castView(view, R.id.tv_header_right_btn, "field 'mRightBtn'", TextView.class);
    view2131298436 = view;
    // The debouncing listener ignores further clicks until the current one has been handled, so a
    // quick double tap does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The left button gets only a listener; UISettleCard has no field for it.
    view = Utils.findRequiredView(source, R.id.tv_header_left_btn, "method 'onClick'");
    view2131298435 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    UISettleCard target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLlSettleCard = null;
    target.mGrayDot = null;
    target.mRedDot = null;
    target.mRlDot = null;
    target.mVpBindCard = null;
    target.mRightBtn = null;

    // Detaching the listeners stops these views from holding the activity after unbinding.
    view2131298436.setOnClickListener(null);
    view2131298436 = null;
    view2131298435.setOnClickListener(null);
    view2131298435 = null;

    super.unbind();
  }
}
