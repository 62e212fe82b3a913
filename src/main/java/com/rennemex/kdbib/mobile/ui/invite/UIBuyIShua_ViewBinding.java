/*
 * Binds UIBuyIShua's product image and four price text views into its fields. Taps on the buy
 * button, which has no field, are routed to the activity's onClick. unbind clears the fields and
 * the listener, and throws if it is called a second time.
 */
package com.rennemex.kdbib.mobile.ui.invite;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.base.BaseActivity_ViewBinding;

public class UIBuyIShua_ViewBinding extends BaseActivity_ViewBinding {
  private UIBuyIShua target;

  private View buyView;

  @UiThread
  public UIBuyIShua_ViewBinding(UIBuyIShua target) {
    // Without an explicit root view, lookups start from the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UIBuyIShua_ViewBinding(final UIBuyIShua target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mIvIShua = Utils.findRequiredViewAsType(source, R.id.iv_ishua, "field 'mIvIShua'", ImageView.class);
    target.mTvRMB = Utils.findRequiredViewAsType(source, R.id.tv_rmb_label, "field 'mTvRMB'", TextView.class);
    target.mTvTxt2 = Utils.findRequiredViewAsType(source, R.id.tv_text2, "field 'mTvTxt2'", TextView.class);
    target.mTvYuan = Utils.findRequiredViewAsType(source, R.id.tv_rmb_yuan_label, "field 'mTvYuan'", TextView.class);
    target.mTvJiao = Utils.findRequiredViewAsType(source, R.id.tv_rmb_jiao_label, "field 'mTvJiao'", TextView.class);
    // The buy button is kept here only so that unbind can detach its listener.
    view = Utils.findRequiredView(source, R.id.btn_buy, "method 'onClick'");
    buyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    UIBuyIShua target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvIShua = null;
    target.mTvRMB = null;
    target.mTvTxt2 = null;
    target.mTvYuan = null;
    target.mTvJiao = null;

    // Detaching the listener removes the button's reference back to the activity.
    buyView.setOnClickListener(null);
    buyView = null;

    super.unbind();
  }
}
