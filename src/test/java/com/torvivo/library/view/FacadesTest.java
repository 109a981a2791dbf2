/*
 * Calls the engine facades Query, Display and Map directly, plus the GISUtil datum transform,
 * against the demo map that the inherited mapView loads before each test. Feature queries are
 * checked per layer, including the fast mode at a road crossing. The test also covers the vector
 * and raster layer lists and the stored config path.
 */
package com.torvivo.library.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torvivo.library.util.GISUtil;
import com.sollanex.gise.bean.Feature;
import com.sollanex.gise.bean.PointD;
import com.sollanex.gise.interfaces.Coordtrans.GEO_COORD_TYPE;
import com.sollanex.gise.interfaces.Display;
import com.sollanex.gise.interfaces.Display.VectorMapType;
import com.sollanex.gise.interfaces.Map;
import com.sollanex.gise.interfaces.Query;

import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The engine facades called directly on the demo map; coordinate transformation. */
public class FacadesTest extends MapViewFixture {

    @Before
    public void loadTheMap() {
        // Runs before every test, so each one starts with demo.geojson loaded in the fixture's
        // mapView.
        mapView.loadVectorMap("demo.geojson", true);
    }

    /** Query's positions are degrees × 100000 */
    private static List<Feature> query(String layer, double lon, double lat, boolean fast) {
        // Scaling turns degrees into the engine's units, for example 116.32 becomes 11632000.
        return Query.queryByPosAndLayerName(layer, lon * 100000, lat * 100000, 3, fast);
    }

    @Test
    public void queriesFindTheFeatureUnderAPointOnItsLayer() {
        Feature village = query("居民地", 116.32, 39.965, false).get(0);
        assertEquals("村庄A", village.getSzFeatureAttribute());
        assertEquals("Point", village.getSzGeoType());
        assertEquals("居民地", village.getSzLayerName());
        // Returned coordinates are back in plain degrees, as a flat list of lon then lat.
        assertEquals(Arrays.asList(116.32, 39.965), village.getPts());
        // A feature also carries the view's current scale, rounded to a whole number.
        assertEquals(Math.round(mapView.getCurrentScale()), village.getuScale());

        List<Feature> road = query("道路", 116.33, 39.92, false);
        assertEquals(1, road.size());
        assertEquals("路1", road.get(0).getSzFeatureAttribute());
        assertEquals("LineString", road.get(0).getSzGeoType());
        // The flat list holds 6 values, that is three lon/lat vertices.
        assertEquals(6, road.get(0).getPts().size());

        assertEquals("湖", query("水系", 116.37, 39.9625, false).get(0).getSzFeatureAttribute());
        // The lake's position finds nothing on the road layer, so queries only search the named
        // layer.
        assertEquals(Collections.emptyList(), query("道路", 116.37, 39.9625, false));
        assertEquals(Collections.emptyList(), query("居民地", 116.0, 39.0, false));

        // where the two roads cross
        assertEquals(2, query("道路", 116.33692, 39.92692, false).size());
        // At the crossing the full query returns both roads, while the fast query stops after one.
        assertEquals(1, query("道路", 116.33692, 39.92692, true).size());
    }

    @Test
    public void beijing1954AndWgs84DifferByTheDatumShift() {
        PointD beijing = new PointD(116.35, 39.94);
        PointD wgs84 = GISUtil.transCoordinate(beijing, GEO_COORD_TYPE.BEIJING_54, GEO_COORD_TYPE.WGS84);
        // The datum shift moves the point by an amount between 10 and 200 in calculateDistance's
        // units. Converting back restores the original within 1e-7.
        double shift = GISUtil.calculateDistance(beijing, wgs84);
        assertTrue(shift > 10 && shift < 200);
        PointD back = GISUtil.transCoordinate(wgs84, GEO_COORD_TYPE.WGS84, GEO_COORD_TYPE.BEIJING_54);
        assertEquals(beijing.getX(), back.getX(), 1e-7);
        assertEquals(beijing.getY(), back.getY(), 1e-7);
    }

    @Test
    public void layerListsAndTheConfigPath() {
        // The demo provides only the NEWJB_VECTOR type. Its layers come in the file's order, and
        // NAVI_VECTOR has no layers.
        assertEquals(Collections.singletonList(VectorMapType.NEWJB_VECTOR), Display.getVectorLayerType());
        assertEquals(Arrays.asList("道路", "水系", "居民地"), Display.getVectorLayerNameListByType(VectorMapType.NEWJB_VECTOR));
        assertEquals(Collections.emptyList(), Display.getVectorLayerNameListByType(VectorMapType.NAVI_VECTOR));
        mapView.loadDEMMap("hill.asc", false);
        // The raster layer is named after the file without its extension: hill.asc gives hill.
        assertEquals(Collections.singletonList("hill"), Display.getRasterLayerNameList());

        // The config path is returned exactly as set, trailing slash included.
        Map.setConfigPath("/gisdemo/config/");
        assertEquals("/gisdemo/config/", Map.getConfigPath());
    }
}
