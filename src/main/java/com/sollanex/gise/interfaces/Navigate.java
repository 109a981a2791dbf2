package com.sollanex.gise.interfaces;

import android.util.Log;

import com.sollanex.gise.bean.GiseException;
import com.sollanex.gise.bean.NavigateInfo;
import com.sollanex.gise.bean.PointD;
import com.sollanex.gise.util.Common;

import java.util.ArrayList;

/**
 * Static route-planning facade. Point arguments are unpacked into x/y doubles, so passing null
 * throws NullPointerException.
 */
public class Navigate {

	/**
	 * Neither this flag nor navadata is read anywhere in this class.
	 */
	private static boolean flagNavigateInit = false;

	/**
	 * Built once, when the class initialises, from the SD card root path.
	 */
	private static String navadata = Common.getSDCardRootPath() + "/gis/modeldata";

	/**
	 * 初始化导航数据
	 * 
	 * @param strPath
	 *            数据路径
	 * @return 成功 TRUE, 失败 FALSE
	 */
	public static boolean init(String strPath) {

		// The given path goes directly to the native layer; navadata is not used as a fallback.
		return Reserved.instance.jniProvider.NavigateInit(strPath);
	}

	/**
	 * 设置起点坐标
	 * 
	 * @param start
	 *            坐标PointD
	 * 
	 * @return 成功 TRUE, 失败 FALSE
	 */
	public static boolean setStartPos(PointD start) {
		return Reserved.instance.jniProvider.NavigateSetStartPos(start.getX(),
				start.getY());
	}

	/**
	 * 设置终点坐标
	 * 
	 * @param end
	 *            坐标PointD
	 * 
	 * @return 成功 TRUE, 失败 FALSE
	 */
	public static boolean setEndPos(PointD end) {
		return Reserved.instance.jniProvider.NavigateSetEndPos(end.getX(),
				end.getY());
	}

	/**
	 * 设置参数
	 * 
	 * @param dLeijj
	 *            累计距离权重
	 * @param dGuodrqz
	 *            过道口个数权重
	 * @param dJzqkqz
	 *            建筑情况权重
	 * @param dYqlqz
	 *            院墙路权重
	 * @param dLddz
	 *            路灯多少
	 * 
	 */
	public static void setParam(double dLeijj, double dGuodrqz, double dJzqkqz,
			double dYqlqz, double dLddz) {
		Reserved.instance.jniProvider.NavigateSetParam(dLeijj, dGuodrqz, dJzqkqz, dYqlqz,
				dLddz);
	}

	/**
	 * 添加经过点
	 * 
	 * @param PassPos
	 *            坐标PointD
	 * 
	 * @return 成功TRUE, 失败FALSE
	 */
	public static boolean addPassPos(PointD PassPos) {
		return Reserved.instance.jniProvider.NavigateAddPassPos(PassPos.getX(),
				PassPos.getY());
	}

	/**
	 * 添加回避点
	 * 
	 * @param AvoidPos
	 *            坐标PointD
	 * 
	 * @return 成功TRUE, 失败FALSE
	 */
	public static boolean addAvoidPos(PointD AvoidPos) {
		return Reserved.instance.jniProvider.NavigateAddAvoidPos(
				AvoidPos.getX(), AvoidPos.getY());
	}

	/**
	 * 删除经过点
	 * 
	 * @param PassPos
	 *            坐标PointD
	 * 
	 * @return 成功TRUE, 失败FALSE
	 */
	public static boolean deletePassPos(PointD PassPos) {
		return Reserved.instance.jniProvider.NavigateDeletePassPos(PassPos.getX(),
				PassPos.getY());
	}

	/**
	 * 删除回避点
	 * 
	 * @param AvoidPos
	 *            坐标PointD
	 * 
	 * @return 成功TRUE, 失败FALSE
	 */
	public static boolean deleteAvoidPos(PointD AvoidPos) {
		return Reserved.instance.jniProvider.NavigateDeleteAvoidPos(
				AvoidPos.getX(), AvoidPos.getY());
	}

	/**
	 * 返回结果字符串
	 * 
	 * @return 规划结果字符串
	 */
	public static String getResultString() {
		return Reserved.instance.jniProvider.NavigateGetResultString();
	}

	/**
	 * 清除规划结果
	 */
	public static void clearNaviResults() {
		Reserved.instance.jniProvider.NavigateClearNaviResults();
	}

