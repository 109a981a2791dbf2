package com.sollanex.gise.interfaces;

import com.sollanex.gise.bean.PointD;

/**
 * Static facade that maps the public coordinate-type enum to the native integer codes before
 * calling the JNI provider.
 */
public class Coordtrans {

	/**
	 * 坐标类型
	 */
	public enum GEO_COORD_TYPE {

		/**
		 * 北京54
		 */
		BEIJING_54,

		/**
		 * 西安80
		 */
		XIAN_80,

		/**
		 * WGS84
		 */
		WGS84,

		/**
		 * CGCS2000
		 */
		CGCS2000,
	}

	/**
	 * 坐标转换
	 *
	 * @param point
	 *            待转换点
	 * @param fromType
	 *            待转换点类型
	 * @param toType
	 *            转换后点类型
	 * @return 转换后Point
	 */
	public static PointD trans(PointD point, GEO_COORD_TYPE fromType,
			GEO_COORD_TYPE toType) {
		// Both enum values go through getInnerGEOType, so the native side only ever sees the codes
		// produced there.
		return Reserved.instance.jniProvider.gisTransCoord(point,
				getInnerGEOType(fromType), getInnerGEOType(toType));
	}

	/**
	 * Maps BEIJING_54, XIAN_80 and WGS84 to 0, 1 and 2. Every other value, currently CGCS2000,
	 * falls through to 14. A null type throws NullPointerException at the switch.
	 */
	private static int getInnerGEOType(GEO_COORD_TYPE type) {
		switch (type) {
		case BEIJING_54:
			return 0;
		case XIAN_80:
			return 1;
		case WGS84:
			return 2;
		default:
			break;
		}
		// Reached for CGCS2000 and for any constant added to the enum later unless it gets its own
		// case.
		return 14;

	}

}
