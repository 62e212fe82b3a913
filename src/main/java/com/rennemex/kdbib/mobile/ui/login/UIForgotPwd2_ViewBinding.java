/*
 * Connects the forgot-password screen's views to fields on UIForgotPwd2 and sends user events to
 * its handler methods. The two-argument constructor looks up each view by id under a root view and
 * stores it on the target. It then attaches click listeners or text watchers that call the
 * target's onClick or one of its per-field text handlers. Views that carry a listener are also
 * kept in this object, so unbind can detach the exact listener that was added. unbind runs once
 * after construction: it nulls the target's fields, removes each listener, then lets the base
 * class clear its own bindings.
 */
package com.rennemex.kdbib.mobile.ui.login;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.base.BaseActivity_ViewBinding;
import com.rennemex.kdbib.mobile.widget.DropdownView;

public class UIForgotPwd2_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Non-null from construction until unbind; a null value means the bindings are already cleared,
   * and a second unbind then fails.
   */
  private UIForgotPwd2 target;

  /**
   * Each view/watcher pair keeps the TextWatcher instance that was added, because
   * removeTextChangedListener needs that same object to detach it.
   */
  private View chooseCustomView;
  private TextWatcher chooseCustomWatcher;
  private View forgotIdNoView;
  private TextWatcher forgotIdNoWatcher;
  private View forgotCardView;
  private TextWatcher forgotCardWatcher;
  private View forgotNewPwdView;
  private TextWatcher forgotNewPwdWatcher;
  private View forgotRePwdView;
  private TextWatcher forgotRePwdWatcher;
  private View nextView;

  @UiThread
  public UIForgotPwd2_ViewBinding(UIForgotPwd2 target) {
    // The activity form uses the window's decor view as the lookup root, so the content view must
    // already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UIForgotPwd2_ViewBinding(final UIForgotPwd2 target, View source) {
    // The base class binds its own fields from the same root before this class binds any of its
    // fields.
    super(target, source);

    this.target = target;

    View view;
    // The findRequiredView calls throw IllegalStateException naming the field when the id is
    // absent from the layout, so a missing view fails here rather than later as a null reference.
    target.mRvList = Utils.findRequiredViewAsType(source, R.id.rv_customer_list, "field 'mRvList'", RecyclerView.class);
    target.mDvState = Utils.findRequiredViewAsType(source, R.id.dv_view, "field 'mDvState'", DropdownView.class);
    target.mRlPart1 = Utils.findRequiredView(source, R.id.rl_part1, "field 'mRlPart1'");
    target.mRlPart2 = Utils.findRequiredView(source, R.id.rl_part2, "field 'mRlPart2'");
    // One lookup serves a field, a click handler and a text handler, and the description lists all
    // three, so a failure names every binding that depends on this id.
    view = Utils.findRequiredView(source, R.id.tv_choose_custom, "field 'mTvName', method 'onClick', and method 'onCustomerName'");
    // castView throws when the found view is not a TextView; otherwise it stores the view with
    // that type.
    target.mTvName = Utils.castView(view, R.id.tv_choose_custom, "field 'mTvName'", TextView.class);
    chooseCustomView = view;
    // DebouncingOnClickListener drops repeat clicks that arrive before it re-enables itself, so a
    // quick double tap reaches target.onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Only onTextChanged forwards; the before and after hooks stay empty. For example, typing one
    // character at the end of "ab" passes start=2, before=0, count=1 to the handler.
    chooseCustomWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onCustomerName(s, start, before, count);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(chooseCustomWatcher);
    // The same find, cast, store and watch steps repeat for each input below, and each input
    // forwards its edits to its own handler on the target.
    view = Utils.findRequiredView(source, R.id.et_forgot_id, "field 'mEtIdNo' and method 'onIDCard'");
    target.mEtIdNo = Utils.castView(view, R.id.et_forgot_id, "field 'mEtIdNo'", EditText.class);
    forgotIdNoView = view;
    forgotIdNoWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onIDCard(s, start, before, count);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(forgotIdNoWatcher);
    view = Utils.findRequiredView(source, R.id.et_forgot_card, "field 'mEtCard' and method 'onSettleCard'");
    target.mEtCard = Utils.castView(view, R.id.et_forgot_card, "field 'mEtCard'", EditText.class);
    forgotCardView = view;
    forgotCardWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onSettleCard(s, start, before, count);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(forgotCardWatcher);
    view = Utils.findRequiredView(source, R.id.et_forgot_new_pwd, "field 'mEtNewPwd' and method 'onNewPwd'");
    target.mEtNewPwd = Utils.castView(view, R.id.et_forgot_new_pwd, "field 'mEtNewPwd'", EditText.class);
    forgotNewPwdView = view;
    forgotNewPwdWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onNewPwd(s, start, before, count);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(forgotNewPwdWatcher);
    view = Utils.findRequiredView(source, R.id.et_forgot_repwd, "field 'mEtRePwd' and method 'onRePwd'");
    target.mEtRePwd = Utils.castView(view, R.id.et_forgot_repwd, "field 'mEtRePwd'", EditText.class);
    forgotRePwdView = view;
    forgotRePwdWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onRePwd(s, start, before, count);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(forgotRePwdWatcher);
    view = Utils.findRequiredView(source, R.id.tv_next, "field 'mTvNext' and method 'onClick'");
    // mTvNext is stored as a plain View, so no type check is made for it, and only a click
    // listener is bound.
    target.mTvNext = view;
    nextView = view;
    // This view and tv_choose_custom both call target.onClick with the clicked view, so the
    // handler can tell them apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    UIForgotPwd2 target = this.target;
    // The target is copied to a local and the field is nulled before any clearing, so a repeated
    // call hits this exception instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the target's view fields leaves the activity holding no view references after
    // unbind.
    target.mRvList = null;
    target.mDvState = null;
    target.mRlPart1 = null;
    target.mRlPart2 = null;
    target.mTvName = null;
    target.mEtIdNo = null;
    target.mEtCard = null;
    target.mEtNewPwd = null;
    target.mEtRePwd = null;
    target.mTvNext = null;

    // Listeners are removed through the views held here, because the matching target fields are
    // already null at this point.
    chooseCustomView.setOnClickListener(null);
    ((TextView) chooseCustomView).removeTextChangedListener(chooseCustomWatcher);
    chooseCustomWatcher = null;
    chooseCustomView = null;
    ((TextView) forgotIdNoView).removeTextChangedListener(forgotIdNoWatcher);
    forgotIdNoWatcher = null;
    forgotIdNoView = null;
    ((TextView) forgotCardView).removeTextChangedListener(forgotCardWatcher);
    forgotCardWatcher = null;
    forgotCardView = null;
    ((TextView) forgotNewPwdView).removeTextChangedListener(forgotNewPwdWatcher);
    forgotNewPwdWatcher = null;
    forgotNewPwdView = null;
    ((TextView) forgotRePwdView).removeTextChangedListener(forgotRePwdWatcher);
    forgotRePwdWatcher = null;
    forgotRePwdView = null;
    nextView.setOnClickListener(null);
    nextView = null;

    // The base class clears its bindings last, after this class has released everything it bound.
    super.unbind();
  }
}
