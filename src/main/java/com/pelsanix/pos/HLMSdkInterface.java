package com.pelsanix.pos;

import com.pelsanix.pos.bean.DeviceInfo;
import com.pelsanix.pos.bean.InputPinParameter;
import com.pelsanix.pos.bean.PBOCOnlineData;
import com.pelsanix.pos.bean.StartPBOCParam;
import com.pelsanix.pos.listener.CalcMacListener;
import com.pelsanix.pos.listener.CloseDeviceListener;
import com.pelsanix.pos.listener.DeviceSearchListener;
import com.pelsanix.pos.listener.DownloadCallback;
import com.pelsanix.pos.listener.EMVProcessListener;
import com.pelsanix.pos.listener.EnterFirmwareUpdateModeListener;
import com.pelsanix.pos.listener.GetDeviceInfoListener;
import com.pelsanix.pos.listener.GetTrackDataPlainListener;
import com.pelsanix.pos.listener.GetUserDataListener;
import com.pelsanix.pos.listener.InputPinListener;
import com.pelsanix.pos.listener.LoadMacKeyListener;
import com.pelsanix.pos.listener.LoadMasterKeyListener;
import com.pelsanix.pos.listener.LoadPinKeyListener;
import com.pelsanix.pos.listener.LoadTrackKeyListener;
import com.pelsanix.pos.listener.LoadTransKeyListener;
import com.pelsanix.pos.listener.LogStateListener;
import com.pelsanix.pos.listener.LoginListener;
import com.pelsanix.pos.listener.LogoutListener;
import com.pelsanix.pos.listener.OpenDeviceListener;
import com.pelsanix.pos.listener.PBOCOnlineDataProcessListener;
import com.pelsanix.pos.listener.PBOCStartListener;
import com.pelsanix.pos.listener.PBOCStopListener;
import com.pelsanix.pos.listener.SetUserDataListener;
import com.pelsanix.pos.listener.WaitingCardListener;

/**
 * Every operation except isConnected returns void and delivers its outcome through the listener or
 * callback passed in. Results therefore arrive later, not as return values.
 */
public interface HLMSdkInterface {
    /**
     * The SET_ pair and the GET_ pair below reuse the same two values, 1 and 0. A bare int does
     * not show which pair it came from, so compare it only against the constants of the pair meant
     * for that call.
     */
    public static final int SET_STREAM_NO = 1;
    public static final int SET_BACH_NO = 0;

    public static final int GET_USER_SN = 1;
    /**
     * GET_BACH_NO shares the value 0 with SET_BACH_NO, and GET_USER_SN shares the value 1 with
     * SET_STREAM_NO.
     */
    public static final int GET_BACH_NO = 0;

    /**
     * Unlike the int pairs above, these are declared as byte, so they can be passed where a byte
     * is expected without a cast.
     */
    public static final byte TK_FK = 0x01;
    public static final byte TK_JG = 0x00;

    /**
     * 启动搜索,
     *
     * @param listener         接收回调
     * @param isScanPrinter    是否搜索打印机
     * @param needScanBluetoth 是否需要扫描蓝牙设备
     * @param seconds          扫描时间
     */
    void startSearchDev(DeviceSearchListener listener, boolean isScanPrinter, boolean needScanBluetoth, long seconds);

    /**
     * 停止搜索设备
     */
    void stopSearchDev();

    /**
     * 打开设备
     *
     * @param info     设备信息
     * @param listener 连接设备回调
     */
    void openDevice(DeviceInfo info, OpenDeviceListener listener);

    /**
     * 关闭设备
     */
    void closeDevice(CloseDeviceListener listener);

    /**
     * 操作员登录，成功后才能操作设备
     */
    void login(byte operatorNo, String password, LoginListener listener);

    /**
     * 操作员退出
     */
    void logout(LogoutListener listener);

    /**
     * 获取设备信息
     */
    void getDeviceInfo(GetDeviceInfoListener listener);

    /**
     * 进入固件更新模式
     */
    void enterFirmwareUpdateMode(EnterFirmwareUpdateModeListener listener);

    /**
     * Loads a MAC key into the slot given by keyIndex. Success or failure is reported only through
     * the listener.
     */
    void loadMacKey(int keyIndex, byte[] mackey, LoadMacKeyListener listener);

