/*
 * Checks that a map view with a vector map loaded reports single taps and long presses to its
 * point listener, and scrolls and zoom changes to its event listener. It also checks that the same
 * events go out as broadcast Intents carrying point or range extras, but only after broadcasting
 * is switched on. The setup registers both listeners, and each one appends a line to a shared
 * list, so a test reads the order of events from that list. Screen-to-geographic conversions are
 * taken before any gesture, so the expected text names the same world point the listener receives.
 */
package com.torvivo.library.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.torvivo.library.obj.MapGeoRange;
import com.torvivo.library.obj.MapPoint;
import com.torvivo.library.view.event.Events;
import com.torvivo.library.view.event.MapEventListener;
import com.torvivo.library.view.event.MapPointListener;
import com.sollanex.gise.bean.PointD;
import com.sollanex.gise.bean.PointI;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Taps, long presses, scrolls and zooms reach the listeners and, when enabled, the broadcasts. */
public class MapEventsTest extends MapViewFixture {

    /**
     * Every listener callback appends one entry here, and the tests assert its toString, which
     * keeps the call order.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void listen() {
        mapView.loadVectorMap("demo.geojson", true);
        mapView.setMapPointListener(new MapPointListener() {
            @Override
            public void onSingleTapped(PointI clientPoint, PointD worldPoint) {
                // The entry joins the screen coordinates with the world point's toString, which is
                // the same text the test builds from screenPoint2GeoPoint.
                heard.add("tap " + clientPoint.getX() + "," + clientPoint.getY() + " " + worldPoint);
            }

            @Override
            public void onLongPressed(PointI clientPoint, PointD worldPoint) {
                heard.add("long " + clientPoint.getX() + "," + clientPoint.getY() + " " + worldPoint);
            }
        });
        mapView.setMapViewEventListener(new MapEventListener() {
            @Override
            public void onScrolled(int screenDx, int screenDy) {
                // moveHorizontal(50) arrives here as screenDx 50 and screenDy 0, so the expected
                // entry is "scroll 50,0".
                heard.add("scroll " + screenDx + "," + screenDy);
            }

            @Override
            public void onZoomChanged() {
                heard.add("zoom");
            }
        });
    }

    @Test
    public void gesturesAndMovesReachTheListeners() {
        // Both conversions come before the move and the zoom, because those change the mapping and
        // the expected text must match the map as it was at the tap.
        String tapped = mapView.screenPoint2GeoPoint(100, 120).toString();
        String pressed = mapView.screenPoint2GeoPoint(60, 80).toString();
        tap(100, 120);
        longPress(60, 80);
        mapView.moveHorizontal(50);
        mapView.zoomIn(true);
        // The expected list follows the call order: tap, long press, scroll, zoom.
        assertEquals("[tap 100,120 " + tapped + ", long 60,80 " + pressed + ", scroll 50,0, zoom]", heard.toString());
    }

    @Test
    public void mapEventsAreBroadcastWhenEnabled() {
        tap(100, 120);
        // Broadcasting has not been enabled yet, so the tap sends no single-tap broadcast.
        assertTrue(broadcasts(Events.ACTION_MAP_POINT_EVENT_SINGLE_TAPPED).isEmpty());

        mapView.setMapEventsBroadcastEnabled(true);
        // The point is read after enabling but before any move, so it is the point the next tap
        // reports.
        PointD tapped = mapView.screenPoint2GeoPoint(100, 120);
        tap(100, 120);
        longPress(60, 80);
        mapView.moveVertical(40);
        mapView.zoomOut(true);

        MapPoint point = (MapPoint) broadcasts(Events.ACTION_MAP_POINT_EVENT_SINGLE_TAPPED).get(0)
                .getSerializableExtra("mapPoint");
        assertEquals(100, point.screenPointX);
        assertEquals(120, point.screenPointY);
        assertEquals(tapped.getX(), point.geoPointLon, 1e-9);
        assertEquals(tapped.getY(), point.geoPointLat, 1e-9);
        // The long-press broadcast carries the screen x of the press, 60.
        point = (MapPoint) broadcasts(Events.ACTION_MAP_POINT_EVENT_LONG_PRESSED).get(0).getSerializableExtra("mapPoint");
        assertEquals(60, point.screenPointX);

        Intent scrolled = broadcasts(Events.ACTION_MAP_EVENT_SCROLLED).get(0);
        MapGeoRange range = (MapGeoRange) scrolled.getSerializableExtra("geoRange");
        // The centre is read now, after both moveVertical and zoomOut, and only its latitude is
        // compared with the centre latitude of the scroll broadcast.
        PointD center = mapView.screenPoint2GeoPoint(mapView.getWidth() / 2, mapView.getHeight() / 2);
        assertEquals(center.getY(), range.centerLat, 1e-9);
        assertTrue(range.top > range.bottom && range.right > range.left);

        range = (MapGeoRange) broadcasts(Events.ACTION_MAP_EVENT_ZOOMED).get(0).getSerializableExtra("geoRange");
        // The zoom broadcast's scale must match the scale left by zoomOut, within 1e-6.
        assertEquals(mapView.getCurrentScale(), range.scale, 1e-6);
    }
}
