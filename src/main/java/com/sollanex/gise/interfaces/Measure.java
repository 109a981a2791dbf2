package com.sollanex.gise.interfaces;

import com.sollanex.gise.bean.AreaViewParam;
import com.sollanex.gise.bean.AreaViewResult;
import com.sollanex.gise.bean.OutResultDouble;
import com.sollanex.gise.bean.P2PViewParam;
import com.sollanex.gise.bean.P2PViewResult;
import com.sollanex.gise.bean.PointD;
import com.sollanex.gise.bean.ResultAreaHeight;

import java.util.ArrayList;

/**
 * Static measurement facade. Points are unpacked into raw x/y doubles before the native call, so a
 * null point throws NullPointerException.
 */
public class Measure {
	/**
	 * 获取方位角和距离
	 *
	 * @param point1
	 *            点1（地图坐标）
	 * @param point2
	 *            点2（地图坐标）
	 * @param bearing
	 *            方位角结果
	 * @param distance
	 *            距离结果
	 * @return 成功返回true,失败返回false
	 */
	public static boolean getAzimuthAndDistance(PointD point1, PointD point2,
			OutResultDouble bearing, OutResultDouble distance) {
		// bearing and distance are output holders filled by the native call; they must be
		// non-null, caller-created objects.
		return Reserved.instance.jniProvider.gisGetAzimuthAndDistance(point1.getX(),
				point1.getY(), point2.getX(), point2.getY(), bearing, distance);
	}

	/**
	 * 根据多点地图坐标计算面积
	 *
	 * @param pPoints
	 *            点地图坐标构成的多边形
	 * @param dArea
	 *            多边形面积
	 * @return 成功返回true,失败返回false
	 */
	public static boolean getArea(ArrayList<PointD> pPoints,
			OutResultDouble dArea) {
		// The whole point list and the output holder are passed to the native layer as they are.
		// This method checks neither size nor null.
		return Reserved.instance.jniProvider.gisGetArea(pPoints, dArea);
	}

	/**
	 * 点对点通视分析
	 *
	 * @param point1
	 *            点1（地图坐标）
	 * @param point2
	 *            点2（地图坐标）
	 * @param viewAnalyseParaSetting
	 *            分析参数
	 * @return 计算结果
	 */
	public static P2PViewResult p2pViewAnalyse(PointD point1, PointD point2,
			P2PViewParam viewAnalyseParaSetting) {

		// Colours are passed as packed RGB ints, so the parameter's clrVisible and clrInvisible
		// must be non-null.
		return Reserved.instance.jniProvider.gisP2PViewAnalyse(point1.getX(), point1.getY(),
				viewAnalyseParaSetting.d_viewheight,
				point2.getX(), point2.getY(),
				viewAnalyseParaSetting.d_targetheight,
				viewAnalyseParaSetting.bdrawing,
				viewAnalyseParaSetting.clrVisible.getRGB(),
				viewAnalyseParaSetting.clrInvisible.getRGB());

	}

	/**
	 * Uses the default P2PViewParam settings.
	 */
	public static P2PViewResult p2pViewAnalyse(PointD point1, PointD point2) {

		return p2pViewAnalyse(point1, point2, new P2PViewParam());

	}

	/**
	 * 区域通视分析
	 *
	 * @param centerPoint
	 *            观测点（地图坐标）
	 * @param radius
	 *            搜索半径
	 * @return 计算结果
	 */
	private static AreaViewResult areaViewAnalyse(PointD centerPoint,
			int radius, AreaViewParam viewParam) {
		// Private, with no caller in this class. It passes the observation reference height, three
		// colours as RGB ints and two drawing flags.
		return Reserved.instance.jniProvider.gisAreaViewAnalyse(centerPoint.getX(),
				centerPoint.getY(), radius, viewParam.d_view_refheight,
				viewParam.clrView.getRGB(),
				viewParam.clrVisible.getRGB(),
				viewParam.clrInvisible.getRGB(),
				viewParam.bScreenMap,
				viewParam.bSketchMap);

	}

	/**
	 * Default-parameter variant of the area view analysis. It is also private.
	 */
	private static AreaViewResult areaViewAnalyse(PointD centerPoint,
			int radius) {
		return areaViewAnalyse(centerPoint, radius,
				new AreaViewParam());

	}

	/**
	 * 区域高度分析
	 *
	 * @param pAreaPoints
	 *            分析区域(地图坐标构成的多变行）
	 * @return 计算结果
	 */
	public static ResultAreaHeight areaHeightAnalyse(
			ArrayList<PointD> pAreaPoints) {
		// The second argument is always false here, so callers cannot change that native option.
		return Reserved.instance.jniProvider.gisAreaHeightAnalyse(pAreaPoints, false);
	}

	/**
	 * 获取指定点的高程信息
	 *
	 * @param point
	 *            指定点（地图坐标）
	 * @return 指定点高程信息
	 */
	public static int getPointHeight(PointD point) {
		// Height is returned as an int straight from the native layer. No failure value is defined
		// in this class.
		return Reserved.instance.jniProvider.gisGetPointHeight(point.getX(), point.getY());
	}

	/**
	 * 获取指定点的坡向信息
	 *
	 * @param point
	 *            指定点（地图坐标）
	 * @return 指定点坡向信息
	 */
	public static double getPointAspect(PointD point) {
		return Reserved.instance.jniProvider.gisGetPointAspect(point.getX(), point.getY());
	}

	/**
	 * 获取指定点的坡度信息
	 *
	 * @param point
	 *            指定点（地图坐标）
	 * @return 指定点坡度信息
	 */
	public static double getPointSlope(PointD point) {
		return Reserved.instance.jniProvider.gisGetPointSlope(point.getX(), point.getY());
	}

}
