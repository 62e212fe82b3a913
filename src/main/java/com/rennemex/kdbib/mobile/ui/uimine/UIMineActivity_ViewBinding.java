/*
 * Connects UIMineActivity to its layout. The constructor looks up each required view in the source
 * hierarchy and assigns ten of them to activity fields. It also attaches a debouncing click
 * listener to thirteen views, and every listener forwards to the one target.onClick, which has to
 * tell them apart by view id. The clickable views are kept in private fields so unbind can detach
 * their listeners later. unbind can run only once after construction: it clears the activity
 * fields, removes the listeners and then releases the base binding.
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

public class UIMineActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Non-null from construction until unbind, which uses null here to mark the binding as already
   * cleared.
   */
  private UIMineActivity target;

  /**
   * Each of these view fields holds a clickable view found in the constructor, kept only so unbind
   * can remove its listener and drop the reference.
   */
  private View view2131297327;

  private View view2131297871;

  private View view2131297862;

  private View view2131297854;

  private View view2131297851;

  private View view2131297821;

  private View view2131297819;

  private View view2131297846;

  private View view2131297804;

  private View view2131297780;

  private View view2131297837;

  private View view2131297451;

  private View view2131297870;

  @UiThread
  public UIMineActivity_ViewBinding(UIMineActivity target) {
    // Binds against the window's decor view, so the activity's content must already be set;
    // otherwise the required lookups below throw for the missing ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UIMineActivity_ViewBinding(final UIMineActivity target, View source) {
    // Lets BaseActivity_ViewBinding bind its own members first; unbind mirrors this by calling
    // super.unbind last.
    super(target, source);

    this.target = target;

    // Reused for each clickable view: found with findRequiredView, cast into an activity field if
    // there is one, stored for unbind, then given a listener.
    View view;
    target.mHeaderImg = Utils.findRequiredViewAsType(source, R.id.sv_header_img, "field 'mHeaderImg'", SimpleDraweeView.class);
    target.mNickName = Utils.findRequiredViewAsType(source, R.id.tv_nick_name, "field 'mNickName'", TextView.class);
    target.mTvUserNumber = Utils.findRequiredViewAsType(source, R.id.tv_user_number, "field 'mTvUserNumber'", TextView.class);
    target.mIvUserInfo = Utils.findRequiredViewAsType(source, R.id.iv_user_info, "field 'mIvUserInfo'", ImageView.class);
    // ll_complete_info is both a field and a click source, so it is found untyped first and then
    // cast with castView, which throws if the view is not a RelativeLayout.
    view = Utils.findRequiredView(source, R.id.ll_complete_info, "field 'mCompleteInfo' and method 'onClick'");
    target.mCompleteInfo = Utils.castView(view, R.id.ll_complete_info, "field 'mCompleteInfo'", RelativeLayout.class);
    view2131297327 = view;
    // After handling a click, DebouncingOnClickListener ignores further clicks until the main
    // thread re-enables it, and that flag is shared by all such listeners, so a rapid second tap
    // on any bound view is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mHuoDong = Utils.findRequiredViewAsType(source, R.id.iv_huodong, "field 'mHuoDong'", ImageView.class);
    target.mUbind = Utils.findRequiredViewAsType(source, R.id.tv_unbind, "field 'mUbind'", TextView.class);
    target.userState = Utils.findRequiredViewAsType(source, R.id.tv_nick_state, "field 'userState'", TextView.class);
    target.deviceApplyState = Utils.findRequiredViewAsType(source, R.id.rl_znkf_zdsq_state, "field 'deviceApplyState'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_znkf_zdsq, "field 'rl_znkf_zdsq' and method 'onClick'");
    target.rl_znkf_zdsq = Utils.castView(view, R.id.rl_znkf_zdsq, "field 'rl_znkf_zdsq'", RelativeLayout.class);
    view2131297871 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // From here on each view is only a click source with no activity field, which is why the
    // description string names just the method.
    view = Utils.findRequiredView(source, R.id.rl_trade_manage, "method 'onClick'");
    view2131297862 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_settle_info, "method 'onClick'");
    view2131297854 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_settle_card, "method 'onClick'");
    view2131297851 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_my_ishua, "method 'onClick'");
    view2131297821 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_modify_password, "method 'onClick'");
    view2131297819 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_robot_service, "method 'onClick'");
    view2131297846 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_feed_back, "method 'onClick'");
    view2131297804 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_about_ishua, "method 'onClick'");
    view2131297780 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_promote_limit, "method 'onClick'");
    view2131297837 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The logout view goes through the same onClick as every other row, so the activity must
    // branch on its id.
    view = Utils.findRequiredView(source, R.id.mine_logout, "method 'onClick'");
    view2131297451 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_znkf_back, "method 'onClick'");
    view2131297870 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    UIMineActivity target = this.target;
    // A second unbind throws instead of running against fields that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once unbound, the activity no longer holds the view tree, and any later code reading these
    // fields gets null.
    target.mHeaderImg = null;
    target.mNickName = null;
    target.mTvUserNumber = null;
    target.mIvUserInfo = null;
    target.mCompleteInfo = null;
    target.mHuoDong = null;
    target.mUbind = null;
    target.userState = null;
    target.deviceApplyState = null;
    target.rl_znkf_zdsq = null;

    // Listeners are removed before the references are dropped because each anonymous listener
    // captures target and would otherwise keep the activity reachable from its view.
    view2131297327.setOnClickListener(null);
    view2131297327 = null;
    view2131297871.setOnClickListener(null);
    view2131297871 = null;
    view2131297862.setOnClickListener(null);
    view2131297862 = null;
    view2131297854.setOnClickListener(null);
    view2131297854 = null;
    view2131297851.setOnClickListener(null);
    view2131297851 = null;
    view2131297821.setOnClickListener(null);
    view2131297821 = null;
    view2131297819.setOnClickListener(null);
    view2131297819 = null;
    view2131297846.setOnClickListener(null);
    view2131297846 = null;
    view2131297804.setOnClickListener(null);
    view2131297804 = null;
    view2131297780.setOnClickListener(null);
    view2131297780 = null;
    view2131297837.setOnClickListener(null);
    view2131297837 = null;
    view2131297451.setOnClickListener(null);
    view2131297451 = null;
    view2131297870.setOnClickListener(null);
    view2131297870 = null;

    // Base members are released last, the reverse of the order the constructor bound them in.
    super.unbind();
  }
}