    /**
     * 下载pin key
     *
     * @param keyIndex   密钥索引
     * @param pinEncrpted 加密后的key
     */
    void loadPinKey(int keyIndex, byte[] pinEncrpted, LoadPinKeyListener listener);

    /**
     * 获取密钥
     *
     * @param type     密钥类型
     * @param listener 回调监听器
     */
    void getUserData(int type, GetUserDataListener listener, int dataId);

    /**
     * 设置密钥
     *
     * @param type     密钥类型
     * @param key      密钥
     * @param listener 回调监听器
     */
    void setUserData(int type, String key, SetUserDataListener listener, int dataId);

    /**
     * 下载主密钥
     *
     * @param keyIndex    密钥索引
     * @param masterEncrpted 密钥
     */
    void loadMasterKey(int keyIndex, int dwLen, byte[] masterEncrpted, LoadMasterKeyListener listener);

    /**
     * @param keyIndex     主密钥索引
     * @param tansEncrpted 加密后密钥
     */
    void loadTrackKey(int keyIndex, byte[] tansEncrpted, LoadTrackKeyListener listener);

    /**
     * 主密钥加密pin
     *
     * @param index  主密钥索引
     * @param param  输入参数
     * @param listener 回调监听器
     */
    void inputPin(int index, InputPinParameter param, InputPinListener listener);

    /**
     * 计算MAC
     *
     * @param mode     计算mac模式
     * @param inputMac 待处理的mac
     * @param listener 回调监听器
     */
    void calculateMac(int mode, byte[] inputMac, CalcMacListener listener);

    /**
     * 获取log开关状态
     *
     * @param listener 回调监听器
     */
    void getLogState(LogStateListener listener);

    /**
     * 加密工作秘钥
     *
     * @param keyIndex    主密钥索引
     * @param mdpin       主密钥密文
     * @param listener    回调监听器
     */
    void updateTransKey(int keyIndex, byte[] mdpin, LoadTransKeyListener listener);

    /**
     * 固件升级
     *
     * @param pbPatch  固件数据
     * @param callback 回调监听器
     */
    void updateFirmware(byte[] pbPatch, DownloadCallback callback);

    /**
     * 检测设备是否连接
     */
    boolean isConnected();

    /**
     * 按明文读取3轨数据（通过加密的3轨数据解密并回溯格式化，如果设置了屏蔽成功则返回对应的屏蔽后数据）
     *
     * @param fomBit   0按 GetTrackDatas（默认） 1按 GetTrackDatas1(按键盘)
     * @param listener 回调监听器
     */
    void getTrackDataPlain(int fomBit, GetTrackDataPlainListener listener);

    /***********************************
     * 等待刷卡
     * @param copybit  bit7	mask_tk		    0：不脱敏，1：脱敏
     * 			 bit6	mask4to6x_f4	0：明文，1：密文
     * 			 bit5	mask1to3_f4		0：明文，1：密文
     * 			 bit4	mask1to9x_f2	0：明文，1：密文
     * 			 bit2	mask1to6x_f2	0：明文，1：密文
     * 			 bit0	mask5x_f35		0：5左4右，1：4左6右
     * @param password 0:不启用密码   1:启用密码
     * @param listener   回调监听器
     ******************************************************/

    void waitingCard(byte copybit, String password, String amount, int overTime, WaitingCardListener listener);

    /**
     * 启动交易
     *
     * @param fomBit   交易模式 0：使用IC卡交易 ； 1：使用刷卡交易
     * @param inparam  输入参数
     * @param lsnr     回调监听器
     */
    void startPBOC(int fomBit, StartPBOCParam inparam, EMVProcessListener emvlsnr, PBOCStartListener lsnr);

    /**
     * 在线处理结果
     *
     * @param inparam  输入参数
     * @param onlineRS 回调监听器
     */
    void onlineDataProcess(PBOCOnlineData inparam, PBOCOnlineDataProcessListener onlineRS);

    /**
     * PBOC处理
     */
    void PBOCStop(PBOCStopListener listener);

    /**
     * Takes no listener, so this interface gives the caller no callback saying when or whether the
     * cancellation took effect.
     */
    void cancleTrade();
}