	/**
	 * 执行路径规划
	 * 
	 * @return 参见ENavigateErrorCode
	 */
	public static int execute() {
		// Returns a native result code; this method does not interpret it.
		return Reserved.instance.jniProvider.NavigateExecute();
	}

	/**
	 * 返回结果坐标点队列
	 * 
	 * @param pOints
	 *            展现路线的坐标
	 * @return 成功TRUE，失败FALSE
	 */
	public static boolean getResultPoints(ArrayList<PointD> pOints) {
		if (null == pOints) {
			throw new GiseException("pOints is null!");
		}
		// The expected format is "head|x1|y1|x2|y2|...". Token 0 is skipped and the following
		// tokens are read as x/y pairs.
		String result = Reserved.instance.jniProvider.NavigateGetResultPoints();
		Log.d("navi.getResultPoints", result);
		// split drops trailing empty tokens. An empty result string gives one token and therefore
		// adds no points.
		String results[] = result.split("\\|");
		// For example, "h|1.5|2.5|3.5|4.5|9" has 6 tokens, so (6-1)/2 = 2 points are read and the
		// unpaired last token is ignored.
		for (int i = 0; i < (results.length - 1) / 2; i++) {
			// A token that is not numeric throws NumberFormatException, leaving the points added
			// so far in the list.
			double x = Double.valueOf(results[i * 2 + 1]).doubleValue();
			double y = Double.valueOf(results[i * 2 + 2]).doubleValue();
			PointD point = new PointD(x, y);
			// Points are appended, so the list is not cleared first and any existing entries are
			// kept.
			pOints.add(point);
		}
		// Always returns true once parsing finishes. Failure surfaces only as an exception.
		return true;
	}

	/**
	 * 自车定位实时返回导航信息
	 * 
	 * @param curGpsX
	 *            当前自车所在位置坐标，以角度为单位
	 * @param curGpsY
	 *            当前自车所在位置坐标，以角度为单位
	 * @param naviInfo
	 *            导航信息结构体引用
	 * @return 成功 TRUE, 失败 FALSE
	 */
	public static boolean getNaviInfo(double curGpsX, double curGpsY,
			NavigateInfo naviInfo) {
		// Rejected here because the native call fills naviInfo in place.
		if (null == naviInfo) {
			throw new GiseException("naviInfo is NULL!");
		}
		return Reserved.instance.jniProvider.NavigateGetNavInfo(curGpsX, curGpsY,
				naviInfo);
	}

	/**
	 * 设置路径演示速度
	 * 
	 * @param nSpeed
	 *            速度
	 */
	public static void setAnalogSpeed(int nSpeed) {
		Reserved.instance.jniProvider.NavigateSetAnalogSpeed(nSpeed);
	}

	/**
	 * 获取导航进度点
	 * 
	 * @param pOints
	 *            导航进度点坐标
	 * @return 成功TRUE，失败FALSE
	 */
	public static boolean getMoniNaviPoints(ArrayList<PointD> pOints) {
		if (null == pOints) {
			throw new GiseException("pOints is null!");
		}
		// Uses the same "head|x|y|..." format and pairing as getResultPoints.
		String result = Reserved.instance.jniProvider.NavigateGetMoniNaviPoints();
		Log.d("navi.getMoniNaviPoints", result);
		String results[] = result.split("\\|");
		for (int i = 0; i < (results.length - 1) / 2; i++) {
			double x = Double.valueOf(results[i * 2 + 1]).doubleValue();
			double y = Double.valueOf(results[i * 2 + 2]).doubleValue();
			PointD point = new PointD(x, y);
			pOints.add(point);
		}
		return true;
	}

	/**
	 * 设置导航类型
	 * 
	 * @param iType
	 *            1：人行导航；2：车辆导航；3：消防规划
	 */
	public static void setNaviType(int iType) {
		// Only 1, 2 and 3 are accepted. Any other value throws GiseException before reaching the
		// native layer.
		if (iType < 1 || iType > 3) {
			throw new GiseException("参数iType必须是1/2/3");
		}
		Reserved.instance.jniProvider.NavigateSetNavType(iType);
	}

	/**
	 * 获取路径长度(单位:米)
	 * 
	 * @return 路径长度
	 */
	public static double getPathLength() {
		return Reserved.instance.jniProvider.NavigateGetPathLength();
	}

	/**
	 * 获取路径时间(单位:分钟)
	 * 
	 * @return 路径时间
	 */
	public static double getPathTime() {
		return Reserved.instance.jniProvider.NavigateGetPathTime();
	}
}
