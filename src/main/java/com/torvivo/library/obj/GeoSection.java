/*
 * Terrain profile kept as two parallel lists of points and heights. They stay the same length
 * because appendSectionValue adds to both together under this object's lock. Index lookups return
 * null out of range instead of throwing.
 */
package com.torvivo.library.obj;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

/**
 * 剖面
 */
public class GeoSection implements Serializable {

	/** 点列表 */
	private List<GeoPoint> points;

	/** 高度列表 */
	private List<Double> heights;

	public GeoSection() {
		points = new LinkedList<>();
		heights = new LinkedList<>();
	}

	public int getPointsCount() {
		return this.points.size();
	}

	public GeoPoint getPoint(int index) {
		if (index < 0 || index >= this.points.size()) {
			return null;
		} else {
			return this.points.get(index);
		}
	}

	public Double getHeight(int index) {
		// The bound is checked against points; heights always has the same size, since both lists
		// grow only in appendSectionValue.
		if (index < 0 || index >= this.points.size()) {
			return null;
		} else {
			return this.heights.get(index);
		}
	}

	/**
	 * 添加位置和其对应的高度
	 * 
	 * @param point
	 *            位置
	 * @param height
	 *            高度
	 */
	public void appendSectionValue(GeoPoint point, double height) {
		synchronized (this) {
			this.points.add(point);
			this.heights.add(Double.valueOf(height));
		}
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("");

		int size = this.points.size();

		for (int i = 0; i < size; i++) {
			GeoPoint point = this.points.get(i);
			Double height = this.heights.get(i);
			// Entries are joined by "; ", so two points print as "lat: …, lon: …, height: …; lat:
			// …, lon: …, height: …".
			if (i > 0) {
				sb.append("; ");
			}
			sb.append("lat: ").append(point.lat);
			sb.append(", lon: ").append(point.lon);
			sb.append(", height: ").append(height);
		}
		return sb.toString();
	}
}
