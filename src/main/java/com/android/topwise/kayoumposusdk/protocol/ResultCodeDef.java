/*
 * Defines one-byte result codes, including the RESULT_TIME_OUT that InstructionTimeoutTask passes
 * to instruction callbacks, and getDescByCode maps each code to a Chinese message. Codes are Java
 * signed bytes. Those written as negatives, such as -61, are the unsigned bytes 0xC0 to 0xFF, and
 * hex literals above 0x7F need a (byte) cast. getDescByCode is a single switch that reads no
 * shared state.
 */
package com.android.topwise.kayoumposusdk.protocol;

public class ResultCodeDef {

    /**
     * The base codes are 0x00, 0x01, 0x03 and 0x04. No constant holds 0x02, so getDescByCode
     * returns the default text for it.
     */
    public static final byte RESULT_SUCCESS = 0x00; // 处理成功
    public static final byte OPERATE_REPETITION = 0x01; // 操作重复
    public static final byte CHECK_ERROR = 0x03; // 校验错误
    public static final byte DEVICE_OPEN_ERROR = 0x04; // 设备未打开或打开失败

    /**
     * Key and data store codes are consecutive, from 0x10 to 0x21.
     */
    public static final byte KEY_ALREADY_EXIST = 0x10; // 密钥已存在
    public static final byte KEY_LENGTH_ERROR = 0x11; // 密钥长度错误
    public static final byte KEY_INDEX_ERROR = 0x12; // 密钥索引错误
    public static final byte FORMAT_ERROR = 0x13; // 格式错误
    public static final byte DATA_NOT_EXIST = 0x14; // 数据不存在
    public static final byte NO_ROOT_KEY = 0x15; // 没有根密钥
    public static final byte KEY_NOT_EXIST = 0x16; // 密钥不存在
    public static final byte FLASH_ERROR = 0x17; // flash出错
    public static final byte DATA_ALREADY_EXIST = 0x18; // 数据已存在
    public static final byte SECURITY_LEVEL_ERROR = 0x19; // 安全级别错误
    public static final byte KEY_TYPE_ERROR = 0x1a; // 密钥类型错误
    public static final byte NO_MAIN_KEY = 0x1b; // 没有主密钥
    public static final byte AUTH_INFO_ERROR = 0x1c; // 认证信息错误
    public static final byte ENCRYPT_ERROR = 0x1d; // 加密错误
    public static final byte BUFFER_NOT_ENOUGH = 0x1e; // 缓冲区不够
    public static final byte PROCESSING = 0x1f; // 正在处理中
    public static final byte NO_TEK_KEY = 0x20; // 没有TEK
    public static final byte DATA_LOSE_EFFICACY = 0x21; // 数据已失效

    /**
     * PIN pad outcomes take 0x30 to 0x32.
     */
    public static final byte PINPAD_USER_ENTER = 0x30;//PIN输入模块用户点击确认
    public static final byte PINPAD_USER_CANCEL = 0x31;//PIN输入模块用户点击取消
    public static final byte PINPAD_INPUT_TIMEOUT = 0x32;//PIN输入模块在设置的超时时间内未输入PIN值

    /**
     * Card search codes are negative literals. The values -64 to -58 are the unsigned bytes 0xC0
     * to 0xC6; for example, SEARCHED_NONE -61 is 0xC3.
     */
    public static final byte SEARCHED_NONE = -61;//没有识别到卡片
    public static final byte SEARCHED_MAG_CARD = -62;//识别到磁条卡
    public static final byte SEARCHED_RF_CARD = -63;//识别到非接触式IC卡
    public static final byte SEARCHED_IC_CARD = -64;//识别到接触式IC卡
    public static final byte IDENTIFY_IC_CARD = -58;//识别到磁头下卡片里带有芯片
    public static final byte TIME_OUT = -60;  // 操作超时
    public static final byte CANCEL_BY_USER = -59;  //取消操作 刷卡阶段用户取消动作

    /**
     * Hex literals above 0x7F are ints in Java, so the (byte) cast is required to compile; 0xA2
     * becomes -94 and 0xA1 becomes -95.
     */
    public static final byte PROTECT_MECHANISM_ACTIVATE = (byte)0xa2;//保护机制已触发
    /**
     * InstructionTimeoutTask reports this value. It differs from TIME_OUT (-60, 0xC4),
     * PINPAD_INPUT_TIMEOUT (0x32) and RESULT_CONNECT_TIMEOUT (-14, 0xF2).
     */
    public static final byte RESULT_TIME_OUT = (byte)0xa1;//指令繁忙超时

