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
		// new BigDecimal(double) takes the exact binary value. So 2.675 at scale 2 rounds to 2.67,
		// because the stored value is slightly below 2.675.
		BigDecimal bd = new BigDecimal(value);
		return bd.setScale(newScale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

}
