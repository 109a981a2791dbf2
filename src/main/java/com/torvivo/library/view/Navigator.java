/*
 * A map overlay view that wraps the static Navigate routing engine: it loads engine data, plans
 * routes, steps along a route, checks for deviation and draws the route and its markers. Loading
 * runs loadData → DataLoadTask → NavigatorHandler, which sets loaded and then calls loadCallback.
 * planRoute throws until that has succeeded, so it belongs in the callback.
 * setRouteWithGuidePoints fills a queue of guide points, and getNextPoint takes them one at a time
 * as the current position. Geographic points keep longitude in x and latitude in y, and GISUtil
 * converts them to screen pixels at draw time.
 */
package com.torvivo.library.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.torvivo.library.obj.GeoPoint;
import com.torvivo.library.obj.MapPoint;
import com.torvivo.library.obj.Route;
import com.torvivo.library.util.AndroidUtil;
import com.torvivo.library.util.GISUtil;
import com.sollanex.gise.bean.PointD;
import com.sollanex.gise.bean.PointI;
import com.sollanex.gise.interfaces.Navigate;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 导航专用地图覆盖物
 */
class Navigator extends View {
    static final String TAG = Navigator.class.getName();

    /**
     * Only NavigatorHandler sets this when the load message arrives; runNavigation returns false
     * and planRoute throws while it is false.
     */
    boolean loaded = false;

    /** 当前起点位置 */
    private PointD startPos;

    /** 当前终点位置 */
    private PointD endPos;

    /** 当前移动到的位置 */
    private PointD currentPos;

    /** 规划线路时需要避开的位置(将接近该点的路线过滤掉) */
    private List<PointD> avoidPoints = new ArrayList<PointD>();

    /** 规划线路时需要经过的位置(将不接近该点的路线过滤掉) */
    private List<PointD> passPoints = new ArrayList<PointD>();

    /** 当前路线 */
    private Route route;

    /** 当前路线引导点 */
    private List<PointD> guidePoints = new ArrayList<PointD>();

    /** 绘制当前位置颜色 */
    private int currentPosColor = Color.BLUE;

    /** 绘制起点颜色(起点也会被绘制到线上) */
    private int startPosColor = Color.GREEN;

    /** 绘制终点颜色(终点也会被绘制到线上) */
    private int endPosColor = Color.RED;

    /** 绘制经过点颜色(经过点也会被绘制到线上) */
    private int passPosColor = Color.DKGRAY;

    /** 绘制路线颜色 */
    private int lineColor = Color.MAGENTA;

    /** 绘制当前位置半径 */
    private float currentRadius = 12;

    /** 绘制避开点半径 */
    private float pointRadius = 10;

    /** 绘制当前位置画笔 */
    private Paint currentPaint;

    /** 绘制起点画笔 */
    private Paint startPaint;

    /** 绘制终点画笔 */
    private Paint endPaint;

    /** 绘制经过点画笔 */
    private Paint passPaint;

    /** 绘制路线画笔 */
    private Paint linePaint;

    /**
     * Replaced on each loadData call made before loading has succeeded; NavigatorHandler calls it
     * with the load result.
     */
    NavigationDataLoadCallback loadCallback = null;

    /** 导航数据加载处理器 */
    Handler handler = new NavigatorHandler(this);

    /**
     * Largest allowed distance from the current position to the nearest route segment before
     * checkDeviation broadcasts a yaw event. It is compared with GISUtil.calculateDistance
     * results, so it uses that method's unit.
     */
    private double yawThreshold = 10;

    /**
     * 导航数据加载回调
     */
    interface NavigationDataLoadCallback {
        /**
         * 导航数据加载完成回调
         * 
         * @param success 是否加载成功
         */
        void loadDone(boolean success);
    }

    public Navigator(Context context) {
        super(context);
    }

