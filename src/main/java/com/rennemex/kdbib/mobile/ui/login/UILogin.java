/*
 * Runs a screen that switches between a login form and a phone-registration form, and keeps each
 * submit button disabled until that form's inputs are filled, using a bit mask per form. A login
 * goes through MobilelrModel to mLoginObserver, which stores the session through loginSuccess and
 * opens either the navigation screen or a customer chooser. Registration first requests an SMS
 * code, which starts a Handler countdown on the code button, then submits through
 * MobileExtraserverModel to mRegisteCall. netCase switches the service base URLs to backup hosts
 * in a fixed order, and the static flags it shares with reLogin and mLoginObserver record which
 * host won.
 */
package com.rennemex.kdbib.mobile.ui.login;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.rennemex.kdb.util.VerifyTools;
import com.rennemex.kdbib.A;
import com.rennemex.kdbib.AppContext;
import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.adptr.login.AdptLoginPhone;
import com.rennemex.kdbib.mobile.base.BaseKeyboardActivity;
import com.rennemex.kdbib.mobile.http.facade.WSError;
import com.rennemex.kdbib.mobile.model.MobileExtraserverModel;
import com.rennemex.kdbib.mobile.model.MobilelrModel;
import com.rennemex.kdbib.mobile.ui.UIFindUserName;
import com.rennemex.kdbib.mobile.ui.UINavi;
import com.rennemex.kdbib.mobile.ui.UIWebShow;
import com.rennemex.kdbib.mobile.ui.dialog.DialogNotifyInfo;
import com.rennemex.kdbib.mobile.ui.dialog.YsDialog;
import com.rennemex.kdbib.mobile.utils.MPermissionUtils;
import com.rennemex.kdbib.mobile.utils.Tools;
import com.rennemex.kdbib.mobile.utils.UIHelper;
import com.rennemex.kdbib.mobile.utils.vo.NaviPage;
import com.rennemex.kdbib.mobile.widget.DropdownView;
import com.rennemex.kdbib.mobile.widget.ExpandableEditText;
import com.rennemex.kdbib.mobile.widget.LinearLayout;
import com.rennemex.kdbib.okhttp.responseBean.JSONEntity;
import com.rennemex.kdbib.okhttp.responseBean.LoginBean;
import com.rennemex.kdbib.okhttp.retrofit.SimpleObserver;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Also listens for keyboard state changes from the root layout, so the header, background and
 * bottom area can be hidden while typing.
 */
public class UILogin extends BaseKeyboardActivity implements LinearLayout.IOnKeyboardStateChangedListener {
    //-----------------------------视图按钮绑定区域------------------------

    @BindView(R.id.login_header)
    RelativeLayout header;
    @BindView(R.id.ll_login_root)
    com.rennemex.kdbib.mobile.widget.LinearLayout mLlRoot;
    @BindView(R.id.tv_header_left_btn)
    View mView;
    //登录
    //登录视图容器
    @BindView(R.id.rl_login_container)
    View mRlLogin;
    //登录名编辑框
    @BindView(R.id.et_login_name)
    ExpandableEditText mEtLoginName;
    @BindView(R.id.et_login_password)
    ExpandableEditText mEtLoginPwd;
    //密码可见开关
    @BindView(R.id.cb_password_state)
    CheckBox mCbSee;
    @BindView(R.id.cb_password_state1)
    CheckBox mCbSee1;
    //登录按钮
    @BindView(R.id.tv_login)
    TextView mTvLogin;
    @BindView(R.id.rg_login_register_case)
    RadioGroup mRgSwitch;
    @BindView(R.id.iv_bg)
    View mIvBg;
    @BindView(R.id.rl_bottom_container)
    View mRlBottomContainer;
    @BindView(R.id.rl_top_container)
    View mRlTopContainer;
    @BindView(R.id.rl_dropdown_state_container)
    DropdownView mRlView;
    @BindView(R.id.rv_phone_list)
    RecyclerView mRvLoginPhone;
    @BindView(R.id.et_register_name)
    EditText mEtRegisterName;
    @BindView(R.id.et_auth_code)
    EditText mEtAuthCode;
    @BindView(R.id.et_register_password)
    EditText mEtRegisterPwd;
    @BindView(R.id.cb_register_protocol)
    CheckBox mCbProtocol;
    @BindView(R.id.tv_register)
    TextView mTvRegister;
    @BindView(R.id.tv_register_protocol)
    View mTvProtocol;
    @BindView(R.id.rl_register_container)
    View mRlRigster;
    @BindView(R.id.tv_get_auth_code)
    TextView mTvAuthCode;

