/*
 * Started service that stops itself in onStartCommand. START_NOT_STICKY keeps the system from
 * recreating it after it is killed, and onBind returning null refuses binding.
 */
package com.rennemex.kdbib.mobile.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 登录和选择刷卡器后启动的设备统计服务；没有要上报的数据，启动后即结束。
 */
public class DevStatcSrvc extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
