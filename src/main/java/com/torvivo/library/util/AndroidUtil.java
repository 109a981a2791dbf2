/*
 * Static helpers for Android screen density conversion, colour formatting, preference storage,
 * permission checks, bitmap loading and scaling, plus integer-point plane geometry and Catmull-Rom
 * curve sampling. The geometry methods build on each other: calculateEquation turns two points
 * into line coefficients {a, b, c} for ax+by+c=0, and calculateVerticalLineEquation,
 * calculatePoints, calculateAngularBisectorPoint and calculateCrossPoint read that same
 * three-element layout, where b == 0 marks a vertical line. calculateCrossPoint feeds
 * isLineSegmentCrossed and isLineCrossed, and generateRect with isBoundedInRect limits an
 * intersection to the segments' extents. Results are truncated to int when stored in points, so
 * coordinates lose their fractional part.
 */
package com.torvivo.library.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Display;

import com.torvivo.library.obj.PointIS;
import com.sollanex.gise.bean.PointI;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class AndroidUtil {
	
	public static float getDisplayDensity(Activity aty) {
		Display display = aty.getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		float density = dm.density;
		return density;
	}

	/**
	 * Adding 0.5 before the int cast rounds positive results to the nearest pixel: 3dip at density
	 * 1.5 gives 4.5 + 0.5 = 5.
	 */
	public static int dip2px(Activity aty, float dipValue) {
		return (int) (dipValue * getDisplayDensity(aty) + 0.5f);
	}

	public static int px2dip(Activity aty, float pxValue) {
		return (int) (pxValue / getDisplayDensity(aty) + 0.5f);
	}
	
	public static double distance(float x1,float y1,float x2,float y2) {
		float x=x1-x2;
		float y=y1-y2;
		return Math.sqrt(x*x+y*y);
	}
	/**
	 * 将颜色转换为16进制的字符串
	 * 
	 * @param intColor
	 * @return
	 */
	public static String toHexColorString(int intColor) {
		// Alpha is dropped; each channel is padded to two lowercase hex digits, so Color.rgb(10,
		// 11, 12) yields "0a0b0c".
		StringBuilder str = new StringBuilder("");
		String redStr = Integer.toHexString(Color.red(intColor));
		String greenStr = Integer.toHexString(Color.green(intColor));
		String blueStr = Integer.toHexString(Color.blue(intColor));
		if( redStr.length()==1 ) {
			redStr="0"+redStr;
		}
		if( greenStr.length()==1 ) {
			greenStr="0"+greenStr;
		}
		if( blueStr.length()==1 ) {
			blueStr="0"+blueStr;
		}
		str.append(redStr).append(greenStr).append(blueStr);
		return str.toString();
	}
	
	/**
	 * 设置SharedPreferences的参数
	 * 
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void setSharedPreference(Context context, String key, String value) {
		// All three preference methods share one private store named after the application
		// package; commit writes synchronously and its boolean result is ignored.
		Editor editor = getDefaultPreferencesEditor(context);
		editor.putString(key, value);
		editor.commit();
	}
	
	/**
	 * 删除SharedPreferences中的value
	 * 
	 * @param context
	 * @param key
	 */
	public static void removeSharedPreference(Context context, String key) {
		Editor editor = getDefaultPreferencesEditor(context);
		editor.remove(key);
		editor.commit();
	}
	
	/**
	 * 获取SharedPreferences的value
	 * 
	 * @param context
	 * @param key
	 * @return
	 */
	public static String getSharedPreference(Context context, String key) {
		SharedPreferences pre = getDefaultPreferences(context);
		// Returns null when the key has never been set or has been removed.
		return pre.getString(key, null);
	}
	
	private static SharedPreferences getDefaultPreferences(Context context) {
		return context.getSharedPreferences(context.getApplicationInfo().packageName, Context.MODE_PRIVATE);
	}

	private static Editor getDefaultPreferencesEditor(Context context) {
		return getDefaultPreferences(context).edit();
	}
	
	/**
	 * 判断一个permission是否已经通过了授权
	 * 
	 * @param ctx
	 * @param permission
	 * @return
	 */
	public static boolean isPermissionGranted(Context ctx, String permission) {
		return PackageManager.PERMISSION_GRANTED==ctx.getPackageManager().checkPermission(permission, ctx.getPackageName());
	}
	
	/**
	 * 将本地的一个图片文件读取成Bitmap
	 * 
	 * @param filePath
	 * @param config
	 * @return
	 */
	public static Bitmap readBitmap(String filePath,Config config) throws IOException {
		// Only the preferred pixel config is set; every other option keeps its default before
		// decoding.
		BitmapFactory.Options opt=new BitmapFactory.Options();
		opt.inPreferredConfig=config;
		return readLocalBitmap(filePath, opt);
	}
	
	/**
	 * 将本地的一个图片文件读取成Bitmap
	 * 
	 * @param filePath
	 * @param opt
	 * @return
	 * @throws IOException
	 */
	public static Bitmap readLocalBitmap(String filePath,Options opt){
		// The stream is closed in the inner finally whether or not decoding succeeds, and any
		// Throwable, including an IOException from opening or closing, is rethrown unwrapped by
		// sneakyThrow.
		FileInputStream is=null;
		try {
			File file=new File(filePath);
			
			try {
				is=new FileInputStream(file);
				Bitmap bm=BitmapFactory.decodeFileDescriptor(is.getFD(), null, opt);
				return bm;
			} finally {
				if( is!=null ) {
					is.close();
				}
			}
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}
	
	public static Bitmap scale(Bitmap bitmap,float rate) {
		Matrix matrix=new Matrix();
		matrix.postScale(rate, rate);
		// Scales around the origin over the whole source bitmap with filtering on; a rate of 0.5
		// halves both dimensions.
		Bitmap bm=Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return bm;
	}
	
	public static Bitmap scale(Bitmap bitmap,float xRate,float yRate) {
		Matrix matrix=new Matrix();
		matrix.postScale(xRate, yRate);
		Bitmap bm=Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return bm;
	}
	
	/**
	 * 计算两个点之间的距离
	 * 
	 * @param p1
	 * @param p2
	 * @return
	 */
	public static strictfp double distanceBetween(PointI p1, PointI p2) {
		int x0 = p1.getX() - p2.getX();
		int y0 = p1.getY() - p2.getY();
		return Math.sqrt(x0 * x0 + y0 * y0);
	}

	/**
	 * 根据一个线段的两个点求出这条直线的解析式，其中返回值3个数字分别是解析式的系数a,b,c,如下表达：ax+by+c=0
	 * 如果a=0,则该直线为水平直线；如果b=0，则该直线为垂直直线
	 * 
	 * @param p1
	 * @param p2
	 * @return
	 */
	public static strictfp double[] calculateEquation(PointI p1, PointI p2) {
		// 如果两个点的x相同，则这条直线是一条垂直的线，它的直线方程是：x+0*y+C=0
		if (p1.getX() == p2.getX()) {
			// Vertical line: {1, 0, -x} means x - x1 = 0; horizontal lines below use {0, 1, -y}.
			return new double[] { 1, 0, 0 - p1.getX() };
		} else if (p1.getY() == p2.getY()) {
			return new double[] { 0, 1, 0 - p1.getY() };
		} else {
			// Sloped lines are stored as kx - y + b = 0; points (0,0) and (2,4) give k = 2, b = 0,
			// so {2, -1, 0}.
			double k = 1.0 * (p2.getY() - p1.getY()) / (p2.getX() - p1.getX());
			double b = p1.getY() - k * p1.getX();
			return new double[] { k, -1d, b };
		}
	}

	/**
	 * 计算一条直线的一条垂线的直线方程
	 * 
	 * @param equation
	 * @param p
	 * @return
	 */
	public static strictfp double[] calculateVerticalLineEquation(double[] equation, PointI p) {
		// A vertical input line gets a horizontal perpendicular through p.
		if (equation[1] == 0) {
			return new double[] { 0, 1, 0 - p.getY() };
		} else {
			int x1 = p.getX();
			int y1 = p.getY();
			double a0 = equation[0];
			double b0 = equation[1];

			double a = 1d;
			// The new normal (1, -a0/b0) is proportional to (b0, -a0), whose dot product with (a0,
			// b0) is zero, and c makes the line pass through p; for horizontal {0, 1, -5} this
			// gives x - p.x = 0.
			double b = (0 - a0) / b0;
			double c = 0 - (x1 + y1 * b);
			return new double[] { a, b, c };
		}
	}

	/**
	 * 根据一个点以及直线的方程求出指定距离的点
	 * 
	 * @param equation
	 * @param p
	 * @param len
	 * @return
	 */
	public static strictfp PointI[] calculatePoints(double[] equation, PointI p, double len) {
		PointI p1 = new PointIS();
		PointI p2 = new PointIS();
		// Returns the two points at distance len from p along the line, one on each side: along y
		// for vertical lines, along x for horizontal ones.
		if (equation[1] == 0) {
			p1.setX(p.getX());
			p1.setY((int) (p.getY() + len));

			p2.setX(p.getX());
			p2.setY((int) (p.getY() - len));
		} else if (equation[0] == 0) {
			p1.setX((int) (p.getX() + len));
			p1.setY(p.getY());

			p2.setX((int) (p.getX() - len));
			p2.setY(p.getY());
		} else {
			double k = 0 - (equation[0] / equation[1]);

			// Solves dx² + (k·dx)² = len²; for k = 1 and len = 10, dx = dy ≈ 7.07, stored as 7
			// after truncation.
			double dx1 = Math.sqrt(len * len / (k * k + 1));
			double dx2 = 0 - dx1;
			double dy1 = k * dx1;
			double dy2 = k * dx2;

			p1.setX((int) (dx1 + p.getX()));
			p1.setY((int) (dy1 + p.getY()));

			p2.setX((int) (dx2 + p.getX()));
			p2.setY((int) (dy2 + p.getY()));
		}
		return new PointI[] { p1, p2 };
	}

	/**
	 * 根据三个点计算角平分线上的点,p2为角顶点，返回该角的平分线与p1、p3连线的交点
	 * 
	 * @param p1
	 * @param p2
	 * @param p3
	 * @return
	 */
	public static strictfp PointI calculateAngularBisectorPoint(PointI p1, PointI p2, PointI p3) {
		// By the angle-bisector theorem the bisector from p2 divides p1p3 in the ratio |p1p2| :
		// |p2p3| = m, so the point is (p1 + m·p3) / (1 + m); for m = 1 it is the midpoint.
		double m = 1.0 * distanceBetween(p1, p2) / distanceBetween(p2, p3);
		double[] equation = calculateEquation(p1, p3);

		PointI p = new PointIS();

		// On an axis-aligned p1p3 the shared coordinate is copied from p1 and only the other is
		// interpolated.
		if (equation[1] == 0) {
			p.setX(p1.getX());
			p.setY((int) ((p1.getY() + m * p3.getY()) / (1 + m)));
		} else if (equation[0] == 0) {
			p.setY(p1.getY());
			p.setX((int) ((p1.getX() + m * p3.getX()) / (1 + m)));
		} else {
			p.setX((int) ((p1.getX() + m * p3.getX()) / (1 + m)));
			p.setY((int) ((p1.getY() + m * p3.getY()) / (1 + m)));
		}
		return p;
	}

	/**
	 * 计算两条线段所在直线的交点，两条直线都垂直或互相平行时返回空
	 * 
	 * @param points1
	 * @param points2
	 * @return
	 */
	public static strictfp PointI calculateCrossPoint(PointI[] points1, PointI[] points2) {
		double[] equation1 = calculateEquation(points1[0], points1[1]);
		double[] equation2 = calculateEquation(points2[0], points2[1]);

		Double k1 = null;
		Double k2 = null;
		Double b1 = null;
		Double b2 = null;
		// Each line is rewritten as y = kx + b; k stays null for vertical lines, which have no
		// slope.
		if (equation1[1] != 0) {
			k1 = 0 - equation1[0] / equation1[1];
			b1 = 0 - equation1[2] / equation1[1];
		}
		if (equation2[1] != 0) {
			k2 = 0 - equation2[0] / equation2[1];
			b2 = 0 - equation2[2] / equation2[1];
		}
		if (k1 == null && k2 == null) {
			// 这两条线都是垂直线,不存在交点的可能
			return null;
		} else if (k1 == null && k2 != null) {
			// 该条线平行于Y轴，垂直于x轴
			PointI point = new PointIS();
			point.setX(points1[0].getX());
			point.setY((int) (k2 * point.getX() + b2));

			return point;
		} else if (k1 != null && k2 == null) {
			// points2所在的直线平行于y轴
			PointI point = new PointIS();
			point.setX(points2[0].getX());
			point.setY((int) (k1 * point.getX() + b1));

			return point;
		} else if (Math.abs(k1 - k2) <= 0.001) {
			// 两条直线平行
			return null;
		} else {
			// Equates k1x + b1 with k2x + b2; y = x and y = -x + 4 give x = 2, y = 2.
			double x = (b1 - b2) / (k2 - k1);
			double y = k1 * x + b1;

			PointI p = new PointIS();
			p.setX((int) x);
			p.setY((int) y);
			return p;
		}
	}

	public static strictfp boolean isLineSegmentCrossed(PointI[] points1, PointI[] points2) {
		// The lines' intersection counts as a segment crossing only if it lies inside both
		// segments' bounding rectangles, edges included.
		PointI p = calculateCrossPoint(points1, points2);
		if (p == null) {
			return false;
		}

		Rect rect1 = generateRect(points1);
		Rect rect2 = generateRect(points2);

		if (isBoundedInRect(rect1, p) && isBoundedInRect(rect2, p)) {
			return true;
		} else {
			return false;
		}
	}

	public static strictfp boolean isLineCrossed(PointI[] points1, PointI[] points2) {
		PointI p = calculateCrossPoint(points1, points2);
		if (p == null) {
			return false;
		} else {
			return true;
		}
	}

	public static Rect generateRect(PointI[] points) {
		int left = Integer.MAX_VALUE, top = Integer.MAX_VALUE, right = Integer.MIN_VALUE, bottom = Integer.MIN_VALUE;
		// Only the first two array entries are read, as the segment's endpoints.
		for (int i = 0; i < 2; i++) {
			PointI point = points[i];
			if (left > point.getX()) {
				left = point.getX();
			}
			if (top > point.getY()) {
				top = point.getY();
			}
			if (right < point.getX()) {
				right = point.getX();
			}
			if (bottom < point.getY()) {
				bottom = point.getY();
			}
		}

		Rect result = new Rect();
		result.set(left, top, right, bottom);
		return result;
	}

	public static boolean isBoundedInRect(Rect rect, PointI p) {
		int x = p.getX();
		int y = p.getY();

		if (x >= rect.left && x <= rect.right && y >= rect.top && y <= rect.bottom) {
			return true;
		} else {
			return false;
		}
	}
	
	/* Catmull-Rom Spline curve 计算公式
	 * 
	 * 0.5((2P1)+(-P0+P2)t+(2P0-5P1+4P2-P3)t^2+(-P0+3P1-3P2+P3)t^3)
	 */
	public static strictfp List<PointIS> buildCatmullRomPoints(PointI p0, PointI p1, PointI p2,PointI p3) {
		// One sample is produced per 10 units of p1–p2 distance, at least one; the int cast
		// applies before the division, so a distance of 35 gives 3 samples at t = 1/3, 2/3 and 1.
		int precision=10;//精度
		int len=Math.max(1, (int)distanceBetween(p1, p2)/precision);//确定点与点之间的插入点数量
		
		List<PointIS> result=new ArrayList<PointIS>();
		// Starting at i = 1 leaves out p1 (t = 0); the last sample at t = 1 reduces exactly to p2,
		// so consecutive segments do not repeat shared points.
		for(int i=1;i<=len;i++) {
			float t=i*(1.0f/len);
			float t2=t*t;
			float t3=t2*t;
			PointIS curve=new PointIS();
			float x=(float)(0.5*( ( 2*p1.getX() ) + 
								( -p0.getX() + p2.getX() ) * t + 
								( 2*p0.getX() - 5*p1.getX() + 4*p2.getX() - p3.getX() ) * t2 + 
								( -p0.getX() + 3*p1.getX() - 3*p2.getX() + p3.getX() ) * t3 ));

			float y=(float)(0.5*( ( 2*p1.getY() ) + 
					( -p0.getY() + p2.getY() ) * t + 
					( 2*p0.getY() - 5*p1.getY() + 4*p2.getY() - p3.getY() ) * t2 + 
					( -p0.getY() + 3*p1.getY() - 3*p2.getY() + p3.getY() ) * t3 ));
			
			curve.setX((int)x);
			curve.setY((int)y);
			result.add(curve);
		}
		return result;
	}
	
	// 不经包装直接抛出原异常（包括受检异常）
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// Generic erasure makes this cast unchecked at run time, so checked exceptions escape
		// without being declared; the RuntimeException return type lets callers write throw
		// sneakyThrow(e).
		throw (T) thrown;
	}


}
