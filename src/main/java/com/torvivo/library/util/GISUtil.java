/*
 * Bridges the app's GeoPoint and GeoRect types and the GIS library's PointD and PointI, delegating
 * screen/geo conversion, coordinate-system transforms and distance measurement to library calls.
 * PointD x carries longitude and y latitude in both translate methods. Distances come from
 * Measure.getAzimuthAndDistance; the GeoPoint overload converts and forwards to the PointD one.
 * The rest is plain arithmetic over latitude/longitude bounds.
 */
package com.torvivo.library.util;

import com.torvivo.library.obj.GeoPoint;
import com.torvivo.library.obj.GeoRect;
import com.sollanex.gise.bean.OutResultDouble;
import com.sollanex.gise.bean.PointD;
import com.sollanex.gise.bean.PointI;
import com.sollanex.gise.interfaces.Coordtrans;
import com.sollanex.gise.interfaces.Coordtrans.GEO_COORD_TYPE;
import com.sollanex.gise.interfaces.Display;
import com.sollanex.gise.interfaces.Measure;

/**
 * GIS1的工具类
 * 
 *
 */
public abstract class GISUtil {
	
	/**
	 * 将GIS1中点转换为框架中的点
	 * 
	 * @param point
	 * @return
	 */
	public static GeoPoint translate2GeoPoint(PointD point) {
		GeoPoint tmp=new GeoPoint();
		tmp.lon=point.getX();
		tmp.lat=point.getY();
		return tmp;
	}
	
	/**
	 * 将框架中的点转换为GIS1包含的点
	 * 
	 * @param point
	 * @return
	 */
	public static PointD translate2PointD(GeoPoint point) {
		PointD tmp=new PointD();
		tmp.setX(point.lon);
		tmp.setY(point.lat);
		return tmp;
	}
	
	/**
	 * 将屏幕的某个点坐标转换为地图上的点坐标
	 * 
	 * @param screenX
	 * @param screenY
	 * @return
	 */
	public static PointD screenPoint2GeoPoint(int screenX,int screenY) {
		PointD geoPointD=Display.clientToGeo(new PointI(screenX, screenY));
		return geoPointD;
	}
	
	/**
	 * 获取屏幕指定坐标点
	 * 
	 * @param lon
	 * @param lat
	 * @return
	 */
	public static PointI geoPoint2ScreenPoint(double lon,double lat) {
		PointI screenPointI=Display.geoToClient(new PointD(lon, lat));
		return screenPointI;
	}
	
	/**
	 * 坐标转换
	 * 
	 * @param point
	 * @param src
	 * @param desc
	 * @return
	 */
	public static PointD transCoordinate(PointD point,GEO_COORD_TYPE src,GEO_COORD_TYPE desc) {
		PointD pt=Coordtrans.trans(point, src, desc);
		return pt;
	}
	
	/**
	 * 根据三个点计算二维平面上的点到线的距离
	 * 
	 * @param lpoint1
	 * @param lpoint2
	 * @param outPoint
	 * @return
	 */
	public static double calculateDistance(PointD lpoint1,PointD lpoint2,PointD outPoint) {
		//余弦定理求角度
		OutResultDouble distance=new OutResultDouble();
		// The same result holders are reused across the three measurements; each distance is read
		// straight after its call, and the azimuths are ignored.
		OutResultDouble angle=new OutResultDouble();
		
		// a is the distance between the two line points, and b and c are each line point's
		// distance to outPoint.
		Measure.getAzimuthAndDistance(lpoint2, lpoint1, angle, distance);
		double a=distance.getRes();
		
		Measure.getAzimuthAndDistance(lpoint1, outPoint, angle, distance);
		double b=distance.getRes();
		
		Measure.getAzimuthAndDistance(lpoint2, outPoint, angle, distance);
		double c=distance.getRes();
		
		//求b、c两边夹角的余弦值
		double tmp=(b*b+c*c-a*a)/(2*b*c);
		//求点到线段得距离
		double minDistance= b*Math.sqrt(1-tmp*tmp);
		return minDistance;
	}
	
	/**
	 * 计算两个点之间的距离
	 * 
	 * @param lpoint1
	 * @param lpoint2
	 * @return
	 */
	public static double calculateDistance(PointD lpoint1,PointD lpoint2) {
		OutResultDouble distance=new OutResultDouble();
		OutResultDouble angle=new OutResultDouble();
		
		Measure.getAzimuthAndDistance(lpoint1, lpoint2, angle, distance);
		
		return distance.getRes();
	}
	
	public static double calculateDistance(GeoPoint lpoint1,GeoPoint lpoint2) {
		return calculateDistance(translate2PointD(lpoint1), translate2PointD(lpoint2));
	}
	
	/**
	 * 计算以指定速度走完指定距离所需的时间
	 * 
	 * @param distance 距离(单位:米)
	 * @param speed 速度(单位:千米/小时)
	 * @return 所需时间(单位:秒)
	 */
	public static long calculateTimeInSeconds(double distance, double speed) {
		// Dividing km/h by 3.6 gives m/s, so time is distance·3.6/speed: 1000 m at 36 km/h is 100
		// s. A zero speed with positive distance rounds Infinity to Long.MAX_VALUE.
		return Math.round(distance * 3.6 / speed);
	}
	
	/**
	 * 计算多个点的边界
	 * 
	 * @param points
	 * @return
	 */
	public static GeoRect calculateBoundary(GeoPoint ... points) {
		GeoRect rect=new GeoRect();
		// Each point can only widen the rectangle beyond its starting bounds; with no points the
		// GeoRect is returned as constructed.
		for(GeoPoint point:points) {
			if( rect.minLat>point.lat ) {
				rect.minLat=point.lat;
			}
			if( rect.maxLat<point.lat ) {
				rect.maxLat=point.lat;
			}
			if( rect.minLon>point.lon ) {
				rect.minLon=point.lon;
			}
			if( rect.maxLon<point.lon ) {
				rect.maxLon=point.lon;
			}
		}
		return rect;
	}
	
	/**
	 * 判断一个点是否在某个区域中
	 * 
	 * @param rect
	 * @param point
	 * @return
	 */
	public static boolean isPointInBoundary(GeoRect rect,GeoPoint point) {
		// All four bounds are inclusive, so points on the rectangle's edge count as inside.
		if( point.lat>=rect.minLat && point.lat<=rect.maxLat && point.lon>=rect.minLon && point.lon<=rect.maxLon ) {
			return true;
		}
		return false;
	}
}
