/*
 * Result of one GIS measurement: type picks which of the fields holds the answer, and the TYPE_
 * constants give its valid values.
 */
package com.torvivo.library.obj;

import java.io.Serializable;

/**
 * GIS量算结果
 */
public class GISMeasure implements Serializable {

	// 参数
	public static final int TYPE_AREA = 1;
	public static final int TYPE_HEIGHT = 2;
	public static final int TYPE_ASPECT = 3;
	public static final int TYPE_SLOPE = 4;
	public static final int TYPE_AZIMUTH_AND_DISTANCE = 5;
	public static final int TYPE_SECTION = 6;
	public static final int TYPE_VISIBILITY = 7;

	// 类型
	public int type;
	public double area;
	public double height;
	public double aspect;
	public double slope;
	/**
	 * The object results stay null unless set, and toString then prints "null" for them.
	 */
	public AzimuthAndDistance azimuthAndDistance;
	public GeoSection section;
	public GeoVisibility visibility;

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("");
		// Only the field matching type is printed: type 4 gives "slope: " plus the slope. An
		// unknown type such as 0, the default of a new object, gives an empty string.
		switch (type) {
		case TYPE_AREA:
			sb.append("area: ").append(area);
			break;
		case TYPE_HEIGHT:
			sb.append("height: ").append(height);
			break;
		case TYPE_ASPECT:
			sb.append("aspect: ").append(aspect);
			break;
		case TYPE_SLOPE:
			sb.append("slope: ").append(slope);
			break;
		case TYPE_AZIMUTH_AND_DISTANCE:
			sb.append("azimuthAndDistance: ").append(azimuthAndDistance);
			break;
		case TYPE_SECTION:
			sb.append("section: ").append(section);
			break;
		case TYPE_VISIBILITY:
			sb.append("visibility: ").append(visibility);
			break;
		default:
			break;
		}
		return sb.toString();
	}
}
