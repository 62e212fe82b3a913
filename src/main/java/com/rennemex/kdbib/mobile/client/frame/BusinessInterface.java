package com.rennemex.kdbib.mobile.client.frame;

/**
 * 一类与交易服务器的往来：组包发送，解析应答
 *
 * @param <RESP> 应答
 * @param <REQ>  请求
 */
public abstract class BusinessInterface<RESP, REQ> {

    /**
     * 组包、发送并解析应答
     */
    public abstract RESP send(REQ request) throws Exception;

    /**
     * 解析应答，macKey 用于校验手机报文 MAC
     */
    protected abstract RESP parse(String macKey, byte[] msg) throws Exception;
}
