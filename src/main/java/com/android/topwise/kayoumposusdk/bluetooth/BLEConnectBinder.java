package com.android.topwise.kayoumposusdk.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.android.topwise.kayoumposusdk.log.LogUtil;
import com.android.topwise.kayoumposusdk.protocol.MposBluetoothSocket;

import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 经典蓝牙(SPP)设备的搜索、连接和断开，通过系统的 BluetoothAdapter。
 * 搜索先报告已配对的设备，再报告本次扫描发现的设备；连接交给 {@link MposBluetoothSocket}。
 */
public class BLEConnectBinder {

    private static final String TAG = "BLEConnectBinder";
    /** 连接超时(毫秒) */
    private static final int CONNECT_TIMEOUT = 15 * 1000;
    /** 没给搜索时长时的默认值(毫秒) */
    private static final long DEFAULT_SEARCH_TIME = 12 * 1000L;

    private static BLEConnectBinder instance;

    private Context mContext;
    private final Object mSearchLock = new Object();
    private DeviceSearchListener mSearchListener;
    private Context mReceiverContext;
    private BroadcastReceiver mReceiver;
    private Timer mSearchTimer;
    private final Set<String> mFound = new HashSet<String>();

    private BLEConnectBinder(Context context) {
        mContext = appContext(context);
    }

    public static synchronized BLEConnectBinder getInstance(Context context) {
        if (instance == null) {
            instance = new BLEConnectBinder(context);
        } else if (context != null) {
            instance.mContext = appContext(context);
        }
        return instance;
    }

    private static Context appContext(Context context) {
        if (context == null) {
            return null;
        }
        Context app = context.getApplicationContext();
        return app != null ? app : context;
    }

    /**
     * 当前链路状态：0 未连接，1 重连中，2 已连接。
     */
    public int getBluetoothState() {
        return BluetoothStateManager.getInstance().getBluetoothState();
    }

    /**
     * 搜索设备，timeout 毫秒后(或系统扫描结束时)回调 discoverComplete。
     * 蓝牙不可用时直接回调 discoverComplete。
     */
    public void searchDev(DeviceSearchListener listener, long timeout) {
        stopSearchDev();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            LogUtil.e(TAG, "bluetooth is not available");
            listener.discoverComplete();
            return;
        }
        synchronized (mSearchLock) {
            mSearchListener = listener;
            mFound.clear();
        }
        // 已配对的设备不用扫描就能连接，先报告；和扫描到的设备一样在主线程上报告
        try {
            final Set<BluetoothDevice> bonded = adapter.getBondedDevices();
            if (bonded != null && !bonded.isEmpty()) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        for (BluetoothDevice device : bonded) {
                            report(listener, device);
                        }
                    }
                });
            }
        } catch (SecurityException e) {
            LogUtil.e(TAG, "no permission to read bonded devices: " + e);
        }
        registerReceiver(listener);
        try {
            if (adapter.isDiscovering()) {
                adapter.cancelDiscovery();
            }
            if (!adapter.startDiscovery()) {
                LogUtil.e(TAG, "startDiscovery failed");
            }
        } catch (SecurityException e) {
            LogUtil.e(TAG, "no permission to scan: " + e);
        }
        Timer timer = new Timer("BtSearchTimer", true);
        synchronized (mSearchLock) {
            mSearchTimer = timer;
        }
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                finishSearch(listener);
            }
        }, timeout > 0 ? timeout : DEFAULT_SEARCH_TIME);
    }

    /**
     * 停止搜索，之后不再回调本次搜索的监听(包括 discoverComplete)。
     */
    public void stopSearchDev() {
        synchronized (mSearchLock) {
            mSearchListener = null;
            if (mSearchTimer != null) {
                mSearchTimer.cancel();
                mSearchTimer = null;
            }
        }
        unregisterReceiver();
        cancelDiscovery();
    }

    /**
     * 连接设备，结果回调给 result。已连着同一台设备时直接回调成功。
     */
    public void connectMPos(DeviceInfo deviceInfo, BLEConnectResult result) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        String address = deviceInfo == null ? null : deviceInfo.getIdentifier();
        if (adapter == null || !adapter.isEnabled() || address == null
                || !BluetoothAdapter.checkBluetoothAddress(address.toUpperCase())) {
            LogUtil.e(TAG, "cannot connect " + deviceInfo);
            result.onConnectFail();
            return;
        }
        BluetoothDevice connected = BLEDeviceSave.getInstance().mBtDevice;
        if (getBluetoothState() == 2 && connected != null && connected.getAddress().equalsIgnoreCase(address)) {
            BluetoothStateManager.getInstance().setBLEConnectResultListener(result);
            result.onSuccess();
            return;
        }
        if (getBluetoothState() != 0) {
            // 连着别的设备，先断开(不通知旧的监听)
            disConnect();
        }
        // 扫描会拖慢连接
        stopSearchDev();
        BluetoothDevice device = adapter.getRemoteDevice(address.toUpperCase());
        BluetoothStateManager.getInstance().setBLEConnectResultListener(result);
        LogUtil.d(TAG, "connect " + address);
        MposBluetoothSocket.getInstance().connect(CONNECT_TIMEOUT, device);
    }

    /**
     * 主动断开。断开前清掉连接监听，主动断开不当作连接断开的错误上报。
     */
    public boolean disConnect() {
        BluetoothStateManager.getInstance().setBLEConnectResultListener(null);
        return MposBluetoothSocket.getInstance().disConnect();
    }

    private void report(DeviceSearchListener listener, BluetoothDevice device) {
        if (device == null) {
            return;
        }
        String name;
        try {
            name = device.getName();
        } catch (SecurityException e) {
            name = null;
        }
        String address = device.getAddress();
        synchronized (mSearchLock) {
            if (mSearchListener != listener || !mFound.add(address)) {
                return;
            }
        }
        LogUtil.d(TAG, "found " + name + " " + address);
        listener.discoverOneDevice(new DeviceInfo("bluetooth", address, name));
    }

    private void finishSearch(DeviceSearchListener listener) {
        synchronized (mSearchLock) {
            if (mSearchListener != listener) {
                return;
            }
            mSearchListener = null;
            if (mSearchTimer != null) {
                mSearchTimer.cancel();
                mSearchTimer = null;
            }
        }
        unregisterReceiver();
        cancelDiscovery();
        listener.discoverComplete();
    }

    private void registerReceiver(final DeviceSearchListener listener) {
        Context context = mContext;
        if (context == null) {
            return;
        }
        BroadcastReceiver receiver = new BroadcastReceiver() {
            /** 本次扫描已开始；之前取消的扫描迟到的结束广播不算 */
            private boolean mStarted;

            @Override
            public void onReceive(Context c, Intent intent) {
                String action = intent.getAction();
                if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    report(listener, device);
                } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                    mStarted = true;
                } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action) && mStarted) {
                    finishSearch(listener);
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
        synchronized (mSearchLock) {
            mReceiver = receiver;
            mReceiverContext = context;
        }
    }

    private void unregisterReceiver() {
        BroadcastReceiver receiver;
        Context context;
        synchronized (mSearchLock) {
            receiver = mReceiver;
            context = mReceiverContext;
            mReceiver = null;
            mReceiverContext = null;
        }
        if (receiver != null && context != null) {
            try {
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                LogUtil.e(TAG, "receiver already unregistered");
            }
        }
    }

    private static void cancelDiscovery() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return;
        }
        try {
            if (adapter.isDiscovering()) {
                adapter.cancelDiscovery();
            }
        } catch (SecurityException e) {
            LogUtil.e(TAG, "no permission to cancel discovery: " + e);
        }
    }
}
