/*
 * Checks how a map view shows and moves a loaded vector map: zoom steps and their limits, fitting
 * the whole map or a range, centring and moving, dragging, and converting between screen and
 * geographic points. Geographic comparisons use a tolerance of one screen pixel in degrees,
 * derived from the current scale, so they hold at any zoom. Native graphics mode gives real
 * pixels, so the drag test can tell that the drawing changed.
 */
package com.torvivo.library.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.MotionEvent;

import com.sollanex.gise.bean.PointD;
import com.sollanex.gise.bean.PointI;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** Show and move the map; screen and geographic points. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapViewportTest extends MapViewFixture {

    /** one pixel at the current scale, in degrees */
    private double pixel() {
        // Scale times 0.0254 m per inch, over 96 pixels per inch, gives metres per pixel, and
        // dividing by 111320 m per degree gives degrees. At scale 96000, for example, one pixel is
        // 25.4 m, about 0.000228°.
        return mapView.getCurrentScale() * 0.0254 / 96 / 111320;
    }

    private PointD center() {
        // Integer halves of the view size give the centre pixel, rounded down for odd sizes.
        return mapView.screenPoint2GeoPoint(mapView.getWidth() / 2, mapView.getHeight() / 2);
    }

    private void assertGeo(PointD expected, PointD actual) {
        assertEquals(expected.getX(), actual.getX(), pixel());
        assertEquals(expected.getY(), actual.getY(), pixel());
    }

    private void assertOnScreen(double lon, double lat) {
        PointI point = mapView.geoPoint2ScreenPoint(lon, lat);
        // Both edges count as on screen, so a point exactly on the border passes.
        assertTrue(point.getX() >= 0 && point.getX() <= mapView.getWidth());
        assertTrue(point.getY() >= 0 && point.getY() <= mapView.getHeight());
    }

    @Test
    public void zoomsHalveAndDoubleTheScaleWithinTheLimits() {
        mapView.loadVectorMap("demo.geojson", true);
        double scale = mapView.getCurrentScale();
        // The limits are half and double the scale the map loaded at.
        mapView.setMinScale(scale / 2);
        mapView.setMaxScale(scale * 2);

        assertTrue(mapView.zoomIn(true));
        assertEquals(scale / 2, mapView.getCurrentScale(), 1e-6);
        // At the minimum, zoomIn returns false and leaves the scale as it is.
        assertFalse(mapView.zoomIn(true));
        assertTrue(mapView.zoomOut(true));
        assertFalse(mapView.zoomOut(true));
        assertEquals(scale, mapView.getCurrentScale(), 1e-6);

        // A double tap zooms in once, to the minimum, and a second double tap leaves the scale
        // there.
        doubleTap(100, 100);
        assertEquals(scale / 2, mapView.getCurrentScale(), 1e-6);
        doubleTap(100, 100);
        assertEquals(scale / 2, mapView.getCurrentScale(), 1e-6);
    }

    @Test
    public void fitsTheMapAndTheAskedRange() {
        mapView.loadVectorMap("demo.geojson", false);
        mapView.zoomToFitMap(true);
        assertGeo(new PointD(116.35, 39.94), center());
        assertOnScreen(116.30, 39.90);
        assertOnScreen(116.40, 39.98);
        // the map just fits: its width or its height fills the view
        double width = 0.1 / pixel();
        double height = 0.08 / pixel();
        // Whichever side limits the fit must match the view within one pixel.
        assertTrue(Math.abs(width - mapView.getWidth()) < 1 || Math.abs(height - mapView.getHeight()) < 1);

        mapView.zoomToRange(116.33, 39.93, 116.34, 39.935, true);
        assertGeo(new PointD(116.335, 39.9325), center());
        // The range is 0.01° wide and 0.005° high, so the fitted pixel is the larger
        // degrees-per-pixel ratio, which fits the whole range. On a 400×400 view that is
        // max(0.000025, 0.0000125) = 0.000025°.
        assertEquals(Math.max(0.01 / mapView.getWidth(), 0.005 / mapView.getHeight()), pixel(), 1e-12);
    }

    @Test
    public void centresAndMovesTheMap() {
        mapView.loadVectorMap("demo.geojson", true);
        mapView.centerByGeoPoint(116.34, 39.95, true);
        assertGeo(new PointD(116.34, 39.95), center());

        // The target is read before centring, because centring changes the mapping.
        PointD target = mapView.screenPoint2GeoPoint(40, 60);
        mapView.centerByScreenPoint(40, 60, true);
        assertGeo(target, center());

        int w = mapView.getWidth() / 2;
        int h = mapView.getHeight() / 2;
        target = mapView.screenPoint2GeoPoint(w + 50, h);
        // moveHorizontal(50) brings the point 50 pixels right of the centre to the centre, and
        // moveVertical(-30) brings the point 30 pixels above it there.
        mapView.moveHorizontal(50);
        assertGeo(target, center());
        target = mapView.screenPoint2GeoPoint(w, h - 30);
        mapView.moveVertical(-30);
        assertGeo(target, center());
    }

    @Test
    public void aDragKeepsTheGroundUnderTheFingerAndTheDrawingFollows() {
        mapView.loadVectorMap("demo.geojson", true);
        Bitmap before = drawMap();
        PointD grabbed = mapView.screenPoint2GeoPoint(200, 200);
        drag(200, 200, 140, 260);
        // The ground grabbed at the down point ends under the up point, within one pixel.
        assertGeo(grabbed, mapView.screenPoint2GeoPoint(140, 260));
        // The drawing made after the drag must differ from the one made before it.
        assertFalse(before.sameAs(drawMap()));

        // past the touch slop, then slowly: moves of less than two pixels each
        grabbed = mapView.screenPoint2GeoPoint(100, 100);
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_MOVE, 120, 100);
        for (int i = 1; i <= 20; i++) {
            // Each step adds 1.4 pixels to x and 0.6 to y, so twenty steps end at 148, 112, the up
            // point. Every one of these small moves must still count toward the pan.
            touch(MotionEvent.ACTION_MOVE, 120 + 1.4f * i, 100 + 0.6f * i);
        }
        touch(MotionEvent.ACTION_UP, 148, 112);
        assertGeo(grabbed, mapView.screenPoint2GeoPoint(148, 112));
    }

    @Test
    public void screenAndGeographicPointsConvertBothWays() {
        mapView.loadVectorMap("demo.geojson", true);
        PointI lake = mapView.geoPoint2ScreenPoint(116.36, 39.97);
        PointD back = mapView.screenPoint2GeoPoint(lake.getX(), lake.getY());
        // The round trip through integer screen coordinates stays within one pixel of the starting
        // point.
        assertGeo(new PointD(116.36, 39.97), back);
        PointI corner = mapView.geoPoint2ScreenPoint(116.30, 39.98);
        assertNotEquals(lake.getX(), corner.getX());
        // 116.30 lies west of 116.36, so its screen x is smaller; 39.98 lies north of 39.97, so
        // its y is not larger, with one pixel of slack for rounding.
        assertTrue(corner.getX() < lake.getX() && corner.getY() < lake.getY() + 1);
    }
}
