/*
 * Builds the account page: each resume sends up to four server requests (bound devices, home info,
 * verification status and account data). Their observers store results in fields and in
 * AppContext, and post android Message codes through EventBus. onMessage runs on the main thread
 * and turns those codes into view updates. Row clicks go through onClick, where checkUserStatus
 * holds most entries behind identity, settlement-card and face-verification prompts. Logout runs
 * as a chain: unbind the registration id, post 700, send the logout request, then processOut
 * closes the active card reader type before exit clears the session and opens the login screen.
 */
package com.rennemex.kdbib.mobile.ui.uimine;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.rennemex.kdb.mobile.dialog.RigntsHintDialog;
import com.rennemex.kdbib.A;
import com.rennemex.kdbib.AppContext;
import com.rennemex.kdbib.AppManager;
import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.activity.machines.UIBindList;
import com.rennemex.kdbib.mobile.activity.machines.UIDeviceChoose;
import com.rennemex.kdbib.mobile.activity.machines.UIDeviceList;
import com.rennemex.kdbib.mobile.base.BaseActivity;
import com.rennemex.kdbib.mobile.model.CustomerAppModel;
import com.rennemex.kdbib.mobile.model.MessageModel;
import com.rennemex.kdbib.mobile.model.MobileExtraserverModel;
import com.rennemex.kdbib.mobile.model.MobilelrModel;
import com.rennemex.kdbib.mobile.ui.DeviceApplyActivity;
import com.rennemex.kdbib.mobile.ui.DeviceApplyDetailActivity;
import com.rennemex.kdbib.mobile.ui.DeviceBindTransitionActivity;
import com.rennemex.kdbib.mobile.ui.RealNameFirst;
import com.rennemex.kdbib.mobile.ui.RealNameSencond;
import com.rennemex.kdbib.mobile.ui.UIAboutLFT;
import com.rennemex.kdbib.mobile.ui.UIChgPwd;
import com.rennemex.kdbib.mobile.ui.UIFeedBack;
import com.rennemex.kdbib.mobile.ui.UILisveTesting;
import com.rennemex.kdbib.mobile.ui.UIWebShow;
import com.rennemex.kdbib.mobile.ui.information.UIAddSettlementCard;
import com.rennemex.kdbib.mobile.ui.login.UILogin;
import com.rennemex.kdbib.mobile.ui.login.UItakePhotosNew;
import com.rennemex.kdbib.mobile.ui.setting.UIMyRightsNew;
import com.rennemex.kdbib.mobile.utils.Tools;
import com.rennemex.kdbib.mobile.utils.UIHelper;
import com.rennemex.kdbib.mobile.utils.vo.CodeType;
import com.rennemex.kdbib.mobile.utils.vo.DevizeInfo;
import com.rennemex.kdbib.mobile.utils.vo.DevizeMode;
import com.rennemex.kdbib.mobile.utils.vo.DevizeType;
import com.rennemex.kdbib.mobile.widget.PromptDialog;
import com.rennemex.kdbib.okhttp.responseBean.DeviceInfoListBean;
import com.rennemex.kdbib.okhttp.responseBean.FindDeviceInfoBean;
import com.rennemex.kdbib.okhttp.responseBean.JSONEntity;
import com.rennemex.kdbib.okhttp.responseBean.MainInfo;
import com.rennemex.kdbib.okhttp.responseBean.MinePageDataBean;
import com.rennemex.kdbib.okhttp.responseBean.MsgCenterBaseResponseBean;
import com.rennemex.kdbib.okhttp.responseBean.MySettleCardBackBean;
import com.rennemex.kdbib.okhttp.responseBean.UserStatusResponse;
import com.rennemex.kdbib.okhttp.retrofit.SimpleObserver;
import com.rennemex.liveness.motion.MotionLivenessActivity;
import com.rennemex.liveness.motion.util.Settings;
import com.landicorp.mpos.reader.BasicReaderListeners;
import com.newland.controller.Listener.CloseDeviceListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的
 *
 */
