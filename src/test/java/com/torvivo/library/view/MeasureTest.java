/*
 * Checks measuring on a map view with a vector map and a height grid loaded. Interactive measures
 * are built from taps and reported in a finished-measure broadcast, and cancelling stops one and
 * clears it. Direct calls cover area, azimuth and distance, point height, slope and aspect,
 * line-of-sight visibility and height sections, and the static height analysis over a polygon is
 * checked too. Expected lengths are derived on a sphere of radius 6371 km and compared with a
 * small relative tolerance. The height, visibility and section tests all rely on the hill top at
 * 116.35, 39.94.
 */
package com.torvivo.library.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;

import com.torvivo.library.obj.AzimuthAndDistance;
import com.torvivo.library.obj.GISMeasure;
import com.torvivo.library.obj.GeoSection;
import com.torvivo.library.obj.GeoVisibility;
import com.torvivo.library.view.event.Events;
import com.torvivo.library.view.event.MapEventListener;
import com.torvivo.library.view.event.MapPointListener;
import com.sollanex.gise.bean.GColor;
import com.sollanex.gise.bean.PointD;
import com.sollanex.gise.bean.PointI;
import com.sollanex.gise.bean.ResultAreaHeight;
import com.sollanex.gise.interfaces.Measure;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Interactive measuring; direct measuring on the demo hill; Measure.areaHeightAnalyse. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeasureTest extends MapViewFixture {

    /** metres in one degree of a great circle on the 6371 km sphere */
    private static final double DEGREE = 6371000 * Math.PI / 180;

    /**
     * The cancelling test records its listener callbacks here.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void loadTheHill() {
        mapView.loadVectorMap("demo.geojson", true);
        mapView.loadDEMMap("hill.asc", false);
    }

    private GISMeasure lastMeasure() {
        List<Intent> finished = broadcasts(Events.ACTION_MEASURE_FINISHED);
        // Each finished measure adds a broadcast that stays in the list, so the last one is the
        // latest; the result is null while none has been sent.
        return finished.isEmpty() ? null
                : (GISMeasure) finished.get(finished.size() - 1).getSerializableExtra("measure");
    }

    @Test
    public void tapsMeasureAzimuthDistanceAndArea() {
        // The geographic points of both taps are taken before measuring starts.
        PointD a = mapView.screenPoint2GeoPoint(60, 200);
        PointD b = mapView.screenPoint2GeoPoint(260, 200);
        mapView.startMeasure(GISMeasure.TYPE_AZIMUTH_AND_DISTANCE);
        assertTrue(mapView.isMeasuring());
        tap(60, 200);
        // One point is not enough for azimuth and distance, so nothing is broadcast after the
        // first tap.
        assertNull(lastMeasure());
        tap(260, 200);

        GISMeasure measure = lastMeasure();
        assertEquals(GISMeasure.TYPE_AZIMUTH_AND_DISTANCE, measure.type);
        // Both taps share a screen y and so a latitude, which makes the distance east-west: the
        // longitude difference times cos(latitude) times metres per degree. For example, 0.01° at
        // 39.94° is about 0.01 × 0.767 × 111194.93 ≈ 853 m.
        double east = (b.getX() - a.getX()) * Math.cos(Math.toRadians(a.getY())) * DEGREE;
        assertEquals(east, measure.azimuthAndDistance.distance, east * 1e-3);
        // Due east is 90°, matched within 0.1°.
        assertEquals(90, measure.azimuthAndDistance.azimuth, 0.1);
        // The measure ends by itself once it has finished.
        assertFalse(mapView.isMeasuring());

        // an area is closed by a double tap once it has three points
        mapView.startMeasure(GISMeasure.TYPE_AREA);
        tap(60, 100);
        tap(260, 100);
        doubleTap(160, 300);
        // With only two points so far, the double tap does not close the area, so the latest
        // broadcast is still the azimuth-and-distance one.
        assertEquals(GISMeasure.TYPE_AZIMUTH_AND_DISTANCE, lastMeasure().type);
        tap(60, 300);
        doubleTap(160, 300);
        measure = lastMeasure();
        assertEquals(GISMeasure.TYPE_AREA, measure.type);
        PointD top = mapView.screenPoint2GeoPoint(60, 100);
        PointD bottom = mapView.screenPoint2GeoPoint(60, 300);
        double side = (top.getY() - bottom.getY()) * DEGREE;
        double base = (b.getX() - a.getX()) * Math.cos(Math.toRadians(a.getY())) * DEGREE;
        // The expected value is the right triangle with corners at screen 60,100, 260,100 and
        // 60,300: half the north-south side times the east-west base, matched within 1%.
        assertEquals(side * base / 2, measure.area, measure.area * 0.01);
    }

    @Test
    public void cancellingStopsAndClearsAndTapsReachTheMapAgain() {
        mapView.setMapPointListener(new MapPointListener() {
            @Override
            public void onSingleTapped(PointI clientPoint, PointD worldPoint) {
                heard.add("tap");
            }

            @Override
            public void onLongPressed(PointI clientPoint, PointD worldPoint) {
            }
        });
        mapView.setMapViewEventListener(new MapEventListener() {
            @Override
            public void onScrolled(int screenDx, int screenDy) {
                heard.add("redraw " + screenDx + "," + screenDy);
            }

            @Override
            public void onZoomChanged() {
            }
        });

        mapView.startMeasure(GISMeasure.TYPE_VISIBILITY);
        tap(40, 200);
        // A visibility measure marks its first tap in red on the drawn map.
        assertEquals(Color.RED, drawMap().getPixel(40, 200));
        // Cancelling ends the measure and removes the mark; afterwards a tap reaches the point
        // listener again, which gives the single "tap" entry.
        mapView.cancelMeasure(true);
        assertFalse(mapView.isMeasuring());
        assertNotEquals(Color.RED, drawMap().getPixel(40, 200));
        tap(40, 200);
        assertEquals(Arrays.asList("tap"), heard);

        // a finished visibility measure redraws the map through the measure callback
        heard.clear();
        mapView.startMeasure(GISMeasure.TYPE_VISIBILITY);
        tap(40, 200);
        tap(280, 200);
        // The two taps of the second measure add no tap entry, and the finished visibility measure
        // makes a single scroll callback with offsets 0,0.
        assertEquals(Arrays.asList("redraw 0,0"), heard);
        assertNotNull(lastMeasure().visibility);
    }

    @Test
    public void areaAndAzimuthAndDistanceOfKnownFigures() {
        // a square of 0.01 degree at the equator: (0.01 × 111194.93 m)²
        List<PointD> square = Arrays.asList(new PointD(0, 0), new PointD(0.01, 0), new PointD(0.01, 0.01),
                new PointD(0, 0.01));
        // The tolerance is 0.1% of the expected area, about 1236 m².
        assertEquals(1236431, mapView.calculateArea(square), 1236431 * 1e-3);

        AzimuthAndDistance north = mapView.getAzimuthAndDistance(new PointD(0, 0), new PointD(0, 1));
        assertEquals(111194.93, north.distance, 0.1);
        // Azimuth is measured clockwise from north, so due north is 0° and due east is 90°.
        assertEquals(0, north.azimuth, 1e-9);
        AzimuthAndDistance east = mapView.getAzimuthAndDistance(new PointD(0, 0), new PointD(1, 0));
        assertEquals(111194.93, east.distance, 0.1);
        assertEquals(90, east.azimuth, 1e-9);
        // Going from 1,1 back to 0,0 heads south-west, 225° within 0.01°.
        assertEquals(225, mapView.getAzimuthAndDistance(new PointD(1, 1), new PointD(0, 0)).azimuth, 0.01);
    }

    @Test
    public void heightSlopeAndAspectOfTheHill() {
        PointD top = new PointD(116.35, 39.94);
        assertTrue(mapView.getPointHeight(top) > 450);
        // The height is exactly 100 at 116.301 and 0 at 117.
        assertEquals(100, mapView.getPointHeight(new PointD(116.301, 39.94)));
        assertEquals(0, mapView.getPointHeight(new PointD(117, 39.94)));

        PointD eastFlank = new PointD(116.36, 39.94);
        PointD northFlank = new PointD(116.35, 39.95);
        assertTrue(mapView.getPointSlope(eastFlank) > 1);
        assertTrue(mapView.getPointSlope(eastFlank) > mapView.getPointSlope(new PointD(116.301, 39.94)));
        // The east flank faces east, with an aspect of 90° within 10°.
        assertEquals(90, mapView.getPointAspect(eastFlank), 10);
        // Adding 180, taking the remainder by 360 and subtracting 180 maps an aspect near 360 onto
        // one near 0, so a north-facing slope compares within 10° either side. For example, 355
        // gives 535 % 360 − 180 = −5.
        assertEquals(0, (mapView.getPointAspect(northFlank) + 180) % 360 - 180, 10);
    }

    @Test
    public void theHillBlocksTheSightAcrossIt() {
        PointD west = new PointD(116.31, 39.94);
        PointD east = new PointD(116.39, 39.94);
        GeoVisibility across = mapView.getPointsVisibility(west, east);
        assertFalse(across.visible);
        // The obstacle lies between the western end and the top's longitude, and it stands higher
        // than 100 m.
        assertTrue(across.obstacle.lon > 116.31 && across.obstacle.lon < 116.35);
        assertTrue(mapView.getPointHeight(new PointD(across.obstacle.lon, across.obstacle.lat)) > 100);

        // Along 39.90, south of the hill, the sight stays clear.
        assertTrue(mapView.getPointsVisibility(new PointD(116.31, 39.90), new PointD(116.39, 39.90)).visible);
        // from 500 m above the ground the sight clears the top
        GeoVisibility high = mapView.getPointsVisibility(west, east, 500, 500, false, new GColor(0, 0, 255),
                new GColor(255, 0, 0));
        assertTrue(high.visible);
        // A visible line reports no obstacle.
        assertNull(high.obstacle);
    }

    @Test
    public void aSectionAcrossTheHillPeaksInTheMiddle() {
        PointD west = new PointD(116.31, 39.94);
        PointD east = new PointD(116.39, 39.94);
        double length = mapView.getAzimuthAndDistance(west, east).distance;
        GeoSection section = mapView.getSection(west, east, 500);

        // Points are taken every 500 m from the start, with the last one on the end, which makes
        // ceil(length / 500) intervals plus one. A length of 6830 m, for example, gives 14
        // intervals and 15 points.
        assertEquals((int) Math.ceil(length / 500) + 1, section.getPointsCount());
        assertEquals(116.39, section.getPoint(section.getPointsCount() - 1).lon, 1e-9);
        PointD second = new PointD(section.getPoint(1).lon, section.getPoint(1).lat);
        // The second point lies 500 m from the start, within 1 m.
        assertEquals(500, mapView.getAzimuthAndDistance(west, second).distance, 1);
        int highest = 0;
        for (int i = 0; i < section.getPointsCount(); i++) {
            // The strict comparison keeps the first of several equal maxima.
            if (section.getHeight(i) > section.getHeight(highest)) {
                highest = i;
            }
        }
        // The highest point's index is within one of the middle index.
        assertEquals(section.getPointsCount() / 2, highest, 1);
    }

    @Test
    public void areaHeightAnalyseFindsTheTop() {
        ResultAreaHeight result = Measure.areaHeightAnalyse(new ArrayList<>(Arrays.asList(new PointD(116.33, 39.92),
                new PointD(116.37, 39.92), new PointD(116.37, 39.96), new PointD(116.33, 39.96))));
        // The maximum matches the hill top's height within 1 m, at a position within 0.0025° of
        // it.
        assertEquals(mapView.getPointHeight(new PointD(116.35, 39.94)), result.getdMaxHeight(), 1);
        assertEquals(116.35, result.getdMaxHeightPosX(), 0.0025);
        assertEquals(39.94, result.getdMaxHeightPosY(), 0.0025);
        assertTrue(result.getdMinHeight() < result.getdAvgHeight() && result.getdAvgHeight() < result.getdMaxHeight());
        // This triangle around 117, 39 yields null instead of a result.
        assertNull(Measure.areaHeightAnalyse(new ArrayList<>(Arrays.asList(new PointD(117, 39),
                new PointD(117.1, 39), new PointD(117.1, 39.1)))));
    }
}
