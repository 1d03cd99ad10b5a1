/*
 * Immutable pair of double coordinates with value equality.
 */
package com.qualelin.ma.util.java.bean;

/**
 * 二维坐标点
 */
public class DPoint {
	private double x;
	private double y;

	public DPoint(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public DPoint(double[] xy) {
		// Takes the first two elements; a shorter array throws ArrayIndexOutOfBoundsException.
		this(xy[0], xy[1]);
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double[] toArray() {
		return new double[] { x, y };
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof DPoint)) {
			return false;
		}
		DPoint p = (DPoint) o;
		// Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which matches
		// the bit-based Double hashCode used below.
		return Double.compare(x, p.x) == 0 && Double.compare(y, p.y) == 0;
	}

	@Override
	public int hashCode() {
		return Double.valueOf(x).hashCode() * 31 + Double.valueOf(y).hashCode();
	}
}
