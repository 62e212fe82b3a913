/*
 * Stand-in for com.mf.mpos.lefu.GetTrackDataPlainListener of the MF card-reader SDK (MF60/MP63).
 */
package com.mf.mpos.lefu;

/**
 * 磁道明文（一、二、三磁道）
 */
public interface GetTrackDataPlainListener extends OnError {
    void onGetTrackDataPlainSucc(String trackOne, String trackTwo, String trackThree);
}
