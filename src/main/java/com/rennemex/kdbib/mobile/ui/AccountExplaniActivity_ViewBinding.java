/*
 * Connects AccountExplaniActivity's annotated fields and its click handler to views in a given
 * root. The constructor finds each id under the root, checks its type and assigns it to the
 * target's field. It also routes clicks on the header back button to onclick. unbind reverses this
 * once: it nulls every field, detaches the listener and marks the binding cleared.
 */
package com.rennemex.kdbib.mobile.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rennemex.kdbib.R;

public class AccountExplaniActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the bindings as cleared.
   */
  private AccountExplaniActivity target;

  /**
   * The back button is kept so unbind can remove its click listener.
   */
  private View view2131298435;

  @UiThread
  public AccountExplaniActivity_ViewBinding(AccountExplaniActivity target) {
    // Uses the window's decor view as the root, so lookups search the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AccountExplaniActivity_ViewBinding(final AccountExplaniActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the root or the view has another
    // type. The quoted string names the field in that error message.
    target.dzsm_lay = Utils.findRequiredViewAsType(source, R.id.dzsm_lay, "field 'dzsm_lay'", LinearLayout.class);
    target.dzsm_djk_list = Utils.findRequiredViewAsType(source, R.id.dzsm_djk_list, "field 'dzsm_djk_list'", RecyclerView.class);
    target.dzsm_jjk_list = Utils.findRequiredViewAsType(source, R.id.dzsm_jjk_list, "field 'dzsm_jjk_list'", RecyclerView.class);
    target.dzsm_des = Utils.findRequiredViewAsType(source, R.id.dzsm_des, "field 'dzsm_des'", TextView.class);
    target.xesm_lay = Utils.findRequiredViewAsType(source, R.id.xesm_lay, "field 'xesm_lay'", LinearLayout.class);
    target.xesm_list = Utils.findRequiredViewAsType(source, R.id.xesm_list, "field 'xesm_list'", RecyclerView.class);
    target.xesm_des = Utils.findRequiredViewAsType(source, R.id.xesm_des, "field 'xesm_des'", TextView.class);
    target.sxf_lay = Utils.findRequiredViewAsType(source, R.id.sxf_lay, "field 'sxf_lay'", LinearLayout.class);
    target.sxf_list = Utils.findRequiredViewAsType(source, R.id.sxf_list, "field 'sxf_list'", RecyclerView.class);
    target.sxf_des = Utils.findRequiredViewAsType(source, R.id.sxf_des, "field 'sxf_des'", TextView.class);
    target.sfjysm_lay = Utils.findRequiredViewAsType(source, R.id.sfjysm_lay, "field 'sfjysm_lay'", LinearLayout.class);
    target.sfjysm_list = Utils.findRequiredViewAsType(source, R.id.sfjysm_list, "field 'sfjysm_list'", RecyclerView.class);
    target.sfjysm_des = Utils.findRequiredViewAsType(source, R.id.sfjysm_des, "field 'sfjysm_des'", TextView.class);
    target.xesm_title = Utils.findRequiredViewAsType(source, R.id.xesm_title, "field 'xesm_title'", TextView.class);
    target.dzsm_title = Utils.findRequiredViewAsType(source, R.id.dzsm_title, "field 'dzsm_title'", TextView.class);
    target.sxf_title = Utils.findRequiredViewAsType(source, R.id.sxf_title, "field 'sxf_title'", TextView.class);
    target.sfjy_title = Utils.findRequiredViewAsType(source, R.id.sfjy_title, "field 'sfjy_title'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.tv_header_title, "field 'title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_header_left_btn, "method 'onclick'");
    view2131298435 = view;
    // ButterKnife's debouncing listener drops rapid repeat clicks, so a double tap calls onclick
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountExplaniActivity target = this.target;
    // A second call to unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dzsm_lay = null;
    target.dzsm_djk_list = null;
    target.dzsm_jjk_list = null;
    target.dzsm_des = null;
    target.xesm_lay = null;
    target.xesm_list = null;
    target.xesm_des = null;
    target.sxf_lay = null;
    target.sxf_list = null;
    target.sxf_des = null;
    target.sfjysm_lay = null;
    target.sfjysm_list = null;
    target.sfjysm_des = null;
    target.xesm_title = null;
    target.dzsm_title = null;
    target.sxf_title = null;
    target.sfjy_title = null;
    target.title = null;

    // Removing the listener drops its reference to the target activity.
    view2131298435.setOnClickListener(null);
    view2131298435 = null;
  }
}