public class UIMineActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.iv_user_info)
    ImageView mIvUserInfo;
    @BindView(R.id.sv_header_img)
    SimpleDraweeView mHeaderImg;
    @BindView(R.id.tv_nick_name)
    TextView mNickName;
    @BindView(R.id.tv_user_number)
    TextView mTvUserNumber;
    /**
     * Shown by message 1900 only while AppContext reports no bound device.
     */
    @BindView(R.id.tv_unbind)
    TextView mUbind;
    /**
     * Text set by setUserStateInfo from getIsPosApplied: 已申请 for Y, 未申请 for anything else.
     */
    @BindView(R.id.rl_znkf_zdsq_state)
    TextView deviceApplyState;
    /**
     * Passed as the event id to the Tools.dataCount calls in onClick, always with "mine" as the
     * next argument and a row label string after it.
     */
    private String event_id = "mine_page"; //友盟统计事件
    private MobilelrModel mModel;
    private CustomerAppModel mCaModel;
    private MobileExtraserverModel mMesModel;
    /**
     * These three are copied from a successful account-data response in mGetDataCall and are not
     * refreshed on failure.
     */
    private String mCardId;
    private String mBankAccountName;
    private String mCardType;
    /**
     * Whole account-data response, set only on returnCode "0000". Message 900 reads its name, and
     * the settlement-card and complete-info rows pass it on as an extra, so it is null until the
     * first successful load.
     */
    private MinePageDataBean mInfoBean;
    @BindView(R.id.iv_huodong)
    ImageView mHuoDong;

    /**
     * Last device descriptor built in mFindObserver and handed to AppContext.setDeviceInfo; both
     * places that build it use bluetooth mode.
     */
    DevizeInfo devizeInfo;
    /*完善信息入口*/
    @BindView(R.id.ll_complete_info)
    RelativeLayout mCompleteInfo;
    /**
     * POS-apply row, visible only when the status response's getShowPosApply is Y.
     */
    @BindView(R.id.rl_znkf_zdsq)
    RelativeLayout rl_znkf_zdsq;
    /**
     * Null until userStatusSimple gets returnCode "0000" with an object, and set back to null on
     * an error or any other code. While it is null, checkUserStatus lets every gated row through
     * and the POS-apply row ignores clicks.
     */
    public UserStatusResponse userStatusResponse;
    private RigntsHintDialog dialog;
    @BindView(R.id.tv_nick_state)
    TextView userState;
    /**
     * Last account-data outcome: true on "0000", false on another non-empty code, unchanged when
     * the response is null or has no code.
     */
    private boolean isGetDataSucc;
    /**
     * Guard in logOutProcess so that repeated 700 messages send one logout request. It is cleared
     * only in the logout observer's onError, because a successful request leaves the app.
     */
    private boolean isSending;

    /**
     * Holds the most recent dialog from checkUserStatus. The AUDIT_FAIL dialog's cancel handler
     * dismisses through this field, so it must still refer to that dialog while it is showing.
     */
    PromptDialog promptDialog;

    /**
     * Registration here and unregistration in onStop pair up, so the subscriber is registered once
     * per started period. EventBus rejects registering the same subscriber twice.
     */
    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    /**
     * After this, messages posted by late network callbacks are not delivered to onMessage until
     * the next onStart.
     */
    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * BaseActivity hook. It registers the activity with AppManager, the same manager whose exit()
     * is called when logging out, and records the "load_mine" count.
     */
    @Override
    public void initViews() {
        //加入堆栈
        AppManager.getInstance().putActivity(this);
        setTitle(getResources().getString(
                R.string.ui_mine_title));
        Tools.figureCount(UIMineActivity.this, "load_mine");

        mMesModel = MobileExtraserverModel.getInstance();
        mModel = new MobilelrModel();
        mCaModel = CustomerAppModel.getInstance();
    }

    /**
     * Page analytics start here. Every resume re-requests all page data, so returning from a
     * sub-screen refreshes status, devices and account details.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getLocalClassName());
        MobclickAgent.onResume(this);
        // Hides the merchant number at once when no device is bound; mFindObserver and message 900
        // may show it again once responses arrive.
        if (!AppContext.isDeviceIsBind()) {
            mTvUserNumber.setVisibility(View.GONE);
        }

        // The three requests here go out on every resume regardless of connectivity. Their
        // callbacks can arrive in any order, so each one writes only its own fields and views.
        CustomerAppModel.getInstance().findDeviceInfo(AppContext.getCustomerNo(), mFindObserver);
        //进入页面后就 获取 主页信息 getMainInfo
        CustomerAppModel.getInstance().geMainInfo(mainInfoSimpleObserver);
        CustomerAppModel.getInstance().getUserStatus(userStatusSimple);

        // Only the account-data load depends on network and a non-null customer number. The
        // loading dialog shown for it is closed in mGetDataCall.onParse.
        if (!Tools.isNetAvail(UIMineActivity.this)) { //判断是否有网络
            Tools.showNotify(this, getResources()
                    .getString(R.string.no_net));
        } else {
            if (AppContext.getCustomerNo() != null) {
                Tools.showDialog(UIMineActivity.this);
                CustomerAppModel.getInstance().loadData(mGetDataCall);
                A.e("请求用户数据");
            } else {
                Tools.showNotify(this, getResources()
                        .getString(R.string.ui_empty_customer_no));
            }
        }

    }


    //退出登录
    private SimpleObserver<JSONEntity> observer = new SimpleObserver<JSONEntity>() {

        // A failed logout request still ends the session. It clears isSending, closes the loading
        // dialog and posts -800, which onMessage turns into processOut.
        @Override
        public void onError(Throwable e) {
            Tools.closeDialog();
            isSending = false;
            EventBus.getDefault().post(UIHelper.obtainMsg(-800));
        }

        @Override
        public void onParse(JSONEntity jsonEntity) {
            // Any parsed response, whatever its return code, goes straight to processOut without a
            // message round-trip.
            processOut();
        }
    };
    //获取帐号

    private SimpleObserver<MinePageDataBean> mGetDataCall = new SimpleObserver<MinePageDataBean>() {
        // Only the base error handling runs here: no message is posted, so the page keeps what it
        // showed before.
        @Override
        public void onError(Throwable e) {
            super.onError(e);
        }

        @Override
        public void onParse(MinePageDataBean obj) {

            Tools.closeDialog();
            A.e("获取信息返回");
            // A null response or one without a return code is dropped without a message. "0000" is
            // success, and any other code is reported through -900 carrying returnMsg.
            if (obj != null && !TextUtils.isEmpty(obj.returnCode)) {
                if (TextUtils.equals(obj.returnCode, "0000")) {
                    isGetDataSucc = true;
                    // Issuer, formal flag, identity and card details go into AppContext before 900
                    // is posted, because the 900 handler reads the formal flag from AppContext
                    // rather than from this response.
                    AppContext.setSettleCareFlag(UIMineActivity.this, obj.getIssuer());
                    AppContext.setIsFormal(UIMineActivity.this, obj.getIsFormal()); //记录账户是否正式
                    mCardId = obj.getCardId();
                    mBankAccountName = obj.getBankAccountName();
                    mCardType = obj.getCardType();
                    // The settlement card label is the bank name plus the last four digits of the
                    // card number. For example, bank name "X" with a card number ending in 5678
                    // becomes "X(5678)". The substring needs a card number of at least four
                    // characters.
                    if (!TextUtils.isEmpty(obj.getCardNo())) {

                        AppContext.setSettleCareName(UIMineActivity.this,
                                obj.getBankName() + "("
                                        + obj.getCardNo().substring(obj.getCardNo().length() - 4, obj.getCardNo().length()) + ")");
                    }
                    AppContext.setIdCard(UIMineActivity.this, obj.getCertNo());
                    AppContext.setRealCard(UIMineActivity.this, obj.getCardNo());

                    AppContext.setSettlebankName(UIMineActivity.this, obj.getBankName());
                    AppContext.setSettleName(UIMineActivity.this, obj.getName());
                    A.e("AppContext.setSettleCareFlag--------" + AppContext.getSettleCareFlag());
                    A.e("AppContext.setSettleCareName--------" + AppContext.getSettleCareName());
                    A.e("AppContext.setIsFormal--------" + AppContext.getIsFormal() + "---" + obj.getIsFormal());
                    // mInfoBean is assigned before 900 is posted, so the getName call in the 900
                    // handler reads this response.
                    mInfoBean = obj;
                    A.i("success");
                    EventBus.getDefault().post(UIHelper.obtainMsg(900));
                } else {
                    A.e("fail");
                    isGetDataSucc = false;
                    // returnMsg travels in msg.obj; the -900 handler casts it to String and uses a
                    // generic error text when it is null.
                    EventBus.getDefault().post(UIHelper.obtainMsg(-900, obj.returnMsg));
                }
            }
        }
    };
    /**
     * Both outcomes post 700, so logout continues whether or not the registration id was
     * unregistered. Only onParse closes the loading dialog, and logOutProcess shows a new one in
     * either case.
     */
    private SimpleObserver<MsgCenterBaseResponseBean> unBindJpushObserver = new SimpleObserver<MsgCenterBaseResponseBean>() {
        @Override
        public void onError(Throwable e) {
            super.onError(e);
            A.e("msg center register,failed:", e);
            EventBus.getDefault().post(UIHelper.obtainMsg(700));
        }

        @Override
        public void onParse(MsgCenterBaseResponseBean msgCenterBaseResponse) {
            Tools.closeDialog();
            if (msgCenterBaseResponse != null && !TextUtils.isEmpty(msgCenterBaseResponse.code)) {
                if (TextUtils.equals(msgCenterBaseResponse.code, "0000")) {
                    A.i("msg center unregister Jpush success");
                } else {
                    A.e("msg center unregister Jpush fail");
                }
            }

            EventBus.getDefault().post(UIHelper.obtainMsg(700));
        }
    };

    /**
     * Butter Knife routes clicks on the thirteen listed ids here. Rows that need an account first
     * pass Tools.checkIsBindCustomer, and most then also need checkUserStatus(false), which shows
     * its own prompt when it returns false.
     */
    @OnClick({R.id.ll_complete_info, R.id.mine_logout, R.id.rl_robot_service, R.id.rl_promote_limit, R.id.rl_about_ishua, R.id.rl_feed_back, R.id.rl_modify_password, R.id.rl_my_ishua, R.id.rl_settle_card, R.id.rl_trade_manage, R.id.rl_settle_info, R.id.rl_znkf_back, R.id.rl_znkf_zdsq})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mine_logout: // 注销
                Tools.dataCount(this, event_id, "mine", getResources()
                        .getString(R.string.ui_mine_exit));
                // This only unregisters the stored registration id; the logout request itself is
                // sent later, after unBindJpushObserver posts 700.
                unBindMsgCenterJpush(AppContext.getJpushRegistionId());
                break;
            case R.id.rl_promote_limit: // 我的权益
                Tools.dataCount(this, event_id, "mine", getResources()
                        .getString(R.string.ui_mine_myrights));

                if (Tools.checkIsBindCustomer(this)) {
                    // The rights screen opens only when the verification checks pass; a failing
                    // check leaves its prompt dialog on screen instead.
                    if (checkUserStatus(false)) {
                        startActivity(new Intent(UIMineActivity.this, UIMyRightsNew.class));
                    }
                }
                break;
            case R.id.rl_settle_info: //结算信息
                if (Tools.checkIsBindCustomer(this)) {

                    if (checkUserStatus(false)) {
                        /*我的结算入口*/
                        startActivity(new Intent(UIMineActivity.this, UISettlementInfo.class));
                    }
                }
                break;
            case R.id.rl_settle_card: //结算卡管理
                if (Tools.checkIsBindCustomer(this)) {
                    // Passing the checks only fetches the card list; mLoadSettleCardCall then
                    // chooses between the add-card screen and the card screen.
                    if (checkUserStatus(false)) {
                        /*我的结算卡入口*/
                        CustomerAppModel.getInstance().loadSettleCard(mLoadSettleCardCall);
                    }
                }
                break;


            case R.id.rl_my_ishua: //我的设备
                if (Tools.checkIsBindCustomer(this)) {
                    // initDevice runs only after checkUserStatus passes, and when nothing is bound
                    // it opens the bind transition screen itself and returns false. isHasDevice
                    // comes from the last mFindObserver result: 0 opens the device list and marks
                    // the account unbound, while 1 and -1 both open the bound list with
                    // mDeviceList.
                    if (checkUserStatus(false) && initDevice()) {
                        Intent intent = new Intent();
                        if (isHasDevice == 0) {
                            AppContext.setDeviceIsBind(UIMineActivity.this, false);
                            intent.setClass(UIMineActivity.this, UIDeviceList.class);
                        } else {
                            intent.putExtra("mList", mDeviceList);
                            intent.setClass(UIMineActivity.this, UIBindList.class);
                        }
                        startActivity(intent);
                    }
                }
                break;
            case R.id.rl_modify_password: // 修改登录密码
                Tools.dataCount(this, event_id, "mine", getResources()
                        .getString(R.string.sc_change_pwd));
                startActivity(new Intent(UIMineActivity.this, UIChgPwd.class));
                break;
            case R.id.rl_feed_back: // 意见反馈
                Tools.dataCount(this, event_id, "mine", getResources()
                        .getString(R.string.ui_mine_feedback));
                startActivity(new Intent(UIMineActivity.this, UIFeedBack.class));

                break;

            case R.id.rl_about_ishua: // 关于
                Tools.dataCount(this, event_id, "mine", getResources()
                        .getString(R.string.ui_mine_aboutus));
                startActivity(new Intent(UIMineActivity.this, UIAboutLFT.class));
                break;

            case R.id.rl_trade_manage: //交易管理
                Tools.dataCount(this, event_id, "mine", getResources()
                        .getString(R.string.ui_mine_trademanage));
                if (Tools.checkIsBindCustomer(this)) {
                    if (checkUserStatus(false)) {
                        startActivity(new Intent(UIMineActivity.this, UITradeManageActivity.class));
                    }
                }
                break;
            case R.id.ll_complete_info:

                // Only the customer binding is checked. userStatusResponse and mInfoBean are
                // passed as extras even when they have not loaded yet.
                if (Tools.checkIsBindCustomer(this)) {
                    Intent intent = new Intent(this, UIUserInfoActivity.class);
                    intent.putExtra("userStatusResponse", userStatusResponse);
                    intent.putExtra("mInfoBean", mInfoBean);
                    startActivity(intent);
                }
                break;

            case R.id.rl_robot_service: //功能说明
                Tools.dataCount(this, event_id, "mine", getResources()
                        .getString(R.string.ui_mine_introduction));
                startActivity(new Intent(UIMineActivity.this, UIIntroduction.class));
                break;

            case R.id.rl_znkf_back:     //智能客服

                // Opens the customer-service page in UIWebShow with a fixed address, the type
                // "login_protocol" and bakcFinish set to true.
                Intent intent = new Intent(this, UIWebShow.class);
                intent.putExtra("type", "login_protocol");
                intent.putExtra("bakcFinish", true);
                intent.putExtra("url",
                        "https://kefu.payservice.example/tccrm2_saas_im/im/visit/text/b94d38611f1c155862b8a9963586e016.html?organId=YOUR_ORGAN_ID");
                startActivity(intent);

                break;

            case R.id.rl_znkf_zdsq: //终端申请
                // Clicks do nothing until the status response has loaded. Then getIsPosApplied Y
                // opens the existing application, and any other value opens the apply form.
                if (userStatusResponse != null) {
                    if ("Y".equals(userStatusResponse.getIsPosApplied())) {
                        startActivity(new Intent(this, DeviceApplyDetailActivity.class));
                    } else {
                        startActivity(new Intent(this, DeviceApplyActivity.class));
                    }
                }
                break;
        }
    }

    /*请求用户状态*/

    private SimpleObserver<JSONEntity<UserStatusResponse>> userStatusSimple = new SimpleObserver<JSONEntity<UserStatusResponse>>() {
        @Override
        public void onError(Throwable e) {
            // Clearing the field here makes checkUserStatus pass every gated row until a later
            // status load succeeds.
            userStatusResponse = null;
            super.onError(e);


        }

        @Override
        public void onParse(JSONEntity<UserStatusResponse> jsonEntity) {
            // Status is kept only for returnCode "0000" with a non-null object, and the labels are
            // refreshed only in that case. A failed refresh clears the field but leaves the
            // previous labels on screen.
            if (jsonEntity.getObject() != null && "0000".equals(jsonEntity.returnCode)) {
                userStatusResponse = jsonEntity.getObject();
                setUserStateInfo();
            } else {
                userStatusResponse = null;
            }
        }
    };

    /**
     * 显示补充结算卡窗口
     */
    private void showAddSettleCard() {
        // The hint dialog is built with the type string "14" and kept in the dialog field.
        dialog = new RigntsHintDialog(this, "14");
        dialog.show();
    }

    /**
     * Without network or a customer number the user only sees a notice and no 700 is posted, so
     * logout goes no further.
     */
    private void unBindMsgCenterJpush(String regId) {
        A.e("极光id" + AppContext.getJpushRegistionId());
        //判断是否有网络
        if (!Tools.isNetAvail(UIMineActivity.this)) {
            Tools.showNotify(this, getResources()
                    .getString(R.string.no_net));
        } else {
            if (AppContext.getCustomerNo() != null) {
                Tools.showDialog(UIMineActivity.this);
                MessageModel.getInstance().unBindMsgCenterJpush(regId, unBindJpushObserver);
            } else {
                Tools.showNotify(this, getResources()
                        .getString(R.string.ui_empty_customer_no));
            }
        }
    }

    /**
     * 退出时，服务器注销
     */
    protected void logOutProcess() {
        // The first call sets isSending and shows the loading dialog. Later calls return at once
        // while a logout request is still pending.
        if (!isSending) {
            isSending = true;
            Tools.showDialog(this);
            logout();
        }
    }

    /**
     * 与服务器交互注销
     */
    private void logout() {

        // The request carries the operator code and login key from AppContext. A fresh
        // MobilelrModel sends it, and observer receives the result.
        Map<String, String> map = new HashMap<String, String>();
        map.put("operatorCode", AppContext.getOperatorCode());
        map.put("lefutongLoginKey", AppContext.getLtLoginKey());
        A.e("operatorCode--->" + AppContext.getOperatorCode()
                + "customerNo--->" + AppContext.getCustomerNo());

        MobilelrModel mobilelrModel = new MobilelrModel();
        mobilelrModel.logout(map, observer);
    }

    /**
     * 强制关闭已连接的设备后退出
     */
    protected void processOut() {
        // M35 closes whenever it is the current type and landiMPOS exists; LD18 also goes through
        // landiMPOS, but only if it exists and the M35 Bluetooth link check passes.
        if ((AppContext.getCurrDevizeType() == DevizeType.M35 && AppContext.landiMPOS != null)
                || (AppContext.getCurrDevizeType() == DevizeType.LD18 && AppContext.landiMPOS != null && Tools.checkBtLink(DevizeType.M35))) { //M35和LD18退出时都走closeDevice
            // This branch exits only from closeSucc; the listener has no error method to react to
            // a failed close.
            AppContext.landiMPOS.closeDevice(new BasicReaderListeners.CloseDeviceListener() {
                @Override
                public void closeSucc() {
                    // For readers closed through a callback, exit runs from that callback; without
                    // it the user stays on this page.
                    exit();
                }
            });
        } else if (AppContext.getCurrDevizeType() == DevizeType.C821 && AppContext.controller != null && Tools.checkBtLink(DevizeType.C821)) {  //C821设备退出
            // C821, M188 and Qpos readers are stopped or disconnected with a direct call, and exit
            // follows at once without waiting for a callback.
            AppContext.controller.stop();
            exit();
        } else if (AppContext.getCurrDevizeType() == DevizeType.ME30 && AppContext.newLandPos != null && AppContext.posExist) {
            AppContext.newLandPos.closeDevice(new CloseDeviceListener() {
                @Override
                public void result(int eventCode) {
                    // Other codes than 0 are logged by name from msgCodeMap; the session ends
                    // either way.
                    if (eventCode != 0) {
                        A.i("close the ME30 bluetooth failed eventId:"
                                + AppContext.msgCodeMap.getByCode(eventCode, CodeType.NL));
                    }
                    exit();
                }
            });
        } else if (AppContext.getCurrDevizeType() == DevizeType.M188 && AppContext.bTbbposCaller != null && AppContext.btBbposConnectState) { //M188设备退出
            AppContext.bTbbposCaller.disconnectBTv2();
            exit();
        } else if (AppContext.getCurrDevizeType() == DevizeType.TY && AppContext.lfMposApi != null && AppContext.lfMposApi.TYMposIsConnected()) { //TY设备退出
            AppContext.lfMposApi.TYMposCloseDevice(new com.cylalix.lfmposlib.listener.CloseDeviceListener() {
                @Override
                public void onError(int sysErrcode, String errMsg) {
                    exit();
                }

                @Override
                public void closeSucc() {
                    exit();
                }
            });
        } else if (AppContext.getCurrDevizeType() == DevizeType.Qpos && AppContext.qpos != null && Tools.checkBtLink(DevizeType.Qpos)) { //Qpos设备退出
            AppContext.qpos.disconnectBT();
            exit();
        } else if (AppContext.getCurrDevizeType() == DevizeType.IC && AppContext.AcApi != null && Tools.checkBtLink(DevizeType.IC)) { //IC设备
            AppContext.AcApi.acI21bCloseDevice(new com.lefu.pos.listener.CloseDeviceListener() { //关闭设备
                @Override
                public void closeSucc() {
                    exit();
                }
            });
        } else if (AppContext.getCurrDevizeType() == DevizeType.DL && AppContext.dlController != null && Tools.checkBtLink(DevizeType.DL)) {
            AppContext.dlController.closeDevice(new com.dynamicode.p27.lib.lefu.CloseDeviceListener() {
                @Override
                public void closeSucc() {
                    exit();
                }
            });
        } else {  //不是外设
            // The fallback also covers a known reader type whose handle is null or whose link
            // check fails. Such a type is reset to NULL before exit.
            AppContext.setCurrDevizeType(UIMineActivity.this, DevizeType.NULL);
            exit();
        }
    }

    /**
     * 退出
     */
    private void exit() {
        // AppContext.logout clears the session first. Then the login screen starts, then
        // AppManager exits; this activity registered itself with that manager in initViews.
        AppContext.logout(this);
        A.i("退出登录成功");
        startActivity(new Intent(this, UILogin.class));
        AppManager.getInstance().exit();
    }

    /**
     * Set only from a non-empty device list with errCode "00"; the my-device row passes it to
     * UIBindList.
     */
    private ArrayList<FindDeviceInfoBean> mDeviceList;
    /**
     * Values: 1 when a device with a MAC was found or stored device data was reused, -1 when no
     * scanned device had a MAC, 0 when the list was empty or nothing has loaded yet.
     */
    private int isHasDevice = 0;   //activity 中使用
    /**
     * Device lookup sent from onResume. It decides bound or unbound, fills the stored SN, MAC id,
     * name and type when they are missing, and sets isHasDevice for the click handlers.
     */
    private SimpleObserver<DeviceInfoListBean> mFindObserver = new SimpleObserver<DeviceInfoListBean>() {
        @Override
        public void onError(Throwable e) {
            super.onError(e);

            e.printStackTrace();
        }

        @Override
        public void onParse(DeviceInfoListBean jsonEntity) {

            A.e("---有活动机具1---");
            // Only errCode "00" changes device state. Any other code leaves it untouched, and 1900
            // is still posted at the end.
            if ("00".equals(jsonEntity.errCode)) {
                if (jsonEntity.getPosList() != null && !jsonEntity.getPosList().isEmpty()) {

                    AppContext.setDeviceIsBind(UIMineActivity.this, true);

                    mDeviceList = jsonEntity.getPosList();
                    A.e("mDevicelist========" + mDeviceList.size());

                    // Stored device data is reused only when SN, MAC id and name are all non-empty
                    // and the type isn't NULL; any gap triggers a scan of the returned list.
                    if (TextUtils.isEmpty(AppContext.getSn()) || TextUtils.isEmpty(AppContext.getMachineUniqueID())
                            || TextUtils.isEmpty(AppContext.getDevName()) || AppContext.getCurrDevizeType() == DevizeType.NULL) {
                        // 一.请求到机具的数据 记录是否为活动机具 是否为M35 二没请求到机具信息
                        for (FindDeviceInfoBean bean : mDeviceList) {
                            // Trace: list [A without MAC, B with MAC]. A stores its SN and type,
                            // sets isHasDevice to -1 and continues; B overwrites SN and type,
                            // stores its MAC and name, builds devizeInfo and sets 1 before break.
                            // If no entry has a MAC, the last entry's SN and type stay saved.
                            if ("Y".equals(bean.getIsActivitySn())) {
                                // A Y entry sets the activity-device flag to true, but nothing in
                                // this loop sets it back to false.
                                AppContext.setActivityDevice(UIMineActivity.this, true);

                                if (!TextUtils.isEmpty(bean.effectTime) && !TextUtils.isEmpty(bean.expireTime)) {
                                    AppContext.setActivityTime(UIMineActivity.this, bean.effectTime + "," + bean.expireTime);
                                }
                            }
                            // "TYhestia711" and "TY711" both store the TY tag "TY711". Any other
                            // type string is stored as-is for both the TY tag and the IC tag.
                            if ("TYhestia711".equals(bean.getType()) || "TY711".equals(bean.getType())) {
                                AppContext.setTyTag(getApplicationContext(), "TY711");
                            } else {
                                AppContext.setTyTag(getApplicationContext(), bean.getType());   //设置TY的 TYvariable711 和TYhestia711 标识区分
                                /*增加一个IC的区分标识*/
                                AppContext.setIcTag(getApplicationContext(), bean.getType());
                            }

                            AppContext.setSn(UIMineActivity.this, bean.getPosSn()); /*把拿到的posSn进行SN保存 用于比较*/
                            // The type enum is derived from the type name, so the processOut
                            // branch chosen at logout follows the last device stored here.
                            AppContext.setCurrDevizeType(UIMineActivity.this, DevizeType.getDevizeTypeFromName(bean.getType())); /*用于记录绑定的机具类型*/
                            A.e("bean.getUuid()======" + bean.getPosMac());
                            A.e("bean.getPosName()=======" + bean.getPosName());
                            if (TextUtils.isEmpty(bean.getPosMac())) {  //如果 机具为空 无法链接的
                                // An entry without a MAC cannot be connected, so it records -1 and
                                // the scan moves on to look for one that has a MAC.
                                isHasDevice = -1;
                                continue;
                            }
                            //有机具
                            AppContext.setMachineUniqueID(UIMineActivity.this, bean.getPosMac());
                            AppContext.setDevName(UIMineActivity.this, bean.getPosName());
                            devizeInfo = new DevizeInfo(AppContext.getCurrDevizeType(), DevizeMode.BLUETOOTH);

                            devizeInfo.setName(AppContext.getDevName());
                            devizeInfo.setId(AppContext.getMachineUniqueID());

                            // The MAC becomes the device id and the stored name becomes its name;
                            // the false argument is passed through to AppContext unchanged.
                            AppContext.setDeviceInfo(false, devizeInfo, UIMineActivity.this);
                            isHasDevice = 1;
                            break;
                        }
                        A.e("getSn()＝＝＝＝＝＝＝" + AppContext.getSn() + " MachineUniqueID: " + AppContext.getMachineUniqueID()
                                + " DevName:" + AppContext.getDevName() + " CurrDevizeType: " + AppContext.getCurrDevizeType());
                    } else {
                        A.e("使用本地存储的设备信息");
                        A.e("AppContext.getSn()＝＝＝＝＝＝＝" + AppContext.getSn());
                        A.e("AppContext.getMachineUniqueID()＝＝＝＝＝＝＝" + AppContext.getMachineUniqueID());
                        A.e("AppContext.getDevName()＝＝＝＝＝＝＝" + AppContext.getDevName());
                        A.e("AppContext.getCurrDevizeType()＝＝＝＝＝＝＝" + AppContext.getCurrDevizeType());

                        // Stored data counts as a usable device, so isHasDevice is 1 even though
                        // the returned list was not scanned.
                        isHasDevice = 1;
                        devizeInfo = new DevizeInfo(AppContext.getCurrDevizeType(), DevizeMode.BLUETOOTH);
                        devizeInfo.setName(AppContext.getDevName());
                        devizeInfo.setId(AppContext.getMachineUniqueID());

                        AppContext.setDeviceInfo(false, devizeInfo, UIMineActivity.this);
                    }

                    /*部分商户不显示商户编号*/
                    if (!"86100000001".equals(AppContext.getCustomerNo()) && !"86100000002".equals(AppContext.getCustomerNo()) && !"86100000003".equals(AppContext.getCustomerNo()) && !"86100000004".equals(AppContext.getCustomerNo())
                            && !"86100000005".equals(AppContext.getCustomerNo()) && !"86100000006".equals(AppContext.getCustomerNo()) && !"86100000007".equals(AppContext.getCustomerNo()) && !"86100000008".equals(AppContext.getCustomerNo())
                            && !"86100000009".equals(AppContext.getCustomerNo()) && !"86100000010".equals(AppContext.getCustomerNo())                        ) {
                        // The merchant number is shown unless the customer number is one of the
                        // ten listed values. The same list is repeated in the 900 handler, so the
                        // two must change together.
                        mTvUserNumber.setVisibility(View.VISIBLE);
                        mTvUserNumber.setText(
                                "商户编号: " + AppContext.getCustomerNo()); //商户编号:
                    } else {
                        mTvUserNumber.setVisibility(View.GONE);
                    }

                } else {

                    A.e("设置成未绑定机具");
                    // An empty or null list resets every device flag: bound, device count, init
                    // success, activity device and current type.
                    AppContext.setDeviceIsBind(UIMineActivity.this, false);
                    if (!AppContext.isDeviceIsBind()) {
                        mTvUserNumber.setVisibility(View.GONE);
                    }
                    //设置成未绑定机具
                    isHasDevice = 0;
                    /*未绑定机具数量也要置为0*/
                    AppContext.setDeviceAmount(UIMineActivity.this, 0);
                    AppContext.setInitSuccess(UIMineActivity.this, false);
                    AppContext.setActivityDevice(UIMineActivity.this, false); //未绑定机具 肯定不是活动机具

                    AppContext.setCurrDevizeType(UIMineActivity.this, DevizeType.NULL);
                }
            }
            // Posted after every parsed response, whatever its code, so the unbind label follows
            // the latest AppContext bound flag.
            EventBus.getDefault().post(UIHelper.obtainMsg(1900));
        }
    };

    //请求结算卡列表，为空时去添加结算卡，否则进入结算卡页面
    private SimpleObserver<MySettleCardBackBean> mLoadSettleCardCall = new SimpleObserver<MySettleCardBackBean>() {
        @Override
        public void onError(Throwable e) {
            super.onError(e);
        }

        @Override
        public void onParse(MySettleCardBackBean mySettleCardBackBean) {
            Tools.closeDialog();
            // A null bean or one without a return code is reported as no connection; a code other
            // than "0000" shows its returnMsg.
            if (mySettleCardBackBean != null
                    && !TextUtils.isEmpty(mySettleCardBackBean.returnCode)) {
                if (TextUtils.equals(mySettleCardBackBean.returnCode, "0000")) {/*请求结算卡列表成功*/
                    // An empty list opens the add-card screen and records a dataCount event. A
                    // non-empty list also needs mInfoBean from the account load, and shows a
                    // notice when it is missing.
                    if (mySettleCardBackBean.getCardList().isEmpty()) {
                        Intent intent = new Intent(UIMineActivity.this, UIAddSettlementCard.class);
                        startActivity(intent);
                        Tools.dataCount(UIMineActivity.this, "event_settlement_card", "settlement_enter", "我的结算卡入口");
                    } else {
                        if (mInfoBean != null) {
                            Intent intent = new Intent(UIMineActivity.this, UISettleCard.class);
                            intent.putExtra("infoBean", mInfoBean);
                            startActivity(intent);
                        } else {/*结算信息为空，请求失败*/
                            Tools.showNotify(UIMineActivity.this, "结算信息获取失败");
                        }
                    }
                } else {
                    Tools.showNotify(UIMineActivity.this, mySettleCardBackBean.returnMsg);
                }
            } else {
                Tools.showNotify(UIMineActivity.this, getString(R.string.network_not_connected));
            }
        }
    };

    /**
     * Single dispatcher for the codes posted in this class: 900 and -900 for account data, 700
     * after unbinding, -800 for a failed logout request, 1900 after device lookup, and 800 to exit
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(Message msg) {

        switch (msg.what) {
            // Formal flag N shows the verification prompt as the name and hides the state label; Y
            // shows the full profile; any other value leaves both views unchanged.
            case 900://获取个人信息成功
                //获取是否实名认证
                if ("N".equals(AppContext.getIsFormal())) {
                    mNickName.setText("请先实名认证");//昵称
                    userState.setVisibility(View.GONE);
                } else if ("Y".equals(AppContext.getIsFormal())) {
                    userState.setVisibility(View.VISIBLE);
                    //设置头像
                    if (AppContext.hasNewHeaderImg) {
                        // A pending new header image clears the caches before loading. The flag is
                        // then reset, so later loads may use the cached copy.
                        setHeaderImg();
                        AppContext.hasNewHeaderImg = false;
                    } else {
                        setCacheHImg();
                    }
                    if (TextUtils.isEmpty(AppContext.getCustomerNo())) {
                        mTvUserNumber.setVisibility(View.GONE);
                    } else {
                        if (!"86100000001".equals(AppContext.getCustomerNo()) && !"86100000002".equals(AppContext.getCustomerNo()) && !"86100000003".equals(AppContext.getCustomerNo()) && !"86100000004".equals(AppContext.getCustomerNo())
                                && !"86100000005".equals(AppContext.getCustomerNo()) && !"86100000006".equals(AppContext.getCustomerNo()) && !"86100000007".equals(AppContext.getCustomerNo()) && !"86100000008".equals(AppContext.getCustomerNo())
                                && !"86100000009".equals(AppContext.getCustomerNo()) && !"86100000010".equals(AppContext.getCustomerNo())) {

                            mTvUserNumber.setVisibility(View.VISIBLE);
                            mTvUserNumber.setText(
                                    "商户编号: " + AppContext.getCustomerNo()); //商户编号:
                        } else {
                            /*部分商户不显示商户编号*/
                            mTvUserNumber.setVisibility(View.GONE);
                        }

                    }
                    // mInfoBean is non-null here because mGetDataCall assigns it before posting
                    // 900.
                    mNickName.setText(mInfoBean.getName());//昵称
                }

                break;
            case -900:
                // 获取信息失败
                A.i("请求数据失败");

                // The cast relies on the -900 sender in mGetDataCall putting returnMsg, a String,
                // into obj.
                String failMsg = (String) msg.obj;
                if (failMsg == null) {
                    Tools.showNotify(UIMineActivity.this, getResources()
                            .getString(R.string.network_request_error));
                } else {
                    Tools.showNotify(UIMineActivity.this,
                            getResources().getString(
                                    R.string.network_request_error_colon)
                                    + failMsg);
                }

                break;
            case 700:  //退出登录
                // Reached from either outcome of the registration-id unbinding; isSending keeps
                // duplicates from sending a second request.
                logOutProcess();
                break;
            case 800:
                exit();
                break;
            case 1900: //请求 DeviceInfo 获取绑定机具信息之后
                A.e("是否绑定---" + AppContext.isDeviceIsBind());
                A.e("是否活动机具---" + AppContext.isActivityDevice());
                if (!AppContext.isDeviceIsBind()) {
                    mUbind.setVisibility(View.VISIBLE);
                } else {
                    mUbind.setVisibility(View.GONE);
                }
                break;
            case -800:
                //退出登录失败强制关闭设备
                A.i("退出登录失败强制关闭设备");
                // A logout request that fails on the server side still closes the reader and
                // clears the local session.
                processOut();
                break;
        }
    }

    /**
     * Both header methods build the same download address from the login key, customer number and
     * user name. This one first clears Fresco's image caches, so the same URI is fetched again
     * instead of being served from cache.
     */
    private void setHeaderImg() {
        String uriStr = null;
        Fresco.getImagePipeline().clearCaches();
        uriStr = A.LEFU_MES
                + "user/" + "downloadHeadImg?loginKey=" + AppContext.getLoginKey()
                + "&customerNo=" + AppContext.getCustomerNo() + "&phoneNo=" + AppContext.getUserName();
        Uri uri = Uri.parse((uriStr == null ? "" : uriStr));

        mHeaderImg.setImageURI(uri);
    }

    /**
     * Same URI without clearing caches, so an image Fresco already holds can be reused.
     */
    private void setCacheHImg() {
        String uriStr = null;
        uriStr = A.LEFU_MES
                + "user/" + "downloadHeadImg?loginKey=" + AppContext.getLoginKey()
                + "&customerNo=" + AppContext.getCustomerNo() + "&phoneNo=" + AppContext.getUserName();
        Uri uri = Uri.parse((uriStr == null ? "" : uriStr));

        mHeaderImg.setImageURI(uri);
    }

    /*更改个人信息样式*/
    private void setUserStateInfo() {
        /*个人信息*/
        if (userStatusResponse != null) {
            // The state label follows the settlement card first: without a card the user shows as
            // 未认证 whatever the face status is.
            if (!"Y".equals(userStatusResponse.getSettleCardStatus())) {
                // 身份是否认证是看是否添加过结算卡
                userState.setText("未认证");
            } else {
                // With a card: IDENT_SUCCESS or AUDIT_SUCCESS shows 已认证, IDENT_INIT or IDENT_FAIL
                // 未认证, AUDIT_FAIL 审核拒绝, PROCESSING 审核中, and any other value, empty included, 已认证.
                if ("IDENT_SUCCESS".equals(userStatusResponse.getFaceStatus()) || "AUDIT_SUCCESS".equals(userStatusResponse.getFaceStatus())) {
                    userState.setText("已认证");
                } else if ("IDENT_INIT".equals(userStatusResponse.getFaceStatus())
                        || "IDENT_FAIL".equals(userStatusResponse.getFaceStatus())
                        || (!"Y".equals(userStatusResponse.getSettleCardStatus()))) {
                    userState.setText("未认证");
                } else if ("AUDIT_FAIL".equals(userStatusResponse.getFaceStatus())) {
                    userState.setText("审核拒绝");

                } else if ("PROCESSING".equals(userStatusResponse.getFaceStatus())) {
                    userState.setText("审核中");
                } else {
                    userState.setText("已认证");
                }
            }
        }
        //        申请POS机
        if ("Y".equals(userStatusResponse.getShowPosApply())) {
            // The POS-apply row's visibility and its 已申请 or 未申请 text are refreshed together on
            // each successful status load.
            rl_znkf_zdsq.setVisibility(View.VISIBLE);
        } else {
            rl_znkf_zdsq.setVisibility(View.GONE);
        }
        if ("Y".equals(userStatusResponse.getIsPosApplied())) {
            deviceApplyState.setText("");
            deviceApplyState.setText("已申请");
        } else {
            deviceApplyState.setText("未申请");
        }

    }

    /*检查认证是否完整*/

    private boolean checkUserStatus(boolean isUseDevice) {
        // Checks run in a fixed order and stop at the first failure, each showing its own prompt
        // and returning false: identity info N, then settlement card not Y, then face status, then
        // optionally device binding.
        if (userStatusResponse != null) {
            // Identity status N sends the user to the photo step, the same target as a missing
            // settlement card.
            if ("N".equals(userStatusResponse.getIdentityInfoStatus())) {
                //                        先添加实名认证
                promptDialog = new PromptDialog(UIMineActivity.this, "请先实名认证", "确认", new PromptDialog.PromptDialogInterface() {
                    @Override
                    public void completeClick() {
                        startActivity(new Intent(UIMineActivity.this, UItakePhotosNew.class));
                    }

                    @Override
                    public void btnCancle() {
                    }

                    @Override
                    public void btnOk() {

                    }
                });
                promptDialog.show();
                return false;
            }
            // A settlement card status other than Y returns here, before face status is looked at.
            if (!"Y".equals(userStatusResponse.getSettleCardStatus())) {
                //                        添加结算卡
                promptDialog = new PromptDialog(UIMineActivity.this, "请先实名认证", "确定", new PromptDialog.PromptDialogInterface() {
                    @Override
                    public void completeClick() {
                        startActivity(new Intent(UIMineActivity.this, UItakePhotosNew.class));
                    }

                    @Override
                    public void btnCancle() {
                    }

                    @Override
                    public void btnOk() {

                    }
                });
                promptDialog.show();
                return false;
            }
            //判断是否实名认证
            if (!TextUtils.isEmpty(userStatusResponse.getFaceStatus())) {
                //                        实名认证包含，人脸识别，和纸质认证，所以需要判断
                //                        判断是否是人脸识别用户
                if ("IDENT_FAIL".equals(userStatusResponse.getFaceStatus())) {
                    //                    开启人脸方式
                    //                    纸质方式提醒
                    if ("Y".equals(userStatusResponse.getIsFace())) {
                        //                        该用户为人脸识别用户
                        promptDialog = new PromptDialog(UIMineActivity.this, "请先实名认证", "确认", new PromptDialog.PromptDialogInterface() {
                            // Face-verification users in IDENT_FAIL restart the liveness capture;
                            // other users fall through to the paper prompt below.
                            @Override
                            public void completeClick() {
                                //                                开启人脸识别
                                startLivenessActivity();
                            }

                            @Override
                            public void btnCancle() {
                            }

                            @Override
                            public void btnOk() {

                            }
                        });
                        promptDialog.show();
                        return false;
                    }
                    //                    纸质提醒
                    promptDialog = new PromptDialog(UIMineActivity.this, "请先实名认证", "确认", new PromptDialog.PromptDialogInterface() {
                        @Override
                        public void completeClick() {
                            //                                跳转纸质认证
                            Intent instRealNameFirst = new Intent(UIMineActivity.this, RealNameFirst.class);
                            // Only this IDENT_FAIL path passes flag true and the isFace value to
                            // the paper verification screen; the other RealNameFirst launches pass
                            // no extras.
                            instRealNameFirst.putExtra("flag", true);
                            instRealNameFirst.putExtra("isFace", userStatusResponse.getIsFace());
                            startActivity(instRealNameFirst);
                        }

                        @Override
                        public void btnCancle() {
                        }

                        @Override
                        public void btnOk() {

                        }
                    });
                    promptDialog.show();
                    return false;
                } else if ("AUDIT_FAIL".equals(userStatusResponse.getFaceStatus())) {//纸质审核拒绝
                    // The rejection dialog shows the remark from the status response.
                    // completeClick opens the second paper step, cancel dismisses the dialog, and
                    // btnOk restarts verification by face or by paper depending on getIsFace.
                    promptDialog = new PromptDialog(UIMineActivity.this, "实名认证审核拒绝", "拒绝原因：" + userStatusResponse.getFaceRemark(), true, "实名认证", "", new PromptDialog.PromptDialogInterface() {
                        @Override
                        public void completeClick() {
                            startActivity(new Intent(UIMineActivity.this, RealNameSencond.class));
                        }

                        @Override
                        public void btnCancle() {
                            promptDialog.dismiss();
                        }

                        @Override
                        public void btnOk() {
                            if ("Y".equals(userStatusResponse.getIsFace())) {
                                //                        该用户为人脸识别用户
                                //                                开启人脸识别
                                startLivenessActivity();
                            } else {
                                /*用户是纸质认证*/
                                //                                跳转纸质认证
                                startActivity(new Intent(UIMineActivity.this, RealNameFirst.class));
                            }
                        }
                    });
                    promptDialog.show();
                    return false;
                } else if ("IDENT_INIT".equals(userStatusResponse.getFaceStatus())) {
                    // IDENT_INIT uses the same face or paper split as IDENT_FAIL, but the paper
                    // launch carries no extras.
                    if ("Y".equals(userStatusResponse.getIsFace())) {
                        //                        该用户为人脸识别用户
                        promptDialog = new PromptDialog(UIMineActivity.this, "请先实名认证", "确认", new PromptDialog.PromptDialogInterface() {
                            @Override
                            public void completeClick() {
                                //                                开启人脸识别
                                startLivenessActivity();
                            }

                            @Override
                            public void btnCancle() {
                            }

                            @Override
                            public void btnOk() {

                            }
                        });
                        promptDialog.show();
                        return false;
                    }
                    promptDialog = new PromptDialog(UIMineActivity.this, "请先实名认证", "确认", new PromptDialog.PromptDialogInterface() {
                        @Override
                        public void completeClick() {
                            startActivity(new Intent(UIMineActivity.this, RealNameFirst.class));
                        }

                        @Override
                        public void btnCancle() {
                        }

                        @Override
                        public void btnOk() {

                        }
                    });
                    promptDialog.show();
                    return false;
                } else if ("IDENT_SUCCESS".equals(userStatusResponse.getFaceStatus()) || "AUDIT_SUCCESS".equals(userStatusResponse.getFaceStatus())) {//用户认证是成功的
                    // Successful verification still needs a settlement card with status Y before
                    // the row opens.
                    if (!"Y".equals(userStatusResponse.getSettleCardStatus())) {

                        promptDialog = new PromptDialog(UIMineActivity.this, "实名认证审核通过，请添加结算卡", "确定", new PromptDialog.PromptDialogInterface() {
                            @Override
                            public void completeClick() {
                                startActivity(new Intent(UIMineActivity.this, UItakePhotosNew.class));
                            }

                            @Override
                            public void btnCancle() {
                            }

                            @Override
                            public void btnOk() {

                            }
                        });
                        promptDialog.show();
                        return false;
                    }
                }
                // Missing home info only shows a toast; it does not block the row, so the method
                // goes on to the device check.
                if (mainInfo == null) { //无法获取主页信息
                    Tools.showToast(UIMineActivity.this, "首页信息获取失败，请下拉刷新");
                }
            } else {
                // With no face status, the settlement card alone decides, and missing home info
                // again only shows a toast.
                if (!"Y".equals(userStatusResponse.getSettleCardStatus())) {
                    //                        添加结算卡
                    promptDialog = new PromptDialog(UIMineActivity.this, "请先实名认证", "确定", new PromptDialog.PromptDialogInterface() {
                        @Override
                        public void completeClick() {
                            startActivity(new Intent(UIMineActivity.this, UItakePhotosNew.class));
                        }

                        @Override
                        public void btnCancle() {
                        }

                        @Override
                        public void btnOk() {

                        }
                    });
                    promptDialog.show();
                    return false;
                } else {
                    if (mainInfo == null) { //如果已经添加结算卡，但是无法获取主页信息
                        Tools.showToast(UIMineActivity.this, "首页信息获取失败，请下拉刷新");
                    }
                }
            }
            //需要使用设备时检查绑定状态
            if (isUseDevice && !"Y".equals(userStatusResponse.getBindPosStatus())) {
                // When isUseDevice is true and the bind status isn't Y, the confirm action reuses
                // initDevice and isHasDevice. -1 opens device choice with isShow, 0 opens the bind
                // transition and marks the account unbound, and 1 opens nothing.
                promptDialog = new PromptDialog(UIMineActivity.this, "请先绑定机器", "确认", new PromptDialog.PromptDialogInterface() {
                    @Override
                    public void completeClick() {
                        if (initDevice()) {
                            if (isHasDevice != 1) {
                                Intent intent = new Intent();
                                if (isHasDevice == -1) {
                                    intent.setClass(UIMineActivity.this, UIDeviceChoose.class);
                                    intent.putExtra("isShow", true);
                                } else if (isHasDevice == 0) {
                                    intent.setClass(UIMineActivity.this, DeviceBindTransitionActivity.class);
                                    AppContext.setDeviceIsBind(UIMineActivity.this, false); // 未绑定 则置为false
                                }
                                startActivity(intent);
                            }
                        }
                    }

                    @Override
                    public void btnCancle() {
                    }

                    @Override
                    public void btnOk() {

                    }
                });
                promptDialog.show();
                return false;
            }
        }
        // Reaching this line means every check passed or no status has loaded, so a null response
        // lets the caller continue.
        return true;
    }

    /**
     * Used only as a null check in checkUserStatus. A response without an object keeps the
     * previous value, while an error clears it.
     */
    private MainInfo mainInfo;
    private SimpleObserver<JSONEntity<MainInfo>> mainInfoSimpleObserver = new SimpleObserver<JSONEntity<MainInfo>>() {
        @Override
        public void onError(Throwable e) {
            super.onError(e);
            mainInfo = null;
        }

        @Override
        public void onParse(JSONEntity<MainInfo> mainInfoJSONEntity) {
            if (mainInfoJSONEntity.getObject() != null) {
                mainInfo = mainInfoJSONEntity.getObject();
            }
        }
    };

    /**
     * Nothing to release here; the EventBus subscription already ends in onStop.
     */
    @Override
    public void destroy() {

    }

    @Override
    public int layoutResId() {
        return R.layout.mine_layout;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 501 is the request code used by startLivenessActivity. RESULT_OK opens the liveness
        // result screen with the first captured image path, code 2 is ignored, and any other code
        // goes to the same screen with resultCode. The check for 2 must come before the general
        // non-OK branch, or 2 would also open the screen.
        if (requestCode == 501 && resultCode == Activity.RESULT_OK) {//成功
            A.i("------take--result-------" + resultCode);

            Intent i = new Intent(this, UILisveTesting.class);
            i.putExtra("path", MotionLivenessActivity.RESULT_PATH + "0" + ".jpg");
            startActivity(i);
        } else if (requestCode == 501 && resultCode == 2) {
            //返回2时不处理
        } else if (requestCode == 501 && resultCode != Activity.RESULT_OK) {
            A.i("------take--result-------" + resultCode);
            //人脸识别，其他问题
            Intent i = new Intent(this, UILisveTesting.class);
            i.putExtra("resultCode", resultCode);
            startActivity(i);
        }
    }

    //    人脸识别
    private void startLivenessActivity() {

        // Voice prompts follow the "notice" preference and default to on when it has never been
        // set.
        boolean mUseSound = PreferenceManager.getDefaultSharedPreferences(
                getApplicationContext()).getBoolean("notice", true);
        final Intent intent = new Intent(UIMineActivity.this,
                MotionLivenessActivity.class);
        intent.putExtra("extra_difficulty",
                Settings.INSTANCE.getDifficulty(getApplicationContext()));
        intent.putExtra("extra_voice", mUseSound);
        // Difficulty and action sequence come from the liveness Settings singleton, so capture
        // behaviour matches what its settings screen stored.
        intent.putExtra("extra_sequences", Settings.INSTANCE.getSequencesInt(getApplicationContext()));
        // The result returns through onActivityResult under 501.
        startActivityForResult(intent, 501);

    }


    /**
     * Returns false when the account is unbound or the stored user device type is "N", after
     * opening the bind transition screen itself; otherwise returns true.
     */
    private boolean initDevice() {
        A.e("AppContext.getUserDevizeType()======" + AppContext.getUserDevizeType());

        String devizeInfo = AppContext.getUserDevizeType();
        if (!AppContext.isDeviceIsBind() || "N".equals(AppContext.getUserDevizeType())) {   //判断是否绑定
            A.e("未绑定机具");
            Intent intent = new Intent(UIMineActivity.this, DeviceBindTransitionActivity.class);
            startActivity(intent);
            return false;
        } else {
            // The stored type is a comma-separated list. "M35" gives one entry and sets
            // isBindOneDevice; "M35,TY" gives two and leaves the flag as it was, since nothing
            // here sets it to false.
            String[] stringArray = devizeInfo.split(",");
            if (stringArray.length == 1) {
                // 只绑定了一台机具
                A.i("only one device:" + stringArray[0]);
                AppContext.isBindOneDevice = true;
            }
            return true;
        }

    }

}
