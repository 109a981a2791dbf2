/*
 * Keeps an ordered list of geographic points for an area-type label, reads it from JSON and writes
 * it back as a "points" array of latitude/longitude objects, and shifts points by screen offsets.
 * Completion needs both the parent Label check and at least getPointsCountRequired() points. Both
 * move methods change coordinates in place and then call the abstract updateShape, so a subclass
 * can rebuild any cached screen geometry after an edit. Subclasses also supply getScreenRect and
 * hitTest.
 */
package com.torvivo.library.label.area;

import android.graphics.Rect;

import com.torvivo.library.label.Label;
import com.torvivo.library.obj.GeoPoint;
import com.torvivo.library.util.GISUtil;
import com.sollanex.gise.bean.PointD;
import com.sollanex.gise.bean.PointI;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AreaLabel extends Label{

    /**
     * point数组
     */
    private List<GeoPoint> points = new ArrayList<GeoPoint>();

    /**
     * constructors
     */
    public AreaLabel() {
        super();
    }

    public AreaLabel(JSONObject jsonObject) {
        super(jsonObject);

        // A missing or empty "points" array leaves the list empty, and a coordinate missing from
        // an entry is read as 0.
        JSONArray pointsArray = jsonObject.optJSONArray("points");
        if (null != pointsArray && pointsArray.length() > 0) {
            int pointsLength = pointsArray.length();
            for (int i = 0; i < pointsLength; i++) {
                JSONObject pointObject = pointsArray.optJSONObject(i);
                GeoPoint point = new GeoPoint();
                point.lat = pointObject.optDouble("latitude", 0);
                point.lon = pointObject.optDouble("longitude", 0);

                this.points.add(point);
            }
        }

    }

    /**
     * get/set
     */
    public void addPoint(GeoPoint point) {
        points.add(point);
    }

    /**
     * Returns the live list, not a copy, so points added through it skip any addPoint override
     * that a subclass uses to refresh its shape.
     */
    public List<GeoPoint> getPoints() {
        return points;
    }

    public void clearPoints() {
        points.clear();
    }

    /**
     * other methods
     */
    /**
     * 是否已经完成创建标注
     * 1.请务必重写getPointsCountRequired()
     * 2.重写时务必添加super.isComplete()方法起始判断
     */
    public boolean isCompleted() {
        return super.isCompleted() && isPointsEnough();
    }

    /**
     * 点是否够完成创建标注
     * 1.请务必重写getPointsCountRequired()
     */
    public boolean isPointsEnough() {
        List<GeoPoint> pointsList = getPoints();
        // Reads through getPoints() so that an override is honoured; with 3 points required and 2
        // stored this returns false.
        int pointsCount = null == pointsList ? 0 : pointsList.size();
        int pointsRequired = getPointsCountRequired();
        return pointsCount >= pointsRequired;
    }

    /**
     * Does nothing when the label is not editable. Each point is projected with GISUtil, offset in
     * screen pixels and projected back; the int casts truncate toward zero, so x 10 with an offset
     * of 2.7 lands on 12.
     */
    public void move(float offsetX, float offsetY) {
        if (isEditable()) {
            for (GeoPoint point : points) {
                PointI screenPoint = GISUtil.geoPoint2ScreenPoint(point.lon, point.lat);
                screenPoint.setX((int) (screenPoint.getX() + offsetX));
                screenPoint.setY((int) (screenPoint.getY() + offsetY));

                PointD geoPoint = GISUtil.screenPoint2GeoPoint(screenPoint.getX(), screenPoint.getY());
                point.lon = geoPoint.getX();
                point.lat = geoPoint.getY();
            }

            // Called once, after every point has moved, so the subclass rebuilds its shape from
            // the final positions.
            updateShape();
        }
    }

    public void move(int index, float offsetX, float offsetY) {
        if (isEditable()) {

            // An out-of-range index moves nothing, but updateShape below still runs.
            if(index >= 0 && index < getPoints().size()) {
                GeoPoint point = getPoints().get(index);
                PointI screenPoint = GISUtil.geoPoint2ScreenPoint(point.lon, point.lat);
                screenPoint.setX((int) (screenPoint.getX() + offsetX));
                screenPoint.setY((int) (screenPoint.getY() + offsetY));

                PointD geoPoint = GISUtil.screenPoint2GeoPoint(screenPoint.getX(), screenPoint.getY());
                point.lon = geoPoint.getX();
                point.lat = geoPoint.getY();
            }

            updateShape();
        }
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject jsonObject = super.toJSONObject();

        // An empty list writes no "points" key, and the JSON constructor reads that back as an
        // empty list, so the round trip stays consistent.
        if(null != points && points.size() > 0) {
            JSONArray pointsArray = new JSONArray();
            for(GeoPoint point : points) {
                JSONObject pointObject = new JSONObject();
                pointObject.put("latitude", point.lat);
                pointObject.put("longitude", point.lon);
                pointsArray.put(pointObject);
            }
            jsonObject.put("points", pointsArray);
        }

        return jsonObject;
    }

    /**
     * 根据改变的点集修改形状
     */
    protected abstract void updateShape();

    public abstract Rect getScreenRect();

    /**
     * 判断该点是否在此形状内
     */
    public abstract boolean hitTest(GeoPoint point);

}
