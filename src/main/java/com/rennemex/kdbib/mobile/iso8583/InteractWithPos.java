package com.rennemex.kdbib.mobile.iso8583;

/**
 * 与刷卡器交互：报文 MAC 由刷卡器用签到下发的 MAC 密钥计算
 */
public interface InteractWithPos {

    /**
     * 计算 MAC（阻塞，不可在主线程调用）
     *
     * @param data8583WithOutMac 参与 MAC 运算的报文（MTI 起至 63 域止）的十六进制串
     * @return 刷卡器给出的 MAC：8 个字符（ASCII），或这 8 字节的 16 位十六进制串；没拿到返回 null
     */
    String generateMacWithPos(String data8583WithOutMac);
}
