package com.sollanex.gise.interfaces;

import com.sollanex.gise.bean.RectD;

/**
 * Static facade for loading map data and map configuration. Every call needs Reserved.instance to
 * be set.
 */
public class Map {

	/**
	 * 初始化地图
	 */
	public static void initialize() {
		Reserved.instance.jniProvider.gisInitialize();
	}

	/**
	 * 设置地图配置目录
	 *
	 * @param path
	 *            配置文件路径
	 */
	public static void setConfigPath(String path) {
		Reserved.instance.jniProvider.gisSetConfigPath(path);
	}

	/**
	 * 获取地图配置目录
	 *
	 * @return 配置目录
	 */
	public static String getConfigPath() {
		return Reserved.instance.jniProvider.gisGetConfigPath();
	}

	/**
	 * 设置地图数据的路径
	 *
	 * @param path
	 *            数据路径
	 * @return 成功返回true,失败返回false
	 */
	public static boolean setMapDataPath(String path) {
		return Reserved.instance.jniProvider.gisSetMapDataPath(path);
	}

	/**
	 * 根据文件名加载地图
	 *
	 * @param fileName
	 *            文件名
	 * @return 成功返回true,失败返回false
	 */
	public static boolean loadMapByFileName(String fileName) {
		return Reserved.instance.jniProvider.gisLoadMapByFileName(fileName);
	}

	/**
	 * 根据指定的图层类型，加载地图
	 *
	 * @param fileName
	 *            图层名称
	 * @param layerType
	 *            图层类型
	 * @return 成功返回true,失败返回false
	 */
	public static boolean loadRasterLayer(String fileName, int layerType) {
		return Reserved.instance.jniProvider.gisLoadRasterLayer(fileName,
				layerType);
	}

	/**
	 * Private helper with no caller in this class. It loads the layer and returns its bounds in a
	 * single native call.
	 */
	private static RectD loadRasterLayerHavingBound(String fileName, int layerType) {
		return Reserved.instance.jniProvider
				.gisLoadRasterLayerGotBound(fileName,layerType);
	}

	/**
	 * 根据图层名获取地图矩形
	 *
	 * @param fileName
	 *            文件名
	 * @param layerType
	 *            图层类型
	 * @return 矩形框信息
	 */
	public static RectD getMapRect(String fileName, int layerType) {
		// The layer type is passed to the native layer unchanged, without any validation.
		return Reserved.instance.jniProvider.gisGetMapFileRect(fileName,layerType);
	}

	/**
	 * 释放内存中所有的地图
	 *
	 * @return 成功返回true,失败返回false
	 */
	public static boolean releaseMemoryMap() {
		// The public name says "map", but this calls the provider's chart-release method.
		return Reserved.instance.jniProvider.gisReleaseMemoryChart();
	}

}
