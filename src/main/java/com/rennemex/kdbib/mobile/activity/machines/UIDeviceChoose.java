/*
 * Lets the user find a card-reader terminal over Bluetooth, pick it from a pull-to-refresh list,
 * and bind and initialise it. initViews first closes whatever device AppContext last used and
 * prepares the SDK for the stored model. After location permission on Android 6+, startSearch
 * creates a model-specific BaseBlueTools that scans. Found devices and progress arrive as EventBus
 * events handled by onEvent and onMessage. onItemClick binds the chosen device through
 * linkingDevice or reopens it, and the message codes that follow drive the status text, uploads
 * through MobileExtraserverModel and leaving the screen. Most state is shared through static
 * AppContext members, and events are only received between onStart and onStop.
 */
package com.rennemex.kdbib.mobile.activity.machines;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.rennemex.kdbib.A;
import com.rennemex.kdbib.AppContext;
import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.activity.adapter.AdptDeviceChoose;
import com.rennemex.kdbib.mobile.base.BaseActivity;
import com.rennemex.kdbib.mobile.base.machine.BaseBlueTools;
import com.rennemex.kdbib.mobile.model.CustomerAppModel;
import com.rennemex.kdbib.mobile.model.MobileExtraserverModel;
import com.rennemex.kdbib.mobile.qpos.QpsTools;
import com.rennemex.kdbib.mobile.service.DevStatcSrvc;
import com.rennemex.kdbib.mobile.ui.centerm.CenterBtTools;
import com.rennemex.kdbib.mobile.ui.dl.DongLianTools;
import com.rennemex.kdbib.mobile.ui.dz.DZTools;
import com.rennemex.kdbib.mobile.ui.hrz.HzrTools;
import com.rennemex.kdbib.mobile.ui.ic.IcTools;
import com.rennemex.kdbib.mobile.ui.jhl.JhlTools;
import com.rennemex.kdbib.mobile.ui.landi.LandiTools;
import com.rennemex.kdbib.mobile.ui.mf.MFTools;
import com.rennemex.kdbib.mobile.ui.newland.NewLandTools;
import com.rennemex.kdbib.mobile.ui.ty.TyTools;
import com.rennemex.kdbib.mobile.utils.MPermissionUtils;
import com.rennemex.kdbib.mobile.utils.Tools;
import com.rennemex.kdbib.mobile.utils.UIHelper;
import com.rennemex.kdbib.mobile.utils.vo.CodeType;
import com.rennemex.kdbib.mobile.utils.vo.DevizeInfo;
import com.rennemex.kdbib.mobile.utils.vo.DevizeMode;
import com.rennemex.kdbib.mobile.utils.vo.DevizeType;
import com.rennemex.kdbib.okhttp.responseBean.BaseResponseBean;
import com.rennemex.kdbib.okhttp.responseBean.DeviceBindBean;
import com.rennemex.kdbib.okhttp.responseBean.DeviceInfoListBean;
import com.rennemex.kdbib.okhttp.responseBean.FindDeviceInfoBean;
import com.rennemex.kdbib.okhttp.retrofit.SimpleObserver;
import com.landicorp.mpos.reader.BasicReaderListeners;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 功能： 绑定设备
 */
public class UIDeviceChoose extends BaseActivity implements PtrHandler {

    @BindView(R.id.rv_list_view)
    RecyclerView mRcListView;
    @BindView(R.id.ptr_list_view)
    PtrClassicFrameLayout mPtrFrame;
    /**
     * Single status line; onMessage, the timer and the upload observers all rewrite its text and
     * switch its colour between black and red.
     */
    @BindView(R.id.tv_notice_info)
    TextView mTvNoticeInfo;
    /**
     * Hint text faded in and out by the cb_no_device toggle in onClick.
     */
    @BindView(R.id.tv_device_no_get_notice)
    TextView mTvNotice;
    /**
     * View holder of the row last tapped in onItemClick; onMessage hides its loading icon, so
     * every message case that touches it assumes a row has already been tapped.
     */
    private AdptDeviceChoose.ViewHolder holder;
    /**
     * Runs alpha from 0 to 1, so it makes mTvNotice visible.
     */
    private AlphaAnimation mAaOut = new AlphaAnimation(0.0f, 1.0f);// 淡入效果
    /**
     * Runs alpha from 1 to 0, so it hides mTvNotice; initViews plays it once so the hint starts
     * hidden.
     */
    private AlphaAnimation mAaIn = new AlphaAnimation(1.0f, 0.0f);// 淡出效果

