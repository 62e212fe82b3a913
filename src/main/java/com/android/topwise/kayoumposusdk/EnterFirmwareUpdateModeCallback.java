package com.android.topwise.kayoumposusdk;

import com.android.topwise.kayoumposusdk.device.EnterFirmwareUpdateModeListener;
import com.android.topwise.kayoumposusdk.protocol.ResultCodeDef;

/**
 * 重启进入固件升级模式的结果码转给 EnterFirmwareUpdateModeListener。
 */
class EnterFirmwareUpdateModeCallback implements IResultCallback<Byte> {

    final EnterFirmwareUpdateModeListener listener;
    final TopMposUsdk topMposUsdk;

    EnterFirmwareUpdateModeCallback(TopMposUsdk topMposUsdk, EnterFirmwareUpdateModeListener listener) {
        this.topMposUsdk = topMposUsdk;
        this.listener = listener;
    }

    @Override
    public void onResult(Byte code) {
        if (code != null && code == 0) {
            listener.onEnterFirmwareUpdateModeSucc();
        } else {
            byte c = code == null ? ResultCodeDef.RESULT_OTHER_ERROR : code;
            listener.onError(c, ResultCodeDef.getDescByCode(c));
        }
    }
}
