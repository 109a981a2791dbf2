/*
 * Draws a line label as a curved arrow that runs from the first point, through the second, to a
 * head at the third. Each point change makes updateBounds project the three points to screen space
 * and build two rings: a triangular head and a body outline made of two Catmull-Rom side curves,
 * along with their shared bounding box. The call pattern matches the area labels: addPoint,
 * clearPoints, updateShape and getScreenRect rebuild the cache. getLabelBitmap fills every ring
 * into a bitmap sized to the box, and hitTest reports a hit when the point falls inside either
 * ring.
 */
package com.torvivo.library.label.line;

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
import java.util.List;

import org.json.JSONObject;

public class AttackArrowLabel extends LineLabel{

    /**
     * Cached screen-space rings, holding the head first and then the body, rebuilt together by
     * updateBounds.
     */
    private List<List<PointIS>> rings = new ArrayList<List<PointIS>>();
    /**
     * Sentinels that the first scanned ring point overwrites; they are read only when three points
     * exist.
     */
    private int minX = Integer.MAX_VALUE;
    private int minY = Integer.MAX_VALUE;
    private int maxX = Integer.MIN_VALUE;
    private int maxY = Integer.MIN_VALUE;

    /**
     * constructors
     */
    public AttackArrowLabel() {
        super();
    }

    public AttackArrowLabel(JSONObject jsonObject) {
        super(jsonObject);
    }

    /**
     * get/set
     */

