/*
 * Shows the customer's bound devices in a list and turns device failure messages into dialogs.
 * initViews connects the RecyclerView adapter to mDataList, decides whether the help button shows
 * and requests the agent phone. Each onResume then chains two requests: the fee-info observer
 * stores the rates in AppContext and, on success with a payload, asks for the device list. The
 * device-list observer refills mDataList and refreshes the adapter, and the loading dialog opened
 * in onResume is closed along this chain. Between onStart and onStop the activity is registered on
 * the default EventBus and maps Message codes to success or failure dialogs.
 */
package com.rennemex.kdbib.mobile.activity.machines;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.rennemex.kdbib.A;
import com.rennemex.kdbib.AppContext;
import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.activity.adapter.AdptBindList;
import com.rennemex.kdbib.mobile.base.BaseActivity;
import com.rennemex.kdbib.mobile.model.CustomerAppModel;
import com.rennemex.kdbib.mobile.model.MobileExtraserverModel;
import com.rennemex.kdbib.mobile.ui.uimine.UIIntroduction;
import com.rennemex.kdbib.mobile.utils.Tools;
import com.rennemex.kdbib.okhttp.responseBean.DeviceInfoListBean;
import com.rennemex.kdbib.okhttp.responseBean.FindDeviceInfoBean;
import com.rennemex.kdbib.okhttp.responseBean.JSONEntity;
import com.rennemex.kdbib.okhttp.responseBean.SwipInfoShowBean;
import com.rennemex.kdbib.okhttp.retrofit.SimpleObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *绑定结果列表
 */
public class UIBindList extends BaseActivity {