    public Navigator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Navigator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public Navigator(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * 加载导航数据,数据加载通过 Handler 延后执行,所以需要在回调中,在加载完成后再执行相应工作
     * 
     * @param dataPath 导航数据存放的目录路径
     * @param callback 加载完成后执行的回调方法
     */
    void loadData(String dataPath, NavigationDataLoadCallback callback) {
        // When data is already loaded, the callback runs at once on the calling thread with true,
        // and loadCallback is left unchanged.
        if (!loaded) {
            // 加载的数据根目录为 SDCard
            loadCallback = callback;
            DataLoadTask loadTask = new DataLoadTask(this, dataPath);
            // A Handler built with no arguments binds to the calling thread's Looper. The task
            // therefore runs later on that same thread, not inside this call, and the caller's
            // thread must have a Looper.
            Handler daemon = new Handler();
            daemon.post(loadTask);
        } else {
            // 导航数据已加载,无需重复操作
            Log.i(TAG, "导航数据已加载,不必重复操作");
            callback.loadDone(true);
        }
    }

    boolean isLoaded() {
        return loaded;
    }

    void setCurrentPosColor(int color) {
        currentPosColor = color;
        // Nulling the cached paint makes the paint method rebuild it with the new color on the
        // next draw; nothing redraws until the view is invalidated.
        currentPaint = null;
    }

    void setStartPosColor(int color) {
        startPosColor = color;
        startPaint = null;
    }

    void setEndPosColor(int color) {
        endPosColor = color;
        endPaint = null;
    }

    void setPassPosColor(int color) {
        passPosColor = color;
        passPaint = null;
    }

    void setLineColor(int color) {
        lineColor = color;
        linePaint = null;
    }

    void setCurrentRadius(float radius) {
        // The radius is passed at draw time, so no cached paint has to be reset.
        currentRadius = radius;
    }

    void setPointRadius(float radius) {
        pointRadius = radius;
        // The line paint is reset because linePaint() derives its stroke width from pointRadius.
        linePaint = null;
    }

    /**
     * 规划线路
     * <p>
     * IMPORTANT! 该方法主要只能在调用 {@link Navigator#loadData(String, NavigationDataLoadCallback)}
     * 后在以下两个方法中调用: 1. 回调方法中 2. 绑定 {@link Navigator#loadCallback} 回调方法中
     * </p>
     * 
     * @param start 路线起点
     * @param end 路线终点
     * @param avoidPoints 路线需要避开的位置(将接近该点的路线过滤掉)
     * @param passPoints 路线需要经过的位置(将不接近该点的路线过滤掉)
     * @return 是否成功规划线路
     */
    private boolean runNavigation(PointD start, PointD end, int naviType, List<PointD> avoidPoints,
            List<PointD> passPoints) {
        boolean ok = false;

        if (!loaded) {
            return ok;
        }

        Navigate.clearNaviResults();

        // && short-circuits: if the start is rejected, the end is never set and the method returns
        // false without executing.
        ok = Navigate.setStartPos(start) && Navigate.setEndPos(end);
        if (ok) {
            Navigate.setNaviType(naviType);
            if (avoidPoints != null && avoidPoints.size() > 0) {
                for (PointD pos : avoidPoints) {
                    // &= still calls addAvoidPos for each remaining point after a failure, but any
                    // single failure keeps ok false and stops execute from running.
                    ok &= Navigate.addAvoidPos(pos);
                }
            }
            if (passPoints != null && passPoints.size() > 0) {
                for (PointD pos : passPoints) {
                    ok &= Navigate.addPassPos(pos);
                }
            }
        }
        if (ok) {
            int executeResult = Navigate.execute();
            // The engine reports success as 0; any other code counts as failure.
            ok = executeResult == 0;
        }

        return ok;
    }

    /**
     * 规划线路
     * <p>
     * IMPORTANT! 该方法主要只能在调用 {@link Navigator#loadData(String, NavigationDataLoadCallback)}
     * 后在以下两个方法中调用: 1. 回调方法中 2. 绑定 {@link Navigator#loadCallback} 回调方法中
     * </p>
     * 
     * @param start 路线起点
     * @param end 路线终点
     * @param avoidPoints 路线需要避开的位置(将接近该点的路线过滤掉)
     * @param passPoints 路线需要经过的位置(将不接近该点的路线过滤掉)
     * @return 导航结果,包括路线起点,路线终点,路线种类,避开/经过位置,路线点集,路线长度,预计时间;若路线规划失败则返回null
     * @throws IllegalStateException 未加载导航数据时
     */
    Route planRoute(PointD start, PointD end, int naviType, List<PointD> avoidPoints,
            List<PointD> passPoints) {
        // Checked here as well as in runNavigation so that missing data raises an exception, while
        // null is kept for a plan that failed.
        if (!loaded) {
            throw new IllegalStateException("必须先加载导航数据");
        }

        if (!runNavigation(start, end, naviType, avoidPoints, passPoints)) {
            return null;
        }

        Route route = new Route();
        route.start = GISUtil.translate2GeoPoint(start);
        route.end = GISUtil.translate2GeoPoint(end);
        route.type = naviType;

        // Null or empty avoid and pass lists leave the route's fields as Route created them
        // instead of setting empty lists.
        if (avoidPoints != null && avoidPoints.size() > 0) {
            List<GeoPoint> avoidList = new ArrayList<GeoPoint>(avoidPoints.size());
            for (PointD avoid : avoidPoints) {
                avoidList.add(GISUtil.translate2GeoPoint(avoid));
            }
            route.avoidPoints = avoidList;
        }
        if (passPoints != null && passPoints.size() > 0) {
            List<GeoPoint> passList = new ArrayList<GeoPoint>(passPoints.size());
            for (PointD pass : passPoints) {
                passList.add(GISUtil.translate2GeoPoint(pass));
            }
            route.requiredPoints = passList;
        }

        ArrayList<PointD> pathPoints = new ArrayList<PointD>();
        // Reads the path of the plan just executed, so no other engine call may come between
        // runNavigation and this.
        Navigate.getResultPoints(pathPoints);

        // 去除与前后两点连线距离不超过10的中间点
        List<Integer> overlapIndex = new ArrayList<Integer>();
        // Each middle point is judged against its original neighbours, not the points kept so far.
        // For example, in A, B, C, D, if B lies within 10 of AC and C within 10 of BD, indices 1
        // and 2 are both dropped and only A and D remain. The first and last points are never
        // candidates.
        if (pathPoints.size() >= 3) {
            for (int i = 0, length = pathPoints.size() - 2; i < length; i++) {
                PointD subLast = pathPoints.get(i);
                PointD middle = pathPoints.get(i + 1);
                PointD tail = pathPoints.get(i + 2);
                double distance = GISUtil.calculateDistance(middle, subLast, tail);
                if (distance <= 10) {
                    overlapIndex.add(i + 1);
                }
            }
        }

        // 将结果点集转化为标准点集
        List<GeoPoint> routePoints = new LinkedList<GeoPoint>();
        for (int i = 0; i < pathPoints.size(); i++) {
            if (!overlapIndex.contains(i)) {
                routePoints.add(GISUtil.translate2GeoPoint(pathPoints.get(i)));
            }
        }
        route.points = routePoints;

        // Length and time are the engine's values for the full path, so the thinning above does
        // not change them.
        route.pathLength = Navigate.getPathLength();
        route.estimatedTime = Navigate.getPathTime();

        return route;
    }

    double getYawThreshold() {
        return this.yawThreshold;
    }

    void setYawThreshold(double yawThreshold) {
        this.yawThreshold = yawThreshold;
    }

    Route getRoute() {
        return route;
    }

    void setRoute(Route route) {
        this.route = route;
        // Guide points from an earlier route are dropped so getNextPoint cannot keep stepping
        // along the old path.
        guidePoints.clear();
    }

    void setRouteWithGuidePoints(Route route, double guideInterval) {
        this.route = route;
        guidePoints.clear();

        List<GeoPoint> routePoints = this.route.points;
        // With fewer than two points, the guide queue stays empty and getNextPoint returns null at
        // once.
        if (routePoints == null || routePoints.size() < 2) {
            return;
        }

        // 按 guideInterval 间隔在相邻路线点之间插入引导点
        for (int i = 0, length = routePoints.size() - 1; i < length; i++) {
            GeoPoint current = routePoints.get(i);
            GeoPoint next = routePoints.get(i + 1);
            guidePoints.add(GISUtil.translate2PointD(current));
            double distance = GISUtil.calculateDistance(current, next);
            if (distance > guideInterval) {
                // Example: a gap of 250 with interval 100 gives round(2.5) = 3 parts, so 2 points
                // are inserted at one and two thirds of the way after the start point already
                // added. A gap of 140 gives round(1.4) = 1, so nothing is inserted.
                int count = Math.round((float) (distance / guideInterval)); // 该距离应有的引导点数量
                if (count > 1) {
                    double deltaX = next.lon - current.lon;
                    double deltaY = next.lat - current.lat;
                    double moveX = deltaX / count;
                    double moveY = deltaY / count;
                    double pointX = current.lon;
                    double pointY = current.lat;
                    // 每个插值点加入随机偏移
                    for (int k = 0, max = count - 1; k < max; k++) {
                        PointD pos = new PointD();
                        pointX += moveX;
                        pointY += moveY;
                        double percentage = (Math.random() - 0.5) * 4 / 10000; // -0.0002
                                                                               // ~ 0.0002 度
                        pos.setX(pointX + percentage);
                        percentage = (Math.random() - 0.5) * 4 / 10000; // -0.0002 ~ 0.0002 度
                        pos.setY(pointY + percentage);
                        guidePoints.add(pos);
                    }
                }
            }
        }
        // 终点为最后一个引导点
        guidePoints.add(GISUtil.translate2PointD(routePoints.get(routePoints.size() - 1)));
    }

    void setCurrentPos(PointD pos) {
        this.currentPos = pos;
    }

    void updateLocation(Location location) {
        PointD pos = new PointD();
        // Longitude goes in x and latitude in y, the order every geoPoint2ScreenPoint call in this
        // class expects.
        pos.setX(location.getLongitude());
        pos.setY(location.getLatitude());
        currentPos = pos;
    }

    boolean hasGuidePoints() {
        return guidePoints.size() > 0;
    }

    PointD nextGuidePoint() {
        PointD guidePos = null;
        if (hasGuidePoints()) {
            // Taking from the front of the list consumes guide points in route order.
            guidePos = guidePoints.remove(0);
        }
        return guidePos;
    }

    /**
     * 取出下一个引导点并将其作为当前位置
     * 
     * @return 引导点,最后一个为终点(END_POINT),其余为当前位置点(START_POINT);没有剩余引导点时为null
     */
    PointItem getNextPoint() {
        PointD guidePos = nextGuidePoint();
        if (guidePos == null) {
            return null;
        }
        currentPos = guidePos;
        // Schedules a redraw so the current-position marker moves to the guide point just taken.
        invalidate();
        int type = hasGuidePoints() ? PointItem.START_POINT : PointItem.END_POINT;
        return new PointItem(guidePos.getX(), guidePos.getY(), type);
    }

    /**
     * 将定位点匹配到当前路线
     * 
     * @param mapScale 当前比例尺分母
     * @param accuracy 定位精度(单位:米)
     * @param x 定位点屏幕坐标x
     * @param y 定位点屏幕坐标y
     * @return 首点为定位点在最近路段上的投影点,在容差内为START_POINT,否则为DEVIATION_POINT;无路线时为定位点本身
     */
    LineItem matchTrajectory(double mapScale, double accuracy, int x, int y) {
        LineItem lineItem = new LineItem();
        List<GeoPoint> routePoints = route != null ? route.points : null;
        // Without a usable route, the screen point is converted back to geographic coordinates and
        // returned as START_POINT with no tolerance check.
        if (routePoints == null || routePoints.size() < 2) {
            PointD location = GISUtil.screenPoint2GeoPoint(x, y);
            lineItem.points.add(new PointItem(location.getX(), location.getY(), PointItem.START_POINT));
            return lineItem;
        }

        // 在屏幕坐标中找最近的路段及投影位置
        double nearest = Double.MAX_VALUE;
        double snapX = 0;
        double snapY = 0;
        for (int i = 0, length = routePoints.size() - 1; i < length; i++) {
            GeoPoint current = routePoints.get(i);
            GeoPoint next = routePoints.get(i + 1);
            PointI a = GISUtil.geoPoint2ScreenPoint(current.lon, current.lat);
            PointI b = GISUtil.geoPoint2ScreenPoint(next.lon, next.lat);
            double dx = b.getX() - a.getX();
            double dy = b.getY() - a.getY();
            double lengthSquared = dx * dx + dy * dy;
            // t is the fraction along the segment of the perpendicular foot of (x, y); a
            // zero-length segment uses t = 0, its first end. Clamping to 0..1 keeps the snap on
            // the segment, so past an end the distance is measured to that end.
            double t = lengthSquared > 0 ? ((x - a.getX()) * dx + (y - a.getY()) * dy) / lengthSquared : 0;
            t = Math.max(0, Math.min(1, t));
            double distance = Math.hypot(x - (a.getX() + t * dx), y - (a.getY() + t * dy));
            if (distance < nearest) {
                nearest = distance;
                // The fraction t found in screen space is applied to the segment's longitude and
                // latitude to give the geographic snap point.
                snapX = current.lon + t * (next.lon - current.lon);
                snapY = current.lat + t * (next.lat - current.lat);
            }
        }

        // 容差: 定位精度换算为当前比例尺下的像素(96dpi, 1英寸=0.0254米),至少1像素
        double tolerance = Math.max(1, accuracy * 96 / (mapScale * 0.0254));
        // A distance exactly equal to the tolerance still counts as on route.
        int type = nearest <= tolerance ? PointItem.START_POINT : PointItem.DEVIATION_POINT;
        lineItem.points.add(new PointItem(snapX, snapY, type));
        return lineItem;
    }

    void setStartEndPoints(PointD startPos, PointD endPos, List<PointD> avoidPoints,
            List<PointD> passPoints) {
        this.startPos = startPos;
        this.endPos = endPos;

        // The contents of the given lists are copied into this view's own lists, so later changes
        // to the caller's lists do not change what is drawn; null empties the list.
        this.avoidPoints.clear();
        if (avoidPoints != null) {
            this.avoidPoints.addAll(avoidPoints);
        }
        this.passPoints.clear();
        if (passPoints != null) {
            this.passPoints.addAll(passPoints);
        }
    }

    void clearPoints() {
        setStartEndPoints(null, null, null, null);
    }

    void checkDeviation() {
        // Invalidated before any early return, so the current position is redrawn even when no
        // deviation check can be made.
        invalidate();

        if (currentPos == null || route == null) {
            return;
        }

        // 检查当前位置偏差
        GISUtil.translate2GeoPoint(currentPos);
        List<GeoPoint> routePoints = route.points;
        if (routePoints == null || routePoints.size() < 2) {
            return;
        }

        // 从头至尾遍历所有线,获取距离最短的距离值
        double yawDistance = -1;
        for (int i = 0, length = routePoints.size() - 1; i < length; i++) {
            GeoPoint current = routePoints.get(i);
            GeoPoint next = routePoints.get(i + 1);
            PointD startPos = GISUtil.translate2PointD(current);
            PointD endPos = GISUtil.translate2PointD(next);
            double distance = GISUtil.calculateDistance(currentPos, startPos, endPos);

            // 赋予最短距离的初始值或改变最短距离的值
            if (yawDistance >= 0) {
                yawDistance = Math.min(yawDistance, distance);
            } else {
                yawDistance = distance;
            }
        }

        // 将循环中获取到的当前位置与比较线的最短距离与指定阈值进行比较,若超过阈值,则发送偏航广播
        if (yawDistance > yawThreshold) {
            Intent intent = new Intent();
            intent.setAction("com.torvivo.NAVIGATION_YAW");
            // Restricting the broadcast to this app's package means only receivers in the same app
            // get the yaw event.
            intent.setPackage(getContext().getPackageName());
            // The extra carries both the screen position under the current map view and the raw
            // longitude and latitude.
            PointI point = GISUtil.geoPoint2ScreenPoint(currentPos.getX(), currentPos.getY());
            MapPoint mapPoint = new MapPoint();
            mapPoint.screenPointX = point.getX();
            mapPoint.screenPointY = point.getY();
            mapPoint.geoPointLat = currentPos.getY();
            mapPoint.geoPointLon = currentPos.getX();
            intent.putExtra("mapPoint", mapPoint); // 偏航点
            intent.putExtra("yaw", yawDistance); // 偏航距离
            getContext().sendBroadcast(intent);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 绘制路线
        if (route != null) {
            List<GeoPoint> routePoints = route.points;
            if (routePoints != null && routePoints.size() >= 2) {
                for (int i = 0, length = routePoints.size() - 1; i < length; i++) {
                    GeoPoint current = routePoints.get(i);
                    GeoPoint next = routePoints.get(i + 1);
                    PointI currentPos = GISUtil.geoPoint2ScreenPoint(current.lon, current.lat);
                    PointI nextPos = GISUtil.geoPoint2ScreenPoint(next.lon, next.lat);
                    // Drawn when either end is on screen or the segment's bounding rectangle
                    // overlaps the view, so a line that crosses the view with both ends outside
                    // still appears.
                    if (isOnScreen(currentPos) || isOnScreen(nextPos) || Rect.intersects(new Rect(0, 0, getWidth(), getHeight()),
                            AndroidUtil.generateRect(new PointI[] { currentPos, nextPos }))) {
                        canvas.drawLine(currentPos.getX(), currentPos.getY(), nextPos.getX(),
                                nextPos.getY(), linePaint());

                        // 绘制路线起点和终点
                        if (i == 0) {
                            canvas.drawCircle(currentPos.getX(), currentPos.getY(), pointRadius,
                                    startPaint());
                        }
                        if (i == length - 1) {
                            canvas.drawCircle(nextPos.getX(), nextPos.getY(), pointRadius,
                                    endPaint());
                        }
                    }
                }
            }
        }

        // 绘制当前位置
        if (currentPos != null) {
            PointI position = GISUtil.geoPoint2ScreenPoint(currentPos.getX(), currentPos.getY());
            int width = getWidth();
            int height = getHeight();
            if (position.getX() >= 0 && position.getX() < width && position.getY() >= 0
                    && position.getY() < height) {
                canvas.drawCircle(position.getX(), position.getY(), currentRadius, currentPaint());
            }
        }

        // 绘制起点
        if (startPos != null) {
            PointI position = GISUtil.geoPoint2ScreenPoint(startPos.getX(), startPos.getY());
            if (isOnScreen(position)) {
                canvas.drawCircle(position.getX(), position.getY(), pointRadius, startPaint());
            }
        }

        // 绘制终点
        if (endPos != null) {
            PointI position = GISUtil.geoPoint2ScreenPoint(endPos.getX(), endPos.getY());
            if (isOnScreen(position)) {
                canvas.drawCircle(position.getX(), position.getY(), pointRadius, endPaint());
            }
        }

        // 绘制避开点及经过点
        List<PointD> avoidPass = new ArrayList<PointD>();
        avoidPass.addAll(avoidPoints);
        avoidPass.addAll(passPoints);
        for (PointD pass : avoidPass) {
            PointI avoid = GISUtil.geoPoint2ScreenPoint(pass.getX(), pass.getY());
            if (isOnScreen(avoid)) {
                canvas.drawCircle(avoid.getX(), avoid.getY(), pointRadius, passPaint());
            }
        }
    }

    /**
     * 是否在屏幕显示区域上显示
     */
    private boolean isOnScreen(PointI point) {
        int width = getWidth();
        int height = getHeight();
        // Upper bounds are exclusive: a point at x equal to getWidth() counts as off screen.
        return point.getX() >= 0 && point.getX() < width && point.getY() >= 0
                && point.getY() < height;
    }

    /**
     * 绘制当前位置画笔
     */
    private Paint currentPaint() {
        // Each paint is built on first use from the current fields; the color setters null the
        // cache so the next draw picks up the change.
        if (currentPaint == null) {
            currentPaint = new Paint();
            currentPaint.setColor(currentPosColor);
            currentPaint.setAntiAlias(true);
        }
        return currentPaint;
    }

    /**
     * 绘制起点画笔
     */
    private Paint startPaint() {
        if (startPaint == null) {
            startPaint = new Paint();
            startPaint.setColor(startPosColor);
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
            endPaint.setColor(endPosColor);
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
            passPaint.setColor(passPosColor);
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
            // Example: pointRadius 10 gives a line width of 6.
            linePaint.setStrokeWidth(pointRadius * 0.6f);
        }
        return linePaint;
    }
}