    //EMV返回结果
    public static final byte TRANSACT_TERMINATION = -44;
    /**
     * The EMV transaction results run from -48 to -44, which is 0xD0 to 0xD4 as unsigned bytes.
     */
    public static final byte TRANSACT_REFUSE = -45;
    public static final byte TRANSACT_ONLINE = -46;
    public static final byte TRANSACT_APPROVE = -47;
    public static final byte TRANSACT_SUCCESS = -48;

    /**
     * Link and receive errors use 0x40 and 0x41.
     */
    public static final byte RESULT_NO_CONNECTION= 0x40;//蓝牙未正确连接
    public static final byte RESULT_DATA_ERROR = 0x41;//接受数据异常

    /**
     * Bluetooth connection results run from -16 to -13, which is 0xF0 to 0xF3.
     */
    public static final byte RESULT_BOND_FAIL = -15;  //蓝牙配对失败
    public static final byte RESULT_CONNECT_FAIL = -16;  //蓝牙连接失败
    public static final byte RESULT_CONNECT_TIMEOUT = -14;  //蓝牙连接超时
    public static final byte RESULT_DISCONNECT = -13;  //蓝牙断开连接

    public static final byte BATTERY_LOW = 0x5A;//电压电量不足

    public static final byte IC_CARD = 0x58;//带IC芯片卡

    /**
     * (byte)-96 is 0xA0, next to RESULT_TIME_OUT (0xA1) and PROTECT_MECHANISM_ACTIVATE (0xA2).
     */
    public static final byte RESULT_NO_DATA = (byte)-96;//无返回值
    /**
     * -1 is 0xFF. getDescByCode has no case for it, so it reaches the default branch, whose text
     * matches this constant's comment.
     */
    public static final byte RESULT_OTHER_ERROR = -1;//其他错误
    /**
     * getDescByCode matches this value with the literal (byte)0x99, not by name, so changing the
     * value here also requires changing that case.
     */
    public static final byte ALREADY_CANCEL = (byte)0x99;//已取消

    /**
     * Codes from 0x61 to 0x65 cover parameter, length, type and support errors.
     */
    public static final byte PARAM_ERROR=(byte)0x61;//参数错误

    public static final byte DATAFIELD_LENGTH_ERROR=(byte)0x62;//数据域长度错误
    public static final byte LENGTH_ERROR=(byte)0x63;//LEN长度错误

    public static final byte TYPE_ERROR=(byte)0x64;//TYPE错误

    public static final byte FUNCTION_NOT_SUPPORT=(byte)0x65;//功能不支持

    /**
     * Read, authentication and write failures use 0x91, 0x92, 0x95 and 0x96; 0x97 and 0x98 are the
     * key codes further down.
     */
    public static final byte READ_DATA_FAIL = (byte)0x91;  //读取数据失败
    public static final byte READ_DATA_TIMEOUT = (byte)0x92;  //读取数据超时
    public static final byte AUTH_FAIL= (byte)0x95;  //认证失败
    public static final byte WRITE_DATA_FAIL= (byte)0x96;  //写数据失败

    public static final byte DATA_NULL = (byte)0xA5;  //数据为空
    public static final byte SEARCHED_MULTIPLE_CARD= (byte)0xA6;  //检测到多张卡

    public static final byte GENERATE_KEYS_FAIL= (byte)0x98;  //生成密钥对失败
    public static final byte LOAD_MAIN_KEY_FAIL= (byte)0x97;  //公钥灌装失败

