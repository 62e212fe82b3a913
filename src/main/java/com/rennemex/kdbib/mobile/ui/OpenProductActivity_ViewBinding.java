/*
 * Binds OpenProductActivity to its layout. Eleven views are looked up into the activity's fields,
 * and seven views get debounced click listeners. All seven listeners forward to the activity's
 * onClick, which must tell the clicks apart by the view passed in. Four of the clickable views are
 * also activity fields, while the bt_sava, open_product_camera and tv_header_left_btn views are
 * referenced only here. The base binding is constructed first and unbound last, and unbind may run
 * once.
 */
package com.rennemex.kdbib.mobile.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.base.BaseActivity_ViewBinding;

public class OpenProductActivity_ViewBinding extends BaseActivity_ViewBinding {
  private OpenProductActivity target;

  private View openProductLeftLayView;
  private View openProductRightLayView;
  private View tvHeaderRightBtnView;
  private View ivHeaderRightBtnView;
  private View btSavaView;
  private View openProductCameraView;
  private View tvHeaderLeftBtnView;

  @UiThread
  public OpenProductActivity_ViewBinding(OpenProductActivity target) {
    // Uses the decor view as the lookup root, so all ids must be in the activity's window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OpenProductActivity_ViewBinding(final OpenProductActivity target, View source) {
    // The base binding binds its own views before this class assigns any field.
    super(target, source);

    this.target = target;

    View view;
    // Each lookup throws when the id is absent or the view is not of the given type, naming the
    // field in the message.
    target.leftIma = Utils.findRequiredViewAsType(source, R.id.open_product_ima1, "field 'leftIma'", ImageView.class);
    target.rightIma = Utils.findRequiredViewAsType(source, R.id.open_product_ima2, "field 'rightIma'", ImageView.class);
    target.rightSlectIma = Utils.findRequiredViewAsType(source, R.id.open_product_right_slect, "field 'rightSlectIma'", ImageView.class);
    target.leftSlectIma = Utils.findRequiredViewAsType(source, R.id.open_product_left_slect, "field 'leftSlectIma'", ImageView.class);
    target.snEdit = Utils.findRequiredViewAsType(source, R.id.et_input_sn, "field 'snEdit'", EditText.class);
    target.input_left_title = Utils.findRequiredViewAsType(source, R.id.open_product_title, "field 'input_left_title'", TextView.class);
    // The view is fetched untyped once, so the same reference serves the typed field, the listener
    // and the later detach in unbind.
    view = Utils.findRequiredView(source, R.id.open_product_left_lay, "field 'open_product_left_lay' and method 'onClick'");
    target.open_product_left_lay = Utils.castView(view, R.id.open_product_left_lay, "field 'open_product_left_lay'", RelativeLayout.class);
    openProductLeftLayView = view;
    // The clicked view is passed through, so onClick can branch on its id; the debouncing ignores
    // clicks that follow a handled click too closely.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.open_product_right_lay, "field 'open_product_right_lay' and method 'onClick'");
    target.open_product_right_lay = Utils.castView(view, R.id.open_product_right_lay, "field 'open_product_right_lay'", RelativeLayout.class);
    openProductRightLayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_header_title = Utils.findRequiredViewAsType(source, R.id.tv_header_title, "field 'tv_header_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_header_right_btn, "field 'tv_header_right_btn' and method 'onClick'");
    target.tv_header_right_btn = Utils.castView(view, R.id.tv_header_right_btn, "field 'tv_header_right_btn'", TextView.class);
    tvHeaderRightBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_header_right_btn, "field 'iv_header_right_btn' and method 'onClick'");
    target.iv_header_right_btn = Utils.castView(view, R.id.iv_header_right_btn, "field 'iv_header_right_btn'", ImageView.class);
    ivHeaderRightBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These last three views get only a listener; their references live in this object so unbind
    // can reach them.
    view = Utils.findRequiredView(source, R.id.bt_sava, "method 'onClick'");
    btSavaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.open_product_camera, "method 'onClick'");
    openProductCameraView = view;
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
    OpenProductActivity target = this.target;
    // The target field is nulled right after this check, so a second call always throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields stops the activity from keeping views after unbind.
    target.leftIma = null;
    target.rightIma = null;
    target.rightSlectIma = null;
    target.leftSlectIma = null;
    target.snEdit = null;
    target.input_left_title = null;
    target.open_product_left_lay = null;
    target.open_product_right_lay = null;
    target.tv_header_title = null;
    target.tv_header_right_btn = null;
    target.iv_header_right_btn = null;

    // Each listener is detached before its reference is dropped, so the views no longer hold
    // listeners that capture the activity.
    openProductLeftLayView.setOnClickListener(null);
    openProductLeftLayView = null;
    openProductRightLayView.setOnClickListener(null);
    openProductRightLayView = null;
    tvHeaderRightBtnView.setOnClickListener(null);
    tvHeaderRightBtnView = null;
    ivHeaderRightBtnView.setOnClickListener(null);
    ivHeaderRightBtnView = null;
    btSavaView.setOnClickListener(null);
    btSavaView = null;
    openProductCameraView.setOnClickListener(null);
    openProductCameraView = null;
    tvHeaderLeftBtnView.setOnClickListener(null);
    tvHeaderLeftBtnView = null;

    // The base binding is torn down last, mirroring the order of construction.
    super.unbind();
  }
}
