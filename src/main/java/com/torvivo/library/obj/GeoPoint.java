/*
 * Mutable latitude and longitude pair in public fields, printed by toString as "lat: …, lon: …".
 */
package com.torvivo.library.obj;

import java.io.Serializable;

/**
 * 地理坐标点
 */
public class GeoPoint implements Serializable {

	/** 纬度 */
	public double lat;
	/** 经度 */
	public double lon;

	public GeoPoint() {
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("");
		sb.append("lat: ").append(lat);
		sb.append(", lon: ").append(lon);
		return sb.toString();
	}
}
