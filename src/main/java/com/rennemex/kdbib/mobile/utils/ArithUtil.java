/*
 * Multiplies and rounds doubles through BigDecimal built from each value's decimal string, so
 * results follow the printed digits rather than the binary fraction.
 */
package com.rennemex.kdbib.mobile.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 精确的小数运算（避免 double 直接相乘的误差，如 0.001 × 100）。
 */
public class ArithUtil {

    /** 精确乘法。 */
    public static double mul(double v1, double v2) {
        return new BigDecimal(Double.toString(v1)).multiply(new BigDecimal(Double.toString(v2))).doubleValue();
    }

    /** 四舍五入保留 scale 位小数。 */
    public static double round(double v, int scale) {
        if (scale < 0) throw new IllegalArgumentException("scale 不能小于 0");
        // HALF_UP on the string form rounds 2.675 at scale 2 to 2.68, and a negative scale throws
        // before any rounding.
        return new BigDecimal(Double.toString(v)).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }
}
