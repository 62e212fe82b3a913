package com.android.topwise.kayoumposusdk.bluetooth;

/**
 * 蓝牙链路状态：0 未连接，1 重连中，2 已连接；以及当前连接的结果监听。
 */
public class BluetoothStateManager {

    private static BluetoothStateManager instance;

    /**
     * 没有人监听时用它，连接事件直接丢弃。
     */
    private static final BLEConnectResult NO_LISTENER = new BLEConnectResult() {
        @Override
        public void onSuccess() {
        }

        @Override
        public void BoundFail() {
        }

        @Override
        public void onDisconnect() {
        }

        @Override
        public void onConnectTimeout() {
        }

        @Override
        public void onConnectFail() {
        }
    };

    private volatile int bluetoothState = 0;
    private volatile BLEConnectResult bleConnectResultListener;

    private BluetoothStateManager() {
    }

    public static synchronized BluetoothStateManager getInstance() {
        if (instance == null) {
            instance = new BluetoothStateManager();
        }
        return instance;
    }

    public int getBluetoothState() {
        return bluetoothState;
    }

    public void setBluetoothState(int state) {
        this.bluetoothState = state;
    }

    /**
     * 当前连接的监听，从不返回 null。
     */
    public BLEConnectResult getBLEConnectResultListener() {
        BLEConnectResult listener = bleConnectResultListener;
        return listener == null ? NO_LISTENER : listener;
    }

    public void setBLEConnectResultListener(BLEConnectResult listener) {
        this.bleConnectResultListener = listener;
    }
}
