/*
 * Robolectric tests, run with native graphics, for the map view's route records. They use the
 * fixture's mapView and drawMap and read single pixels of the drawn bitmap to check which records
 * are drawn and in which colours. The first test takes the record list through add, hide, replace,
 * remove and clear. The second checks that colour and radius setters called after an earlier draw
 * still change the next one.
 */
package com.torvivo.library.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.torvivo.library.obj.GeoPoint;
import com.torvivo.library.obj.Route;
import com.torvivo.library.util.GISUtil;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.Collections;

/** Route records, drawn by the route view while visible. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RouteRecordsTest extends MapViewFixture {

    /**
     * Builds a two-point route between two screen positions through the view's current projection,
     * so each test calls it only after loadVectorMap has set that projection.
     */
    private Route route(int x0, int y0, int x1, int y1) {
        GeoPoint from = GISUtil.translate2GeoPoint(mapView.screenPoint2GeoPoint(x0, y0));
        GeoPoint to = GISUtil.translate2GeoPoint(mapView.screenPoint2GeoPoint(x1, y1));
        Route route = new Route();
        route.start = from;
        route.end = to;
        route.points = Arrays.asList(from, to);
        return route;
    }

    @Test
    public void recordsAreKeptAndTheVisibleOnesDrawn() {
        mapView.loadVectorMap("demo.geojson", true);
        mapView.setRouteRecordRouteColor(Color.MAGENTA);
        Route first = route(40, 40, 280, 40);
        Route second = route(40, 380, 280, 380);
        mapView.addRouteRecord(first);
        mapView.addRouteRecord(second);
        assertEquals(Arrays.asList(first, second), mapView.getRouteRecords());
        // (160, 40) is the midpoint of the first route from (40, 40) to (280, 40), and (160, 380)
        // is the midpoint of the second.
        assertEquals(Color.MAGENTA, drawMap().getPixel(160, 40));
        assertEquals(Color.MAGENTA, drawMap().getPixel(160, 380));

        assertTrue(mapView.setRouteRecordVisible(0, false));
        assertFalse(mapView.isRouteRecordVisible(0));
        assertNotEquals(Color.MAGENTA, drawMap().getPixel(160, 40));
        // Only indices 0 and 1 exist, so index 2 is rejected with false.
        assertFalse(mapView.setRouteRecordVisible(2, false));

        Route replacement = route(160, 20, 160, 300);
        assertTrue(mapView.setRouteRecord(1, replacement));
        // The replacement runs down x 160 from y 20 to 300, so (100, 380) on the old second route
        // is blank and (160, 200) on the new one is coloured.
        assertNotEquals(Color.MAGENTA, drawMap().getPixel(100, 380));
        assertEquals(Color.MAGENTA, drawMap().getPixel(160, 200));
        // both ends off the view, the part across it still shows
        mapView.addRouteRecord(route(-100, 360, 500, 360));
        assertEquals(Color.MAGENTA, drawMap().getPixel(100, 360));
        // Removed again so that only the two earlier records remain for the checks below.
        assertTrue(mapView.removeRouteRecord(2));

        assertTrue(mapView.removeRouteRecord(0));
        assertEquals(Collections.singletonList(replacement), mapView.getRouteRecords());
        // After index 0 is removed, the replacement moves to index 0 and is visible because it was
        // never hidden; index 1 no longer exists.
        assertTrue(mapView.isRouteRecordVisible(0));
        assertFalse(mapView.removeRouteRecord(1));
        mapView.clearRouteRecords();
        assertEquals(Collections.emptyList(), mapView.getRouteRecords());
        assertNotEquals(Color.MAGENTA, drawMap().getPixel(160, 200));
    }

    @Test
    public void requiredAndAvoidPointsAndColoursSetAfterADrawShow() {
        mapView.loadVectorMap("demo.geojson", true);
        Route record = route(40, 40, 280, 40);
        record.requiredPoints = Collections.singletonList(GISUtil.translate2GeoPoint(mapView.screenPoint2GeoPoint(160, 200)));
        record.avoidPoints = Collections.singletonList(GISUtil.translate2GeoPoint(mapView.screenPoint2GeoPoint(100, 300)));
        mapView.addRouteRecord(record);
        // This draw comes before the setters, so the checks below show that style changes made
        // after a draw still reach the next one.
        drawMap();
        mapView.setRouteRecordNodeColor(Color.BLACK);
        mapView.setRouteRecordRouteColor(Color.GRAY);
        mapView.setRouteRecordStartNodeColor(Color.CYAN);
        mapView.setRouteRecordEndNodeColor(Color.YELLOW);
        mapView.setRouteRecordNodeRadius(20);
        Bitmap drawn = drawMap();
        assertEquals(Color.BLACK, drawn.getPixel(160, 200));
        // (100, 315) is 15 pixels below the avoid point at (100, 300), which is inside the node
        // radius of 20.
        assertEquals(Color.BLACK, drawn.getPixel(100, 315));
        assertEquals(Color.GRAY, drawn.getPixel(160, 40));
        // 15 pixels below the start at (40, 40), inside the radius, so the start colour shows
        // there rather than the route colour.
        assertEquals(Color.CYAN, drawn.getPixel(40, 55));
        assertEquals(Color.YELLOW, drawn.getPixel(280, 40));
    }
}