    /**
     * Row views of the previous and current tap; the current row stays disabled while binding, and
     * failure messages re-enable it.
     */
    private View mVPrevListHolder, mVListHolder;
    private AdptDeviceChoose mAdapter;
    /**
     * Rebuilt by mFindObserver from the server's device list and stored into AppContext.
     */
    DevizeInfo devizeInfo;
    /**
     * Device taken from the adapter on tap; linkingDevice fills in its mode and type, and its id
     * and name are uploaded after bind or init.
     */
    private DevizeInfo choseDevice;
    /**
     * Created by startSearch for the stored model; stays null until then and is cleared again in
     * destroy.
     */
    private BaseBlueTools mBaseTools;
    /**
     * IsVip is set by mBindObserver and passed to UIBindList by mUploadObserver; isChecked records
     * whether the hint is currently shown.
     */
    private boolean IsVip, isChecked;
    private MobileExtraserverModel mMesModel;
    private CustomerAppModel customerAppModel;
    /**
     * 51-second countdown with one-second ticks, started only by message 500 after a bind; it
     * shows the remaining seconds and periodically retries device init.
     */
    private CountDownTimer mTimer = new CountDownTimer(51000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 41999 ms left gives m = 41.
            long m = millisUntilFinished / 1000;
            A.i("秒数---" + m);
            mTvNoticeInfo.setText(getString(R.string.machines_bind_success1, m));
            /**每10秒重新调用一次初始化*/
            if (m % 10 == 1) {
                mBaseTools.startInit();
            }
        }