    @Override
    public void addPoint(GeoPoint point) {
        // Each add rebuilds; only the third add produces the arrow.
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
        // Uses the point count alone, without the parent completion check, so a sample or partly
        // created arrow still renders.
        List<GeoPoint> pointsList = getPoints();
        int pointsCount = null == pointsList ? 0 : pointsList.size();
        int pointsRequired = getPointsCountRequired();
        boolean isCompleted = pointsCount >= pointsRequired;

        if(isCompleted) {
            //计算bitmap bounding
            Rect rect = getScreenRect();
            // Both sides are at least 1 pixel because Bitmap.createBitmap rejects a zero width or
            // height.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, rect.right - rect.left), Math.max(1, rect.bottom - rect.top), Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.TRANSPARENT);

            //画图
            Paint paint = new Paint();
            paint.setColor(getColor());
            paint.setStrokeWidth(0.5f);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            // Offsetting by the box's left and top maps the box onto the bitmap origin.
            List<Path> pathList = buildPaths(rect.left, rect.top);
            for (Path path : pathList) {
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

        // Below three points nothing is rebuilt, so earlier rings and bounds remain.
        if(isCompleted) {
            rings.clear();

            //参考点，请勿修改
            GeoPoint pp1 = pointsList.get(0);
            PointI pi1 = GISUtil.geoPoint2ScreenPoint(pp1.lon, pp1.lat);
            PointIS p1 = new PointIS();
            p1.setX(pi1.getX());
            p1.setY(pi1.getY());

            GeoPoint pp2 = pointsList.get(1);
            PointI pi2 = GISUtil.geoPoint2ScreenPoint(pp2.lon, pp2.lat);
            PointIS p2 = new PointIS();
            p2.setX(pi2.getX());
            p2.setY(pi2.getY());

            GeoPoint pp3 = pointsList.get(2);
            PointI pi3 = GISUtil.geoPoint2ScreenPoint(pp3.lon, pp3.lat);
            PointIS p3 = new PointIS();
            p3.setX(pi3.getX());
            p3.setY(pi3.getY());

            // Line coefficients for the p1-p2 and p2-p3 legs and their lengths, which place every
            // outline point below.
            double[] c12 = AndroidUtil.calculateEquation(p1, p2);
            double[] c23 = AndroidUtil.calculateEquation(p2, p3);
            double d12 = AndroidUtil.distanceBetween(p1, p2);
            double d23 = AndroidUtil.distanceBetween(p2, p3);
            // Half-width scale taken as one twelfth of the path length; legs of 120 and 120 give
            // lenRef = 20.
            double lenRef = (d12 + d23) / 12.0f;

            // ps11 holds the two tail corners at lenRef from p1 on the line perpendicular to the
            // first leg; ps22 holds the two bend points on the line from p2 toward the
            // angle-bisector point, at lenRef scaled by the last leg's share, here 20 * 120 / 240
            // = 10, so the body narrows toward the head.
            PointI[] ps11 = AndroidUtil.calculatePoints(
                    AndroidUtil.calculateVerticalLineEquation(c12, p1), p1, lenRef);
            PointI[] ps22 = AndroidUtil.calculatePoints(
                    AndroidUtil.calculateEquation(p2,
                            AndroidUtil.calculateAngularBisectorPoint(p1, p2, p3)), p2,
                    lenRef * d23 / (d12 + d23));

            // The head size is capped at 36 pixels and shrinks with a short last leg; a last leg
            // of 20 gives wLen = 20.
            double wLen = Math.min(36.0, d23);
            PointI[] ps33 = AndroidUtil.calculatePoints(c23, p3, wLen);
            PointI ps3 = null;
            // Of the two candidates on the p2-p3 line at wLen from the tip, keeps the one nearer
            // p2, so the head base sits behind the tip rather than beyond it.
            for (int i = 0; i < 2; i++) {
                if (ps3 == null)
                    ps3 = ps33[i];
                else {
                    if (AndroidUtil.distanceBetween(p2, ps33[i]) < AndroidUtil.distanceBetween(p2, ps3))
                        ps3 = ps33[i];
                }
            }

            PointI[] ps1s = null, ps2s = null;
            if (ps3 != null) {
                // On the line perpendicular to the last leg through ps3, ps1s holds the head's
                // base corners at wLen and ps2s holds the body's joints at wLen/2; the head ring
                // is those two corners plus the tip p3, a triangle.
                double[] c33 = AndroidUtil.calculateVerticalLineEquation(c23, ps3);
                ps1s = AndroidUtil.calculatePoints(c33, ps3, wLen);
                ps2s = AndroidUtil.calculatePoints(c33, ps3, wLen / 2);

                List<PointIS> head = new ArrayList<PointIS>();
                for (int t = 0; t < ps1s.length; t++) {
                    PointIS p = new PointIS();
                    p.setX(ps1s[t].getX());
                    p.setY(ps1s[t].getY());
                    head.add(p);
                }
                head.add(p3);
                rings.add(head);
            }

            if (ps1s != null) {
                List<PointIS> body = new ArrayList<PointIS>();
                List<PointIS> arrow1 = new ArrayList<PointIS>();
                List<PointIS> arrow2 = new ArrayList<PointIS>();

                // Builds one side per pass: dps1 is that side's tail corner and dps2 is the
                // opposite corner, which serves as the outer control point.
                for (int k = 0; k < 2; k++) {
                    PointI dps1 = ps11[k];
                    PointI dps2 = ps11[1 - k];
                    PointI pa2 = null, pa3 = null, pa4 = null;

                    //选取与中轴线不相交的连接点
                    for (int t = 0; t < 2; t++) {
                        pa2 = ps22[t];
                        if (!AndroidUtil.isLineSegmentCrossed(
                                new PointI[]{dps1, pa2}, new PointI[]{p1, p2})) {
                            break;
                        }
                    }

                    // In the same way picks the head joint whose link from pa2 does not cross the
                    // p2-p3 axis, with pa4 as the other joint; if neither qualifies, pa3 ends as
                    // ps2s[1].
                    for (int t = 0; t < 2; t++) {
                        pa3 = ps2s[t];
                        pa4 = ps2s[1 - t];
                        if (!AndroidUtil.isLineSegmentCrossed(
                                new PointI[]{pa2, pa3}, new PointI[]{p2, p3})) {
                            break;
                        }
                    }

                    // Two Catmull-Rom pieces, dps1 to pa2 and pa2 to pa3, with dps2 and pa4 as the
                    // outer control points, give one smooth side.
                    if (k == 0) {
                        arrow1.addAll(AndroidUtil.buildCatmullRomPoints(dps2, dps1, pa2, pa3));
                        arrow1.addAll(AndroidUtil.buildCatmullRomPoints(dps1, pa2, pa3, pa4));
                    } else if (k == 1) {
                        arrow2.addAll(AndroidUtil.buildCatmullRomPoints(dps2, dps1, pa2, pa3));
                        arrow2.addAll(AndroidUtil.buildCatmullRomPoints(dps1, pa2, pa3, pa4));
                    }
                }

                // The body is side one forward, then side two reversed, so the outline runs up one
                // side and back down the other; closing the ring joins the two tail corners.
                for (PointIS a1 : arrow1) {
                    body.add(a1);
                }
                int size = arrow2.size();
                for (int j = 0; j < size; j++) {
                    body.add(arrow2.get(size - j - 1));
                }
                rings.add(body);
            }

            // Reset before scanning so that the box can shrink when points move inward.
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
     * One closed Path per ring, starting at its first point; the list is empty while points are
     * missing.
     */
    private List<Path> buildPaths(int offsetX, int offsetY) {
        List<Path> pathList = new ArrayList<Path>();
        if(isPointsEnough()) {
            for (List<PointIS> ring : rings) {
                Path path = new Path();
                int index = 0;
                for (PointIS p : ring) {
                    int screenX = p.getX() - offsetX;
                    int screenY = p.getY() - offsetY;
                    if (index == 0) {
                        path.moveTo(screenX, screenY);
                    } else {
                        path.lineTo(screenX, screenY);
                    }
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
        // A fresh sample built from three screen points converted to geographic points; the third
        // addPoint builds the rings, so the returned bitmap is not null.
        AttackArrowLabel sample = new AttackArrowLabel();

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
        return 39;
    }

    @Override
    public String getTypeName() {
        return "进攻箭头";
    }

    @Override
    public int getPointsCountRequired() {
        // Three points are needed; updateBounds reads exactly indexes 0, 1 and 2.
        return 3;
    }

    @Override
    protected void updateShape() {
        updateBounds();
    }

    @Override
    public Rect getScreenRect() {
        // Recomputed on each call so that the box matches the current projection of the points;
        // with too few points it returns an empty Rect.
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
            // A strict box pre-check, so points on the box edge never hit; getScreenRect has just
            // refreshed the rings.
            if(screenPoint.getX() > rect.left && screenPoint.getX() < rect.right &&
                    screenPoint.getY() > rect.top && screenPoint.getY() < rect.bottom) {
                // Tests the head and the body separately, and the first ring with an odd crossing
                // count ends the search.
                for (List<PointIS> ring : rings) {
                    int points = null != ring ? ring.size() : -1;
                    if (points < 3) {
                        //若少于三个点，跳过
                        continue;
                    }

                    // The horizontal ray ends at x = Integer.MAX_VALUE; the last loop pass tests
                    // the closing edge from the final point back to the first.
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

                    // An odd number of crossings means the point lies inside this ring, for
                    // example 1 crossing for a point inside the head triangle.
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