    //-----------------------------变量区域------------------------
    MobilelrModel mLrModel = new MobilelrModel();

    /**
     * The only message code handled by mHandler; each message is one tick of the verification-code
     * countdown.
     */
    private final int COUNT_DOWN = 1;
    //验证码倒计时秒数
    private int mCount = 60;
    /**
     * Each COUNT_DOWN message lowers mCount and posts the next tick one second later, so one
     * message chain runs at a time. Starting at 60, the first tick shows 59, the tick that reaches
     * 0 shows 0, and the tick after that resets mCount to 60 and makes the button clickable again,
     * about a minute in all.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == COUNT_DOWN) {
                // At zero no further message is posted, which ends the chain until the next
                // successful code request.
                if (mCount == 0) {
                    mCount = 60;
                    mTvAuthCode.setClickable(true);
                    mTvAuthCode.setTextColor(getResources().getColor(R.color._FF323C));
                    mTvAuthCode.setText(getString(R.string.t0_int_qp_get));
                } else {
                    mCount--;
                    mTvAuthCode.setText(mCount + getString(R.string.t0_int_qp_rsend));
                    mHandler.sendEmptyMessageDelayed(COUNT_DOWN, 1000);
                }
            }
        }
    };

    /**
     * 发送验证码
     */
    private SimpleObserver<JSONEntity<Object>> mSendCodeCall = new SimpleObserver<JSONEntity<Object>>() {
        @Override
        public void onParse(JSONEntity<Object> entity) {
            // A null entity, an empty return code and a non-"0000" code each end in a notice; only
            // "0000" starts the countdown.
            if (entity != null) {
                if (TextUtils.isEmpty(entity.getReturnCode())) {
                    Tools.showNotify(UILogin.this, "获取数据失败");
                } else {
                    if (TextUtils.equals("0000", entity.getReturnCode())) {
                        Tools.showNotify(UILogin.this, getString(R.string.forgot_code_sent));
                        mTvAuthCode.setClickable(false);
                        // Making the button unclickable keeps a second request from being sent
                        // while the countdown runs.
                        mTvAuthCode.setTextColor(color(R.color._999999));
                        // Starts the countdown. Any pending tick is dropped first, so a second
                        // success restarts the single message chain instead of adding another.
                        if (mHandler != null) {
                            mHandler.removeMessages(COUNT_DOWN);
                            mCount = 60;
                            mHandler.sendEmptyMessage(COUNT_DOWN);
                        }
                    } else {
                        Tools.showNotify(UILogin.this, TextUtils.isEmpty(entity.getReturnMsg()) ? "获取数据失败" : entity.getReturnMsg());
                    }

                }
            } else {
                Tools.showNotify(UILogin.this, "获取数据失败");
            }

        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            Tools.showNotify(UILogin.this, "获取数据失败");
        }
    };
    /**
     * Handles the combined register-and-login call; on success the new account is logged in
     * directly instead of going through the login form.
     */
    private SimpleObserver<JSONEntity<LoginBean>> mRegisteCall = new SimpleObserver<JSONEntity<LoginBean>>() {
        @Override
        public void onParse(JSONEntity<LoginBean> entity) {
            Tools.closeDialog();
            // Unlike the login call, which checks getResultCode against "00", this call treats a
            // return code of "0000" as success.
            if ("0000".equals(entity.getReturnCode())) {
                LoginBean object = entity.getObject();
                if (object != null) {
                    String phone = Tools.s(mEtRegisterName);

                    // The registered phone is stored both as a saved login phone and as the
                    // current user name, so the login form offers it next time.
                    AppContext.setPhoneList(phone);
                    AppContext.setUerName(UILogin.this, phone);
                    // Sets isPerson to "Y" before loginSuccess, which then stores it through
                    // setIsNewPerson.
                    object.isPerson = "Y";
                    loginSuccess(object);
                    startActivity(new Intent(getBaseContext(), UIRegisterSuccess.class));
                    finish();
                    // The early return keeps the success path out of the failure statistics below,
                    // which run only when the code or the returned object is wrong.
                    return;
                } else {
                    Tools.showNotify(UILogin.this, getString(R.string.count_res_login_err));
                }
            } else {
                Tools.showNotify(UILogin.this, entity.getReturnMsg());
            }
            // When the result code is empty, the statistics text gets the fixed suffix "非00"
            // instead of a code.
            Tools.dataCount(UILogin.this, AppContext.event_login_calc_id, "req_login_err_calc", getString(R.string.count_res_login_err) + (TextUtils.isEmpty(entity.getResultCode()) ? "非00" : entity.getResultCode()));
            Tools.figureCount(UILogin.this, AppContext.event_login_count_id, "req_login_err_calc", "req_login_err_calc");

        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            if (e instanceof WSError) {
                // On this one error code the screen restarts itself as a fresh UILogin and closes
                // the current one; other errors are left to the base observer.
                if (((WSError) e).getErrCode() == 1024) {
                    startActivity(new Intent(getBaseContext(), UILogin.class));
                    finish();
                }
            }
        }
    };


