/*
 * Renders the map through the fixture's drawMap and compares pixels at geographic positions. This
 * checks hiding vector layers by name, the two grids, hiding the DEM layer and each display mode.
 * The test also checks that a hidden layer stays hidden in a new MapView once the same map is
 * loaded. Native graphics mode gives real pixels.
 */
package com.torvivo.library.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;

import com.sollanex.gise.bean.DispMode;
import com.sollanex.gise.bean.PointI;
import com.sollanex.gise.interfaces.Display;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

/** Map layers and grids; display modes. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapDisplayTest extends MapViewFixture {

    /** the drawing after Display changes, which show once the view is redrawn */
    private Bitmap redrawMap() {
        mapView.reDrawView(false);
        return drawMap();
    }

    private int pixelAt(Bitmap bitmap, double lon, double lat) {
        // The geo position becomes a pixel under the current view, so it must fall inside the
        // drawn bitmap.
        PointI point = mapView.geoPoint2ScreenPoint(lon, lat);
        return bitmap.getPixel(point.getX(), point.getY());
    }

    @Test
    public void layersAreListedHiddenSavedAndRestored() {
        mapView.loadVectorMap("demo.geojson", true);
        mapView.loadDEMMap("hill.asc", false);
        mapView.loadImageMap("photo.asc", false);
        // Vector layers keep their file order, and rasters are named without extensions. The full
        // list puts vectors first.
        assertEquals(Arrays.asList("道路", "水系", "居民地"), mapView.getVectorLayerNames());
        assertEquals(Arrays.asList("hill", "photo"), mapView.getRasterLayerNames());
        assertEquals(Arrays.asList("道路", "水系", "居民地", "hill", "photo"), mapView.getAllMapLayerNames());

        // the lake's west shore, away from the roads
        int shore = pixelAt(drawMap(), 116.36, 39.965);
        // Hiding 水系 changes the pixel on the shore and leaves the other layers visible. An unknown
        // layer name returns false.
        assertTrue(mapView.setMapLayerVisibleByName("水系", false));
        assertFalse(mapView.isMapLayerVisibleByName("水系"));
        assertTrue(mapView.isMapLayerVisibleByName("道路"));
        assertNotEquals(shore, pixelAt(drawMap(), 116.36, 39.965));
        assertFalse(mapView.setMapLayerVisibleByName("沙漠", false));

        MapView reopened = newMapView();
        reopened.loadVectorMap("demo.geojson", true);
        // The hidden state is kept and applies to a new MapView once it loads the same map.
        assertFalse(reopened.isMapLayerVisibleByName("水系"));
        assertTrue(reopened.isMapLayerVisibleByName("道路"));
    }

    @Test
    public void gridsAndRasterLayersChangeTheDrawing() {
        mapView.loadVectorMap("demo.geojson", true);
        mapView.loadDEMMap("hill.asc", false);
        Bitmap plain = drawMap();

        // Each grid changes the drawing, and the two differ from each other. Each is switched off
        // again so the next drawing starts plain.
        Display.setLBGridVisible(true);
        Bitmap lbGrid = redrawMap();
        assertFalse(plain.sameAs(lbGrid));
        Display.setLBGridVisible(false);
        Display.setSquareGridVisible(true);
        Bitmap squareGrid = redrawMap();
        assertFalse(plain.sameAs(squareGrid) || lbGrid.sameAs(squareGrid));
        Display.setSquareGridVisible(false);

        int hillside = pixelAt(plain, 116.33, 39.93);
        // Hiding the DEM returns true the first time and false when it is already hidden. The hill
        // layer then reports itself hidden.
        assertTrue(Display.setMapLayerVisible(Display.MapType.DEM_MAP, false));
        assertFalse(Display.setMapLayerVisible(Display.MapType.DEM_MAP, false));
        assertFalse(mapView.isMapLayerVisibleByName("hill"));
        assertTrue(mapView.isMapLayerVisibleByName("道路"));
        assertNotEquals(hillside, pixelAt(redrawMap(), 116.33, 39.93));
    }

    @Test
    public void eachDisplayModeIsKeptAndChangesTheBackground() {
        mapView.loadVectorMap("demo.geojson", true);
        int background = drawMap().getPixel(1, 1);
        DispMode[] modes = DispMode.values();
        // Indices run 1 to n - 1 and then wrap to 0, so each mode is set once and each step
        // changes the mode. With three modes the order would be 1, 2, 0.
        for (int i = 1; i <= modes.length; i++) {
            DispMode mode = modes[i % modes.length];
            // Clearing the flag first means the check below sees only the invalidation caused by
            // setDisplayMode.
            shadowOf(mapView.mapView).clearWasInvalidated();
            mapView.setDisplayMode(mode);
            assertEquals(mode, mapView.getDisplayMode());
            // the base map is redrawn
            assertTrue(shadowOf(mapView.mapView).wasInvalidated());
            int next = redrawMap().getPixel(1, 1);
            // The corner pixel must differ from the previous mode's, and the mode's name is the
            // failure message.
            assertNotEquals(mode.toString(), background, next);
            background = next;
        }
    }
}
