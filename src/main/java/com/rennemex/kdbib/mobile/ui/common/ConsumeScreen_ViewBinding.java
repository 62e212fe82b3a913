/*
 * Connects the views of the ConsumeScreen activity's layout to that activity's fields, and clears
 * them again on unbind. The one-argument constructor searches the window's decor view. The
 * two-argument constructor first lets the base binding bind its own fields, then looks up each
 * view by id. unbind may run only once.
 */
package com.rennemex.kdbib.mobile.ui.common;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.base.BaseActivity_ViewBinding;

public class ConsumeScreen_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Held only so that unbind can reach the activity; it is null after unbind, which is how a
   * repeated unbind is detected.
   */
  private ConsumeScreen target;

  @UiThread
  public ConsumeScreen_ViewBinding(ConsumeScreen target) {
    // The decor view is the root of the whole window, so every bound id must exist somewhere in
    // the activity's inflated content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ConsumeScreen_ViewBinding(ConsumeScreen target, View source) {
    // The base class binds its own fields first, using the same source view.
    super(target, source);

    this.target = target;

    // Each lookup throws if the id is absent under source or the view is not of the given class;
    // the quoted string names the field in that error.
    target.zs_sm = Utils.findRequiredViewAsType(source, R.id.zs_sm, "field 'zs_sm'", TextView.class);
    target.zs_yh_ima = Utils.findRequiredViewAsType(source, R.id.zs_yh_ima, "field 'zs_yh_ima'", ImageView.class);
    target.consum_sf_lay = Utils.findRequiredViewAsType(source, R.id.consum_sf_lay, "field 'consum_sf_lay'", LinearLayout.class);
    target.zs_ink_lay = Utils.findRequiredViewAsType(source, R.id.zs_ink_lay, "field 'zs_ink_lay'", LinearLayout.class);
    target.consum_bx_lay = Utils.findRequiredViewAsType(source, R.id.consum_bx_lay, "field 'consum_bx_lay'", RelativeLayout.class);
    target.consum_bx_s_radbtn = Utils.findRequiredViewAsType(source, R.id.consum_bx_s_radbtn, "field 'consum_bx_s_radbtn'", CheckBox.class);
    target.consum_bx_amount = Utils.findRequiredViewAsType(source, R.id.consum_bx_amount, "field 'consum_bx_amount'", TextView.class);
    target.consum_ys_lay = Utils.findRequiredViewAsType(source, R.id.consum_ys_lay, "field 'consum_ys_lay'", LinearLayout.class);
    target.consum_ys_tv1 = Utils.findRequiredViewAsType(source, R.id.consum_ys_tv1, "field 'consum_ys_tv1'", TextView.class);
    target.consum_ys_tv2 = Utils.findRequiredViewAsType(source, R.id.consum_ys_tv2, "field 'consum_ys_tv2'", TextView.class);
    target.rl_settle_date_t0 = Utils.findRequiredViewAsType(source, R.id.rl_settle_date_t0, "field 'rl_settle_date_t0'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ConsumeScreen target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is cleared before the views, so a second call hits the check above and throws
    // instead of nulling things twice.
    this.target = null;

    // Dropping these references lets the views be collected with the window; the activity must not
    // touch these fields after unbind.
    target.zs_sm = null;
    target.zs_yh_ima = null;
    target.consum_sf_lay = null;
    target.zs_ink_lay = null;
    target.consum_bx_lay = null;
    target.consum_bx_s_radbtn = null;
    target.consum_bx_amount = null;
    target.consum_ys_lay = null;
    target.consum_ys_tv1 = null;
    target.consum_ys_tv2 = null;
    target.rl_settle_date_t0 = null;

    // The base bindings are released last, the reverse of the constructor's order.
    super.unbind();
  }
}
