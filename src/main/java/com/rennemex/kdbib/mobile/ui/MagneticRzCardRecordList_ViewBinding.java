/*
 * Binds five view fields of the card record list screen and routes clicks on the header back
 * button to its onclick method. With no base binding to delegate to, it implements Unbinder
 * directly. unbind clears the fields and detaches the listener, and it may run only once.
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

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class MagneticRzCardRecordList_ViewBinding implements Unbinder {
  private MagneticRzCardRecordList target;

  private View tvHeaderLeftBtnView;

  @UiThread
  public MagneticRzCardRecordList_ViewBinding(MagneticRzCardRecordList target) {
    // Uses the activity's decor view as the root, so the ids must be in its content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MagneticRzCardRecordList_ViewBinding(final MagneticRzCardRecordList target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rz_card_order, "field 'recyclerView'", RecyclerView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.tv_header_title, "field 'title'", TextView.class);
    target.ptrClassicFrameLayout = Utils.findRequiredViewAsType(source, R.id.ptr_list_view, "field 'ptrClassicFrameLayout'", PtrClassicFrameLayout.class);
    target.magnetic_amout = Utils.findRequiredViewAsType(source, R.id.magnetic_amout, "field 'magnetic_amout'", TextView.class);
    target.rz_no = Utils.findRequiredViewAsType(source, R.id.rz_card_no, "field 'rz_no'", LinearLayout.class);
    // The back button has no field on the screen, so only this object keeps the reference needed
    // to detach its listener.
    view = Utils.findRequiredView(source, R.id.tv_header_left_btn, "method 'onclick'");
    tvHeaderLeftBtnView = view;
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
    MagneticRzCardRecordList target = this.target;
    // Nulling the target first makes any second unbind fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.title = null;
    target.ptrClassicFrameLayout = null;
    target.magnetic_amout = null;
    target.rz_no = null;

    // Detaching the listener ends the view's hold on the anonymous listener, which captures the
    // screen.
    tvHeaderLeftBtnView.setOnClickListener(null);
    tvHeaderLeftBtnView = null;
  }
}
