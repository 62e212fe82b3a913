/*
 * Connects the MagneticAuth screen to its layout. The constructor looks up eight views by id and
 * stores them in the screen's fields. It also attaches debounced click listeners to four views,
 * and each listener forwards to the screen's single onClick method. The views that carry listeners
 * are also kept in this object's own fields so that unbind can detach them later. The base binding
 * is set up first and torn down last, and unbind may run only once per instance.
 */
package com.rennemex.kdbib.mobile.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.base.BaseActivity_ViewBinding;

public class MagneticAuth_ViewBinding extends BaseActivity_ViewBinding {
  private MagneticAuth target;

  private View getVcodeView;
  private View tvHeaderRightBtnView;
  private View rlRzNextView;
  private View ivMagneticCardScanView;

  @UiThread
  public MagneticAuth_ViewBinding(MagneticAuth target) {
    // The window's decor view is the lookup root, so every id must be found somewhere in the
    // activity's inflated hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MagneticAuth_ViewBinding(final MagneticAuth target, View source) {
    // The base binding runs before any field here is assigned, and its unbind runs after this
    // class has cleared its own fields, so setup and teardown nest.
    super(target, source);

    this.target = target;

    // A single holder is reused for each clickable view in turn; its value is copied into a
    // dedicated field before the next lookup overwrites it.
    View view;
    target.cardno = Utils.findRequiredViewAsType(source, R.id.card_no, "field 'cardno'", EditText.class);
    target.id_card_nm = Utils.findRequiredViewAsType(source, R.id.id_card_nm, "field 'id_card_nm'", EditText.class);
    target.phone_num = Utils.findRequiredViewAsType(source, R.id.phone_num, "field 'phone_num'", EditText.class);
    target.yanzheng_num = Utils.findRequiredViewAsType(source, R.id.yanzheng_num, "field 'yanzheng_num'", EditText.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'name'", EditText.class);
    // The view is fetched once as a plain View so the same reference can be kept for the listener
    // and for unbind, then cast separately for the typed field; a missing id makes the lookup
    // throw.
    view = Utils.findRequiredView(source, R.id.re_veri_codeshow, "field 'getVcode' and method 'onClick'");
    target.getVcode = Utils.castView(view, R.id.re_veri_codeshow, "field 'getVcode'", TextView.class);
    getVcodeView = view;
    // The debouncing listener ignores clicks that follow a handled click too closely, so a quick
    // double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.tv_header_title, "field 'title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_header_right_btn, "field 'tv_header_right_btn' and method 'onClick'");
    target.tv_header_right_btn = Utils.castView(view, R.id.tv_header_right_btn, "field 'tv_header_right_btn'", TextView.class);
    tvHeaderRightBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This view and the scan icon have no field on the screen; only their listener reference is
    // held here.
    view = Utils.findRequiredView(source, R.id.rl_rz_next, "method 'onClick'");
    rlRzNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_magnetic_card_scan, "method 'onClick'");
    ivMagneticCardScanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MagneticAuth target = this.target;
    // The target is read into a local and the field is nulled, so a second unbind fails here
    // instead of touching cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cardno = null;
    target.id_card_nm = null;
    target.phone_num = null;
    target.yanzheng_num = null;
    target.name = null;
    target.getVcode = null;
    target.title = null;
    target.tv_header_right_btn = null;

    // Listeners are removed before the references are dropped, so the views stop holding the
    // anonymous listeners that capture the screen.
    getVcodeView.setOnClickListener(null);
    getVcodeView = null;
    tvHeaderRightBtnView.setOnClickListener(null);
    tvHeaderRightBtnView = null;
    rlRzNextView.setOnClickListener(null);
    rlRzNextView = null;
    ivMagneticCardScanView.setOnClickListener(null);
    ivMagneticCardScanView = null;

    super.unbind();
  }
}