    /**
     * Filled from the layout by UIBindList_ViewBinding and set back to null by its unbind.
     */
    @BindView(R.id.tv_agent_phone) TextView mTvPhone;
    @BindView(R.id.tv_notice_info) TextView mTvNoticeInfo;
    @BindView(R.id.rv_list_view) RecyclerView mRcListView;
    @BindView(R.id.iv_header_right_btn) ImageView rightBtn;
    private MobileExtraserverModel mMesModel;
    private CustomerAppModel customerAppModel;
    private AdptBindList mAdapter;
    /**
     * Rows for mAdapter; the field is never reassigned, only cleared and refilled, and the adapter
     * built from it is then told the data changed.
     */
    private List<FindDeviceInfoBean> mDataList = new ArrayList<>();
    private boolean IsVip;
    /**
     * Handles the agent-phone reply: when the response carries an object it shows the phone_num
     * string resource, stores it as the view's tag and enables the view, without reading the
     * reply's map values. Until this succeeds the tag is not set here, so onClick's null check
     * skips the dial.
     */
    private SimpleObserver<JSONEntity<Map<String, String>>> mPhoneObserver
            = new SimpleObserver<JSONEntity<Map<String, String>>>() {
        @Override
        public void onError(Throwable e) {
            super.onError(e);
            Tools.showNotify(UIBindList.this,getString(R.string.device_service_phone_error));
        }

        @Override
        public void onParse(JSONEntity<Map<String, String>> t) {
            if (t != null && t.getObject() != null) {
                String phone=getResources().getString(R.string.phone_num);
                mTvPhone.setTag(phone);
                mTvPhone.setText(phone);
                mTvPhone.setEnabled(true);
            }
        }
    };
    @Override
    public void initViews() {
        mMesModel = MobileExtraserverModel.getInstance();
        customerAppModel = CustomerAppModel.getInstance();
        setTitle("我的设备");
        // the help button is hidden for these customer numbers
        if (!"86111772937".equals(AppContext.getCustomerNo()) && !"86111972169".equals(AppContext.getCustomerNo()) && !"86111672330".equals(AppContext.getCustomerNo())
                && !"86111872932".equals(AppContext.getCustomerNo()) && !"86111603764".equals(AppContext.getCustomerNo()) && !"86111503835".equals(AppContext.getCustomerNo())
                && !"86111218274".equals(AppContext.getCustomerNo()) && !"86111018435".equals(AppContext.getCustomerNo()) && !"86111018465".equals(AppContext.getCustomerNo())
                && !"86111318321".equals(AppContext.getCustomerNo())){
            rightBtn.setVisibility(View.VISIBLE);
            rightBtn.setImageResource(R.drawable.icon_help2x);
        }else {
            rightBtn.setVisibility(View.INVISIBLE);
        }
        Tools.figureCount(this,"load_mine_my_ishua");
        mAdapter = new AdptBindList(this, mDataList);
        mRcListView.setLayoutManager(new LinearLayoutManager(this));
        mRcListView.setAdapter(mAdapter);
        // The phone is requested once per creation, while the device list reloads on every resume.
        mMesModel.getAgentPhone(AppContext.getCustomerNo(), mPhoneObserver);
        // Falls back to false when the launching intent has no IsVip extra.
        IsVip = getIntent().getBooleanExtra("IsVip",false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Tools.showDialog(this);
        // This fires on every resume, so the fee info and device list reload each time the screen
        // returns to the foreground. The dialog shown here is closed in mFindObserver.onParse, or
        // by the fee observer when the fee request does not lead to a device-list request.
        CustomerAppModel.getInstance().getCustomerFeeInfo(AppContext.getProductType(), observer);
    }

    /**
     * Fee-info step of the resume chain. Only returnCode "0000" with a non-null object stores the
     * card rate, service rate and fixed cost in AppContext and moves on to findDeviceInfo. A
     * "0000" with no object just closes the dialog, and any other code closes it and shows
     * returnMsg.
     */
    private SimpleObserver<SwipInfoShowBean> observer = new SimpleObserver<SwipInfoShowBean>() {

        @Override
        public void onParse(SwipInfoShowBean t) {
            if (TextUtils.equals(t.returnCode, "0000")) {
                if (t.object != null) {
                    SwipInfoShowBean.Obj obj = t.object;
                    A.i("刷卡费率===" + obj.cardRate);
                    AppContext.setRate(UIBindList.this, obj.cardRate);
                    AppContext.setServRate(UIBindList.this, obj.servRate);
                    AppContext.setSingleFee(UIBindList.this, obj.fixationCost);
                    if (TextUtils.equals("1", t.object.isShowFee)) {
                    }
                    customerAppModel.findDeviceInfo(AppContext.getCustomerNo(), mFindObserver);
                } else {
                    Tools.closeDialog();
                }
            } else {
                Tools.closeDialog();
                Tools.showNotify(UIBindList.this, t.returnMsg);
            }
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            Tools.showNotify(UIBindList.this, e.getMessage());
        }

        // Left empty, so completion of the fee request adds nothing beyond what onParse or onError
        // already did.
        @Override
        public void onCompleted() {
        }
    };

    private SimpleObserver<DeviceInfoListBean> mFindObserver = new SimpleObserver<DeviceInfoListBean>() {
        @Override
        public void onError(Throwable e) {
            super.onError(e);
            Tools.showNotify(UIBindList.this,getString(R.string.device_get_device_error));
        }

        @Override
        public void onParse(DeviceInfoListBean t) {
            // The dialog is closed before errCode is checked, so it also goes away for failed
            // codes; those leave the list unchanged and show no message.
            Tools.closeDialog();
            if ("00".equals(t.errCode)) {
                // A success reply with a null pos list keeps the old rows. Otherwise the rows are
                // replaced: five shown rows and a reply of three devices leave exactly those
                // three.
                if (t.getPosList() != null){
                    mDataList.clear();
                    mDataList.addAll(t.getPosList());
                }
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void onStart() {
        // Registering here and unregistering in onStop means events reach onMessage only while the
        // activity is started. The pairing also matters because EventBus rejects a second register
        // of the same subscriber.
        super.onStart();

        //注册eventbus
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        //取消eventbus注册
        EventBus.getDefault().unregister(this);
    }

    @OnClick({R.id.tv_agent_phone,R.id.iv_header_right_btn})
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_agent_phone:
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call itself.
                Object phone = mTvPhone.getTag();
                if (phone != null) {
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.toString())));
                }
                break;
            case R.id.iv_header_right_btn:  //标题栏右侧帮助
                startActivity(new Intent(this, UIIntroduction.class));
                break;
        }
    }

    /**
     * eventbus接收icb上报的错误信息提示
     * @param message
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(Message message) {
        // Codes other than 100, -100, -300, 818 and -2 are ignored. Each failure branch casts
        // message.obj to String, so the sender must put a String there; a null prints as "null" in
        // the text. With isBindOneDevice the reason is shown; otherwise a generic multi-device
        // failure dialog appears.
        switch (message.what) {
            case 100:
                //参数设置成功
                Tools.showSuc(this);
                break;
            case -100:
                // Only the -100 and -2 failures clear the init-success flag; open and connection
                // failures leave it as it was.
                AppContext.setInitSuccess(this,false);
                //参数设置失败，并提示弹框，弹框提示失败原因
                String ic_param_init_failed = (String) message.obj;
                if (AppContext.isBindOneDevice) {
                    Tools.showFailed(this, "设备初始化失败，原因："+ic_param_init_failed);
                } else {
                    Tools.showFailedMultiple(this);
                }
                break;
            case -300:
                //打开设备失败，并提示弹框，弹框提示失败原因
                String ic_open_failed = (String) message.obj;
                if (AppContext.isBindOneDevice) {
                    Tools.showFailed(this, "设备打开失败，原因："+ic_open_failed);
                } else {
                    Tools.showFailedMultiple(this);
                }
                break;
            case 818:
                //连接异常
                String fail_connect = (String) message.obj;
                if (AppContext.isBindOneDevice) {
                    Tools.showFailed(this, "蓝牙连接失败，原因："+fail_connect);
                } else {
                    Tools.showFailedMultiple(this);
                }
                break;
            case -2:
                AppContext.setInitSuccess(this,false);
                //签到失败
                String ic_sync_failed = (String) message.obj;
                if (AppContext.isBindOneDevice) {
                    Tools.showFailed(this, "签到失败原因"+ic_sync_failed);
                } else {
                    Tools.showFailedMultiple(this);
                }
                break;
        }
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_bind_list;
    }

    @Override
    public void destroy() {
        // Closes the bind-machines dialog through Tools as part of teardown.
        Tools.closeBindMachinesDialog();
    }
}
