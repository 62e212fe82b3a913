/*
 * Stand-in for com.newland.controller.Listener of the Newland card-reader SDK (legacy ME30; no present screen
 * reaches this reader).
 */
package com.newland.controller;

/**
 * 新大陆机具的回调
 */
public class Listener {

    /**
     * 关闭机具的结果，0 表示成功
     */
    public interface CloseDeviceListener {
        void result(int eventCode);
    }
}