    public UILogin() {
    }

    private void statisticLogin(String exception, String login_st) {
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_login;
    }


    @Override
    protected void onResume() {
        // Marks the main page as current and moves focus to a plain layout, so no input field
        // holds focus when the screen comes back.
        super.onResume();
        AppContext.whichPage = NaviPage.MAIN;
        findViewById(R.id.RequestFocusLayout).requestFocus();
    }

    //视图初始化
    @Override
    public void initViews() {
        // The dialog is built once here and reused; its buttons close it or start the intent from
        // Tools.dial.
        initDialog();
        mView.setVisibility(View.GONE);
        mTvTitle.setVisibility(View.GONE);
        // Switches the login password field's input type by checkbox state and puts the cursor
        // back at the end of the text, then reasserts the password bit of the login mask from the
        // current text.
        mCbSee.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mEtLoginPwd.setInputType(144);
                } else {
                    mEtLoginPwd.setInputType(129);
                }
                mEtLoginPwd.setSelection(Tools.s(mEtLoginPwd).length());
                validLogin(TextUtils.isEmpty(Tools.s(mEtLoginPwd)), 0b10);
            }
        });
        // Same toggle for the registration password; it feeds bit 0b1 of the registration mask,
        // the same bit the password text watcher sets.
        mCbSee1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mEtRegisterPwd.setInputType(144);
                } else {
                    mEtRegisterPwd.setInputType(129);
                }
                mEtRegisterPwd.setSelection(Tools.s(mEtRegisterPwd).length());
                validRegister(TextUtils.isEmpty(Tools.s(mEtRegisterPwd)), 0b1);
            }
        });
        // Shows one form at a time; the bottom container belongs to the login form only, so it is
        // hidden while registering.
        mRgSwitch.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.rb_login:
                        setTitle(R.string.login_text);
                        mRlRigster.setVisibility(View.GONE);
                        mRlLogin.setVisibility(View.VISIBLE);
                        mRlBottomContainer.setVisibility(View.VISIBLE);
                        break;
                    case R.id.rb_register:
                        setTitle(R.string.regist_btn);
                        mRlRigster.setVisibility(View.VISIBLE);
                        mRlLogin.setVisibility(View.GONE);
                        mRlBottomContainer.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }
        });
        mEtLoginName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // The tag holds the real login name while the text may show a masked version; typed
            // text without "*" is copied into the tag, and masked text leaves the tag from the
            // phone list unchanged.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String trim = s.toString();
                if (!trim.contains("*")) {
                    mEtLoginName.setTag(trim);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The protocol checkbox is the fourth input of registration; unchecking clears bit 0b1000
        // and disables the register button.
        mCbProtocol.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                validRegister(!isChecked, 0b1000);
            }
        });
        // The dropdown arrow shows the saved-phone list when pointing down and hides it when
        // pointing up.
        mRlView.setOnCheckedChangedListener(new DropdownView.OnCheckedChangedListener() {
            @Override
            public void onChanged(boolean isUp) {
                if (isUp) {
                    mRvLoginPhone.setVisibility(View.GONE);
                } else {
                    mRvLoginPhone.setVisibility(View.VISIBLE);
                }
            }
        });
        // Checked after the listener is installed, so the listener sets the title and shows the
        // login form on start.
        mRgSwitch.check(R.id.rb_login);

        AppContext.setFirstStart(getBaseContext(), false);
        ArrayList<HashMap<String, String>> phoneList = AppContext.getPhoneList();
        mRvLoginPhone.setLayoutManager(new LinearLayoutManager(mRvLoginPhone.getContext()));
        mAdptLoginPhone = new AdptLoginPhone();
        mRvLoginPhone.setAdapter(mAdptLoginPhone);
        mAdptLoginPhone.setPhoneList(phoneList);
        // With saved phones, the first entry fills the form: its "key" is shown, its "value"
        // becomes the tag used for login, and the dropdown becomes visible. With none, the
        // dropdown stays as laid out.
        if (phoneList.size() > 0) {
            HashMap<String, String> map = phoneList.get(0);
            String key = map.get("key");
            mEtLoginName.setText(key);
            mEtLoginName.setTag(map.get("value"));
            mEtLoginName.setSelection(key.length());
            mRlView.setVisibility(View.VISIBLE);
        }
        // Both buttons start disabled; the text watchers and the checkbox enable them once their
        // masks are full.
        mTvLogin.setEnabled(false);
        mTvRegister.setEnabled(false);
        // Checking the protocol box after its listener is set lets the listener record bit 0b1000
        // in the registration mask.
        mCbProtocol.setChecked(true);
        mLlRoot.setOnKeyboardStateChangedListener(this);
        mEtLoginName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                flag = true;
            }
        });

        // Until the agreement is accepted, the dialog is shown on every start; cancelling stores
        // the refusal and closes the screen.
        if (!AppContext.getagreementFlag()) {
            if (ysDialog == null) {
                ysDialog = new YsDialog(this, R.style.MyDialog, new YsDialog.CallBack() {
                    @Override
                    public void ok() {
                        AppContext.setAgreement(UILogin.this, true);
                    }

                    @Override
                    public void cancel() {
                        AppContext.setAgreement(UILogin.this, false);
                        finish();
                    }
                });
            }
            if (!ysDialog.isShowing()) {
                ysDialog.show();
            }
        }
    }

    private DialogNotifyInfo mDialog;

    private void initDialog() {
        mDialog = new DialogNotifyInfo.Builder(this)
                .setCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                    }
                })
                .setOkClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(Tools.dial("4000000000"));
                        mDialog.dismiss();
                    }
                }).create();
    }

    @Override
    protected void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    @Override
    protected void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * One handler covers every clickable text on both forms; the view id picks the action.
     */
    @OnClick({R.id.tv_login, R.id.tv_get_auth_code, R.id.tv_register, R.id.tv_register_protocol, R.id.tv_find_user_name, R.id.tv_forgot_password1, R.id.tv_register_ys})
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_login:
                // Without a network the request is never sent and no progress dialog is opened.
                if (!Tools.isNetAvail(this)) {
                    Tools.toastNoNetWork(this);
                    return;
                }
                Tools.showDialog(this);
                // A typed name without "*" replaces the tag here too, so the login uses what is on
                // screen unless a masked saved phone is shown, in which case the stored real name
                // in the tag is sent.
                if (!TextUtils.isEmpty(mEtLoginName.getText()) && (!mEtLoginName.getText().toString().contains("*"))) {
                    mEtLoginName.setTag(mEtLoginName.getText().toString());
                }
                // The first argument is false here and true in reLogin, telling the model whether
                // this is a retry.
                mLrModel.loginNew(false, mEtLoginName.getTag().toString(), Tools.s(mEtLoginPwd), mLoginObserver);
                break;
            case R.id.tv_get_auth_code:
                // An empty or malformed phone gets the same notice; the code request goes out only
                // for a number Tools.isPhone accepts.
                if (TextUtils.isEmpty(Tools.s(mEtRegisterName))) {
                    Tools.showNotify(this, getString(R.string.fu_new_phone_err_tips));
                } else {
                    if (Tools.isPhone(Tools.s(mEtRegisterName))) {
                        //发送验证码
                        MobileExtraserverModel.getInstance().regSendIdencode(Tools.s(mEtRegisterName), mSendCodeCall);
                    } else {
                        Tools.showNotify(this, getString(R.string.fu_new_phone_err_tips));
                    }
                }
                break;
            case R.id.tv_register:
                if (!Tools.isNetAvail(this)) {
                    Tools.toastNoNetWork(this);
                    return;
                }
                // Runs the full field checks before any request; the enabled button only means
                // every field is non-empty.
                if (validateRegister()) {
                    Tools.showDialog(this);
                    TCAgent.onEvent(this, talkingDataHomeEvenTId, "提交注册");
                    MobileExtraserverModel.getInstance().saveUserAndLogin(Tools.s(mEtRegisterName), Tools.s(mEtRegisterPwd), Tools.s(mEtAuthCode), mRegisteCall);
                }
                break;
            case R.id.tv_register_protocol:
                Intent intent = new Intent(getBaseContext(), UIWebShow.class);
                intent.putExtra("type", "login_protocol");
                intent.putExtra("title", getString(R.string.register_protocol3));
                // Built from the current A.LEFU_CUSTOMERAPP_SERVICE, so after netCase switches
                // hosts the agreement page loads from the backup host.
                intent.putExtra("url", A.LEFU_CUSTOMERAPP_SERVICE + "agreement/agreementIndexKS.html?V=1");
                startActivity(intent);
                break;
            case R.id.tv_find_user_name:
                startActivity(new Intent(getBaseContext(), UIFindUserName.class));
                break;
            case R.id.tv_forgot_password1:
                startActivity(new Intent(getBaseContext(), UIForgotPassword.class));
                break;
            case R.id.tv_register_ys:
                Intent intent1 = new Intent(getBaseContext(), UIWebShow.class);
                intent1.putExtra("type", "login_protocol");
                intent1.putExtra("url", A.LEFU_CUSTOMERAPP_SERVICE + "agreement/privacyagreementKS.html");
                startActivity(intent1);
                break;
            default:
                break;
        }
    }

    /**
     * Repeats the login with the retry argument set to true. Once both backup hosts have been used
     * it sets triedTwoTimesFlag, so the next netCase call reports failure and resets instead of
     * switching again.
     */
    public void reLogin() {
        if (!Tools.isNetAvail(this)) {
            Tools.closeDialog();
            Tools.showNotify(this, getString(R.string.no_net_conn));
        } else {
            Tools.showNotify(this, getString(R.string.renet_conn));
            if (switchSpareUrl1Flag && switchSpareUrl2Flag) {
                triedTwoTimesFlag = true;
            }
            mLrModel.loginNew(true, mEtLoginName.getTag().toString(), Tools.s(mEtLoginPwd), mLoginObserver);
        }
    }

    /**
     * Checks in a fixed order and stops at the first failure with its own notice: empty phone,
     * phone format, a code shorter than 6 characters, then the password rule.
     */
    private boolean validateRegister() {
        if (TextUtils.isEmpty(Tools.s(mEtRegisterName))) {
            Tools.showNotify(UILogin.this, getString(R.string.fu_new_phone_err_tips1));
            return false;
        } else if (!VerifyTools.isPhone(Tools.s(mEtRegisterName))) {
            Tools.showNotify(UILogin.this, getString(R.string.fu_new_phone_err_tips));
            return false;
        }
        if (Tools.s(mEtAuthCode).length() < 6) {
            Tools.showNotify(UILogin.this, getString(R.string.fu_veri_code_error));
            return false;
        }
        if (!VerifyTools.isRealPwd(Tools.s(mEtRegisterPwd))) {
            Tools.showNotify(UILogin.this, getString(R.string.chg_input_num_letter));
            return false;
        }
        return true;
    }

    /**
     * Handles selection messages from the phone list on the main thread; "what" 1 carries a map
     * with "key" for display and "value" for the login name, and 2 hides the dropdown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Message event) {
        switch (event.what) {
            case 1:
                //选择手机号
                HashMap<String, String> hashMap = (HashMap<String, String>) event.obj;
                String key = hashMap.get("key");
                mEtLoginName.setText(key);
                mEtLoginName.setTag(hashMap.get("value"));
                mEtLoginName.setSelection(key.length());
                // After a pick the list is hidden and the dropdown arrow reset, keeping the arrow
                // and the list in step.
                mRvLoginPhone.setVisibility(View.GONE);
                mRlView.reset();
                break;
            case 2:
                //删除手机号
                mRlView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onKeyboardStateChanged(int state) {
        // The same params object is written back at the end in every case; only the closed case
        // changes it, resetting the height to wrap content.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mRlTopContainer.getLayoutParams();

        switch (state) {
            case -3:
                //软键盘弹出
                mIvBg.setVisibility(View.GONE);
                mTvTitle.setVisibility(View.VISIBLE);
                mRlBottomContainer.setVisibility(View.GONE);
                break;
            case -2:
                //软键盘收起
                mIvBg.setVisibility(View.VISIBLE);
                mTvTitle.setVisibility(View.GONE);
                mRlBottomContainer.setVisibility(View.VISIBLE);
                lp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                break;
            default:
                break;
        }
        mRlTopContainer.setLayoutParams(lp);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Backspace on a masked name clears the whole field instead of deleting one character, so
        // a partial masked value can never become the login name.
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            View focus = getCurrentFocus();
            if (focus == mEtLoginName) {
                if (Tools.s(mEtLoginName).contains("*")) {
                    mEtLoginName.setText("");
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The same clearing also runs at dispatch, before the focused view handles the key.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
            View focus = getCurrentFocus();
            if (focus == mEtLoginName) {
                if (Tools.s(mEtLoginName).contains("*")) {
                    mEtLoginName.setText("");
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Login bits: 0b1 is the name and 0b10 the password; both set gives 0b11 and enables login.
     */
    @OnTextChanged(value = R.id.et_login_name, callback = OnTextChanged.Callback.TEXT_CHANGED)
    public void onLoginNameChange(CharSequence s, int start, int before, int count) {
        validLogin(TextUtils.isEmpty(s), 0b1);
    }

    @OnTextChanged(value = R.id.et_login_password, callback = OnTextChanged.Callback.TEXT_CHANGED)
    public void onLoginPwdChange(CharSequence s, int start, int before, int count) {
        validLogin(TextUtils.isEmpty(s), 0b10);
    }

    /**
     * Registration bits: 0b1 password, 0b10 phone, 0b100 code, and 0b1000 from the protocol
     * checkbox.
     */
    @OnTextChanged(value = R.id.et_register_password, callback = OnTextChanged.Callback.TEXT_CHANGED)
    public void onRegister1(CharSequence s, int start, int before, int count) {
        validRegister(TextUtils.isEmpty(s), 0b1);
    }

    @OnTextChanged(value = R.id.et_register_name, callback = OnTextChanged.Callback.TEXT_CHANGED)
    public void onRegister2(CharSequence s, int start, int before, int count) {
        validRegister(TextUtils.isEmpty(s), 0b10);
    }

    @OnTextChanged(value = R.id.et_auth_code, callback = OnTextChanged.Callback.TEXT_CHANGED)
    public void onRegister3(CharSequence s, int start, int before, int count) {
        validRegister(TextUtils.isEmpty(s), 0b100);
    }

    /**
     * Bit masks of filled inputs per form, changed only through validLogin and validRegister.
     */
    private int loginState = 0;
    private int registerState = 0;


    //每个输入项占一位,全部填写后按钮可用
    private void validLogin(boolean s, int state) {
        // An empty input clears its bit and a filled one sets it. Example: name filled gives 0b01,
        // password typed gives 0b11 and the button is enabled; clearing the name gives 0b10 and
        // disables it again.
        this.loginState = (s ? loginState & ~state : loginState | state);
        mTvLogin.setEnabled(this.loginState == 0b11);
    }

    private void validRegister(boolean s, int state) {
        // The button is enabled only at 0b1111, so phone, code, password and the checked protocol
        // box are all needed. Unchecking the box from 0b1111 leaves 0b0111 and disables it.
        registerState = (s ? registerState & ~state : registerState | state);
        mTvRegister.setEnabled(registerState == 0b1111);
    }

    @Override
    public View[] filterViewByIds() {
        // Returns the tappable controls and inputs of both forms to the base keyboard activity.
        return new View[]{mTvAuthCode, mCbSee, mCbSee1, mTvProtocol, mTvRegister, mTvLogin, mEtAuthCode, mEtRegisterPwd, mEtRegisterName, mEtLoginName, mEtLoginPwd, mRlView};
    }

    @Override
    public int[] hideSoftByEditViewIds() {
        // Returns the ids of every edit field on both forms to the base keyboard activity.
        return new int[]{R.id.et_login_password, R.id.et_login_name, R.id.et_register_password, R.id.et_register_name, R.id.et_auth_code};
    }


    private SimpleObserver<JSONEntity<ArrayList<LoginBean>>> mLoginObserver = new SimpleObserver<JSONEntity<ArrayList<LoginBean>>>() {
        @Override
        public void onParse(JSONEntity<ArrayList<LoginBean>> entity) {
            Tools.closeDialog();
            // On success, records which host answered: "2" after both backup switches, "1" after
            // the first only, "0" for the default.
            if ("00".equals(entity.getResultCode())) {
                if (switchSpareUrl1Flag && switchSpareUrl2Flag) {
                    AppContext.setSpareUrlFlag(UILogin.this, "2");
                } else if (switchSpareUrl1Flag) {
                    AppContext.setSpareUrlFlag(UILogin.this, "1");
                } else {
                    AppContext.setSpareUrlFlag(UILogin.this, "0");
                }

                // The tag, not the visible text, is saved as the user name, so a masked phone is
                // stored unmasked.
                AppContext.setUerName(UILogin.this, mEtLoginName.getTag().toString());

                UIHelper.hideInputMethod(UILogin.this);

                ArrayList<LoginBean> object = entity.getObject();

                // Exactly one account logs in directly; a null, empty or multi-entry list goes to
                // the chooser with the list and the typed name. The screen finishes in both cases.
                if (object != null && object.size() == 1) {
                    LoginBean loginBean = object.get(0);

                    AppContext.setPhoneList(loginBean.userName);
                    AppContext.setMCC(getBaseContext(), loginBean.mcc);
                    AppContext.setStoreCode(getBaseContext(), loginBean.shno);
                    AppContext.setCustomerName(getBaseContext(), loginBean.customerName);
                    loginSuccess(loginBean);
                    String s = loginBean.isPerson;
                    startActivity(new Intent(UILogin.this, UINavi.class));
                } else {
                    //跳转多商户界面,传递登录名
                    Intent intent = new Intent(getBaseContext(), UIChooseCustomer.class);
                    intent.putExtra("list", object);
                    intent.putExtra("loginphonenumber", TextUtils.isEmpty(mEtLoginName.getText()) ? "" : mEtLoginName.getText().toString());
                    startActivity(intent);
                }
                finish();
            } else {
                Tools.showNotify(getBaseContext(), entity.getResultMsg());
                statisticLogin(entity.getResultMsg(), "FAIL");
            }
        }

        @Override
        public void onError(Throwable e) {
            // Transport errors only show the message and close the progress dialog; host switching
            // is left to netCase.
            Tools.showToast(UILogin.this, e.getMessage());
            Tools.closeDialog();
        }
    };
    /**
     * Static, so the switch state outlives this screen and is shared by every instance until
     * netCase resets it.
     */
    private static boolean switchSpareUrl1Flag = false;
    private static boolean switchSpareUrl2Flag = false;
    private static boolean triedTwoTimesFlag = false;
    private String talkingDataHomeEvenTId = "注册";
    private AdptLoginPhone mAdptLoginPhone;


    /**
     * Stores the session keys and account types and marks the user logged in. The customer number
     * is stored empty when it starts with "LFT".
     */
    private void loginSuccess(LoginBean loginBean) {
        AppContext.setUc(this, loginBean.uc);
        if (!TextUtils.isEmpty(loginBean.cn) && loginBean.cn.startsWith("LFT"))
            AppContext.setCustomerNo(this, "");
        else
            AppContext.setCustomerNo(this, loginBean.cn);
        AppContext.setLoginKey(this, loginBean.lk);
        AppContext.setLtLoginKey(this, loginBean.lk);
        AppContext.setMacKey(this, loginBean.mk);
        AppContext.setPKey(this, loginBean.pk);
        AppContext.setCustomerType(this, loginBean.ct);
        AppContext.setOperatorType(this, loginBean.ot);
        AppContext.setLoginStatus(this, true);
        String oc = loginBean.oc;
        // The operator data is reset when no operator code is stored yet or when the stored one
        // differs from the returned one.
        if (!TextUtils.isEmpty(AppContext.getOperatorCode())) {
            if (!AppContext.getOperatorCode().equals(oc))
                resetOC(oc);
        } else {
            resetOC(oc);
        }
        statisticLogin("", "SUCCESS");
        // The statistics service is started only for a login that returned a customer number.
        if (!TextUtils.isEmpty(loginBean.cn)) {
            Intent intent = new Intent(this, com.rennemex.kdbib.mobile.service.DevStatcSrvc.class);
            startService(intent);
            Intent intent2 = new Intent(this, com.rennemex.kdbib.mobile.service.DevStatcSrvc.class);
            startService(intent2);
        }

        AppContext.setIsNewPerson(this, loginBean.isPerson);
    }


    /**
     * Clears the init and argument-update flags and all saved devices, then stores the new code,
     * so a different operator starts from fresh parameters.
     */
    private void resetOC(String oc) {
        //初始化页面获取参数
        AppContext.setInitSuccess(this, false);
        //参数是否更新
        AppContext.setUpdateArgsSucc(this, false);
        //更新操作员编号并清除设备
        AppContext.setOperatorCode(this, oc);
        AppContext.delAllDev(this);
    }

    /**
     * Each call before the final one points every service base URL at the next backup host and
     * runs the retry: the first call picks v2, the second v3. Each host is on the new domain when
     * Tools.checkTransfer is true and on the fixed backup host otherwise.
     */
    public void netCase(Throwable exception, Runnable runnable) {
        if (!triedTwoTimesFlag) {
            String domainU = "";
            if (!switchSpareUrl1Flag) {
                if (Tools.checkTransfer()) {//已转入新域名
                    domainU = "https://v2." + AppContext.getNewDomain() + "/";
                } else {
                    domainU = "https://v2.backup-host.example/";
                }
                switchSpareUrl1Flag = true;
                triedTwoTimesFlag = false;
            } else if (!switchSpareUrl2Flag) {
                if (Tools.checkTransfer()) {//已转入新域名
                    domainU = "https://v3." + AppContext.getNewDomain() + "/";
                } else {
                    domainU = "https://v3.backup-host.example/";
                }
                switchSpareUrl2Flag = true;
                triedTwoTimesFlag = false;
            }

            // All base URLs are rebuilt from the same domainU, so every later request, not only
            // login, goes to the chosen host.
            A.LEFU_MES = domainU + "mes/";
            A.KKTURN_URL = domainU + "customerapp/";
            A.LEFU_MOBILELR = domainU + "mobilelr/";
            A.LEFU_CUSTOMERAPP = domainU + "customerapp/";
            A.LEFU_SMES = domainU + "mes/";
            A.LEFU_CUSTOMERAPP_SERVICE = domainU + "customerAppService/";

            A.LEFU_MOBILELR = domainU + "mobilelr/";
            A.LEFU_MES = domainU + "mes/";
            A.LEFU_MES_NEW = domainU + "mes/";
            A.LEFU_CUSTOMERAPP = domainU + "customerapp/";
            A.LEFU_CUSTOMERAPP_NEW = domainU + "customerapp/";
            A.KKTURN_URL = domainU + "customerapp/";

            runnable.run();
        } else {
            // Failure is reported only after both switches and the flag from reLogin; the three
            // flags are then cleared, so the next attempt starts again from the default order.
            if (switchSpareUrl1Flag && switchSpareUrl2Flag && triedTwoTimesFlag) {
                Tools.closeDialog();
                switchSpareUrl1Flag = false;
                switchSpareUrl2Flag = false;
                triedTwoTimesFlag = false;
                A.e("登录失败---" + exception.toString());
                Tools.showNotify(this, getString(R.string.req_merchant_list_exc));
                Tools.dataCount(this, AppContext.event_login_calc_id, "req_merchant_list_err", getString(R.string.req_merchant_list_exc) + exception.getMessage());
                Tools.figureCount(this, AppContext.event_login_count_id, "req_merchant_list_err", "req_merchant_list_err");
            }
        }
    }

    private boolean flag;
    private YsDialog ysDialog;

    /**
     * 申请权限和定位
     */
    private void requestPer() {
        try {
            // From Android M the location and phone-state permissions are asked at run time, and
            // location starts only once they are granted; older versions start location directly.
            if (Integer.valueOf(Build.VERSION.SDK_INT) >= Build.VERSION_CODES.M) {
                MPermissionUtils.requestPermissionsResult(this, 1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.READ_PHONE_STATE
                }, new MPermissionUtils.OnPermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        startLocation();
                        A.i("open permission and gps success");
                    }

                    @Override
                    public void onPermissionDenied() {
                    }
                });
            } else {
                startLocation();
            }
        } catch (Exception e) {
        }
    }

    private void startLocation() {
    }

    //声明AMapLocationClient类对象
    private AMapLocationClient locationClient = null;
    //声明定位回调监听器
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            // Only a fix with error code 0 is stored, as text with five decimals. Example: a
            // latitude of 31.2304165 is stored as "31.23042".
            if (location != null && location.getErrorCode() == 0) {
                String lat = String.format("%.5f", location.getLatitude());
                String lon = String.format("%.5f", location.getLongitude());
                AppContext.latitude = lat;
                AppContext.longitude = lon;
            }
            // The client is stopped and destroyed after the first callback, whether it succeeded
            // or failed.
            stopLocation();
            destroyLocation();
        }
    };


    //声明AMapLocationClientOption对象
    private AMapLocationClientOption locationOption = null;

    /**
     * 默认的定位参数
     */
    private AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度
        mOption.setGpsFirst(false);//不优先使用gps
        mOption.setHttpTimeOut(30000);//设置网络请求超时时间为30秒
        mOption.setInterval(2000);//设置定位间隔为2秒
        mOption.setNeedAddress(true);//返回逆地理地址信息
        mOption.setOnceLocation(true);//单次定位
        mOption.setOnceLocationLatest(true);//等待wifi刷新
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//网络请求协议使用HTTP
        mOption.setSensorEnable(false);//不使用传感器
        mOption.setWifiScan(true); //开启wifi扫描
        mOption.setLocationCacheEnable(true); //使用缓存定位
        return mOption;
    }

    private int locationCode = 1000000;

    /**
     * 停止定位
     */
    private void stopLocation() {
        //停止定位
        locationClient.stopLocation();
    }

    /**
     * 销毁定位客户端，同时销毁本地定位服务。
     */
    private void destroyLocation() {
        // Nulls both the client and its options, so a second call does nothing.
        if (null != locationClient) {
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }

    private String locMsgErr = "999#";

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending countdown tick so no message reaches the destroyed views; the null
        // handler also makes mSendCodeCall skip the countdown if a response arrives after
        // destruction.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
    }
}
