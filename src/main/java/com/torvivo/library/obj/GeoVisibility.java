/*
 * Line-of-sight result: whether the line is clear, plus one obstacle point on it. A new instance
 * starts not visible with a null obstacle, which prints as "obstacle: null".
 */
package com.torvivo.library.obj;

import java.io.Serializable;

/**
 * 通视分析
 */
public class GeoVisibility implements Serializable {

	/** 是否通视 */
	public boolean visible;

	/** 视线上的一个障碍点 */
	public GeoPoint obstacle;

	public GeoVisibility() {
		visible = false;
		obstacle = null;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("");
		sb.append("visible: ").append(visible);
		sb.append(", obstacle: ").append(obstacle);
		return sb.toString();
	}
}
