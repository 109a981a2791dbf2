/*
 * Map extent at one scale: center latitude and longitude, the scale, and top, bottom, left and
 * right edges as public doubles, all starting at 0; toString prints each field in declaration
 * order.
 */
package com.torvivo.library.obj;

import java.io.Serializable;

/**
 * 某一比例尺下的地图范围
 */
public class MapGeoRange implements Serializable {

	public double centerLat;
	public double centerLon;

	public double scale;

	public double top;
	public double bottom;
	public double left;
	public double right;

	public MapGeoRange() {
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("");
		sb.append("centerLat: ").append(centerLat);
		sb.append(", centerLon: ").append(centerLon);
		sb.append(", scale: ").append(scale);
		sb.append(", top: ").append(top);
		sb.append(", bottom: ").append(bottom);
		sb.append(", left: ").append(left);
		sb.append(", right: ").append(right);
		return sb.toString();
	}
}
