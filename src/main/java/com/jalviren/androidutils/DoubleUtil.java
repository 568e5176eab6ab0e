/*
 * Divides two doubles through BigDecimal with half-up rounding to scale places; for example,
 * div(10, 3, 2) gives 3.33.
 */
package com.jalviren.androidutils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** 
* double 精确计算
*/ 
public class DoubleUtil {

	/**
	 * 除法, 保留scale位小数(四舍五入)
	 */
	public static double div(double v1, double v2, int scale) {
		// Double.toString keeps the short decimal form, so 0.1 stays 0.1 and not its binary
		// expansion.
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.divide(b2, scale, RoundingMode.HALF_UP).doubleValue();
	}
}
