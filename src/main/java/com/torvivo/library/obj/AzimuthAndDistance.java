/*
 * Azimuth and distance pair in public fields; toString prints distance first, then azimuth.
 */
package com.torvivo.library.obj;

import java.io.Serializable;

/**
 * 方位和距离
 */
public class AzimuthAndDistance implements Serializable {

	/** 方位 */
	public double azimuth;

	/** 距离 */
	public double distance;

	public AzimuthAndDistance() {
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("");
		sb.append("distance: ").append(distance);
		sb.append(", azimuth: ").append(azimuth);
		return sb.toString();
	}
}
