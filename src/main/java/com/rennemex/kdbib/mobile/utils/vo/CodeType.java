package com.rennemex.kdbib.mobile.utils.vo;

/**
 * 错误码字典的分类：AppContext.msgCodeMap.getByCode(code, CodeType) 按分类查找提示文字。
 */
public enum CodeType {
    /** 新大陆(ME30)机具的事件码 */
    NL,
    /** 交易应答码(ISO 8583 第39域) */
    TRANS
}
