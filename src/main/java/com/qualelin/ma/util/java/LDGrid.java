/*
 * Maps map coordinates to cells of a square grid measured from the minimum corner, with 1-based
 * column and row numbers. A cell id packs both numbers as gridX * gridXPlus + gridY and is split
 * again by division and remainder. Bounds below 200 are taken as degrees, so the cell size in
 * meters is scaled to degrees.
 */
package com.qualelin.ma.util.java;

/**
 * 地图网格
 * 
 * 
 */
public class LDGrid {
	private int gridXPlus = 0;
	private double gridSize = 100;// 网格大小，单位米
	private double MIN_X;
	private double MAX_X;
	private double MIN_Y;
	private double MAX_Y;

	/**
	 * 构造网格
	 * 
	 * @param latLonSize
	 *            范围：[minX, maxX, minY, maxY]
	 * @param gridSize
	 *            网格大小
	 */
	public LDGrid(double[] latLonSize, double gridSize) {
		try {
			this.MIN_X = latLonSize[0];
			this.MAX_X = latLonSize[1];
			this.MIN_Y = latLonSize[2];
			this.MAX_Y = latLonSize[3];
			this.gridSize = gridSize;
			// 经纬度
			if (this.MAX_X < 200 || this.MAX_Y < 200) {
				// For example, 100 m becomes 0.001 degrees.
				this.gridSize = gridSize / 100000;// 米转换为度
			}
		} catch (Exception e) {
		}
		// gridXPlus is ten to the number of digits in the top row number, so the row always fits
		// below it: MIN_Y 0, MAX_Y 1 and size 0.001 give row 1001 and gridXPlus 10000, so column
		// 3, row 7 becomes 30007.
		this.gridXPlus = (int) Math.pow(10, String.valueOf(getGridY(this.MAX_Y)).length());
	}

	public LDGrid(double[] latLonSize) {
		this(latLonSize, 100);
	}

	public long getGrid(double mapX, double mapY) {
		return (long) getGridX(mapX) * gridXPlus + getGridY(mapY);
	}

	public long getGrid(int gridX, int gridY) {
		return (long) gridX * gridXPlus + gridY;
	}

	public int getGridX(long grid) {
		return (int) Math.floor((grid / gridXPlus));
	}

	public int getGridX(double mapX) {
		// The +1 makes numbering start at 1, so a coordinate equal to MIN_X falls in column 1.
		return (int) (Math.floor((mapX - this.MIN_X) / this.gridSize) + 1);
	}

	public int getGridY(long grid) {
		return (int) (grid % gridXPlus);
	}

	public int getGridY(double mapY) {
		return (int) (Math.floor((mapY - this.MIN_Y) / this.gridSize) + 1);
	}

	public double getMinX() {
		return MIN_X;
	}

	public double getMaxX() {
		return MAX_X;
	}

	public double getMinY() {
		return MIN_Y;
	}

	public double getMaxY() {
		return MAX_Y;
	}

	public double getGridSize() {
		return gridSize;
	}

	public int getGridXPlus() {
		return gridXPlus;
	}
}
