/*
 * Connects RealNameSupplement's annotated fields and click handler to its layout, and releases
 * them again. The constructor looks up each required view in the source view, assigns the four
 * display fields, and routes clicks on the photo area and the next button through
 * DebouncingOnClickListener into onclick. unbind reverses this: it clears the fields and both
 * listeners, and it may be called only once.
 */
package com.rennemex.kdbib.mobile.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.base.BaseActivity_ViewBinding;

public class RealNameSupplement_ViewBinding extends BaseActivity_ViewBinding {
  private RealNameSupplement target;

  private View view2131297965;

  private View view2131297726;

  @UiThread
  public RealNameSupplement_ViewBinding(RealNameSupplement target) {
    // Without an explicit source, the activity's window decor view is searched, so the layout must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RealNameSupplement_ViewBinding(final RealNameSupplement target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.sfz_sc_ima = Utils.findRequiredViewAsType(source, R.id.sfz_sc_ima, "field 'sfz_sc_ima'", ImageView.class);
    target.tv_header_title = Utils.findRequiredViewAsType(source, R.id.tv_header_title, "field 'tv_header_title'", TextView.class);
    target.usNameTv = Utils.findRequiredViewAsType(source, R.id.et_real_name_name, "field 'usNameTv'", TextView.class);
    target.usIdNoTv = Utils.findRequiredViewAsType(source, R.id.et_real_name_id_card, "field 'usIdNoTv'", TextView.class);
    // The two clickable views are kept in fields so that unbind can detach their listeners later.
    view = Utils.findRequiredView(source, R.id.sfz_sc_lin, "method 'onclick'");
    view2131297965 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.real_name01_next, "method 'onclick'");
    view2131297726 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RealNameSupplement target = this.target;
    // Clearing target first makes a second unbind fail fast instead of nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sfz_sc_ima = null;
    target.tv_header_title = null;
    target.usNameTv = null;
    target.usIdNoTv = null;

    view2131297965.setOnClickListener(null);
    view2131297965 = null;
    view2131297726.setOnClickListener(null);
    view2131297726 = null;

    super.unbind();
  }
}
