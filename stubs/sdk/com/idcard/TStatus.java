/*
 * Stand-in for com.idcard.TStatus of the Turui OCR engine SDK.
 */
package com.idcard;

/**
 * 引擎调用结果
 */
public enum TStatus {
    TR_OK,
    TR_FAIL
}
