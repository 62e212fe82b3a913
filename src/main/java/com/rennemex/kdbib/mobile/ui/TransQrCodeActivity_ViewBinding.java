/*
 * Connects TransQrCodeActivity to its layout for Butter Knife. The constructor fills the
 * activity's ten bound view fields from the source view and sends clicks on trans_qr_code_sava,
 * trans_qr_code_trad_m and tv_header_left_btn to onclick through debouncing listeners. savaCode
 * and tradm are both fields and click targets, so each view is looked up once, cast into its field
 * and also kept here for unbind. unbind nulls every field, detaches the three listeners and then
 * calls the base unbind; a second call throws.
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

public class TransQrCodeActivity_ViewBinding extends BaseActivity_ViewBinding {
  private TransQrCodeActivity target;

  private View headerLeftBtnView;

  private View tradmView;

  private View savaCodeView;

  @UiThread
  public TransQrCodeActivity_ViewBinding(TransQrCodeActivity target) {
    // With only the activity given, lookups start from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TransQrCodeActivity_ViewBinding(final TransQrCodeActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.merchentName = Utils.findRequiredViewAsType(source, R.id.trans_qr_code_merchent, "field 'merchentName'", TextView.class);
    target.qrCode = Utils.findRequiredViewAsType(source, R.id.trans_qr_code_ima, "field 'qrCode'", ImageView.class);
    target.piclay = Utils.findRequiredViewAsType(source, R.id.trans_qr_code_piclay, "field 'piclay'", LinearLayout.class);
    // findRequiredView fails with an exception naming the field and method when the layout lacks
    // this id, rather than leaving a null field.
    view = Utils.findRequiredView(source, R.id.trans_qr_code_sava, "field 'savaCode' and method 'onclick'");
    // castView checks the found view against TextView before assigning it, using the description
    // in its error.
    target.savaCode = Utils.castView(view, R.id.trans_qr_code_sava, "field 'savaCode'", TextView.class);
    savaCodeView = view;
    // The debouncing listener ignores a click that follows another too closely, so one tap cannot
    // run onclick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclick(v);
      }
    });
    target.tvAmountForShow = Utils.findRequiredViewAsType(source, R.id.trans_qr_code_amount, "field 'tvAmountForShow'", TextView.class);
    target.tvAmountForShowF = Utils.findRequiredViewAsType(source, R.id.trans_qr_code_amount_f, "field 'tvAmountForShowF'", TextView.class);
    target.tv_header_title = Utils.findRequiredViewAsType(source, R.id.tv_header_title, "field 'tv_header_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.trans_qr_code_trad_m, "field 'tradm' and method 'onclick'");
    target.tradm = Utils.castView(view, R.id.trans_qr_code_trad_m, "field 'tradm'", TextView.class);
    tradmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclick(v);
      }
    });
    // v_header_line is a plain View field, so no type cast is needed.
    target.v_header_line = Utils.findRequiredView(source, R.id.v_header_line, "field 'v_header_line'");
    target.tv_logo = Utils.findRequiredViewAsType(source, R.id.trans_qr_code_logo_lay, "field 'tv_logo'", LinearLayout.class);
    // The back button has no field, only the click route; its view is kept solely so unbind can
    // detach the listener.
    view = Utils.findRequiredView(source, R.id.tv_header_left_btn, "method 'onclick'");
    headerLeftBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclick(v);
      }
    });
  }

  @Override
  public void unbind() {
    TransQrCodeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any second unbind call hit the check above and throw.
    this.target = null;

    target.merchentName = null;
    target.qrCode = null;
    target.piclay = null;
    target.savaCode = null;
    target.tvAmountForShow = null;
    target.tvAmountForShowF = null;
    target.tv_header_title = null;
    target.tradm = null;
    target.v_header_line = null;
    target.tv_logo = null;

    // Removing the listeners stops these views keeping a reference to the activity through target
    // after unbinding.
    savaCodeView.setOnClickListener(null);
    savaCodeView = null;
    tradmView.setOnClickListener(null);
    tradmView = null;
    headerLeftBtnView.setOnClickListener(null);
    headerLeftBtnView = null;

    // The base binding is released last, after this class has cleared its own fields and
    // listeners.
    super.unbind();
  }
}
