/*
 * Device tool on BaseBlueTools that talks to no hardware and reports results as EventBus messages
 * from UIHelper.obtainMsg. A search posts code 200 at once; opening posts -300 and initialising
 * posts -100, both carrying the device_not_supported text. Closing asks AppContext.dlController to
 * close when it is set. connect relies on the DevizeInfo passed to the two-argument constructor.
 */
package com.rennemex.kdbib.mobile.ui.dl;

import android.app.Activity;

import com.rennemex.kdbib.A;
import com.rennemex.kdbib.AppContext;
import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.base.machine.BaseBlueTools;
import com.rennemex.kdbib.mobile.utils.Tools;
import com.rennemex.kdbib.mobile.utils.UIHelper;
import com.rennemex.kdbib.mobile.utils.vo.DevizeInfo;

import org.greenrobot.eventbus.EventBus;

/**
 * 动联 P27 机具(已停用的老机型)。其 SDK 只剩关闭连接，搜索不到机具，打开和初始化都报不支持。
 */
public class DongLianTools extends BaseBlueTools {

    private Activity mContext;
    private DevizeInfo mDevizeInfo;

    /**
     * With this constructor mDevizeInfo stays null, so connect only shows the tying_machine
     * notice.
     */
    public DongLianTools(Activity context) {
        this.mContext = context;
    }

    public DongLianTools(Activity context, DevizeInfo devizeInfo) {
        this.mContext = context;
        this.mDevizeInfo = devizeInfo;
    }

    @Override
    public void startSearchBlueTooth(String filter) {
        A.i("P27 已停用，搜索结束:" + filter);
        // Posted at once without any scan, so listeners see the search end immediately.
        EventBus.getDefault().post(UIHelper.obtainMsg(200));
    }

    @Override
    public void stopSearchBlueTooth(String filter) {
    }

    @Override
    public void startOpenDev(DevizeInfo devizeInfo) {
        // The argument is ignored; the result is the -300 message whatever device is passed.
        EventBus.getDefault().post(UIHelper.obtainMsg(-300, mContext.getString(R.string.device_not_supported)));
    }

    @Override
    public void closeDev() {
        if (AppContext.dlController != null) {
            // The log line is written only from the closeSucc callback, so it appears only when
            // the device reports a successful close.
            AppContext.dlController.closeDevice(new com.dynamicode.p27.lib.lefu.CloseDeviceListener() {
                @Override
                public void closeSucc() {
                    A.i("close the P27 bluetooth .");
                }
            });
        }
    }

    @Override
    public void startInit() {
        EventBus.getDefault().post(UIHelper.obtainMsg(-100, mContext.getString(R.string.device_not_supported)));
    }

    @Override
    public void connect(boolean isNotBind, int requestCode) {
        if (mDevizeInfo == null) {
            Tools.showNotify(mContext, mContext.getString(R.string.tying_machine));
            return;
        }
        // 打开失败(-300)由调用的界面显示原因
        startOpenDev(mDevizeInfo);
    }
}
