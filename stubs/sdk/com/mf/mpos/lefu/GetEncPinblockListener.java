/*
 * Stand-in for com.mf.mpos.lefu.GetEncPinblockListener of the MF card-reader SDK (MF60/MP63).
 */
package com.mf.mpos.lefu;

/**
 * 加密后的 PIN 块
 */
public interface GetEncPinblockListener extends OnError {
    void GetEncPinblockSucc(byte[] pinBlock);
}
