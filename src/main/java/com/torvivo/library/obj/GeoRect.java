/*
 * Latitude and longitude bounding box. The minimums start at Double.MAX_VALUE and the maximums at
 * -Double.MAX_VALUE, so a new box has min above max. Taking the min and max against any real point
 * replaces those start values.
 */
package com.torvivo.library.obj;

import java.io.Serializable;

/**
 * 地理坐标表示的矩形
 */
public class GeoRect implements Serializable {

	/** 最小纬度(南北方向) */
	public double minLat = Double.MAX_VALUE;

	/** 最大纬度(南北方向) */
	public double maxLat = -Double.MAX_VALUE;

	/** 最小经度(东西方向) */
	public double minLon = Double.MAX_VALUE;

	/** 最大经度(东西方向) */
	public double maxLon = -Double.MAX_VALUE;

	public GeoRect() {
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("");
		sb.append("minLat: ").append(minLat);
		sb.append(", maxLat: ").append(maxLat);
		sb.append(", minLon: ").append(minLon);
		sb.append(", maxLon: ").append(maxLon);
		return sb.toString();
	}
}