        @Override
        public void onFinish() {
            // The final text depends on whether AppContext already recorded init success during
            // the countdown.
            if (!AppContext.isInitSuccess()) {
                mTvNoticeInfo.setText("终端初始化失败，请点击重试");
            } else {
                mTvNoticeInfo.setText(getString(R.string.machines_bind_success));
            }
        }
    };

    /**
     * Request code handed to MPermissionUtils, which matches it again when
     * onRequestPermissionsResult forwards the result.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_LOCATION = 1;

    /**
     * Header back button: goes to the main screen and closes this one.
     */
    @OnClick(R.id.tv_header_left_btn)
    public void oncick(View v) {
        switch (v.getId()) {
            case R.id.tv_header_left_btn:
                Tools.jumpMain(this);
                finish();
                break;
        }
    }

    /**
     * Both fades last 500 ms, and fillAfter keeps the end alpha so the hint stays hidden or shown
     * after the animation finishes.
     */
    public UIDeviceChoose() {
        mAaOut.setDuration(500);
        mAaOut.setFillAfter(true);
        mAaIn.setDuration(500);
        mAaIn.setFillAfter(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with unregister in onStop, so onEvent and onMessage only run while the screen is
        // started; events posted while it is stopped are not delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_device_choose;
    }

    @Override
    public void initViews() {
        // prepareSearch runs before any scan, so the old connection is closed and the SDK for the
        // stored model is initialised before startSearch builds the tools.
        setTitle(R.string.device_choice);
        mMesModel = MobileExtraserverModel.getInstance();
        customerAppModel = CustomerAppModel.getInstance();
        // 关闭其他机器
        prepareSearch();
        mTvNoticeInfo.setTextColor(Color.BLACK);
        mTvNoticeInfo.setText(getString(R.string.machines_searching));
        // 检查权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            MPermissionUtils.requestPermissionsResult(this, MY_PERMISSIONS_REQUEST_CALL_LOCATION,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    new MPermissionUtils.OnPermissionListener() {
                        @Override
                        public void onPermissionGranted() {
                            startSearch();
                        }

                        @Override
                        public void onPermissionDenied() {
                            Tools.showNotify(UIDeviceChoose.this, "定位未授权");
                        }
                    });
        } else {
            startSearch();
        }

        // This activity is the refresh handler, and an empty LinearLayout serves as the footer
        // view.
        mPtrFrame.setPtrHandler(this);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setFooterView(new LinearLayout(this));
        mAdapter = new AdptDeviceChoose(this);
        mRcListView.setLayoutManager(new LinearLayoutManager(this));
        mRcListView.setAdapter(mAdapter);

        // Hides the hint at start, which matches isChecked beginning false.
        mTvNotice.startAnimation(mAaIn);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Allows a pull only when the list cannot scroll further up.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // A pull clears the list, resets the status line and rescans; the spinner is stopped by
        // message 200 or by a tap in onItemClick.
        mAdapter.clear();
        mTvNoticeInfo.setTextColor(Color.BLACK);
        mTvNoticeInfo.setText(getString(R.string.machines_searching));
        startSearch();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarding lets the listener passed in initViews receive the grant or denial.
        MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    @OnClick({R.id.cb_no_device})
    public void onClick(View v) {
        // The base class sees the click first. Worked toggle: isChecked starts false, so the first
        // click plays mAaOut to show the hint and sets true; the next click plays mAaIn to hide
        // it.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.cb_no_device:
                if (isChecked) {
                    mTvNotice.startAnimation(mAaIn);
                } else {
                    mTvNotice.startAnimation(mAaOut);
                }
                isChecked = !isChecked;
                break;
        }
    }

    /**
     * Turns the server's bind answer into EventBus message 500 on success or -500 with a reason,
     * which onMessage then handles on the main thread.
     */
    private SimpleObserver<DeviceBindBean> mBindObserver = new SimpleObserver<DeviceBindBean>() {
        @Override
        public void onError(Throwable e) {
            super.onError(e);
            EventBus.getDefault().post(UIHelper.obtainMsg(-500, e.getMessage()));
        }

        @Override
        public void onParse(DeviceBindBean response) {
            Tools.closeDialog();
            // Counts as success only when errCode and errMsg are both empty and success is exactly
            // the string "true".
            if (TextUtils.isEmpty(response.errCode) && TextUtils.isEmpty(response.errMsg)) {
                if (!TextUtils.isEmpty(response.success) && response.success.equals("true")) {
                    // Only isActivitySn equal to "Y" marks the device as VIP; any other value,
                    // including null, stores false.
                    IsVip = ("Y".equals(response.isActivitySn)) ? true : false;
                    if (IsVip) {
                        AppContext.setActivityDevice(UIDeviceChoose.this, true);
                    } else {
                        AppContext.setActivityDevice(UIDeviceChoose.this, false);
                    }
                    // Persists the bind, stores the model name as the user's device type and tag,
                    // and initialises the SDK for the current type before posting success.
                    AppContext.setDeviceIsBind(UIDeviceChoose.this, true);
                    AppContext.setUserDevizeType(UIDeviceChoose.this, AppContext.choseDevice);
                    AppContext.setTyTag(UIDeviceChoose.this, AppContext.choseDevice);
                    AppContext.initDevice(UIDeviceChoose.this, AppContext.getCurrDevizeType());
                    EventBus.getDefault().post(UIHelper.obtainMsg(500));
                } else {
                    String factor = "";
                    // When the server gives no reason, the failure message carries an empty
                    // reason.
                    if (!TextUtils.isEmpty(response.reason)) {
                        factor = response.reason;
                        A.i("绑定失败原因--" + factor);
                    }
                    EventBus.getDefault().post(UIHelper.obtainMsg(-500, factor));
                }
            } else {
                A.e("response.errCode--" + response.errCode + "--response.errMsg--" + response.errMsg);
                // Falls back to a fixed system-error text when errMsg is empty.
                String errorinfo = !TextUtils.isEmpty(response.errMsg) ? response.errMsg : "系统异常!";
                EventBus.getDefault().post(UIHelper.obtainMsg(-500, errorinfo));
            }
        }
    };

    /**
     * Used after a successful init (message 100): on success it opens UIBindList with IsVip and
     * closes this screen; on failure it turns the status red and asks for a pull to retry.
     */
    private SimpleObserver<BaseResponseBean> mUploadObserver = new SimpleObserver<BaseResponseBean>() {
        @Override
        public void onError(Throwable e) {
            super.onError(e);
            A.e("上传设备信息失败");
            mTvNoticeInfo.setTextColor(Color.RED);
            mTvNoticeInfo.setText("上传设备信息失败，请下拉重试");
        }

        @Override
        public void onParse(BaseResponseBean baseResponseBean) {
            A.e("上传设备信息成功");
            Tools.closeDialog();
            Intent intent = new Intent(UIDeviceChoose.this, UIBindList.class);
            intent.putExtra("IsVip", IsVip);
            UIDeviceChoose.this.startActivity(intent);
            UIDeviceChoose.this.finish();
        }
    };

    /**
     * Handles a tap on a list row; the position must be on screen, because the row view is looked
     * up from the layout manager.
     */
    public void onItemClick(int position) {
        // Ends any running pull-to-refresh so the spinner does not keep turning while binding.
        mPtrFrame.refreshComplete();
        choseDevice = mAdapter.getDevizeInfo(position);
        if (mVPrevListHolder != null) {
            mVPrevListHolder.setEnabled(true);
        }
        // The tapped row is disabled until a failure message (-2, -1, -500, 818, -100 or -300)
        // re-enables it, which blocks repeated taps during a bind.
        mVListHolder = mRcListView.getLayoutManager().findViewByPosition(position);
        mVListHolder.setEnabled(false);
        holder = (AdptDeviceChoose.ViewHolder) mRcListView.getChildViewHolder(mVListHolder);
        A.e(choseDevice.getName() + "---" + choseDevice.getId() + "---" + AppContext.isDeviceIsBind());
        // An unbound account goes through linkingDevice to set the type and open the device; a
        // bound one closes and reopens through the existing tools to trigger init.
        if (!AppContext.isDeviceIsBind()) {
            A.e("去绑定");
            linkingDevice();
        } else {
            A.e("去初始化前打开设备---" + choseDevice.devizeType);
            mBaseTools.closeDev();//关闭设备
            mBaseTools.startOpenDev(choseDevice);//打开设备
        }
        mVPrevListHolder = mVListHolder;
    }

    /**
     * Maps the model name in AppContext.choseDevice to a DevizeType by exact, case-sensitive
     * match, so "M35", "M35P" and "M35p" all give M35; a name with no case keeps the type the
     * adapter supplied. Opening needs mBaseTools, which startSearch must already have created.
     */
    private void linkingDevice() {
        // Every chosen device is opened over Bluetooth.
        choseDevice.setDevizeMode(DevizeMode.BLUETOOTH);
        switch (AppContext.choseDevice) {
            case "M35":
            case "M35P":
            case "M35p":
                choseDevice.setDevizeType(DevizeType.M35);
                break;
            case "LD18":
            case "M18":
                choseDevice.setDevizeType(DevizeType.LD18);
                break;
            case "C821":
            case "C821e":
            case "C821E":
                choseDevice.setDevizeType(DevizeType.C821);
                break;
            case "TY633":
            case "TY633V2.0":
            case "TY711":
            case "TYhestia711":
                choseDevice.setDevizeType(DevizeType.TY);
                break;
            case "A19":
                choseDevice.setDevizeType(DevizeType.Qpos);
                break;
            case "I21B":
            case "M7":
                choseDevice.setDevizeType(DevizeType.IC);
                break;
            case "P27":
                choseDevice.setDevizeType(DevizeType.DL);
                break;
            case "MF":
            case "MF60":
            case "MP63":
                choseDevice.setDevizeType(DevizeType.MF);
                break;
            case "M1":
                choseDevice.setDevizeType(DevizeType.DZ);
                break;
            case "M60-A":
                choseDevice.setDevizeType(DevizeType.JHL);
                break;
            case "N58":
                choseDevice.setDevizeType(DevizeType.HZR);
                break;
        }
        A.e("打开" + AppContext.choseDevice);
        mBaseTools.startOpenDev(choseDevice);
    }

    /**
     * 功能: 搜索设备前准备工作
     */
    private void prepareSearch() {
        A.e("搜索设备前准备工作");
        // This branch runs when the current type is M35 and landiMPOS exists, or when it is LD18
        // and an M35 or LD18 link is up. Only the first matching branch closes anything.
        if ((AppContext.getCurrDevizeType() == DevizeType.M35 && AppContext.landiMPOS != null) ||
                AppContext.getCurrDevizeType() == DevizeType.LD18 && (Tools.checkBtLink(DevizeType.M35) ||
                Tools.checkBtLink(DevizeType.LD18))) {
            // The close callback only logs; nothing waits for it before the init below runs.
            AppContext.landiMPOS.closeDevice(new BasicReaderListeners.CloseDeviceListener() {
                @Override
                public void closeSucc() {
                    A.i("close the M35 bluetooth .");
                }
            });
        } else if (AppContext.getCurrDevizeType() == DevizeType.C821
                && Tools.checkBtLink(DevizeType.C821)) {
            // The C821 controller is stopped synchronously.
            AppContext.controller.stop();
            A.i("close the C821 bluetooth .");
        } else if (AppContext.getCurrDevizeType() == DevizeType.ME30
                && AppContext.posExist) {
            AppContext.newLandPos.closeDevice(new com.newland.controller.Listener.CloseDeviceListener() {
                @Override
                public void result(int i) {
                    // Result 0 means closed; any other code is looked up in msgCodeMap under
                    // CodeType.NL for the log line.
                    if (i == 0) {
                        A.i("close the ME30 bluetooth .");
                    } else {
                        A.i("close the ME30 bluetooth failed eventId:" + AppContext.msgCodeMap.getByCode(i, CodeType.NL));
                    }
                }
            });
        } else if (AppContext.getCurrDevizeType() == DevizeType.TY
                && AppContext.lfMposApi != null) {
            // Both callbacks are empty, so the outcome of this close is not checked.
            AppContext.lfMposApi.TYMposCloseDevice(new com.cylalix.lfmposlib.listener.CloseDeviceListener() {
                @Override
                public void closeSucc() {

                }

                @Override
                public void onError(int i, String s) {

                }
            });
        } else if (AppContext.getCurrDevizeType() == DevizeType.Qpos
                && AppContext.qpos != null) {
            AppContext.qpos.disconnectBT();
        } else if (AppContext.getCurrDevizeType() == DevizeType.IC
                && AppContext.AcApi != null) {
            AppContext.AcApi.acI21bCloseDevice(new com.lefu.pos.listener.CloseDeviceListener() {
                @Override
                public void closeSucc() {
                }
            });
        } else if (AppContext.getCurrDevizeType() == DevizeType.DL
                && AppContext.dlController != null) {
            AppContext.dlController.closeDevice(new com.dynamicode.p27.lib.lefu.CloseDeviceListener() {
                @Override
                public void closeSucc() {

                }
            });
        } else if (AppContext.getCurrDevizeType() == DevizeType.MF || AppContext.getCurrDevizeType() == DevizeType.MP63 && AppContext.mfapi != null) {
            A.i("AppContext.getCurrDevizeType()" + AppContext.getCurrDevizeType());
        } else if (AppContext.getCurrDevizeType() == DevizeType.HZR
                && AppContext.posManager != null) {
            AppContext.posManager.closeDevice(new com.pelsanix.pos.listener.CloseDeviceListener() {
                @Override
                public void closeSucc() {
                }
            });
        }
        // Second step: an exact string match on the stored user device type picks which SDK
        // AppContext.initDevice prepares.
        A.i("chooseDev" + AppContext.getUserDevizeType());
        if ("M35".equals(AppContext.getUserDevizeType()) || "M35p".equals(AppContext.getUserDevizeType())) {
            AppContext.initDevice(this, DevizeType.M35);
        } else if ("M18".equals(AppContext.getUserDevizeType()) || "LD18".equals(AppContext.getUserDevizeType())) {
            AppContext.initDevice(this, DevizeType.LD18);
        } else if ("N38".equals(AppContext.getUserDevizeType())) {
            AppContext.initDevice(this, DevizeType.N38);
        } else if ("C821".equals(AppContext.getUserDevizeType()) || "C821E".equals(AppContext.getUserDevizeType())) {
            AppContext.initDevice(this, DevizeType.C821);
        } else if ("ME30".equals(AppContext.getUserDevizeType())) {
            AppContext.initDevice(this, DevizeType.ME30);
        } else if ("M188".equals(AppContext.getUserDevizeType())) {
            AppContext.initDevice(this, DevizeType.M188);
        } else if ("TY633".equals(AppContext.getUserDevizeType())
                || "TY711".equals(AppContext.getUserDevizeType())
                || "TYhestia711".equals(AppContext.getUserDevizeType())
                || "MP46".equals(AppContext.getUserDevizeType())) {
            AppContext.initDevice(this, DevizeType.TY);
        } else if ("A19".equals(AppContext.getUserDevizeType())) {
            AppContext.initDevice(this, DevizeType.Qpos);
        } else if ("I21B".equals(AppContext.getUserDevizeType())
                || "M7".equals(AppContext.getUserDevizeType())) {
            AppContext.initDevice(this, DevizeType.IC);
        } else if ("P27".equals(AppContext.getUserDevizeType())) {
            AppContext.initDevice(this, DevizeType.DL);
        } else if ("MF60".equals(AppContext.getUserDevizeType())
                || "MP63".equals(AppContext.getUserDevizeType())) {
            AppContext.initDevice(this, DevizeType.MF);
        } else if ("M1".equals(AppContext.getUserDevizeType())) {
            AppContext.initDevice(this, DevizeType.DZ);
        } else if ("M60-A".equals(AppContext.getUserDevizeType())) {
            AppContext.initDevice(this, DevizeType.JHL);
        } else if ("N58".equals(AppContext.getUserDevizeType())) {
            AppContext.initDevice(this, DevizeType.HZR);
        } else if (TextUtils.isEmpty(AppContext.getUserDevizeType())) {
            Tools.showNotify(getApplicationContext(), "不支持此机具");
        }
    }

    /**
     * 功能: 开始搜索设备
     */
    private void startSearch() {
        A.e("开始搜索设备");
        if ("M35".equals(AppContext.getUserDevizeType())
                || "M35p".equals(AppContext.getUserDevizeType())) {
            mBaseTools = new LandiTools(this);
            mBaseTools.startSearchBlueTooth("M35");
        } else if ("M18".equals(AppContext.getUserDevizeType())
                || "LD18".equals(AppContext.getUserDevizeType())) {
            mBaseTools = new LandiTools(this);
            mBaseTools.startSearchBlueTooth("LD18");
        } else if ("C821".equals(AppContext.getUserDevizeType())
                || "C821E".equals(AppContext.getUserDevizeType())) {
            mBaseTools = new CenterBtTools(this);
            mBaseTools.startSearchBlueTooth("C821");
        } else if ("ME30".equals(AppContext.getUserDevizeType())) {
            mBaseTools = new NewLandTools(this);
            mBaseTools.startSearchBlueTooth("ME30");
        } else if ("TY633".equals(AppContext.getUserDevizeType())) {
            mBaseTools = new TyTools(this);
            mBaseTools.startSearchBlueTooth("TY");
        } else if ("TY711".equals(AppContext.getUserDevizeType())
                || "TYhestia711".equals(AppContext.getUserDevizeType())
                || "MP46".equals(AppContext.getUserDevizeType())) {
            mBaseTools = new TyTools(this);
            mBaseTools.startSearchBlueTooth("TY711");
        } else if ("A19".equals(AppContext.getUserDevizeType())) {
            mBaseTools = new QpsTools(this);
            mBaseTools.startSearchBlueTooth("MPOS");
        } else if ("I21B".equals(AppContext.getUserDevizeType())
                || "M7".equals(AppContext.getUserDevizeType())) {
            mBaseTools = new IcTools(this);
            mBaseTools.startSearchBlueTooth("AC");
        } else if ("P27".equals(AppContext.getUserDevizeType())) {
            mBaseTools = new DongLianTools(this);
            mBaseTools.startSearchBlueTooth("P27");
        } else if ("MF60".equals(AppContext.getUserDevizeType())
                || "MP63".equals(AppContext.getUserDevizeType())) {
            mBaseTools = new MFTools(this);
            mBaseTools.startSearchBlueTooth("MF60");
        } else if ("M1".equals(AppContext.getUserDevizeType())) {
            mBaseTools = new DZTools(this);
            mBaseTools.startSearchBlueTooth("M1");
        } else if ("M60-A".equals(AppContext.getUserDevizeType())) {
            mBaseTools = new JhlTools(this);
            mBaseTools.startSearchBlueTooth("M60-A");
        } else if ("N58".equals(AppContext.getUserDevizeType())) {
            mBaseTools = new HzrTools(this);
            mBaseTools.startSearchBlueTooth("N58");
        } else if (TextUtils.isEmpty(AppContext.getUserDevizeType())) {
            Tools.showNotify(getApplicationContext(), "不支持此机具");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DevizeInfo event) {
        mAdapter.addDevize(event);
    }

    /**
     * 功能: 处理搜索时eventBus传来的消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(Message msg) {
        String info;
        switch (msg.what) {
            case 1:
                // Message 1 records that updating the device arguments succeeded.
                AppContext.setUpdateArgsSucc(this, true);
                break;
            case 817:
                mTvNoticeInfo.setTextColor(Color.BLACK);
                // 获取SN成功
                if (AppContext.isDeviceIsBind()) { // 绑定了，去上传信息给服务器
                    Tools.showDialog(this);
                    mTvNoticeInfo.setText("正在同步设备信息");
                    holder.ivLoading.setVisibility(View.GONE);
                    holder.ivLoading.clearAnimation();
                    mMesModel.updateDevice(AppContext.getSn(), AppContext.getCustomerNo(), choseDevice.getId(), choseDevice.getName(), mbindUploadObserver);
                } else {// 没有绑定，去绑定
                    holder.ivLoading.setVisibility(View.GONE);
                    holder.ivLoading.clearAnimation();
                    A.i("获取sn成功，去绑定机具");
                }

                break;
            case -2:
                // 初始化失败
                mVListHolder.setEnabled(true);
                AppContext.setInitSuccess(this, false);
                info = (String) msg.obj;
                A.e("返回初签到失败原因" + info);
                // The red failure text appears only when info is non-null and does not contain the
                // bind_dev_delay10 string; otherwise the row is re-enabled and init is marked
                // failed, but the status line is left unchanged.
                if (info != null && !info.contains(getString(R.string.bind_dev_delay10))) {
                    mTvNoticeInfo.setTextColor(Color.RED);
                    mTvNoticeInfo.setText("设备初始化失败，原因：" + msg.obj);
                    holder.ivLoading.setVisibility(View.GONE);
                    holder.ivLoading.clearAnimation();
                }
                break;
            case -1:
                // 更新失败，初始化没有成功
                mVListHolder.setEnabled(true);
                AppContext.setUpdateArgsSucc(this, false);
                // Stores a fresh DevizeInfo with only the chosen device's type and mode, passing
                // true as the first argument.
                AppContext.setDeviceInfo(true, new DevizeInfo(choseDevice.getDevizeType(), choseDevice.getDevizeMode()), this);
                mTvNoticeInfo.setTextColor(Color.RED);
                mTvNoticeInfo.setText("设备初始化失败，原因：" + msg.obj);
                holder.ivLoading.setVisibility(View.GONE);
                holder.ivLoading.clearAnimation();
                break;
            case 100:
                //初签到成功
                A.i("初始化成功返回");
                // Without a network nothing is uploaded and the timer keeps running; with one, the
                // upload goes through mUploadObserver, which leads on to UIBindList.
                if (!Tools.isNetAvail(getApplicationContext())) {
                    Tools.showNetUnavailable(this);
                } else {
                    Tools.showDialog(this);
                    A.e("上传信息--" + choseDevice.getName());
                    mMesModel.updateDevice(AppContext.getSn(), AppContext.getCustomerNo(), choseDevice.getId(), choseDevice.getName(), mUploadObserver);
                    mTvNoticeInfo.setTextColor(Color.BLACK);
                    mTvNoticeInfo.setText("机具初始化成功");
                    holder.ivLoading.setVisibility(View.GONE);
                    holder.ivLoading.clearAnimation();
                    // The timer is cancelled and nulled so that destroy and later code skip it.
                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }
                }
                break;
            case 200:
                // 搜索完成
                if (mAdapter.mDataList.size() > 0) {
                    mTvNoticeInfo.setTextColor(Color.BLACK);
                    mTvNoticeInfo.setText("搜索设备完成");
                } else {
                    mTvNoticeInfo.setTextColor(Color.RED);
                    mTvNoticeInfo.setText("未发现设备，请下拉重试");
                }
                mPtrFrame.refreshComplete();
                break;
            case 300:
                // 绑定中
                mTvNoticeInfo.setTextColor(Color.BLACK);
                mTvNoticeInfo.setText("正在绑定设备");
                holder.ivLoading.setVisibility(View.GONE);
                holder.ivLoading.clearAnimation();
                break;
            case 500:
                // 绑定成功
                AppContext.setDeviceIsBind(this, true);
                AppContext.setUserDevizeType(this, AppContext.choseDevice);
                AppContext.setMachineUniqueID(this, choseDevice.getId());
                AppContext.setDevName(this, choseDevice.getName());
                startService(new Intent(this, DevStatcSrvc.class));
                mTvNoticeInfo.setTextColor(Color.BLACK);
                mTvNoticeInfo.setText(R.string.machines_bind_success);
                holder.ivLoading.setVisibility(View.GONE);
                holder.ivLoading.clearAnimation();
                customerAppModel.findDeviceInfo(AppContext.getCustomerNo(), mFindObserver);
                //上传绑定终端信息
                mMesModel.updateDevice(AppContext.getSn(), AppContext.getCustomerNo(), choseDevice.getId(), choseDevice.getName(), mbindUploadObserver);
                mTimer.start();
                break;
            case -500:
                // 绑定失败
                mVListHolder.setEnabled(true);
                info = (String) msg.obj;
                mTvNoticeInfo.setTextColor(Color.RED);
                mTvNoticeInfo.setText("绑定设备失败，原因：" + info);
                holder.ivLoading.setVisibility(View.GONE);
                holder.ivLoading.clearAnimation();
                break;
            case 818:
                //打开设备失败
                mVListHolder.setEnabled(true);
                info = (String) msg.obj;
                mTvNoticeInfo.setTextColor(Color.RED);
                mTvNoticeInfo.setText("打开设备失败，原因：" + info);
                holder.ivLoading.setVisibility(View.GONE);
                holder.ivLoading.clearAnimation();
                break;
            // Init failure clears the init flag and shows the reason from the message.
            case -100:
                // 设备初始化失败
                mVListHolder.setEnabled(true);
                AppContext.setInitSuccess(this, false);
                info = (String) msg.obj;
                mTvNoticeInfo.setTextColor(Color.RED);
                mTvNoticeInfo.setText("设备初始化失败，原因：" + info);
                holder.ivLoading.setVisibility(View.GONE);
                holder.ivLoading.clearAnimation();
                break;
            case -300:
                // Only re-enables the tapped row; the status text is left as it was.
                mVListHolder.setEnabled(true);
                break;
            case 1047:
                // Shown when the chosen terminal differs from the one already bound.
                Tools.showToast(this, "选择的终端与绑定终端不一致");
                break;
            default:
                break;
        }
    }

    @Override
    public void destroy() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mBaseTools != null) {
            mBaseTools.stopSearchBlueTooth(AppContext.choseDevice);
        }
        mBaseTools = null;
        Tools.closeDevice();
        Tools.jumpMain(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng page tracking; onPageStart here pairs with onPageEnd in onPause using the same
        // page name.
        MobclickAgent.onPageStart(getLocalClassName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getLocalClassName());
        MobclickAgent.onPause(this);
    }

    /**
     * Upload observer used by messages 817 and 500: success closes the dialog and this screen,
     * while an error only closes the dialog and leaves the screen open.
     */
    private SimpleObserver<BaseResponseBean> mbindUploadObserver = new SimpleObserver<BaseResponseBean>() {
        @Override
        public void onError(Throwable e) {
            super.onError(e);
            A.e("上传设备信息失败");
            Tools.closeDialog();
        }

        @Override
        public void onParse(BaseResponseBean baseResponseBean) {
            A.e("上传设备信息成功");
            Tools.closeDialog();
            UIDeviceChoose.this.finish();
        }
    };

    /**
     * Syncs AppContext with the server's list of bound devices after a bind; only errCode "00" is
     * processed, and any other code just closes the dialog.
     */
    private SimpleObserver<DeviceInfoListBean> mFindObserver = new SimpleObserver<DeviceInfoListBean>() {
        @Override
        public void onParse(DeviceInfoListBean response) {
            A.e("onResume-----closeDialog");
            Tools.closeDialog();
            if ("00".equals(response.errCode)) {
                // A null or empty list resets the state to unbound: device count 0, init and
                // activity flags false.
                if (response.getPosList() == null || response.getPosList().isEmpty()) {
                    A.e("设置成未绑定机具");
                    AppContext.setDeviceIsBind(UIDeviceChoose.this, false);
                    AppContext.setDeviceAmount(UIDeviceChoose.this, 0);
                    AppContext.setInitSuccess(UIDeviceChoose.this, false);
                    AppContext.setActivityDevice(UIDeviceChoose.this, false);
                } else {
                    AppContext.setDeviceIsBind(UIDeviceChoose.this, true);
                    A.e("mDevicelist========" + response.getPosList().size());
                    // Rebuilds the stored device only when the SN, unique id or name is empty or
                    // the current type is NULL; otherwise the else branch keeps the stored values.
                    if (TextUtils.isEmpty(AppContext.getSn()) || TextUtils.isEmpty(AppContext.getMachineUniqueID()) || TextUtils.isEmpty(AppContext.getDevName()) || AppContext.getCurrDevizeType() == DevizeType.NULL) {
                        // Each bean overwrites the SN and type. A bean without a MAC sets the
                        // count to -1 and the loop moves on, while the first bean with a MAC
                        // stores the id, name and device info, sets the count to 1 and stops.
                        // Example: for [no MAC, MAC], the SN and type come from the second bean
                        // and the count ends at 1.
                        for (FindDeviceInfoBean bean : response.getPosList()) {
                            if ("Y".equals(bean.getIsActivitySn())) {
                                AppContext.setActivityDevice(UIDeviceChoose.this, true);
                            }
                            AppContext.setSn(UIDeviceChoose.this, bean.getPosSn());
                            AppContext.setCurrDevizeType(UIDeviceChoose.this, DevizeType.getDevizeTypeFromName(bean.getType()));
                            A.e("bean.getUuid()======" + bean.getPosMac());
                            A.e("bean.getPosName()=======" + bean.getPosName());
                            if (TextUtils.isEmpty(bean.getPosMac())) {
                                AppContext.setDeviceAmount(UIDeviceChoose.this, -1);
                            } else {
                                AppContext.setMachineUniqueID(UIDeviceChoose.this, bean.getPosMac());
                                AppContext.setDevName(UIDeviceChoose.this, bean.getPosName());
                                devizeInfo = new DevizeInfo(AppContext.getCurrDevizeType(), DevizeMode.BLUETOOTH);
                                devizeInfo.setName(AppContext.getDevName());
                                AppContext.setDeviceInfo(false, devizeInfo, UIDeviceChoose.this);
                                AppContext.setDeviceAmount(UIDeviceChoose.this, 1);
                                break;
                            }

                        }
                        A.e("getSn()＝＝＝＝＝＝＝" + AppContext.getSn() + " MachineUniqueID: " + AppContext.getMachineUniqueID() + " DevName:" + AppContext.getDevName() + " CurrDevizeType: " + AppContext.getCurrDevizeType());

                    } else {
                        // Stored identity is complete, so only the count and a DevizeInfo built
                        // from the stored type and name are refreshed.
                        AppContext.setDeviceAmount(UIDeviceChoose.this, 1);
                        devizeInfo = new DevizeInfo(AppContext.getCurrDevizeType(), DevizeMode.BLUETOOTH);
                        devizeInfo.setName(AppContext.getDevName());
                        AppContext.setDeviceInfo(false, devizeInfo, UIDeviceChoose.this);
                    }

                }


            }
        }
    };
}
