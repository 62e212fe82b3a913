/*
 * Connects the home panel of UISubMainNew to its fields and sends clicks on six views to onClick1.
 * The panel includes a banner, two amount texts, a function row, a pull-to-refresh frame and a
 * scroll view. Each clickable view is also held in a field of its own, so unbind can detach its
 * listener, including the three that have no field on the target. unbind clears the target's nine
 * view fields and the six listeners, and it can run only once.
 */
package com.rennemex.kdbib.mobile.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.widget.CusPtrClassicFrameLayout;
import com.youth.banner.Banner;

public class UISubMainNew_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and unbind; unbind uses null to detect a repeated call.
   */
  private UISubMainNew target;

  private View jyteClick;

  private View yqhyClick;

  private View jsxxClick;

  /**
   * The pos, sm and jymx views are bound only for clicks, so these fields are the only handles for
   * removing their listeners.
   */
  private View posClick;

  private View smClick;

  private View jymxClick;

  @UiThread
  public UISubMainNew_ViewBinding(UISubMainNew target) {
    // Searches the whole decor view, so ids are resolved against everything in the activity's
    // window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UISubMainNew_ViewBinding(final UISubMainNew target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws when its id is missing or the view has another type, and names
    // the field in the message. A layout change therefore fails at bind time instead of later with
    // a null view.
    target.banner = Utils.findRequiredViewAsType(source, R.id.main_banner, "field 'banner'", Banner.class);
    target.transAmount = Utils.findRequiredViewAsType(source, R.id.sub_main_new_trans_amount, "field 'transAmount'", TextView.class);
    target.smTransAmount = Utils.findRequiredViewAsType(source, R.id.sub_main_new_trans_sm_amount, "field 'smTransAmount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.sub_main_new_jyte, "field 'jyte' and method 'onClick1'");
    target.jyte = Utils.castView(view, R.id.sub_main_new_jyte, "field 'jyte'", TextView.class);
    jyteClick = view;
    // All six click targets call the same onClick1, which has to branch on the view id. The
    // debouncing listener ignores a click that arrives before the previous one has been handled on
    // the main thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick1(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.sub_main_new_yqhy, "field 'yqhy' and method 'onClick1'");
    target.yqhy = Utils.castView(view, R.id.sub_main_new_yqhy, "field 'yqhy'", TextView.class);
    yqhyClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick1(v);
      }
    });
    target.functionLay = Utils.findRequiredViewAsType(source, R.id.sub_main_new_lay11, "field 'functionLay'", LinearLayout.class);
    // The refresh frame is bound as CusPtrClassicFrameLayout, so binding fails at once if the
    // layout declares a different class for this id.
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.rotate_header_list_view_frame, "field 'mRefreshLayout'", CusPtrClassicFrameLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.sub_main_scroll, "field 'scrollView'", ScrollView.class);
    // The view with id sub_main_new_kpsq is stored in the field jsxx, so code that uses jsxx works
    // on that view.
    view = Utils.findRequiredView(source, R.id.sub_main_new_kpsq, "field 'jsxx' and method 'onClick1'");
    target.jsxx = Utils.castView(view, R.id.sub_main_new_kpsq, "field 'jsxx'", TextView.class);
    jsxxClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick1(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.sub_main_new_pos, "method 'onClick1'");
    posClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick1(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.sub_main_new_sm, "method 'onClick1'");
    smClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick1(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.sub_main_new_jymx, "method 'onClick1'");
    jymxClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick1(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UISubMainNew target = this.target;
    // The target is nulled right after this check, so a second unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.banner = null;
    target.transAmount = null;
    target.smTransAmount = null;
    target.jyte = null;
    target.yqhy = null;
    target.functionLay = null;
    target.mRefreshLayout = null;
    target.scrollView = null;
    target.jsxx = null;

    // Clearing each listener drops the anonymous class that holds the activity, so none of these
    // views keeps the activity alive.
    jyteClick.setOnClickListener(null);
    jyteClick = null;
    yqhyClick.setOnClickListener(null);
    yqhyClick = null;
    jsxxClick.setOnClickListener(null);
    jsxxClick = null;
    posClick.setOnClickListener(null);
    posClick = null;
    smClick.setOnClickListener(null);
    smClick = null;
    jymxClick.setOnClickListener(null);
    jymxClick = null;
  }
}
