/*
 * Plane geometry on double[] coordinates: rectangle tests, classifying a point against a polygon
 * by counting boundary crossings, testing and intersecting segments, and clipping a polygon by a
 * rectangle. cutPolygonByRect classifies the polygon's vertices and the rectangle's corners with
 * nexusWithPolygon and clips each edge through cutLineSegByRect, which uses isIntersectLineSeg and
 * intersectionOfLine. The codes 0 outside, 1 inside, 2 on a vertex, 3 on an edge travel on GDPoint
 * as its nexus, and each cut point records the indices of the edges that made it. cutPolygonByRect
 * reports failure or an empty result as double[2][2].
 */
package com.qualelin.ma.util.java;

import com.qualelin.ma.util.java.bean.GDPoint;

import java.util.ArrayList;
import java.util.List;

public class LDGeometer {

	/**
	 * 判断两个矩形是否相交
	 * 
	 * @param a
	 *            矩形(1)：[minX, minY, maxX, maxY]
	 * @param b
	 *            矩形(2)：[minX, minY, maxX, maxY]
	 */
	public static boolean isIntersectRect(double[] a, double[] b) {
		double x1 = a[0];
		double y1 = a[1];
		double x2 = a[2];
		double y2 = a[3];

		double x3 = b[0];
		double y3 = b[1];
		double x4 = b[2];
		double y4 = b[3];

		double maxx, maxy, minx, miny;
		maxx = Math.max(x1, x3);
		maxy = Math.max(y1, y3);
		minx = Math.min(x2, x4);
		miny = Math.min(y2, y4);
		// Both arrays are [minX, minY, maxX, maxY]; the overlap must be strictly positive on both
		// axes, so a=[0,0,2,2] and b=[2,0,4,2] give maxx 2 and minx 2, and 2 < 2 is false.
		if ((maxx < minx) && (maxy < miny)) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isSmallRectInBigRect(double[] mapSize, double[] boundsSize) {
		// True when the first rectangle lies inside the second, with its edges allowed to touch.
		return mapSize[0] >= boundsSize[0] && mapSize[1] >= boundsSize[1] && mapSize[2] <= boundsSize[2] && mapSize[3] <= boundsSize[3];
	}

	public static boolean isPointInRect(double[] a, double[] point) {
		double x1 = a[0];
		double y1 = a[1];
		double x2 = a[2];
		double y2 = a[3];

		// Bounds are inclusive, so a point on an edge or corner counts as inside.
		return x1 <= point[0] && y1 <= point[1] && x2 >= point[0] && y2 >= point[1]; 
	}

	/**
	 * 用一个矩形（必须正向，左下右上）剪切多边形
	 * 
	 * @param polygon
	 *            多边形点坐标串：多边形开合均可
	 * @param rect
	 *            矩形点坐标串:必须正向，左下右上
	 * @return 剪切后的多边形点坐标串
	 */
	public static double[][] cutPolygonByRect(double[][] polygon, double[][] rect) {
		try {
			// Fewer than three points cannot enclose an area, so the empty result double[2][2]
			// comes back.
			if (polygon.length <= 2) {
				return new double[2][2];
			}
			// 判断首尾，调整为闭合
			if (polygon[0][0] != polygon[polygon.length - 1][0] || polygon[0][1] != polygon[polygon.length - 1][1]) {
				// The copy is one point longer and repeats the first point at the end, so a
				// 4-point square becomes 5 points and the edge loop below also cuts the closing
				// edge.
				double[][] polygonTemp = new double[polygon.length + 1][2];
				for (int i = 0; i < polygon.length; i++) {
					polygonTemp[i][0] = polygon[i][0];
					polygonTemp[i][1] = polygon[i][1];
				}
				polygonTemp[polygon.length][0] = polygon[0][0];
				polygonTemp[polygon.length][1] = polygon[0][1];
				polygon = polygonTemp;
			}
			boolean allInside = true;// 是否全部在矩形内

			// 多边形分析
			List<GDPoint> polygonPointList = new ArrayList<GDPoint>();// 多边形点分析集
			for (int i = 0; i < polygon.length; i++) {
				// 多边形某个点与矩形关系（0，1，2，3，-1：=外、内、顶点、边上、容差内）
				int nexus = nexusWithPolygon(rect, rect.length, polygon[i], 0);
				GDPoint p = new GDPoint(polygon[i]);
				p.setNexus(nexus);
				polygonPointList.add(p);
				// Vertices on the rectangle's boundary count as inside; with delta 0
				// nexusWithPolygon cannot return -1.
				if (allInside && nexus == 0) {
					allInside = false;
				}
			}
			if (allInside) {
				// The polygon returned is the closed form, which may be a new copy.
				return polygon;// 全部在矩形内
			}

			// 矩形分析
			List<GDPoint> rectPointList = new ArrayList<GDPoint>();// 矩形点分析集
			// Stays true only while no rectangle corner is classified as outside the polygon.
			boolean isRectAllOut = true;// 矩形角点是否全部不在面外
			for (int i = 0; i < rect.length; i++) {
				// 矩形某个点与多边形关系（0，1，2，3，-1：=外、内、顶点、边上、容差内）
				int nexus = nexusWithPolygon(polygon, polygon.length, rect[i], 0);
				// Only corners strictly inside the polygon are kept; later they are placed between
				// exit and entry points on the result.
				if (nexus == 1) {
					GDPoint p = new GDPoint(rect[i]);
					p.setNexus(nexus);
					rectPointList.add(p);
				} else if (isRectAllOut && nexus == 0) {
					isRectAllOut = false;
				}
			}

			List<GDPoint> resultPointList = new ArrayList<GDPoint>(); // 最终结果点集
			// Walks consecutive point pairs; since the ring is closed, the last pair is the
			// closing edge, and i becomes the edge index stored on the cut points.
			for (int i = 0; i < polygonPointList.size() - 1; i++) {
				GDPoint p1 = polygonPointList.get(i);
				GDPoint p2 = polygonPointList.get(i + 1);

				// 用矩形剪切原始多边形的每条边
				List<GDPoint> segPoints = cutLineSegByRect(p1, p2, i, rect);
				if (segPoints != null && segPoints.size() > 0) {
					// Consecutive edges share a vertex, so a segment starting with the point the
					// result already ends with drops that first point.
					if (resultPointList.size() > 0 && resultPointList.get(resultPointList.size() - 1).equals(segPoints.get(0))) {
						segPoints.remove(0);// 删除结果集尾部和图形线首部重复的点
					}
					resultPointList.addAll(segPoints);
				}
			}

			if (resultPointList.size() == 0) {
				// 多边形的边和矩形没有任何相交
				if (isRectAllOut) {
					return rect;// 返回矩形（矩形全部在图形内）
				} else {
					return new double[2][2];// 返回空值（图形和矩形不相交）
				}
			}
			// 形成闭合
			resultPointList.add(resultPointList.get(0));
			if (rectPointList.size() > 0) {
				// 计算rect角点的关系并增加到结果集中。
				int resultLen = resultPointList.size();
				// resultLen grows with each inserted corner so the loop still reaches the shifted
				// closing point, and the loop ends once every kept corner has been placed.
				for (int i = 0; i < resultLen - 1 && rectPointList.size() > 0; i++) {
					GDPoint p1 = resultPointList.get(i);
					GDPoint p2 = resultPointList.get(i + 1);
					// Only pairs where both points lie on the rectangle's boundary (codes 2 or 3)
					// can have a corner between them.
					if (p1.getNexus() < 2 || p2.getNexus() < 2) {
						continue;
					}
					// Two cuts of the same polygon edge are skipped unless the result is just two
					// points plus its closing point.
					if ((p1.getEdgeIdxToCut() == p2.getEdgeIdxToCut())
							&& resultPointList.size() != 3) {
						continue;
					}
					// Points sharing an x or a y lie along one rectangle side, so no corner
					// belongs between them.
					if (Math.abs(p1.getX() - p2.getX()) <= 0.0001) {
						continue;
					}
					if (Math.abs(p1.getY() - p2.getY()) <= 0.0001) {
						continue;
					}
					boolean isFit = false; // 判断此线段是否要加点
					int k = 0;
					for (; k < rectPointList.size(); k++) {
						GDPoint rectP = rectPointList.get(k);
						// 与p1在同一水平线或垂直线上的角点
						if (Math.abs(p1.getX() - rectP.getX()) <= 0.0001 || Math.abs(p1.getY() - rectP.getY()) <= 0.0001) {
							isFit = true;
							break;
						}
					}

					if (isFit) {
						GDPoint nexP = new GDPoint(rectPointList.get(k).getX(), rectPointList.get(k).getY());
						nexP.setNexus(2);
						// The corner goes right after p1 and is removed from the list so it is
						// placed only once.
						resultPointList.add(i + 1, nexP);
						rectPointList.remove(k);
						resultLen++;
					}
				}
			}

			double[][] out = new double[resultPointList.size()][2];
			for (int j = 0; j < resultPointList.size(); j++) {
				GDPoint p = resultPointList.get(j);
				out[j][0] = p.getX();
				out[j][1] = p.getY();
			}

			return out;
		} catch (Exception e) {
			// Any exception is printed and falls through to the empty result.
			System.out.println("[calCrossShape]Exception: " + e.getMessage());
		}
		return new double[2][2];
	}

	/**
	 * 用多边形切割线段，返回切割后的点集。
	 * 
	 * @param p1
	 *            线段点1
	 * @param p2
	 *            线段点2
	 * @param edgeIdx
	 *            线段在被剪切多边形中的边索引
	 * @param polygon
	 *            用于切割的多边形点坐标串
	 * @return 剪切后的点集
	 */
	public static List<GDPoint> cutLineSegByRect(double[] p1, double[] p2, int edgeIdx, double[][] polygon) {
		// Classifies both endpoints against the polygon, then delegates to the GDPoint overload;
		// edgeIdx is only recorded on the cut points.
		int nexus1 = nexusWithPolygon(polygon, polygon.length, p1, 0);
		GDPoint gp1 = new GDPoint(p1);
		gp1.setNexus(nexus1);

		int nexus2 = nexusWithPolygon(polygon, polygon.length, p2, 0);
		GDPoint gp2 = new GDPoint(p2);
		gp2.setNexus(nexus2);

		return cutLineSegByRect(gp1, gp2, edgeIdx, polygon);
	}

	/**
	 * 用多边形切割线段，返回切割后的点集。
	 * 
	 * @param gp1
	 *            线段点1
	 * @param gp2
	 *            线段点2
	 * @param edgeIdx
	 *            线段在被剪切多边形中的边索引
	 * @param polygon
	 *            用于切割的多边形点坐标串
	 * @return 剪切后的点集
	 */
	public static List<GDPoint> cutLineSegByRect(GDPoint gp1, GDPoint gp2, int edgeIdx, double[][] polygon) {
		List<GDPoint> segPoints = new ArrayList<GDPoint>();
		// Codes 2 and 3 count as in, so an edge whose ends both lie inside or on the boundary
		// comes back whole; code -1 falls to the cutting branch.
		if (gp1.getNexus() > 0 && gp2.getNexus() > 0) {// 全部在多边形内部或边上，直接返回此边
			segPoints.add(gp1);
			segPoints.add(gp2);
		} else {
			int crossCount = 0;
			// Only a strictly inside start point is kept; a start on the boundary comes back, if
			// at all, as a crossing point.
			if (gp1.getNexus() == 1) {
				segPoints.add(gp1);
			}
			double minDistance = Double.MAX_VALUE;
			for (int i = 0; i < polygon.length; i++) {
				double[] r1 = polygon[i];
				double[] r2 = null;
				// The last side wraps back to the first point, so the cutting polygon may be open
				// or closed.
				if (i == polygon.length - 1) {
					r2 = polygon[0];
				} else {
					r2 = polygon[i + 1];
				}

				int lineCrossNexus = isIntersectLineSeg(r1, r2, gp1.toArray(), gp2.toArray());
				if (lineCrossNexus == 2) {// 共线
					// The overlap of the two collinear segments is the intersection of their x and
					// y ranges; an empty overlap breaks off the scan of the remaining sides.
					double minx = Math.max(Math.min(r1[0], r2[0]), Math.min(gp1.getX(), gp2.getX()));
					double maxx = Math.min(Math.max(r1[0], r2[0]), Math.max(gp1.getX(), gp2.getX()));
					double miny = Math.max(Math.min(r1[1], r2[1]), Math.min(gp1.getY(), gp2.getY()));
					double maxy = Math.min(Math.max(r1[1], r2[1]), Math.max(gp1.getY(), gp2.getY()));
					if (minx > maxx || miny > maxy) {
						break;
					}

					// An overlap of one point means the segments only touch, recorded as a vertex
					// hit.
					if (minx == maxx && miny == maxy) {
						GDPoint minp = new GDPoint(minx, miny);
						minp.setNexus(2);
						minp.setEdgeIdxBase(i);
						minp.setEdgeIdxToCut(edgeIdx);
						segPoints.add(minp);
						break;
					}
					double mind = LDMath.distance(gp1.toArray(), new double[] { minx, miny });
					GDPoint minp = new GDPoint(minx, miny);
					minp.setNexus(3);
					minp.setEdgeIdxBase(i);
					minp.setEdgeIdxToCut(edgeIdx);
					segPoints.add(minp);// 相交点

					double maxd = LDMath.distance(gp1.toArray(), new double[] { maxx, maxy });
					GDPoint maxp = new GDPoint(maxx, maxy);
					maxp.setNexus(3);
					maxp.setEdgeIdxBase(i);
					maxp.setEdgeIdxToCut(edgeIdx);
					// The two overlap ends are ordered by distance from gp1: for gp1=(5,0),
					// gp2=(0,0) on side (0,0)-(10,0), minp (0,0) is 5 away and maxp (5,0) is 0
					// away, so maxp goes in first.
					if (maxd > mind) {
						segPoints.add(maxp);// 相交点
					} else {
						segPoints.add(segPoints.size() - 1, maxp);// 相交点
					}
					break;
				} else if (lineCrossNexus == 1) {// 相交，找交点
					crossCount++;
					double[] intersectionP = intersectionOfLine(r1, r2, gp1.toArray(), gp2.toArray());
					double distance = LDMath.distance(gp1.toArray(), new double[] { intersectionP[0], intersectionP[1] });
					GDPoint crossP = new GDPoint(intersectionP[0], intersectionP[1]);
					crossP.setNexus(3);
					crossP.setEdgeIdxBase(i);
					crossP.setEdgeIdxToCut(edgeIdx);
					// The first crossing sets the reference distance; a later crossing at a
					// different distance is placed before or after it by distance from gp1, and
					// the scan then stops.
					if (crossCount == 1) {
						minDistance = distance;
						segPoints.add(crossP);// 相交点
					} else if (distance == minDistance) {
						// A corner is met by both of its edges: it counts as one crossing.
						crossCount--;
					} else if (crossCount == 2) {
						if (distance > minDistance) {
							segPoints.add(crossP);// 相交点
						} else {
							segPoints.add(segPoints.size() - 1, crossP);// 相交点
						}
						break;
					}
				}
			}
			// The end point is added last only when strictly inside, so the points run in order
			// from gp1 to gp2.
			if (gp2.getNexus() == 1) {
				segPoints.add(gp2);
			}
		}
		return segPoints;
	}

	/**
	 * 点与多边形关系
	 * 
	 * @param polygon
	 *            多边形坐标（闭合）
	 * @param n
	 *            连接点个数
	 * @param point
	 *            判断点坐标
	 * @param delta
	 *            容差：点与边在竖直方向的距离小于此值时返回-1
	 * @return 0：外 1：内 2：与顶点重合 3：在边上 -1：在容差范围内
	 */
	public static int nexusWithPolygon(double[][] polygon, int n, double[] point, double delta) {
		int i, count;
		double[] p;
		p = point;
		count = 0;
		// Edges run from polygon[i] to polygon[i+1] for i up to n-2, so n counts the points of a
		// ring whose last point repeats the first. count gathers the boundary crossings below the
		// point on its vertical line, and the parity at the end gives 1 inside or 0 outside.
		// Coordinates closer than 3.4e-37 count as equal.
		for (i = 0; i < n - 1; i++) {
			/** 过点的垂直线同时经过最后一条边的起点和首点 */
			if ((i == (n - 2)) && (Math.abs(polygon[i][0] - p[0]) < 3.4e-37) && (Math.abs(polygon[0][0] - p[0]) < 3.4e-37)) {
				continue;
			}
			/** 点与多边形顶点重合 */
			if (Math.abs(p[0] - polygon[i][0]) < 3.4e-37 && Math.abs(p[1] - polygon[i][1]) < 3.4e-37) {
				// A vertex match returns 2 at once, checking both ends of each edge.
				return 2;
			}
			if (Math.abs(p[0] - polygon[i + 1][0]) < 3.4e-37 && Math.abs(p[1] - polygon[i + 1][1]) < 3.4e-37) {
				return 2;
			}
			/** 边的两端在过点垂直线的同一侧 */
			if (((polygon[i][0] > p[0]) && (polygon[i + 1][0] > p[0])) || ((polygon[i][0] < p[0]) && (polygon[i + 1][0] < p[0]))) {
				// An edge lying wholly left or right of the vertical line through the point cannot
				// cross it.
				continue;
			}
			double pre0 = 0;
			double pre1 = 0;
			double after0 = 0;
			double after1 = 0;
			// For the first edge the previous point is polygon[n-2], because polygon[n-1] repeats
			// polygon[0].
			if (i == 0) {
				pre0 = polygon[n - 2][0];
				pre1 = polygon[n - 2][1];
			} else {
				pre0 = polygon[i - 1][0];
				pre1 = polygon[i - 1][1];
			}
			after0 = polygon[i + 1][0];
			after1 = polygon[i + 1][1];
			/** 水平线在顶点以下 */
			if ((polygon[i][1] > p[1]) && (pre1 > p[1]) && (after1 > p[1])) {
				// When the vertex and both its neighbours lie above the point, any crossing there
				// is above it and is not counted.
				continue;
			}
			/** 过点的垂直线 */
			else if (Math.abs(polygon[i][0] - p[0]) < 3.4e-37) {
				// The vertex lies on the vertical line; at or above the point, it only has to
				// check whether a vertical edge to a neighbour passes down through the point, e.g.
				// vertex (2,5), next (2,1) and point (2,3) give 3.
				if (!(polygon[i][1] < p[1])) {
					if (Math.abs(after0 - p[0]) < 3.4e-37 && after1 < p[1]) {
						return 3;
					} else if (Math.abs(pre0 - p[0]) < 3.4e-37 && pre1 < p[1]) {
						return 3;
					}
					continue;
				}
				// The vertex's own y is kept here because pre1 and after1 are overwritten while
				// walking along vertical runs.
				double realP_0_i = polygon[i][1];
				// 本点和前一点在一条垂线上：向前找到第一个不在垂线上的点
				double farPre0 = pre0;
				// Walks backward, wrapping from index 0 to n-1, until a point off the vertical
				// line; farPre0 ends as that point's x, while pre0 and pre1 hold the last point
				// still on the line.
				if (Math.abs(pre0 - p[0]) < 3.4e-37) {
					int tempk = i - 1;
					while (true) {
						if (tempk <= 0) {
							tempk = n - 1;
						}
						farPre0 = polygon[tempk][0];
						double farPre1 = polygon[tempk][1];
						tempk--;
						if (!(Math.abs(farPre0 - p[0]) < 3.4e-37)) {
							break;
						}
						pre0 = farPre0;
						pre1 = farPre1;
					}
				}
				// 本点和后一点在一条垂线上：向后找到第一个不在垂线上的点
				double farAfter0 = after0;
				// Walks forward, wrapping past n to index 1 because index 0 repeats n-1; add
				// counts the steps so that i skips the edges of the vertical run.
				if (Math.abs(after0 - p[0]) < 3.4e-37) {
					int tempk = i + 2;
					int add = 0;
					while (true) {
						if (tempk >= n) {
							tempk = 1;
						}
						farAfter0 = polygon[tempk][0];
						double farAfter1 = polygon[tempk][1];
						tempk++;
						add++;
						if (!(Math.abs(farAfter0 - p[0]) < 3.4e-37)) {
							break;
						}
						after0 = farAfter0;
						after1 = farAfter1;
					}
					i += add;
				}
				// A vertical run reaching above the point from a vertex below it passes through
				// the point, so the point lies on that edge.
				if (Math.abs(pre0 - p[0]) < 3.4e-37 && pre1 > p[1] && Math.abs(pre1 - realP_0_i) > 3.4e-37) {
					return 3;
				}
				if (Math.abs(after0 - p[0]) < 3.4e-37 && after1 > p[1] && Math.abs(after1 - realP_0_i) > 3.4e-37) {
					return 3;
				}
				// A run on the line counts as one crossing only when the points before and after
				// it are on opposite sides; on the same side the boundary only touches the line.
				if ((farPre0 < p[0] && farAfter0 > p[0]) || (farPre0 > p[0] && farAfter0 < p[0])) {
					count++;
				}
				continue;
			}
			/** 边的另一端在过点的垂直线上或与本点同侧 */
			else if (after0 == p[0] || (after0 < p[0] && polygon[i][0] < p[0]) || (after0 > p[0] && polygon[i][0] > p[0])) {
				// An edge whose far end lies on the line is skipped here; that end is handled as
				// polygon[i] on a later edge.
				continue;
			} else {
				/** 其它情况：求边与过点垂直线的交点 */
				double[] abc = new double[3];
				// The edge's line is written as a*x + b*y + c = 0; b is nonzero because the edge's
				// ends lie on opposite sides of x = p[0].
				abc[0] = after1 - polygon[i][1];
				abc[1] = polygon[i][0] - after0;
				abc[2] = -polygon[i][0] * abc[0] - polygon[i][1] * abc[1];
				// th is the y where the edge meets x = p[0]: for edge (0,0)-(4,4) and point (2,1),
				// a=4, b=-4, c=0, so th=2, which is above the point and not counted.
				double th = (-abc[2] - abc[0] * p[0]) / abc[1];
				double difTh = th - p[1];
				if (Math.abs(difTh) < 3.4e-37) {
					return 3;
				} else if (Math.abs(difTh) < delta) {
					// With delta 0 this branch is never taken.
					return -1;
				} else if (th < p[1]) {
					count++;
				}
				continue;
			}
		}
		/** count 为奇数,则在区域内,为偶数则在区域外 */
		return count % 2;
	}

	/**
	 * 判断线段AB和线段CD的关系
	 * 
	 * @param a
	 *            线段点坐标可 A[0,1]点
	 * @param b
	 *            线段点坐标可 B[0,1]点
	 * @param c
	 *            线段点坐标可 C[0,1]点
	 * @param d
	 *            线段点坐标可 D[0,1]点
	 * @return int 0:不相交;1:相交 ; 2:共线
	 */
	public static int isIntersectLineSeg(double[] a, double[] b, double[] c, double[] d) {
		// Signs of A and B relative to line CD: both zero means all four points are on one line,
		// whether or not the segments overlap.
		int nexusA2CD = nexusWithLine(c, d, a);
		int nexusB2CD = nexusWithLine(c, d, b);

		if (nexusA2CD == 0 && nexusB2CD == 0) {
			return 2;// 共线
		} else if (nexusA2CD * nexusB2CD > 0) {
			return 0;// 在同侧，不相交
		} else {
			int nexusC2AB = nexusWithLine(a, b, c);
			int nexusD2AB = nexusWithLine(a, b, d);
			// The second test checks C and D against AB; a zero sign, where an endpoint touches
			// the other segment, counts as intersecting.
			if (nexusC2AB * nexusD2AB > 0) {
				return 0;
			} else {
				return 1;// 相交...
			}
		}
	}

	/**
	 * 判断点与直线的关系
	 * 
	 * @param c
	 *            直线点1
	 * @param d
	 *            直线点2
	 * @param a
	 *            判断点
	 * @return 1：点在直线左侧；0：点在直线上；-1：点在直线右侧
	 */
	public static int nexusWithLine(double[] c, double[] d, double[] a) {
		double a1 = 0, b1 = 0, c1 = 0, c2 = 0, d1 = 0, d2 = 0, d3 = 0;

		a1 = c[0] - a[0];
		b1 = c[1] - a[1];
		c1 = d[0] - a[0];
		c2 = d[1] - a[1];
		d1 = a1 * c2;
		d2 = b1 * c1;
		// d3 is the cross product (c - a) x (d - a): for c=(0,0), d=(1,0) and a=(0,1), a1=0,
		// b1=-1, c1=1, c2=-1, so d3=1 and the point is on the left.
		d3 = d1 - d2;
		int m = 0;
		if (d3 > 0) {
			m = 1;
		} else if (d3 < 0) {
			m = -1;
		} else {
			m = 0;
		}
		return m;
	}

	/**
	 * 计算直线的交点
	 * 
	 * @param a
	 *            直线1点1
	 * @param b
	 *            直线1点2
	 * @param c
	 *            直线2点1
	 * @param d
	 *            直线2点2
	 */
	public static double[] intersectionOfLine(double[] a, double[] b, double[] c, double[] d) {

		double ax = a[0], ay = a[1], bx = b[0], by = b[1];
		double cx = c[0], cy = c[1], dx = d[0], dy = d[1];
		double dx_bx = (ax - bx), dy_a = (ay - by), dcb = (ax * by - bx * ay);
		double dx_cx = (cx - dx), dy_b = (cy - dy), ddc = (cx * dy - dx * cy);

		// deno is the cross product of the two direction vectors and is zero for parallel lines.
		// For a=(0,0), b=(2,2), c=(0,2), d=(2,0) it is 8, and x = y = 8/8 = 1.
		double deno = (dx_cx * dy_a - dx_bx * dy_b);
		double x = (dx_bx * ddc - dx_cx * dcb) / deno;
		double y = (dy_a * ddc - dy_b * dcb) / deno;
		return new double[] { x, y };
	}

}
