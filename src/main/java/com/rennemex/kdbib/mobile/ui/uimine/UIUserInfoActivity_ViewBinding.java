/*
 * Butter Knife binding for UIUserInfoActivity. The constructor looks up each required view by id
 * and stores nine of them in the activity's fields. It also attaches a DebouncingOnClickListener
 * to six views, and each listener forwards the click to target.onClick. unbind reverses this by
 * nulling the fields and detaching each listener, and it may run only once.
 */
package com.rennemex.kdbib.mobile.ui.uimine;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.base.BaseActivity_ViewBinding;

public class UIUserInfoActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Kept so that unbind can clear the activity's fields; once it is null, the binding counts as
   * cleared.
   */
  private UIUserInfoActivity target;

  /**
   * These fields hold the clickable views so that unbind can remove their listeners; four of them
   * have no matching field in the activity.
   */
  private View view2131298622;

  private View view2131298623;

  private View view2131298686;

  private View view2131298631;

  private View view2131298435;

  private View view2131298059;

  @UiThread
  public UIUserInfoActivity_ViewBinding(UIUserInfoActivity target) {
    // Binds against the window's decor view, so ids are searched across the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UIUserInfoActivity_ViewBinding(final UIUserInfoActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView fails with this description when the id is absent from the layout, naming
    // both the field and the click method that needed it.
    view = Utils.findRequiredView(source, R.id.sv_user_image, "field 'mUserImage' and method 'onClick'");
    target.mUserImage = Utils.castView(view, R.id.sv_user_image, "field 'mUserImage'", SimpleDraweeView.class);
    view2131298059 = view;
    // Butter Knife's debouncing listener filters rapid repeat clicks; every listener calls the
    // same onClick, which switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'mUserName'", TextView.class);
    target.mUserPhone = Utils.findRequiredViewAsType(source, R.id.tv_user_phone, "field 'mUserPhone'", TextView.class);
    target.mUserId = Utils.findRequiredViewAsType(source, R.id.tv_user_id, "field 'mUserId'", TextView.class);
    target.mRlUserCard = Utils.findRequiredViewAsType(source, R.id.rl_user_card, "field 'mRlUserCard'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_user_card, "field 'mTvUserCard' and method 'onClick'");
    target.mTvUserCard = Utils.castView(view, R.id.tv_user_card, "field 'mTvUserCard'", TextView.class);
    view2131298622 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.refuseReaso = Utils.findRequiredViewAsType(source, R.id.tv_user_rea, "field 'refuseReaso'", TextView.class);
    target.userState = Utils.findRequiredViewAsType(source, R.id.tv_user_status, "field 'userState'", TextView.class);
    target.iv_user_status = Utils.findRequiredViewAsType(source, R.id.iv_user_status, "field 'iv_user_status'", ImageView.class);
    // Bound only for its click, with no activity field.
    view = Utils.findRequiredView(source, R.id.tv_header_left_btn, "method 'onClick'");
    view2131298435 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_user_yszc, "method 'onClick'");
    view2131298631 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_user_fwtk, "method 'onClick'");
    view2131298623 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_status_lay, "method 'onClick'");
    view2131298686 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    UIUserInfoActivity target = this.target;
    // Calling unbind a second time throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUserImage = null;
    target.mUserName = null;
    target.mUserPhone = null;
    target.mUserId = null;
    target.mRlUserCard = null;
    target.mTvUserCard = null;
    target.refuseReaso = null;
    target.userState = null;
    target.iv_user_status = null;

    // Detaching the listeners stops the views from holding anonymous classes that still reference
    // the activity.
    view2131298059.setOnClickListener(null);
    view2131298059 = null;
    view2131298622.setOnClickListener(null);
    view2131298622 = null;
    view2131298435.setOnClickListener(null);
    view2131298435 = null;
    view2131298631.setOnClickListener(null);
    view2131298631 = null;
    view2131298623.setOnClickListener(null);
    view2131298623 = null;
    view2131298686.setOnClickListener(null);
    view2131298686 = null;

    // The superclass unbinds only after this class's own fields and listeners are released.
    super.unbind();
  }
}
