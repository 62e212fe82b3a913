package com.rennemex.kdbib.mobile.utils;

import android.text.TextUtils;

import com.rennemex.kdbib.mobile.utils.vo.CodeType;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 错误码字典：按分类（CodeType）把错误码翻译成给用户看的提示文字。
 * TRANS 为银联交易应答码（第39域），NL 为新大陆(ME30)机具的事件码。
 */
public class MsgCodeMap {

    private static final Map<String, String> TRANS = new LinkedHashMap<>();
    private static final Map<String, String> NL = new HashMap<>();

    static {
        TRANS.put("00", "交易成功");
        TRANS.put("01", "请持卡人与发卡银行联系");
        TRANS.put("03", "无效商户");
        TRANS.put("04", "此卡被没收");
        TRANS.put("05", "持卡人认证失败");
        TRANS.put("10", "显示部分批准金额，提示操作员");
        TRANS.put("11", "成功，VIP客户");
        TRANS.put("12", "无效交易");
        TRANS.put("13", "无效金额");
        TRANS.put("14", "无效卡号");
        TRANS.put("15", "此卡无对应发卡方");
        TRANS.put("21", "该卡未初始化或睡眠卡");
        TRANS.put("22", "操作有误，或超出交易允许天数");
        TRANS.put("25", "没有原始交易，请联系发卡方");
        TRANS.put("30", "请重试");
        TRANS.put("34", "作弊卡，吞卡");
        TRANS.put("38", "密码错误次数超限，请与发卡方联系");
        TRANS.put("40", "发卡方不支持的交易类型");
        TRANS.put("41", "挂失卡，请没收");
        TRANS.put("43", "被窃卡，请没收");
        TRANS.put("45", "请使用芯片");
        TRANS.put("51", "可用余额不足");
        TRANS.put("54", "该卡已过期");
        TRANS.put("55", "密码错");
        TRANS.put("57", "不允许此卡交易");
        TRANS.put("58", "发卡方不允许该卡在本终端进行此交易");
        TRANS.put("59", "卡片校验错");
        TRANS.put("61", "交易金额超限");
        TRANS.put("62", "受限制的卡");
        TRANS.put("64", "交易金额与原交易不匹配");
        TRANS.put("65", "超出消费次数限制");
        TRANS.put("68", "交易超时，请重试");
        TRANS.put("75", "密码错误次数超限");
        TRANS.put("77", "请重新签到");
        TRANS.put("80", "商户激活中，请稍候再试");
        TRANS.put("90", "系统日切，请稍后重试");
        TRANS.put("91", "发卡方状态不正常，请稍后重试");
        TRANS.put("92", "发卡方线路异常，请稍后重试");
        TRANS.put("94", "拒绝，重复交易，请稍后重试");
        TRANS.put("96", "拒绝，交换中心异常，请稍后重试");
        TRANS.put("97", "终端未登记");
        TRANS.put("98", "发卡方超时");
        TRANS.put("99", "PIN格式错，请重新签到");
        TRANS.put("A0", "MAC校验错，请重新签到");

        NL.put("0", "成功");
    }

    /** 交易应答码 → 提示文字（只读）。 */
    public static Map<String, String> transErrMsgMap() {
        return Collections.unmodifiableMap(TRANS);
    }

    public String getByCode(String code, CodeType type) {
        Map<String, String> map = type == CodeType.NL ? NL : TRANS;
        String key = code == null ? "" : code.trim().toUpperCase();
        String msg = map.get(key);
        if (!TextUtils.isEmpty(msg)) return msg;
        if (type == CodeType.NL) return "设备错误(" + key + ")";
        return "交易失败，错误码：" + key;
    }

    public String getByCode(int code, CodeType type) {
        if (type == CodeType.TRANS) {
            return getByCode(code < 10 ? "0" + code : String.valueOf(code), type);
        }
        return getByCode(String.valueOf(code), type);
    }
}
