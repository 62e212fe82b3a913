/*
 * Binds the tip views, the grid and the apply button of UIRzCreditFail on top of the bindings made
 * by BaseActivity_ViewBinding, and sends apply clicks to the activity's onClick.
 */
package com.rennemex.kdbib.mobile.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.base.BaseActivity_ViewBinding;

public class UIRzCreditFail_ViewBinding extends BaseActivity_ViewBinding {
  private UIRzCreditFail target;

  private View btnSubmitClick;

  @UiThread
  public UIRzCreditFail_ViewBinding(UIRzCreditFail target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UIRzCreditFail_ViewBinding(final UIRzCreditFail target, View source) {
    // The base class binds its views first, so its fields are in place before the ones set below.
    super(target, source);

    this.target = target;

    View view;
    target.mTvTips = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'mTvTips'", TextView.class);
    target.mTvTips1 = Utils.findRequiredViewAsType(source, R.id.tv_tip1, "field 'mTvTips1'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_apply_jsf, "field 'mBtnSubmit' and method 'onClick'");
    // The apply button is both a field on the target and a click target; unbind reaches its
    // listener through btnSubmitClick.
    target.mBtnSubmit = view;
    btnSubmitClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mGvRecommendBank = Utils.findRequiredViewAsType(source, R.id.gv_recommend_bank, "field 'mGvRecommendBank'", GridView.class);
  }

  @Override
  public void unbind() {
    UIRzCreditFail target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTips = null;
    target.mTvTips1 = null;
    target.mBtnSubmit = null;
    target.mGvRecommendBank = null;

    btnSubmitClick.setOnClickListener(null);
    btnSubmitClick = null;

    // Base bindings are released last, the reverse of the constructor's order. A repeated unbind
    // throws at the check above before it gets here.
    super.unbind();
  }
}