    /**
     * Returns the text for code through one switch and never returns null. Every constant except
     * RESULT_OTHER_ERROR has its own case. Case labels must be distinct at compile time, so a new
     * case whose value repeats an existing one will not compile. Example: an unsigned 0xC3 arrives
     * as -61 and matches SEARCHED_NONE.
     */
    public static String getDescByCode(byte code) {
        String result;
        switch (code) {
            case RESULT_SUCCESS:
                result = "处理成功";
                break;
            case CHECK_ERROR:
                result = "校验错误";
                break;
            case OPERATE_REPETITION:
                result = "超过了规定的次数";
                break;
            case DEVICE_OPEN_ERROR:
                result = "设备未打开或打开失败";
                break;

            case KEY_ALREADY_EXIST:
                result = "密钥已存在";
                break;
            case KEY_LENGTH_ERROR:
                result = "密钥长度错误";
                break;
            case KEY_INDEX_ERROR:
                result = "密钥索引错误";
                break;
            case FORMAT_ERROR:
                result = "格式错误";
                break;
            case DATA_NOT_EXIST:
                result = "数据不存在";
                break;
            case NO_ROOT_KEY:
                result = "没有根密钥";
                break;
            case KEY_NOT_EXIST:
                result = "密钥不存在";
                break;
            case FLASH_ERROR:
                result = "flash出错";
                break;
            case DATA_ALREADY_EXIST:
                result = "数据已存在";
                break;
            case SECURITY_LEVEL_ERROR:
                result = "安全级别错误";
                break;
            case KEY_TYPE_ERROR:
                result = "密钥类型错误";
                break;
            case NO_MAIN_KEY:
                result = "没有主密钥";
                break;
            case AUTH_INFO_ERROR:
                result = "认证信息错误";
                break;
            case ENCRYPT_ERROR:
                result = "加密错误";
                break;
            case BUFFER_NOT_ENOUGH:
                result = "缓冲区不够";
                break;
            case PROCESSING:
                result = "正在处理中";
                break;
            case NO_TEK_KEY:
                result = "没有TEK";
                break;
            case DATA_LOSE_EFFICACY:
                result = "数据已失效";
                break;
            case PINPAD_USER_ENTER:
                result = "密码键盘用户确认";
                break;
            case PINPAD_USER_CANCEL:
                result = "密码键盘用户取消";
                break;
            case PINPAD_INPUT_TIMEOUT:
                result = "密码键盘输入超时";
                break;
            // Negative cases match because code is compared as a signed byte; an unsigned reading
            // of 0xC6 arrives here as -58.
            case IDENTIFY_IC_CARD:
                result = "识别到带芯片的磁条卡";
                break;
            case SEARCHED_NONE:
                result = "没有识别到卡片";
                break;
            case SEARCHED_MAG_CARD:
                result = "识别到磁条卡";
                break;
            case SEARCHED_RF_CARD:
                result = "识别到非接触式IC卡";
                break;
            case SEARCHED_IC_CARD:
                result = "识别到接触式IC卡";
                break;
            case SEARCHED_MULTIPLE_CARD:
                result = "检测到多张卡";
                break;
            case DATA_NULL:
                result = "数据为空";
                break;
            case TIME_OUT:
                result = "操作超时";
                break;
            case CANCEL_BY_USER:
                result = "用户取消";
                break;
            case TRANSACT_TERMINATION:
                result = "EMV交易终止";
                break;
            case TRANSACT_REFUSE:
                result = "EMV交易拒绝";
                break;
            case TRANSACT_ONLINE:
                result = "EMV交易联机";
                break;
            case TRANSACT_APPROVE:
                result = "EMV交易批准";
                break;
            case TRANSACT_SUCCESS:
                result = "EMV交易成功";
                break;
            case RESULT_NO_CONNECTION:
                result = "蓝牙未正确连接";
                break;
            case RESULT_DATA_ERROR:
                result = "接受数据异常";
                break;
            case RESULT_BOND_FAIL:
                result = "蓝牙配对失败";
                break;
            case RESULT_CONNECT_FAIL:
                result = "蓝牙连接失败";
                break;
            case RESULT_CONNECT_TIMEOUT:
                result = "蓝牙连接超时";
                break;
            case RESULT_DISCONNECT:
                result = "蓝牙连接断开";
                break;
            case RESULT_NO_DATA:
                result = "无返回值";
                break;
            case RESULT_TIME_OUT:
                result = "指令繁忙超时";
                break;
            case PROTECT_MECHANISM_ACTIVATE:
                result = "保护机制已触发";
                break;
            case BATTERY_LOW:
                result = "电量不足";
                break;
            case IC_CARD:
                result = "带IC芯片卡";
                break;

            case PARAM_ERROR:
                result = "参数错误";
                break;
            case FUNCTION_NOT_SUPPORT:
                result = "功能不支持";
                break;
            case TYPE_ERROR:
                result = "TYPE错误";
                break;
            case LENGTH_ERROR:
                result = "LEN长度错误";
                break;
            case DATAFIELD_LENGTH_ERROR:
                result = "数据域长度错误";
                break;

            case READ_DATA_FAIL:
                result = "读取数据失败";
                break;
            case READ_DATA_TIMEOUT:
                result = "读取数据超时";
                break;

            case WRITE_DATA_FAIL:
                result = "写数据失败";
                break;


            case LOAD_MAIN_KEY_FAIL:
                result = "公钥灌装失败";
                break;
            case GENERATE_KEYS_FAIL:
                result = "生成密钥对失败";
                break;
            case AUTH_FAIL:
                result = "认证失败";
                break;

            //该任务已取消
            case (byte)0x99:
                result = "已取消";
                break;
            // Reached by every value not listed above, such as 0x02 or -1.
            default:
                result = "其他错误";
                break;
        }
        return result;
    }
}
