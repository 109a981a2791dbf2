/*
 * Draws an area label as a smooth closed loop through its first three points. Each time the points
 * change, updateBounds projects them to screen coordinates, joins them with three Catmull-Rom
 * pieces into one ring and caches that ring with its bounding box. addPoint, clearPoints,
 * updateShape and getScreenRect all trigger that rebuild. getLabelBitmap fills the ring into a
 * bitmap sized to the box, and hitTest runs a quick box check before an even-odd ray test against
 * the ring.
 */
package com.torvivo.library.label.area;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import com.torvivo.library.obj.GeoPoint;
import com.torvivo.library.obj.PointIS;
import com.torvivo.library.util.AndroidUtil;
import com.torvivo.library.util.GISUtil;
import com.sollanex.gise.bean.PointI;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class MassingAreaLabel extends AreaLabel{

    /**
     * Screen-space closed outlines, one per filled region; this class builds a single ring.
     */
    private List<List<PointIS>> rings = new ArrayList<List<PointIS>>();
    /**
     * Extreme sentinels so that the first scanned point sets each bound; they are read only when
     * enough points exist.
     */
    private int minX = Integer.MAX_VALUE;
    private int minY = Integer.MAX_VALUE;
    private int maxX = Integer.MIN_VALUE;
    private int maxY = Integer.MIN_VALUE;

    /**
     * constructors
     */
    public MassingAreaLabel() {
        super();
    }

    public MassingAreaLabel(JSONObject jsonObject) {
        super(jsonObject);
    }

    /**
     * get/set
     */

    @Override
    public void addPoint(GeoPoint point) {
        // Rebuilds after every add: the first two adds change nothing, and the third builds the
        // ring.
        super.addPoint(point);
        updateBounds();
    }

    @Override
    public void clearPoints() {
        super.clearPoints();
        updateBounds();
    }

    /**
     * other methods
     */

    @Override
    public Bitmap getLabelBitmap(Context ctx) {
        // Repeats the isPointsEnough test without the parent completion check, so a partly created
        // label still renders once it has three points.
        List<GeoPoint> pointsList = getPoints();
        int pointsCount = null == pointsList ? 0 : pointsList.size();
        int pointsRequired = getPointsCountRequired();
        boolean isCompleted = pointsCount >= pointsRequired;

        if(isCompleted) {
            //计算bitmap bounding
            Rect rect = getScreenRect();
            // Bitmap sides are clamped to at least 1 because Bitmap.createBitmap rejects zero
            // sizes; three points on one horizontal line give a height of 0, so the bitmap is 1
            // pixel high.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, rect.right - rect.left), Math.max(1, rect.bottom - rect.top), Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.TRANSPARENT);

            //画图
            Paint paint = new Paint();
            paint.setColor(getColor());
            paint.setStrokeWidth(0.5f);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            // Paths are shifted by the box's top-left so that the box maps onto the bitmap origin;
            // a ring point at (120, 80) with the box at left 100, top 50 is drawn at (20, 30).
            List<Path> pathList = buildPaths(rect.left, rect.top);
            for(Path path : pathList) {
                canvas.drawPath(path, paint);
            }

            return bitmap;
        } else {
            return null;
        }
    }

    /**
     * 更新rings和BoundingBox
     */
    private void updateBounds() {

        List<GeoPoint> pointsList = getPoints();
        int pointsCount = null == pointsList ? 0 : pointsList.size();
        int pointsRequired = getPointsCountRequired();
        boolean isCompleted = pointsCount >= pointsRequired;

        // With fewer than three points nothing is rebuilt and the previous rings and bounds stay
        // as they were.
        if(isCompleted) {
            rings.clear();

            List<PointI> points = new LinkedList<PointI>();

            // Only the first getPointsCountRequired() points are projected, and any extra points
            // are ignored.
            int len = Math.min(pointsList.size(), getPointsCountRequired());
            for (int i = 0; i < len; i++) {
                GeoPoint geoPoint = pointsList.get(i);
                PointI screenPoint = GISUtil.geoPoint2ScreenPoint(geoPoint.lon, geoPoint.lat);

                PointIS p = new PointIS();
                p.setX(screenPoint.getX());
                p.setY(screenPoint.getY());
                points.add(p);
            }

            PointI p1 = points.get(0);
            PointI p2 = points.get(1);
            PointI p3 = points.get(2);

            //render outline
            List<PointIS> outline = new ArrayList<PointIS>();
            // The control points are passed cyclically, as (p3,p1,p2,p3), (p1,p2,p3,p1) and
            // (p2,p3,p1,p2), so each consecutive pair is framed by its neighbours and the three
            // pieces join into one closed loop.
            outline.addAll(AndroidUtil.buildCatmullRomPoints(p3, p1, p2, p3));
            outline.addAll(AndroidUtil.buildCatmullRomPoints(p1, p2, p3, p1));
            outline.addAll(AndroidUtil.buildCatmullRomPoints(p2, p3, p1, p2));
            rings.add(outline);

            // Bounds are reset before the scan so that the box can shrink when points move inward.
            minX = Integer.MAX_VALUE;
            minY = Integer.MAX_VALUE;
            maxX = Integer.MIN_VALUE;
            maxY = Integer.MIN_VALUE;
            for (List<PointIS> r : rings) {
                for (PointIS p : r) {
                    if (minX > p.getX()) {
                        minX = p.getX();
                    }
                    if (minY > p.getY()) {
                        minY = p.getY();
                    }
                    if (maxX < p.getX()) {
                        maxX = p.getX();
                    }
                    if (maxY < p.getY()) {
                        maxY = p.getY();
                    }
                }
            }
        }
    }

    /**
     * Builds one Path per ring: the first point starts it, the rest extend it, and close() joins
     * the last point back to the first; it returns an empty list while points are missing.
     */
    private strictfp List<Path> buildPaths(int offsetX, int offsetY) {
        List<Path> pathList = new ArrayList<Path>();
        if(isPointsEnough()) {
            for (List<PointIS> ring : rings) {
                Path path = new Path();
                int index = 0;
                for (PointIS p : ring) {
                    int screenX = p.getX() - offsetX;
                    int screenY = p.getY() - offsetY;
                    if (index == 0)
                        path.moveTo(screenX, screenY);
                    else
                        path.lineTo(screenX, screenY);
                    index++;
                }
                path.close();

                pathList.add(path);
            }
        }
        return pathList;
    }

    @Override
    public Bitmap getLabelSampleBitmap(Context ctx) {
        // Builds a throwaway label from screen points (0,0), (100,50) and (150,150) converted to
        // geographic points; the third addPoint builds its ring, so the bitmap is not null.
        MassingAreaLabel sample = new MassingAreaLabel();

        GeoPoint p1 = GISUtil.translate2GeoPoint(GISUtil.screenPoint2GeoPoint(0, 0));
        GeoPoint p2 = GISUtil.translate2GeoPoint(GISUtil.screenPoint2GeoPoint(100, 50));
        GeoPoint p3 = GISUtil.translate2GeoPoint(GISUtil.screenPoint2GeoPoint(150, 150));

        sample.addPoint(p1);
        sample.addPoint(p2);
        sample.addPoint(p3);

        return sample.getLabelBitmap(ctx);
    }

    @Override
    public int getTypeId() {
        return 35500;
    }

    @Override
    public String getTypeName() {
        return "集结区域";
    }

    @Override
    public int getPointsCountRequired() {
        // Drives isPointsEnough, the completeness test in the bitmap and bounds code, and how many
        // points updateBounds reads.
        return 3;
    }

    @Override
    protected void updateShape() {
        updateBounds();
    }

    @Override
    public Rect getScreenRect() {
        // Rebuilds from the current points on every call, so the box follows the current screen
        // projection of the points rather than an earlier cached one. With too few points it
        // returns an empty Rect at (0,0,0,0).
        updateBounds();
        Rect bounds = new Rect();
        if(isPointsEnough()) {
            bounds.set(minX, minY, maxX, maxY);
        }

        return bounds;
    }

    @Override
    public boolean hitTest(GeoPoint point) {
        boolean isHit = false;
        PointI screenPoint = GISUtil.geoPoint2ScreenPoint(point.lon, point.lat);

        if(isPointsEnough()) {
            Rect rect = getScreenRect();
            // Strict comparisons mean a point lying exactly on the box edge never hits; the
            // getScreenRect call has just refreshed rings for the loop below.
            if(screenPoint.getX() > rect.left && screenPoint.getX() < rect.right &&
                    screenPoint.getY() > rect.top && screenPoint.getY() < rect.bottom) {
                for (List<PointIS> ring : rings) {
                    int points = null != ring ? ring.size() : -1;
                    if (points < 3) {
                        //若少于三个点，跳过
                        continue;
                    }

                    // Casts a horizontal ray from the point to x = Integer.MAX_VALUE and counts
                    // ring edges it crosses; the last loop pass uses the edge from the final point
                    // back to the first to close the ring.
                    PointIS endPoint = new PointIS();
                    endPoint.setX(Integer.MAX_VALUE);
                    endPoint.setY(screenPoint.getY());
                    int crossPoints = 0;
                    for (int i = 0; i < points; i++) {
                        PointI point0, point1;
                        if (i < points - 1) {
                            point0 = ring.get(i);
                            point1 = ring.get(i + 1);
                        } else {
                            point0 = ring.get(points - 1);
                            point1 = ring.get(0);
                        }

                        boolean isCrossed = AndroidUtil.isLineSegmentCrossed(
                                new PointI[]{screenPoint, endPoint},
                                new PointI[]{point0, point1});
                        if (isCrossed) {
                            crossPoints++;
                        }
                    }

                    // An odd count means inside: a point inside the loop crosses one edge (1),
                    // while a point left of the loop crosses two (2, a miss).
                    if (crossPoints % 2 == 1) {
                        isHit = true;
                        break;
                    }
                }
            }
        }

        return isHit;
    }
}
