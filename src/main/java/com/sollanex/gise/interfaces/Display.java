package com.sollanex.gise.interfaces;

import com.sollanex.gise.bean.DispMode;
import com.sollanex.gise.bean.PointD;
import com.sollanex.gise.bean.PointI;

import java.util.ArrayList;

/**
 * Static display facade. Every call goes to the JNI provider held by Reserved.instance, so
 * Reserved.newInstance must have run first.
 */
public class Display {

	/**
	 * 地图数据分类
	 *
	 */
	public enum MapType {

		/**
		 * 所有图层
		 */
		ALL_MAP(0),

		/**
		 * 矢量地图
		 */
		VECTOR_MAP(1),

		/**
		 * 影像地图
		 */
		IMAGE_MAP(2),

		/**
		 * DEM地图
		 */
		DEM_MAP(4),;

		/**
		 * Native layer code. The values are 0, 1, 2 and 4, not the ordinals, so do not replace
		 * this with ordinal().
		 */
		private final int _type;

		private MapType(int type) {
			_type = type;
		}

		/**
		 * Package-private so only this package passes the raw native code on to the provider.
		 */
		final int getType() {
			return _type;
		}

		@Override
		public String toString() {
			// Switches on the native code rather than the constant name. A new constant with an
			// unlisted code prints "UNKNOW!!".
			switch (_type) {
			case 0:
				return "ALL_MAP";
			case 1:
				return "VECTOR_MAP";
			case 2:
				return "IMAGE_MAP";
			case 4:
				return "DEM_MAP";
			default:
				return "UNKNOW!!";
			}
		}

	}

	public enum VectorMapType {
		/**
		 * Native codes start at 1. The code 3 is also the catch-all used by getVectorMapType.
		 */
		NEWJB_VECTOR(1), NAVI_VECTOR(2), OTHER_VECTOR(3);
		private final int _type;

		private VectorMapType(int type) {
			_type = type;
		}

		public int getIntType() {
			return _type;
		}

		/**
		 * Any code other than 1 or 2, including 0, negatives and unknown values, maps to
		 * OTHER_VECTOR, so this method never returns null.
		 */
		public static VectorMapType getVectorMapType(int type) {
			switch (type) {
			case 1:
				return NEWJB_VECTOR;
			case 2:
				return NAVI_VECTOR;
			default:
				return OTHER_VECTOR;

			}
		}

		@Override
		public String toString() {
			// OTHER_VECTOR is printed for every code other than 1 and 2.
			switch (_type) {
			case 1:
				return "NEWJB_VECTOR";
			case 2:
				return "NAVI_VECTOR";
			default:
				return "OTHER_VECTOR";
			}
		}
	}

	/**
	 * 根据当前显示原点平移地图
	 *
	 * @param offsetX
	 *            x偏移量（屏幕像素单位）
	 * @param offsetY
	 *            y偏移量（屏幕像素单位）
	 * @param bShow
	 *            是否显示
	 * @return 成功返回true,失败返回false
	 *
	 */
	public static boolean scrollByClientOffset(int offsetX, int offsetY,
			boolean bShow) {
		return Reserved.instance.jniProvider.gisScrollByClientOffset(offsetX,
				offsetY, bShow);
	}

	/**
	 * 放大地图
	 *
	 * @param bShow
	 *            是否显示
	 * @return 成功返回true, 失败返回false
	 */
	public static boolean zoomIn(boolean bShow) {
		return Reserved.instance.jniProvider.gisZoomIn(bShow);
	}

	/**
	 * 缩小地图
	 *
	 * @param bShow
	 *            是否显示
	 * @return 成功返回true, 失败返回false
	 */
	public static boolean zoomOut(boolean bShow) {
		return Reserved.instance.jniProvider.gisZoomOut(bShow);
	}

	/**
	 * 根据地图坐标矩形框缩放地图显示
	 *
	 * @param leftTopX
	 *            左上角X坐标（十进制度格式）
	 * @param leftTopY
	 *            左上角Y坐标（十进制度格式）
	 * @param rightBottomX
	 *            右下角X坐标（十进制度格式）
	 * @param rightBottomY
	 *            右下角Y坐标（十进制度格式）
	 * @param bShow
	 *            是否显示
	 * @return 成功返回true,失败返回false
	 */
	public static boolean zoomToMapPos(double leftTopX, double leftTopY,
			double rightBottomX, double rightBottomY, boolean bShow) {
		// Decimal degrees are scaled by 360000 and truncated toward zero by the int cast. For
		// example, 116.5 becomes 41940000. An int holds about ±5965 degrees at this scale, so
		// larger inputs overflow.
		return Reserved.instance.jniProvider.gisZoomToMapPos(
				(int) (leftTopX * 360000), (int) (leftTopY * 360000),
				(int) (rightBottomX * 360000), (int) (rightBottomY * 360000),
				bShow);
	}

