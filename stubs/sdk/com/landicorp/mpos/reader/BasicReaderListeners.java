/*
 * Stand-in for com.landicorp.mpos.reader.BasicReaderListeners of the Landi card-reader SDK (legacy M35/LD18;
 * no present screen reaches these readers).
 */
package com.landicorp.mpos.reader;

/**
 * 联迪机具的回调
 */
public class BasicReaderListeners {

    /**
     * 关闭机具的结果
     */
    public interface CloseDeviceListener {
        void closeSucc();
    }
}
