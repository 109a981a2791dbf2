/*
 * PointI subtype that adds Serializable and a toString of the form "x: …, y: …", read through getX
 * and getY.
 */
package com.torvivo.library.obj;

import com.sollanex.gise.bean.PointI;

import java.io.Serializable;

public class PointIS extends PointI implements Serializable {

	public PointIS() {
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("");
		sb.append("x: ").append(getX());
		sb.append(", y: ").append(getY());
		return sb.toString();
	}
}
