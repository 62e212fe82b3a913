/*
 * Generic callback that hands a single result of type T to its listener.
 */
package com.android.topwise.kayoumposusdk;

/**
 * 接口回调结果的监听器
 */
public interface IResultCallback<T> {
    void onResult(T result);
}
