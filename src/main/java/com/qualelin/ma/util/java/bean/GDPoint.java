/*
 * A point built from x and y or a coordinate array via DPoint, carrying three extra integer
 * indices (a nexus and the base and to-cut edge indices), each -1 until set.
 */
package com.qualelin.ma.util.java.bean;

public class GDPoint extends DPoint {

	private int nexus = -1;
	private int edgeIdxBase = -1;// 连接边的索引
	private int edgeIdxToCut = -1;// 切断边的索引

	public GDPoint(double x, double y) {
		super(x, y);
	}

	public GDPoint(double[] xyCoord) {
		super(xyCoord);
	}

	public int getNexus() {
		return this.nexus;
	}

	public void setNexus(int index) {
		this.nexus = index;
	}

	public int getEdgeIdxBase() {
		return edgeIdxBase;
	}

	public void setEdgeIdxBase(int edgeIdxBase) {
		this.edgeIdxBase = edgeIdxBase;
	}

	public int getEdgeIdxToCut() {
		return edgeIdxToCut;
	}

	public void setEdgeIdxToCut(int edgeIdxToCut) {
		this.edgeIdxToCut = edgeIdxToCut;
	}
}
