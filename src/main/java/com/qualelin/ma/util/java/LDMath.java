package com.qualelin.ma.util.java;

import java.math.BigDecimal;

public class LDMath {
	/**
	 * 计算两点距离
	 */
	public static double distance(double[] p1, double[] p2) {
		return Math.sqrt(Math.pow(p1[0] - p2[0], 2) + Math.pow(p1[1] - p2[1], 2));
	}

	/**
	 * 四舍五入
	 * 
	 * @param value
	 *            舍入的属性
	 * @param newScale
	 *            保留的小数点后的位数
	 */
	public static double roundDouble(double value, int newScale) {
		// BigDecimal.valueOf takes the value's shortest decimal form, so 2.675 at scale 2 rounds to
		// 2.68 although the stored binary value is slightly below 2.675.
		BigDecimal bd = BigDecimal.valueOf(value);
		return bd.setScale(newScale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

}
