/*
 * Binds the views and click handlers declared by annotations on UILisveTesting. The constructor
 * finds each required id under the root view, casts it, and stores it in the activity's field. For
 * the four clickable ids it attaches a DebouncingOnClickListener that forwards to target.onClick.
 * Those four views are kept here so that unbind can remove their listeners and clear the
 * activity's fields, and unbind can run only once.
 */
package com.rennemex.kdbib.mobile.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.base.BaseActivity_ViewBinding;

public class UILisveTesting_ViewBinding extends BaseActivity_ViewBinding {
  private UILisveTesting target;

  private View liveTestingReliveView;

  private View liveTestingAgainView;

  private View liveTestingRgView;

  private View tvHeaderLeftBtnView;

  @UiThread
  public UILisveTesting_ViewBinding(UILisveTesting target) {
    // Uses the window's decor view as the search root, so the activity's layout must already be
    // set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UILisveTesting_ViewBinding(final UILisveTesting target, View source) {
    super(target, source);

    this.target = target;

    target.live_testing_photo = Utils.findRequiredViewAsType(source, R.id.live_testing_photo, "field 'live_testing_photo'", ImageView.class);
    target.yz_state_tv = Utils.findRequiredViewAsType(source, R.id.yz_state_tv, "field 'yz_state_tv'", TextView.class);
    target.live_testing_sm = Utils.findRequiredViewAsType(source, R.id.live_testing_sm, "field 'live_testing_sm'", LinearLayout.class);
    target.live_testing_two_lay = Utils.findRequiredViewAsType(source, R.id.live_testing_two_lay, "field 'live_testing_two_lay'", LinearLayout.class);
    target.live_testing_loadingL = Utils.findRequiredViewAsType(source, R.id.live_testing_loading, "field 'live_testing_loadingL'", ImageView.class);
    View view;
    // live_testing_relive is both a bound field and a click source, so one lookup serves both. The
    // description string names both for the error raised if the view is missing.
    view = Utils.findRequiredView(source, R.id.live_testing_relive, "field 'live_testing_relive' and method 'onClick'");
    target.live_testing_relive = Utils.castView(view, R.id.live_testing_relive, "field 'live_testing_relive'", TextView.class);
    liveTestingReliveView = view;
    // The debouncing listener suppresses rapid repeat clicks before calling onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.v_header_line = Utils.findRequiredView(source, R.id.v_header_line, "field 'v_header_line'");
    target.tv_header_title = Utils.findRequiredViewAsType(source, R.id.tv_header_title, "field 'tv_header_title'", TextView.class);
    // live_testing_again, live_testing_rg and tv_header_left_btn only get click handlers. No field
    // is assigned for them.
    view = Utils.findRequiredView(source, R.id.live_testing_again, "method 'onClick'");
    liveTestingAgainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.live_testing_rg, "method 'onClick'");
    liveTestingRgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_header_left_btn, "method 'onClick'");
    tvHeaderLeftBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    UILisveTesting target = this.target;
    // target is set to null right after this check, so a second unbind call fails here instead of
    // clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.live_testing_photo = null;
    target.yz_state_tv = null;
    target.live_testing_sm = null;
    target.live_testing_two_lay = null;
    target.live_testing_loadingL = null;
    target.live_testing_relive = null;
    target.v_header_line = null;
    target.tv_header_title = null;

    // Removes each listener so the views no longer hold references back to the activity after
    // unbinding.
    liveTestingReliveView.setOnClickListener(null);
    liveTestingReliveView = null;
    liveTestingAgainView.setOnClickListener(null);
    liveTestingAgainView = null;
    liveTestingRgView.setOnClickListener(null);
    liveTestingRgView = null;
    tvHeaderLeftBtnView.setOnClickListener(null);
    tvHeaderLeftBtnView = null;

    // Runs last so the base class releases its own bindings after this class's fields are cleared.
    super.unbind();
  }
}