	/**
	 * 缩放地图以全图显示
	 *
	 * @param bShow
	 *            是否显示
	 * @return 成功返回true,失败返回false
	 */
	public static boolean zoomToFitMap(boolean bShow) {
		return Reserved.instance.jniProvider.gisZoomToFitMap(bShow);
	}

	/**
	 * 获取图层绘制时生成的像素图数据
	 *
	 * @return 图层绘制时生成的像素图数据
	 */
	public static int[] getPixels() {
		// Returns the pixel buffer exactly as the native layer hands it over; no copying or
		// conversion happens here.
		return Reserved.instance.jniProvider.gisGetPixels();
	}

	/**
	 * 设置绘图区域的大小和位置
	 *
	 * @param left
	 *            区域左边第一个象素点左上角的横坐标
	 * @param top
	 *            区域顶边第一个象素点左上角的纵坐标
	 * @param width
	 *            区域宽度
	 * @param height
	 *            区域高度
	 * @return 成功返回true,失败返回false
	 */
	public static boolean setDrawingAreaPos(int left, int top, int width,
			int height) {
		return Reserved.instance.jniProvider.gisSetDrawingAreaPos(left, top,
				width, height);
	}

	/**
	 * These two world-coordinate converters are private and unused in this class. The public
	 * conversions are geoToClient and clientToGeo.
	 */
	private static PointI worldToClient(PointD point) {
		return Reserved.instance.jniProvider.gisWorldToClient(point);
	}

	private static PointD clientToWorld(PointI point) {
		return Reserved.instance.jniProvider.gisClientToWorld(point);
	}

	/**
	 * 地图坐标转为屏幕坐标
	 *
	 * @param point
	 *            地图坐标
	 * @return 屏幕坐标
	 */
	public static PointI geoToClient(PointD point) {
		return Reserved.instance.jniProvider.gisGeoToClient(point);
	}

	/**
	 * 屏幕坐标转为地图坐标
	 *
	 * @param point
	 *            屏幕坐标
	 * @return 地图坐标
	 */
	public static PointD clientToGeo(PointI point) {
		return Reserved.instance.jniProvider.gisClientToGeo(point);
	}

	/**
	 * 重新绘制
	 */
	public static void redraw() {
		Reserved.instance.jniProvider.gisRedraw();
	}

	/**
	 * 获取当前级别比例尺
	 *
	 * @return 当前级别比例尺
	 */
	public static double getCurrentScale() {
		return Reserved.instance.jniProvider.gisGetCurrentScale();
	}

	/**
	 * 设置经纬度网建的显示／隐藏
	 *
	 * @param bShow
	 *            经纬度网格是否显示，true显示，false隐藏
	 */
	public static void setLBGridVisible(boolean bShow) {
		Reserved.instance.jniProvider.gisSetLBGridVisible(bShow);
	}
	
	/**
	 * 设置正方形坐标网格显示
	 * 
	 * @param bShow 正方形坐标网格是否显示，true显示，false隐藏
	 * 
	 */
	public static void setSquareGridVisible(boolean bShow) {
		Reserved.instance.jniProvider.gisSetSquareGridVisible(bShow);		
	}

	/**
	 * 根据地图位置设置地图中心点
	 *
	 * @param mapX
	 *            地图中心点X坐标
	 * @param mapY
	 *            地图中心点Y坐标
	 * @param bShow
	 *            是否显示
	 * @return 成功返回true,失败返回false
	 */
	public static boolean centerByMapPos(double mapX, double mapY,
			boolean bShow) {
		// Uses the same degree-times-360000 integer scaling and truncation as zoomToMapPos.
		return Reserved.instance.jniProvider.gisCenterByMapPos(
				(int) (mapX * 360000), (int) (mapY * 360000), bShow);
	}

	/**
	 * 根据屏幕位置设置地图中心点
	 *
	 * @param clientX
	 *            地图中心点的X坐标
	 * @param clientY
	 *            地图中心点的Y坐标
	 * @param bShow
	 *            是否显示
	 * @return 成功返回true,失败返回false
	 */
	public static boolean centerByClientPos(int clientX, int clientY,
			boolean bShow) {
		return Reserved.instance.jniProvider.gisCenterByClientPos(clientX,
				clientY, bShow);
	}

