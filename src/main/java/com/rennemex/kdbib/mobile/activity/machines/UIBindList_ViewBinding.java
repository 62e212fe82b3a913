/*
 * Connects UIBindList's annotated fields and click handler to the views of its content. The
 * constructor looks up each required view, casts it to the field's type and, for the phone text
 * and help button, installs a listener that forwards to target.onClick. unbind reverses all of
 * this and may run only once.
 */
package com.rennemex.kdbib.mobile.activity.machines;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.base.BaseActivity_ViewBinding;

public class UIBindList_ViewBinding extends BaseActivity_ViewBinding {
  private UIBindList target;

  private View tvAgentPhoneView;

  private View ivHeaderRightBtnView;

  @UiThread
  public UIBindList_ViewBinding(UIBindList target) {
    // Binds against the window's decor view, so the activity's content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UIBindList_ViewBinding(final UIBindList target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, naming the field and method in its message.
    view = Utils.findRequiredView(source, R.id.tv_agent_phone, "field 'mTvPhone' and method 'onClick'");
    target.mTvPhone = Utils.castView(view, R.id.tv_agent_phone, "field 'mTvPhone'", TextView.class);
    tvAgentPhoneView = view;
    // DebouncingOnClickListener drops clicks that follow too closely, which keeps a double tap
    // from starting two dial or help screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mTvNoticeInfo = Utils.findRequiredViewAsType(source, R.id.tv_notice_info, "field 'mTvNoticeInfo'", TextView.class);
    target.mRcListView = Utils.findRequiredViewAsType(source, R.id.rv_list_view, "field 'mRcListView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_header_right_btn, "field 'rightBtn' and method 'onClick'");
    target.rightBtn = Utils.castView(view, R.id.iv_header_right_btn, "field 'rightBtn'", ImageView.class);
    ivHeaderRightBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    UIBindList target = this.target;
    // target is cleared straight after this check, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvPhone = null;
    target.mTvNoticeInfo = null;
    target.mRcListView = null;
    target.rightBtn = null;

    // Listeners are removed so the views no longer hold a path back to the activity.
    tvAgentPhoneView.setOnClickListener(null);
    tvAgentPhoneView = null;
    ivHeaderRightBtnView.setOnClickListener(null);
    ivHeaderRightBtnView = null;

    super.unbind();
  }
}
