/*
 * An overlay View that, while a measurement runs, collects tapped points in geographic
 * coordinates, draws them joined by red lines, and computes the result through Measure once enough
 * points are chosen. startMeasure clears the points and begins. Each single tap adds one point;
 * point and two-point types finish automatically, while area finishes on a double tap once at
 * least three points exist. finishMeasure stores the result in a GISMeasure, ends measuring, calls
 * the callback and broadcasts ACTION_MEASURE_FINISHED with the result under the extra "measure".
 * The points stay drawn until clearPoints or the next start.
 */
package com.torvivo.library.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.torvivo.library.obj.AzimuthAndDistance;
import com.torvivo.library.obj.GISMeasure;
import com.torvivo.library.obj.GeoSection;
import com.torvivo.library.obj.GeoVisibility;
import com.torvivo.library.util.GISUtil;
import com.torvivo.library.view.event.Events;
import com.sollanex.gise.bean.GColor;
import com.sollanex.gise.bean.OutResultDouble;
import com.sollanex.gise.bean.P2PViewParam;
import com.sollanex.gise.bean.P2PViewResult;
import com.sollanex.gise.bean.PointD;
import com.sollanex.gise.bean.PointI;
import com.sollanex.gise.interfaces.Measure;

import java.util.ArrayList;
import java.util.List;

/**
 * 量算覆盖物: 量算时接收点击选点, 选够点后计算结果并通知; 不在量算时不处理任何触摸
 */
class MeasureDraw extends View {

    /**
     * 量算完成回调
     */
    interface OnMeasureFinishedCallback {
        void onMeasureFinished(GISMeasure measure);
    }

    private OnMeasureFinishedCallback onMeasureFinishedCallback;

    /** 已选的点(地理坐标) */
    private final List<PointD> points = new ArrayList<PointD>();

    /** 量算类型, 见 GISMeasure.TYPE_* */
    private int measureType;

    private boolean measuring = false;

    /** 通视分析参数 */
    private P2PViewParam viewParam = new P2PViewParam();

    /** 剖面采样间隔(单位:米) */
    private double sectionInterval = 100;

    private final Paint paint = new Paint();

    private final GestureDetector gestureDetector;

