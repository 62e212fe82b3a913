/*
 * Connects ChangeSettleCardRecordList's bound fields and click handler to views in its layout, and
 * detaches them in unbind. The one-argument constructor searches from the activity window's decor
 * view. The two-argument constructor looks up the RecyclerView and header title by id and wires
 * the back button to onclick. unbind works once; a second call throws.
 */
package com.rennemex.kdbib.mobile.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rennemex.kdbib.R;

public class ChangeSettleCardRecordList_ViewBinding implements Unbinder {
  private ChangeSettleCardRecordList target;

  /**
   * Keeps the back button so that unbind can remove its click listener.
   */
  private View view2131298435;

  @UiThread
  public ChangeSettleCardRecordList_ViewBinding(ChangeSettleCardRecordList target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangeSettleCardRecordList_ViewBinding(final ChangeSettleCardRecordList target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view is not of the given class;
    // the description string names the field in that error.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.change_settle_card_order, "field 'recyclerView'", RecyclerView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.tv_header_title, "field 'title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_header_left_btn, "method 'onclick'");
    view2131298435 = view;
    // The debouncing listener ignores rapid repeat taps, so onclick is not run twice for one
    // double tap.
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
    ChangeSettleCardRecordList target = this.target;
    // Because target is nulled right after this check, any later unbind call finds null and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.title = null;

    view2131298435.setOnClickListener(null);
    view2131298435 = null;
  }
}
