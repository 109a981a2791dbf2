/*
 * Keeps an ordered list of geographic points for a line-type label, loads it from a JSON "points"
 * array of latitude/longitude objects and writes the same form back. A label counts as complete
 * only when the parent Label check passes and at least getPointsCountRequired() points exist. The
 * two move methods shift one point or every point by a screen-pixel offset in place and then call
 * the abstract updateShape, so subclasses can rebuild cached geometry. Subclasses provide
 * updateShape, getScreenRect and hitTest.
 */
package com.torvivo.library.label.line;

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

public abstract class LineLabel extends Label{

    /**
     * point数组
     */
    private List<GeoPoint> points = new ArrayList<GeoPoint>();

    /**
     * constructors
     */
    public LineLabel() {
        super();
    }

    public LineLabel(JSONObject jsonObject) {
        super(jsonObject);

        // With no "points" array or an empty one the list stays empty; an entry missing latitude
        // or longitude gets 0 for that field.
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
     * Hands out the live list itself, so adding through it bypasses any addPoint override that a
     * subclass relies on to refresh its shape.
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
        // Uses getPoints() so that an override is respected; for example, 3 points required with 3
        // stored returns true.
        int pointsCount = null == pointsList ? 0 : pointsList.size();
        int pointsRequired = getPointsCountRequired();
        return pointsCount >= pointsRequired;
    }

    /**
     * Ignored unless the label is editable. Every point is converted to screen coordinates, offset
     * and converted back; the int casts drop fractions toward zero, so y 40 with an offset of -1.5
     * becomes 38.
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

            // Runs once after the whole loop, so the shape is rebuilt from final positions only.
            updateShape();
        }
    }

    public void move(int index, float offsetX, float offsetY) {
        if (isEditable()) {

            // An index outside the list moves nothing, though updateShape is still called.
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

        // No "points" key is written for an empty list, and the JSON constructor treats a missing
        // key as an empty list.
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