    MeasureDraw(Context context) {
        super(context);
        paint.setColor(Color.RED);
        paint.setStrokeWidth(4);
        paint.setAntiAlias(true);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // The point is added before the count check. For area the required count is 0, so
                // no size reached after adding ever equals it, and only a double tap finishes.
                points.add(GISUtil.screenPoint2GeoPoint((int) e.getX(), (int) e.getY()));
                invalidate();
                // The count cannot pass the requirement, because finishing ends measuring and
                // onTouchEvent then ignores further taps.
                if (points.size() == getPointsCountRequired()) {
                    finishMeasure();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // The first tap of a double tap gives no onSingleTapConfirmed, and the double tap
                // adds no point, so the three points must come from earlier single taps.
                if (measureType == GISMeasure.TYPE_AREA && points.size() >= 3) {
                    finishMeasure();
                }
                return true;
            }
        });
    }

    void setOnMeasureFinishedCallback(OnMeasureFinishedCallback callback) {
        this.onMeasureFinishedCallback = callback;
    }

    void startMeasure(int type) {
        points.clear();
        measureType = type;
        measuring = true;
        invalidate();
    }

    void endMeasure() {
        measuring = false;
        invalidate();
    }

    void clearPoints() {
        points.clear();
        invalidate();
    }

    boolean isMeasuring() {
        return measuring;
    }

    void refresh() {
        invalidate();
    }

    /**
     * 量算类型完成所需的点数, 面积由双击完成(返回0)
     */
    private int getPointsCountRequired() {
        switch (measureType) {
        // Height, aspect and slope are read at one point; azimuth and distance, section and
        // visibility need a start and an end.
        case GISMeasure.TYPE_HEIGHT:
        case GISMeasure.TYPE_ASPECT:
        case GISMeasure.TYPE_SLOPE:
            return 1;
        case GISMeasure.TYPE_AZIMUTH_AND_DISTANCE:
        case GISMeasure.TYPE_SECTION:
        case GISMeasure.TYPE_VISIBILITY:
            return 2;
        default:
            return 0;
        }
    }

    private void finishMeasure() {
        GISMeasure measure = new GISMeasure();
        measure.type = measureType;
        switch (measureType) {
        case GISMeasure.TYPE_AREA:
            measure.area = calculateArea(points);
            break;
        case GISMeasure.TYPE_HEIGHT:
            measure.height = getPointHeight(points.get(0));
            break;
        case GISMeasure.TYPE_ASPECT:
            measure.aspect = getPointAspect(points.get(0));
            break;
        case GISMeasure.TYPE_SLOPE:
            measure.slope = getPointSlope(points.get(0));
            break;
        case GISMeasure.TYPE_AZIMUTH_AND_DISTANCE:
            measure.azimuthAndDistance = calculateAzimuthAndDistance(points.get(0), points.get(1));
            break;
        case GISMeasure.TYPE_SECTION:
            measure.section = calculateSection(points.get(0), points.get(1), sectionInterval);
            break;
        case GISMeasure.TYPE_VISIBILITY:
            measure.visibility = analyseVisibility(points.get(0), points.get(1));
            break;
        default:
            break;
        }
        // Measuring ends before the callback and broadcast run, so a callback that calls
        // startMeasure again is not cancelled by it.
        endMeasure();

        if (onMeasureFinishedCallback != null) {
            onMeasureFinishedCallback.onMeasureFinished(measure);
        }
        Intent intent = new Intent();
        intent.setAction(Events.ACTION_MEASURE_FINISHED);
        intent.putExtra("measure", measure);
        getContext().sendBroadcast(intent);
    }

    double calculateArea(List<PointD> points) {
        OutResultDouble area = new OutResultDouble();
        // The engine receives its own copy of the list rather than the view's list.
        Measure.getArea(new ArrayList<PointD>(points), area);
        // The engine writes its result into the OutResultDouble, which is then read back.
        return area.getRes();
    }

    AzimuthAndDistance calculateAzimuthAndDistance(PointD p1, PointD p2) {
        OutResultDouble bearing = new OutResultDouble();
        OutResultDouble distance = new OutResultDouble();
        Measure.getAzimuthAndDistance(p1, p2, bearing, distance);
        AzimuthAndDistance result = new AzimuthAndDistance();
        result.azimuth = bearing.getRes();
        result.distance = distance.getRes();
        return result;
    }

    P2PViewParam getViewParam() {
        return viewParam;
    }

    void setViewParam(P2PViewParam viewParam) {
        this.viewParam = viewParam;
    }

    GeoVisibility analyseVisibility(PointD from, PointD to) {
        return toGeoVisibility(Measure.p2pViewAnalyse(from, to, viewParam));
    }

    /**
     * Builds a new parameter object, so the stored viewParam used by tapped visibility
     * measurements is left unchanged.
     */
    GeoVisibility analyseVisibilityWithParam(PointD from, PointD to, double viewHeight, double targetHeight,
            boolean drawing, GColor visibleColor, GColor invisibleColor) {
        P2PViewParam param = new P2PViewParam();
        param.d_viewheight = viewHeight;
        param.d_targetheight = targetHeight;
        param.bdrawing = drawing;
        param.clrVisible = visibleColor;
        param.clrInvisible = invisibleColor;
        return toGeoVisibility(Measure.p2pViewAnalyse(from, to, param));
    }

    double getSectionInterval() {
        return sectionInterval;
    }

    void setSectionInterval(double sectionInterval) {
        this.sectionInterval = sectionInterval;
    }

    /**
     * 计算两点间的剖面: 从p1起每隔interval米取一个高程, 含两端点
     */
    GeoSection calculateSection(PointD p1, PointD p2, double interval) {
        GeoSection section = new GeoSection();
        double distance = GISUtil.calculateDistance(p1, p2);
        // For example, at 250 m with an interval of 100, the loop gives fractions 0, 0.4 and 0.8,
        // and the end adds 1. At exactly 200 m it gives 0 and 0.5 before 1. At 0 m the loop never
        // runs, so no division by zero happens.
        for (int i = 0; i * interval < distance; i++) {
            appendSectionPoint(section, p1, p2, i * interval / distance);
        }
        appendSectionPoint(section, p1, p2, 1);
        return section;
    }

    int getPointHeight(PointD point) {
        return Measure.getPointHeight(point);
    }

    double getPointAspect(PointD point) {
        return Measure.getPointAspect(point);
    }

    double getPointSlope(PointD point) {
        return Measure.getPointSlope(point);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the event unconsumed, so other views can handle map gestures
        // while no measurement runs.
        if (!measuring) {
            return false;
        }
        gestureDetector.onTouchEvent(event);
        // Consumes every event while measuring, including those the detector ignores.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = points.size();
        for (int i = 0; i < size; i++) {
            // Points are reprojected on every draw, so calling refresh after the map moves keeps
            // them on their geographic positions.
            PointI current = toScreenPoint(points.get(i));
            canvas.drawCircle(current.getX(), current.getY(), 8, paint);
            // 面积量算时闭合多边形
            boolean closing = i == size - 1 && measureType == GISMeasure.TYPE_AREA && size >= 3;
            if (i < size - 1 || closing) {
                PointI next = toScreenPoint(points.get(closing ? 0 : i + 1));
                canvas.drawLine(current.getX(), current.getY(), next.getX(), next.getY(), paint);
            }
        }
    }

    private static PointI toScreenPoint(PointD point) {
        return GISUtil.geoPoint2ScreenPoint(point.getX(), point.getY());
    }

    private static void appendSectionPoint(GeoSection section, PointD p1, PointD p2, double fraction) {
        // Interpolates linearly in degrees, along a straight line in longitude and latitude rather
        // than along a great circle.
        PointD point = new PointD(p1.getX() + (p2.getX() - p1.getX()) * fraction,
                p1.getY() + (p2.getY() - p1.getY()) * fraction);
        section.appendSectionValue(GISUtil.translate2GeoPoint(point), Measure.getPointHeight(point));
    }

    private static GeoVisibility toGeoVisibility(P2PViewResult result) {
        GeoVisibility visibility = new GeoVisibility();
        visibility.visible = result.isbVisible();
        // The obstacle is copied only when the engine reports one; otherwise it keeps its default
        // value.
        if (result.getPtObstacle() != null) {
            visibility.obstacle = GISUtil.translate2GeoPoint(result.getPtObstacle());
        }
        return visibility;
    }
}
