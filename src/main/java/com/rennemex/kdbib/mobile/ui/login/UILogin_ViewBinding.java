/*
 * Connects the login/register screen's views to fields on UILogin and sends taps and text edits to
 * its handler methods. The two-argument constructor finds each view by id under a root view and
 * assigns it to the target. It routes seven clickable views to the target's single onClick. Five
 * text inputs get watchers that call separate handlers. Some views are bound only as fields, and
 * three are bound only for clicks with no field. Every view that gets a listener is also kept
 * here, so unbind can detach it. unbind runs once after construction: it nulls the target's
 * fields, removes each listener, then calls the base class's unbind.
 */
package com.rennemex.kdbib.mobile.ui.login;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.base.BaseActivity_ViewBinding;
import com.rennemex.kdbib.mobile.widget.DropdownView;
import com.rennemex.kdbib.mobile.widget.ExpandableEditText;
import com.rennemex.kdbib.mobile.widget.LinearLayout;

public class UILogin_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Non-null from construction until unbind; unbind nulls it first, so any later unbind throws
   * instead of acting on cleared views.
   */
  private UILogin target;

  /**
   * Each listener-bearing view is kept with the watcher that was added to it, because
   * removeTextChangedListener needs the same TextWatcher instance.
   */
  private View authCodeView;
  private View authCodeInputView;
  private TextWatcher authCodeInputWatcher;
  private View registerNameView;
  private TextWatcher registerNameWatcher;
  private View registerPasswordView;
  private TextWatcher registerPasswordWatcher;
  private View protocolView;
  private View registerView;
  private View loginView;
  private View loginPasswordView;
  private TextWatcher loginPasswordWatcher;
  private View loginNameView;
  private TextWatcher loginNameWatcher;
  private View forgotPassword1View;
  private View findUserNameView;
  private View registerYsView;

  @UiThread
  public UILogin_ViewBinding(UILogin target) {
    // The lookup root is the activity's decor view, which holds the content view only after the
    // layout has been set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UILogin_ViewBinding(final UILogin target, View source) {
    // The base class binds from the same root before any of this class's lookups run.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView and findRequiredViewAsType throw IllegalStateException naming the field
    // when the id is missing or the view has the wrong type, so a layout mismatch fails at bind
    // time.
    target.header = Utils.findRequiredViewAsType(source, R.id.login_header, "field 'header'", RelativeLayout.class);
    target.mIvBg = Utils.findRequiredView(source, R.id.iv_bg, "field 'mIvBg'");
    target.mView = Utils.findRequiredView(source, R.id.tv_header_left_btn, "field 'mView'");
    view = Utils.findRequiredView(source, R.id.tv_get_auth_code, "field 'mTvAuthCode' and method 'onClick'");
    target.mTvAuthCode = Utils.castView(view, R.id.tv_get_auth_code, "field 'mTvAuthCode'", TextView.class);
    authCodeView = view;
    // Each DebouncingOnClickListener drops repeat taps that arrive before it re-enables itself, so
    // a quick double tap calls target.onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.et_auth_code, "field 'mEtAuthCode' and method 'onRegister3'");
    target.mEtAuthCode = Utils.castView(view, R.id.et_auth_code, "field 'mEtAuthCode'", EditText.class);
    authCodeInputView = view;
    // Only onTextChanged forwards; the before and after hooks stay empty. For example, deleting
    // the last of three characters passes start=2, before=1, count=0 to onRegister3.
    authCodeInputWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onRegister3(s, start, before, count);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(authCodeInputWatcher);
    // The register name field forwards to onRegister2, and the register password field below
    // forwards to onRegister1.
    view = Utils.findRequiredView(source, R.id.et_register_name, "field 'mEtRegisterName' and method 'onRegister2'");
    target.mEtRegisterName = Utils.castView(view, R.id.et_register_name, "field 'mEtRegisterName'", EditText.class);
    registerNameView = view;
    registerNameWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onRegister2(s, start, before, count);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(registerNameWatcher);
    view = Utils.findRequiredView(source, R.id.et_register_password, "field 'mEtRegisterPwd' and method 'onRegister1'");
    target.mEtRegisterPwd = Utils.castView(view, R.id.et_register_password, "field 'mEtRegisterPwd'", EditText.class);
    registerPasswordView = view;
    registerPasswordWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onRegister1(s, start, before, count);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(registerPasswordWatcher);
    view = Utils.findRequiredView(source, R.id.tv_register_protocol, "field 'mTvProtocol' and method 'onClick'");
    // mTvProtocol is stored as a plain View, so no type check applies, unlike the TextView-typed
    // fields bound around it.
    target.mTvProtocol = view;
    protocolView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_register, "field 'mTvRegister' and method 'onClick'");
    target.mTvRegister = Utils.castView(view, R.id.tv_register, "field 'mTvRegister'", TextView.class);
    registerView = view;
    // The register, login and protocol taps all reach the same onClick, which receives the tapped
    // view and can tell the taps apart by its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_login, "field 'mTvLogin' and method 'onClick'");
    target.mTvLogin = Utils.castView(view, R.id.tv_login, "field 'mTvLogin'", TextView.class);
    loginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The expected type here is the app's own LinearLayout from its widget package, not
    // android.widget.LinearLayout, and the type check compares against that class.
    target.mLlRoot = Utils.findRequiredViewAsType(source, R.id.ll_login_root, "field 'mLlRoot'", LinearLayout.class);
    target.mRlTopContainer = Utils.findRequiredView(source, R.id.rl_top_container, "field 'mRlTopContainer'");
    target.mRlBottomContainer = Utils.findRequiredView(source, R.id.rl_bottom_container, "field 'mRlBottomContainer'");
    target.mRgSwitch = Utils.findRequiredViewAsType(source, R.id.rg_login_register_case, "field 'mRgSwitch'", RadioGroup.class);
    // Two separate password-state checkboxes are bound, and neither gets a listener from this
    // class.
    target.mCbSee = Utils.findRequiredViewAsType(source, R.id.cb_password_state, "field 'mCbSee'", CheckBox.class);
    target.mCbSee1 = Utils.findRequiredViewAsType(source, R.id.cb_password_state1, "field 'mCbSee1'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.et_login_password, "field 'mEtLoginPwd' and method 'onLoginPwdChange'");
    // The login inputs are typed as ExpandableEditText, and the cast fails at bind time if the
    // layout uses a plain EditText.
    target.mEtLoginPwd = Utils.castView(view, R.id.et_login_password, "field 'mEtLoginPwd'", ExpandableEditText.class);
    loginPasswordView = view;
    loginPasswordWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onLoginPwdChange(s, start, before, count);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(loginPasswordWatcher);
    // The login name field forwards each edit to onLoginNameChange, separately from the password
    // handler above.
    view = Utils.findRequiredView(source, R.id.et_login_name, "field 'mEtLoginName' and method 'onLoginNameChange'");
    target.mEtLoginName = Utils.castView(view, R.id.et_login_name, "field 'mEtLoginName'", ExpandableEditText.class);
    loginNameView = view;
    loginNameWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onLoginNameChange(s, start, before, count);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(loginNameWatcher);
    target.mRvLoginPhone = Utils.findRequiredViewAsType(source, R.id.rv_phone_list, "field 'mRvLoginPhone'", RecyclerView.class);
    // mRlView is expected to be a DropdownView even though its id names a container.
    target.mRlView = Utils.findRequiredViewAsType(source, R.id.rl_dropdown_state_container, "field 'mRlView'", DropdownView.class);
    target.mRlRigster = Utils.findRequiredView(source, R.id.rl_register_container, "field 'mRlRigster'");
    target.mRlLogin = Utils.findRequiredView(source, R.id.rl_login_container, "field 'mRlLogin'");
    target.mCbProtocol = Utils.findRequiredViewAsType(source, R.id.cb_register_protocol, "field 'mCbProtocol'", CheckBox.class);
    // The next three views get click listeners but no target field, so the target can reach them
    // only through the View passed to onClick.
    view = Utils.findRequiredView(source, R.id.tv_forgot_password1, "method 'onClick'");
    forgotPassword1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_find_user_name, "method 'onClick'");
    findUserNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_register_ys, "method 'onClick'");
    registerYsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    UILogin target = this.target;
    // The target is read into a local and the field is nulled at once, so a repeated call throws
    // here and clears nothing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each bound field on the target drops the activity's references to the views.
    target.header = null;
    target.mIvBg = null;
    target.mView = null;
    target.mTvAuthCode = null;
    target.mEtAuthCode = null;
    target.mEtRegisterName = null;
    target.mEtRegisterPwd = null;
    target.mTvProtocol = null;
    target.mTvRegister = null;
    target.mTvLogin = null;
    target.mLlRoot = null;
    target.mRlTopContainer = null;
    target.mRlBottomContainer = null;
    target.mRgSwitch = null;
    target.mCbSee = null;
    target.mCbSee1 = null;
    target.mEtLoginPwd = null;
    target.mEtLoginName = null;
    target.mRvLoginPhone = null;
    target.mRlView = null;
    target.mRlRigster = null;
    target.mRlLogin = null;
    target.mCbProtocol = null;

    // Listeners are detached through the views kept here, because the matching target fields were
    // just nulled and three of these views never had a field.
    authCodeView.setOnClickListener(null);
    authCodeView = null;
    ((TextView) authCodeInputView).removeTextChangedListener(authCodeInputWatcher);
    authCodeInputWatcher = null;
    authCodeInputView = null;
    ((TextView) registerNameView).removeTextChangedListener(registerNameWatcher);
    registerNameWatcher = null;
    registerNameView = null;
    ((TextView) registerPasswordView).removeTextChangedListener(registerPasswordWatcher);
    registerPasswordWatcher = null;
    registerPasswordView = null;
    protocolView.setOnClickListener(null);
    protocolView = null;
    registerView.setOnClickListener(null);
    registerView = null;
    loginView.setOnClickListener(null);
    loginView = null;
    ((TextView) loginPasswordView).removeTextChangedListener(loginPasswordWatcher);
    loginPasswordWatcher = null;
    loginPasswordView = null;
    ((TextView) loginNameView).removeTextChangedListener(loginNameWatcher);
    loginNameWatcher = null;
    loginNameView = null;
    // The views that were bound only for clicks are released here along with their listeners.
    forgotPassword1View.setOnClickListener(null);
    forgotPassword1View = null;
    findUserNameView.setOnClickListener(null);
    findUserNameView = null;
    registerYsView.setOnClickListener(null);
    registerYsView = null;

    // The base class's bindings are cleared last, after every listener this class added has been
    // removed.
    super.unbind();
  }
}
