/*
 * Checks the pure helpers in AndroidUtil and GISUtil. These cover the hex colour string,
 * distances, lines as {a, b, c} for ax + by + c = 0, perpendiculars, points at a distance along a
 * line, the angle bisector, crossings, a Catmull-Rom curve, the bounding box of geo points and
 * travel time. Robolectric provides android.graphics.Color.
 */
package com.torvivo.library.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import com.torvivo.library.obj.GeoPoint;
import com.torvivo.library.obj.GeoRect;
import com.torvivo.library.obj.PointIS;
import com.sollanex.gise.bean.PointI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The AndroidUtil and GISUtil helpers that need no engine. */
@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    private static PointI p(int x, int y) {
        return new PointI(x, y);
    }

    private static GeoPoint geo(double lon, double lat) {
        GeoPoint point = new GeoPoint();
        point.lon = lon;
        point.lat = lat;
        return point;
    }

    /**
     * Compares the integer coordinates of a PointI, so any helper that rounds is checked after
     * rounding.
     */
    private static void assertPoint(int x, int y, PointI point) {
        assertEquals(x, point.getX());
        assertEquals(y, point.getY());
    }

    @Test
    public void hexColourDropsAlphaAndPadsEachChannel() {
        // With argb(128, 10, 255, 0) the alpha is dropped and each channel becomes two digits: 10
        // gives 0a, 255 gives ff and 0 gives 00.
        assertEquals("0aff00", AndroidUtil.toHexColorString(Color.argb(128, 10, 255, 0)));
    }

    @Test
    public void distancesAndLineEquations() {
        // The 3-4-5 triangle gives 5 both from raw coordinates and from two PointI, since (1,1) to
        // (4,5) also differs by 3 and 4.
        assertEquals(5.0, AndroidUtil.distance(0, 0, 3, 4), 1e-9);
        assertEquals(5.0, AndroidUtil.distanceBetween(p(1, 1), p(4, 5)), 1e-9);

        // The vertical line x = 3 gives {1, 0, -3} and the horizontal line y = 2 gives {0, 1, -2}.
        // The line through (0,1) and (1,3) has slope 2, so 2x - y + 1 = 0, and (0,1) gives 0 - 1 +
        // 1 = 0.
        assertArrayEquals(new double[] { 1, 0, -3 }, AndroidUtil.calculateEquation(p(3, 0), p(3, 9)), 1e-9);
        assertArrayEquals(new double[] { 0, 1, -2 }, AndroidUtil.calculateEquation(p(0, 2), p(5, 2)), 1e-9);
        assertArrayEquals(new double[] { 2, -1, 1 }, AndroidUtil.calculateEquation(p(0, 1), p(1, 3)), 1e-9);

        // perpendiculars: to a vertical line it is horizontal, to y = x it is x + y - 4 = 0
        assertArrayEquals(new double[] { 0, 1, -7 },
                AndroidUtil.calculateVerticalLineEquation(new double[] { 1, 0, -3 }, p(3, 7)), 1e-9);
        assertArrayEquals(new double[] { 1, 1, -4 },
                AndroidUtil.calculateVerticalLineEquation(new double[] { 1, -1, 0 }, p(2, 2)), 1e-9);
    }

    @Test
    public void pointsAtADistanceAlongALine() {
        // On x = 3, distance 5 from (3,3) gives (3,8) and (3,-2). On y = 0.75x, distance 10 from
        // the origin gives the scaled 3-4-5 points (8,6) and (-8,-6), the positive direction
        // first.
        PointI[] vertical = AndroidUtil.calculatePoints(new double[] { 1, 0, -3 }, p(3, 3), 5);
        assertPoint(3, 8, vertical[0]);
        assertPoint(3, -2, vertical[1]);
        PointI[] sloped = AndroidUtil.calculatePoints(new double[] { 0.75, -1, 0 }, p(0, 0), 10);
        assertPoint(8, 6, sloped[0]);
        assertPoint(-8, -6, sloped[1]);
    }

    @Test
    public void angularBisectorDividesTheOppositeSide() {
        // |p1p2| = 10, |p2p3| = 15: the bisector of the right angle meets p1p3 on y = x
        assertPoint(6, 6, AndroidUtil.calculateAngularBisectorPoint(p(0, 10), p(0, 0), p(15, 0)));
    }

    @Test
    public void crossingsOfLinesAndSegments() {
        PointI[] diagonal = { p(0, 0), p(10, 10) };
        // The two diagonals of the 10 by 10 square cross at (5,5).
        assertPoint(5, 5, AndroidUtil.calculateCrossPoint(diagonal, new PointI[] { p(0, 10), p(10, 0) }));
        assertTrue(AndroidUtil.isLineSegmentCrossed(diagonal, new PointI[] { p(0, 10), p(10, 0) }));
        // The vertical segment at x = 4 meets the diagonal at (4,4), which lies inside both
        // segments.
        assertTrue(AndroidUtil.isLineSegmentCrossed(diagonal, new PointI[] { p(4, 0), p(4, 20) }));
        // the lines cross at (20, 20), outside both segments
        assertTrue(AndroidUtil.isLineCrossed(diagonal, new PointI[] { p(20, 0), p(20, 30) }));
        // The lines do cross, but the crossing lies outside both segments, so only the line test
        // is true.
        assertFalse(AndroidUtil.isLineSegmentCrossed(diagonal, new PointI[] { p(20, 0), p(20, 30) }));
        // Both lines have slope 1, so they are parallel and give no crossing point.
        assertNull(AndroidUtil.calculateCrossPoint(diagonal, new PointI[] { p(0, 5), p(10, 15) }));
        // Two parallel vertical lines also give null, so the zero-determinant case is handled for
        // vertical input too.
        assertNull(AndroidUtil.calculateCrossPoint(new PointI[] { p(1, 0), p(1, 5) }, new PointI[] { p(2, 0), p(2, 5) }));
    }

    @Test
    public void catmullRomRunsFromAfterP1ToP2() {
        // Repeating the end points as p0 and p3 makes the curve run straight from (0,0) to (30,0).
        // Its three points leave out p1, end exactly on p2, and start strictly between p1 and the
        // midpoint.
        List<PointIS> curve = AndroidUtil.buildCatmullRomPoints(p(0, 0), p(0, 0), p(30, 0), p(30, 0));
        assertEquals(3, curve.size());
        assertPoint(30, 0, curve.get(2));
        assertTrue(curve.get(0).getX() > 0 && curve.get(0).getX() < 15);
    }

    @Test
    public void boundaryOfPointsAndPointInBoundary() {
        // The box takes any number of points: three here and two below.
        GeoRect rect = GISUtil.calculateBoundary(geo(116.0, 39.5), geo(116.5, 39.0), geo(116.2, 40.0));
        assertEquals(39.0, rect.minLat, 0);
        assertEquals(40.0, rect.maxLat, 0);
        assertEquals(116.0, rect.minLon, 0);
        assertEquals(116.5, rect.maxLon, 0);
        // A point on the corner (maxLon, maxLat) counts as inside, so the bounds are inclusive.
        assertTrue(GISUtil.isPointInBoundary(rect, geo(116.5, 40.0)));
        assertFalse(GISUtil.isPointInBoundary(rect, geo(116.6, 39.5)));
        // west of 0° and south of the equator
        rect = GISUtil.calculateBoundary(geo(-70.5, -33.5), geo(-70.0, -33.0));
        // With negative coordinates the maximum is the value nearer zero: -33.0 beats -33.5, and
        // -70.0 beats -70.5.
        assertEquals(-33.0, rect.maxLat, 0);
        assertEquals(-70.0, rect.maxLon, 0);
    }

    @Test
    public void timeToCoverADistance() {
        // Both cases fit distance / (speed / 3.6). That gives 100 / (36 / 3.6) = 10 and 1000 / (40
        // / 3.6) = 90.
        assertEquals(10, GISUtil.calculateTimeInSeconds(100, 36));
        assertEquals(90, GISUtil.calculateTimeInSeconds(1000, 40));
    }
}
