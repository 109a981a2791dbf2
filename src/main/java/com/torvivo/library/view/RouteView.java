/*
 * Draws any number of planned routes over the map, each with its line, start and end markers and
 * avoid and required points, projected through GISUtil at draw time. Routes and visibility flags
 * are kept in two parallel lists that addRoute, removeRoute and clearRoutes change together, so
 * one index names the same route in both. Mutating methods invalidate the view so the next onDraw
 * shows the change. The paint setters only drop cached paints, and refresh triggers the redraw.
 */
package com.torvivo.library.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.torvivo.library.obj.GeoPoint;
import com.torvivo.library.obj.Route;
import com.torvivo.library.util.AndroidUtil;
import com.torvivo.library.util.GISUtil;
import com.sollanex.gise.bean.PointI;

import java.util.ArrayList;
import java.util.List;

class RouteView extends View {
    /** 绘制起点颜色(起点也会被绘制到线上) */
    private int startColor = Color.GREEN;

    /** 绘制终点颜色(终点也会被绘制到线上) */
    private int endColor = Color.RED;

    /** 绘制经过点颜色(经过点也会被绘制到线上) */
    private int passColor = Color.DKGRAY;

    /** 绘制路线颜色 */
    private int lineColor = Color.MAGENTA;

    /** 绘制避开点半径 */
    private float pointRadius = 10;

    /** 绘制起点画笔 */
    private Paint startPaint;

    /** 绘制终点画笔 */
    private Paint endPaint;

    /** 绘制经过点画笔 */
    private Paint passPaint;

    /** 绘制路线画笔 */
    private Paint linePaint;

    /** 路线列表 */
    private List<Route> routes = new ArrayList<Route>();

    /** 路线显示状态表 */
    private List<Boolean> routeVisibility = new ArrayList<Boolean>();

    public RouteView(Context context) {
        super(context);
    }

