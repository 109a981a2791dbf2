package com.sollanex.gise.interfaces;

import com.sollanex.gise.bean.Feature;

import java.util.ArrayList;

/**
 * Static query facade that delegates to the native provider.
 */
public class Query {
	
	/**
	 * 根据指定图层信息查询数据
	 * @param layerName	   	指定图层名
	 * @param clientX		    屏幕坐标点X(十进制度坐标*100000)
	 * @param clientY	   	    屏幕坐标点Y(十进制度坐标*100000)
	 * @param radius	   	    查询范围
	 * @param fastFlag  	    在执行中如果查询到一个要素就停止
	 * @return			        查询结果，一个数据集
	 */
	public static ArrayList<Feature> queryByPosAndLayerName(String layerName,
			double clientX, double clientY, int radius, boolean fastFlag) {
		// The coordinates are passed as doubles without the degree scaling that Display applies,
		// so callers must supply values in the unit the native query expects.
		return Reserved.instance.jniProvider.giseQueryByPosAndLayerName(layerName,
				clientX, clientY, radius, fastFlag);

	}

	/**
	 * 根据指定图层信息查询数据
	 * @param layerName	   	指定图层名
	 * @param clientX		    屏幕坐标点X(十进制度坐标*100000)
	 * @param clientY	   	    屏幕坐标点Y(十进制度坐标*100000)
	 * @param radius	   	    查询范围
	 * @return			        查询结果，一个数据集
	 */
	public static ArrayList<Feature> queryByPosAndLayerName(String layerName,
			double clientX, double clientY, int radius) {
		// Defaults fastFlag to false, so the search collects every match instead of stopping at
		// the first one.
		return queryByPosAndLayerName(layerName, clientX, clientY, radius,
				false);

	}

	/**
	 * 根据指定图层信息查询数据
	 * @param layerName	   	指定图层名
	 * @param clientX		    屏幕坐标点X(十进制度坐标*100000)
	 * @param clientY	   	    屏幕坐标点Y(十进制度坐标*100000)
	 * @return			        查询结果，一个数据集
	 */
	public static ArrayList<Feature> queryByPosAndLayerName(String layerName,
			double clientX, double clientY) {
		// Defaults the radius to 3 and leaves fastFlag false.
		return queryByPosAndLayerName(layerName, clientX, clientY, 3,
				false);

	}
}
