/*
 * Butter Knife binder for BaseActivity: the constructor finds the header title, divider and left
 * button in the given view tree, failing if any is absent, and routes left-button clicks through a
 * debouncing listener to the activity's onClick. unbind clears those references and the listener,
 * and a second unbind throws.
 */
package com.rennemex.kdbib.mobile.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rennemex.kdbib.R;

public class BaseActivity_ViewBinding implements Unbinder {
  private BaseActivity target;

  private View viewHeaderLeftBtn;

  @UiThread
  public BaseActivity_ViewBinding(BaseActivity target) {
    // Binds against the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseActivity_ViewBinding(final BaseActivity target, View source) {
    this.target = target;

    View view;
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_header_title, "field 'mTvTitle'", TextView.class);
    target.mVLine = Utils.findRequiredView(source, R.id.v_header_line, "field 'mVLine'");
    view = Utils.findRequiredView(source, R.id.tv_header_left_btn, "method 'onClick'");
    viewHeaderLeftBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes any repeated unbind fail the check above.
    this.target = null;

    target.mTvTitle = null;
    target.mVLine = null;

    viewHeaderLeftBtn.setOnClickListener(null);
    viewHeaderLeftBtn = null;
  }
}