    public RouteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RouteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RouteView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = routes.size();
        for (int i = 0; i < size; i++) {
            Route route = routes.get(i);
            // A hidden route is skipped entirely, markers included.
            if (!isRouteVisible(i)) {
                continue;
            }

            // 绘制路线
            List<GeoPoint> routePoints = route.points;
            if (routePoints != null && routePoints.size() >= 2) {
                for (int j = 0, length = routePoints.size() - 1; j < length; j++) {
                    GeoPoint current = routePoints.get(j);
                    GeoPoint next = routePoints.get(j + 1);
                    PointI currentPos = GISUtil.geoPoint2ScreenPoint(current.lon, current.lat);
                    PointI nextPos = GISUtil.geoPoint2ScreenPoint(next.lon, next.lat);
                    // A segment is drawn when either end is on screen or its bounds overlap the view.
                    if (isOnScreen(currentPos) || isOnScreen(nextPos) || Rect.intersects(new Rect(0, 0, getWidth(), getHeight()),
                            AndroidUtil.generateRect(new PointI[] { currentPos, nextPos }))) {
                        canvas.drawLine(currentPos.getX(), currentPos.getY(), nextPos.getX(),
                                nextPos.getY(), linePaint());

                        // 绘制路线起点和终点
                        if (j == 0) {
                            canvas.drawCircle(currentPos.getX(), currentPos.getY(), pointRadius,
                                    startPaint());
                        }
                        if (j == length - 1) {
                            canvas.drawCircle(nextPos.getX(), nextPos.getY(), pointRadius,
                                    endPaint());
                        }
                    }
                }
            }

            // 绘制路线起点
            if (route.start != null) {
                PointI position = GISUtil.geoPoint2ScreenPoint(route.start.lon, route.start.lat);
                if (isOnScreen(position)) {
                    canvas.drawCircle(position.getX(), position.getY(), pointRadius, startPaint());
                }
            }

            // 绘制路线终点
            if (route.end != null) {
                PointI position = GISUtil.geoPoint2ScreenPoint(route.end.lon, route.end.lat);
                if (isOnScreen(position)) {
                    canvas.drawCircle(position.getX(), position.getY(), pointRadius, endPaint());
                }
            }

            // 绘制避开点及经过点
            List<GeoPoint> avoidPass = new ArrayList<GeoPoint>();
            if (route.avoidPoints != null) {
                avoidPass.addAll(route.avoidPoints);
            }
            if (route.requiredPoints != null) {
                avoidPass.addAll(route.requiredPoints);
            }
            for (GeoPoint pass : avoidPass) {
                PointI position = GISUtil.geoPoint2ScreenPoint(pass.lon, pass.lat);
                if (isOnScreen(position)) {
                    canvas.drawCircle(position.getX(), position.getY(), pointRadius, passPaint());
                }
            }
        }
    }

    void addRoute(Route route) {
        // Both lists are appended under one lock so they stay the same length; each new route
        // starts visible.
        synchronized (this) {
            routes.add(route);
            routeVisibility.add(true);
        }
        invalidate();
    }

    boolean replaceRoute(int index, Route route) {
        // routes and routeVisibility always have the same length, so one bounds check covers both;
        // an out-of-range index returns false without a redraw.
        if (routes.size() > index && index >= 0) {
            synchronized (this) {
                // Only the route changes; the visibility flag at that index is kept.
                routes.set(index, route);
            }
            invalidate();
            return true;
        }
        return false;
    }

    boolean removeRoute(int index) {
        if (routes.size() > index && index >= 0) {
            synchronized (this) {
                // Removing from both lists shifts every later index down by one, so an index a
                // caller kept for a later route now names the route after it.
                routes.remove(index);
                routeVisibility.remove(index);
            }
            invalidate();
            return true;
        }
        return false;
    }

    boolean setRouteVisible(int index, boolean visible) {
        if (routes.size() > index && index >= 0) {
            routeVisibility.set(index, visible);
            invalidate();
            return true;
        }
        return false;
    }

    List<Route> getRoutes() {
        // A new list is returned, so callers can change it without affecting the view; the Route
        // objects themselves are shared.
        List<Route> routesList = new ArrayList<Route>();
        routesList.addAll(routes);
        return routesList;
    }

    boolean isRouteVisible(int index) {
        if (routes.size() > index && index >= 0) {
            // An out-of-range index counts as hidden.
            return routeVisibility.get(index);
        }
        return false;
    }

    void clearRoutes() {
        routes.clear();
        routeVisibility.clear();
        invalidate();
    }

    /**
     * Paints are cached on first draw; a setter drops the cached one, so it takes effect at the
     * next draw.
     */
    void setStartColor(int color) {
        startColor = color;
        startPaint = null;
    }

    void setEndColor(int color) {
        endColor = color;
        endPaint = null;
    }

    void setPassColor(int color) {
        passColor = color;
        passPaint = null;
    }

    void setLineColor(int color) {
        lineColor = color;
        linePaint = null;
    }

    void setPointRadius(float radius) {
        pointRadius = radius;
        // The line paint is rebuilt because its stroke width is derived from pointRadius.
        linePaint = null;
    }

    void refresh() {
        invalidate();
    }

    /**
     * 是否在屏幕显示区域上显示
     */
    private boolean isOnScreen(PointI point) {
        int width = getWidth();
        int height = getHeight();
        // Upper bounds are exclusive, matching pixel indices 0 to width − 1 and 0 to height − 1.
        return point.getX() >= 0 && point.getX() < width && point.getY() >= 0
                && point.getY() < height;
    }

    /**
     * 绘制起点画笔
     */
    private Paint startPaint() {
        if (startPaint == null) {
            startPaint = new Paint();
            startPaint.setColor(startColor);
            startPaint.setAntiAlias(true);
        }
        return startPaint;
    }

    /**
     * 绘制终点画笔
     */
    private Paint endPaint() {
        if (endPaint == null) {
            endPaint = new Paint();
            endPaint.setColor(endColor);
            endPaint.setAntiAlias(true);
        }
        return endPaint;
    }

    /**
     * 绘制经过点画笔
     */
    private Paint passPaint() {
        if (passPaint == null) {
            passPaint = new Paint();
            passPaint.setColor(passColor);
            passPaint.setAntiAlias(true);
        }
        return passPaint;
    }

    /**
     * 绘制路线画笔
     */
    private Paint linePaint() {
        if (linePaint == null) {
            linePaint = new Paint();
            linePaint.setColor(lineColor);
            linePaint.setAntiAlias(true);
            // With the default pointRadius of 10 the line is 6 pixels wide.
            linePaint.setStrokeWidth(pointRadius * 0.6f);
        }
        return linePaint;
    }
}