	/**
	 * 设置地图显示
	 *
	 * @param mapType
	 *            地图类型
	 * @param bOpen
	 *            true代表打开，false代表关闭
	 * @return 成功返回true,失败返回false
	 */
	public static boolean setMapLayerVisible(MapType mapType, boolean bOpen) {
		// The native layer reports success as an int. Only the value 1 counts as success; 0 and
		// any other value map to false.
		int ret = Reserved.instance.jniProvider.giseSetMapLayerVisible(
				mapType.getType(), bOpen);
		if (1 == ret) {
			return true;
		}
		return false;
	}

	/**
	 * Private helpers with no caller in this class.
	 */
	private static int getVectorLayerCount() {
		return Reserved.instance.jniProvider.giseGetVectorLayerCount();
	}

	private static String getVectorLayerNameByIndex(int index) {
		return Reserved.instance.jniProvider.giseGetVectorLayerNameByIndex(index);
	}

	/**
	 * 获取当前地图显示的矢量地图类型列表
	 *
	 * @return 矢量地图类型
	 */
	public static ArrayList<VectorMapType> getVectorLayerType() {
		// On a native failure the empty list is returned, so callers cannot tell a failure from
		// "no vector layers".
		ArrayList<VectorMapType> listVectorType = new ArrayList<VectorMapType>();
		ArrayList<Integer> listType = new ArrayList<Integer>();
		// The native call fills listType in place with raw integer codes. A return value of 0
		// means failure.
		if (Reserved.instance.jniProvider.giseGetVectorLayerType(listType) == 0)
			return listVectorType;

		for (int i = 0; i < listType.size(); i++) {
			// Unknown codes become OTHER_VECTOR rather than being dropped, so the output list is
			// always the same size as listType.
			listVectorType.add(VectorMapType.getVectorMapType(listType.get(i)));
		}

		return listVectorType;
	}

	/**
	 * 获取指定矢量数据列表
	 *
	 * @return 矢量数据列表
	 */
	public static ArrayList<String> getVectorLayerNameListByType(
			VectorMapType type) {
		ArrayList<String> ret = new ArrayList<String>();
		// The native call fills ret in place. Its return value is ignored, so a failure yields an
		// empty list.
		Reserved.instance.jniProvider.giseGetVectorLayerNameListByType(
				type.getIntType(), ret);
		return ret;
	}

	/**
	 * 获取地图图片层名字列表
	 *
	 * @return 地图图片层列表
	 */
	public static ArrayList<String> getRasterLayerNameList() {
		ArrayList<String> ret = new ArrayList<String>();
		// Any native failure is invisible here and shows up as an empty list.
		Reserved.instance.jniProvider.giseGetRasterLayerNameList(ret);
		return ret;
	}

	/**
	 * 设置指定地图层的显示
	 *
	 * @param layerName
	 *            地图图层的名称
	 * @param bOpen
	 *            true代表打开，false代表关闭
	 * @return 成功返回true,失败返回false
	 */
	public static boolean setMapLayerVisibleByName(String layerName,
			boolean bOpen) {
		// As in setMapLayerVisible, only a native result of exactly 1 is treated as success.
		int Ret = Reserved.instance.jniProvider.giseSetMapLayerVisibleByName(
				layerName, bOpen);
		if (1 == Ret) {
			return true;
		}
		return false;
	}

	/**
	 * 获取指定名称的地图图层是否处于显示状态
	 *
	 * @param layerName
	 *            地图图层的名称
	 * @return 成功返回true,失败返回false
	 */
	public static boolean getMapLayerVisibleByName(String layerName) {
		return Reserved.instance.jniProvider.giseGetMapLayerVisibleByName(layerName);
	}

	/**
	 * 设置显示模式
	 *
	 * @param type
	 *            {@link DispMode}
	 */
	public static void setDisplayMode(DispMode type) {
		// Converts the DispMode to its native integer code; a null type throws
		// NullPointerException.
		int innerType = type.getInnnerType();
		Reserved.instance.jniProvider.gisSetDisplayMode(innerType);
	}

	/**
	 * 获取显示模式
	 *
	 * @return 当前{@link DispMode}
	 */
	public static DispMode getDisplayMode() {
		int nDisplayMode = Reserved.instance.jniProvider.GetDisplayMode();
		// Maps the native integer back to a DispMode through DispMode.getMode.
		return DispMode.getMode(nDisplayMode);
	}
}
