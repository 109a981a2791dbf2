/*
 * One map location held both as integer screen pixels and as geographic latitude and longitude.
 * Nothing here keeps the two pairs in step, so code that fills one must fill the other itself.
 */
package com.torvivo.library.obj;

import java.io.Serializable;

/**
 * 图上的点
 */
public class MapPoint implements Serializable {

	/** 屏幕坐标 */
	public int screenPointX;
	public int screenPointY;

	/** 地理坐标 */
	public double geoPointLat;
	public double geoPointLon;

	public MapPoint() {
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("");
		sb.append("screenPointX: ").append(screenPointX);
		sb.append(", screenPointY: ").append(screenPointY);
		sb.append(", geoPointLat: ").append(geoPointLat);
		sb.append(", geoPointLon: ").append(geoPointLon);
		return sb.toString();
	}
}
