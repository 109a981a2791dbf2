/*
 * Lists the map files that the fixture's data path holds for each kind, loads one of each, and
 * checks the loaded names, the extents and the layer count. Everything is then released. It also
 * checks that re-initialising the engine on a path that doesn't exist lists and loads nothing.
 */
package com.torvivo.library.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torvivo.library.obj.GeoRect;

import org.junit.Test;

import java.util.Collections;

/** Open map data and load maps. */
public class MapDataTest extends MapViewFixture {

    /**
     * All four bounds must match within 1e-9 degrees.
     */
    private static void assertRect(double minLon, double minLat, double maxLon, double maxLat, GeoRect rect) {
        assertEquals(minLon, rect.minLon, 1e-9);
        assertEquals(minLat, rect.minLat, 1e-9);
        assertEquals(maxLon, rect.maxLon, 1e-9);
        assertEquals(maxLat, rect.maxLat, 1e-9);
    }

    @Test
    public void listsLoadsAndReleasesTheDemoMaps() {
        // Each kind lists only its own files. Before anything is loaded, the loaded name is null.
        assertEquals(Collections.singletonList("demo.geojson"), mapView.getVectorMapNames());
        assertEquals(Collections.singletonList("hill.asc"), mapView.getDEMMapNames());
        assertEquals(Collections.singletonList("photo.asc"), mapView.getImageMapNames());
        assertNull(mapView.getLoadedVectorMapName());

        // Each load returns true, after which the loaded flags and names report the file.
        assertTrue(mapView.loadVectorMap("demo.geojson", false));
        assertTrue(mapView.loadDEMMap("hill.asc", false));
        assertTrue(mapView.loadImageMap("photo.asc", false));
        assertTrue(mapView.isVectorMapLoaded() && mapView.isDemMapLoaded() && mapView.isImageMapLoaded());
        assertEquals("demo.geojson", mapView.getLoadedVectorMapName());
        assertEquals("hill.asc", mapView.getLoadedDEMMapName());
        assertEquals("photo.asc", mapView.getLoadedImageMapName());

        // the extents written in the files
        assertRect(116.30, 39.90, 116.40, 39.98, mapView.getVectorMapRect("demo.geojson"));
        assertRect(116.30, 39.89, 116.4025, 39.9925, mapView.getDEMMapRect("hill.asc"));
        assertRect(116.31, 39.905, 116.39, 39.969, mapView.getImageMapRect("photo.asc"));

        // The three vector layers plus one layer for each raster make 5.
        assertEquals(5, mapView.getAllMapLayerNames().size());
        // An unknown file has no extent, and a vector file can't be loaded as a DEM.
        assertNull(mapView.getVectorMapRect("missing.geojson"));
        assertFalse(mapView.loadDEMMap("demo.geojson", false));
        // Releasing clears every layer, the loaded flags and the loaded names.
        mapView.releaseAllMaps();
        assertEquals(Collections.emptyList(), mapView.getAllMapLayerNames());
        assertFalse(mapView.isVectorMapLoaded() || mapView.isDemMapLoaded() || mapView.isImageMapLoaded());
        assertNull(mapView.getLoadedVectorMapName());
        assertNull(mapView.getLoadedImageMapName());
    }

    @Test
    public void aMissingDataPathListsAndLoadsNothing() {
        // After re-initialising on a missing path, every list is empty. demo.geojson can no longer
        // be loaded, even though the previous path held it.
        mapView.initMapEngine("/nowhere/");
        assertEquals(Collections.emptyList(), mapView.getVectorMapNames());
        assertEquals(Collections.emptyList(), mapView.getDEMMapNames());
        assertEquals(Collections.emptyList(), mapView.getImageMapNames());
        assertFalse(mapView.loadVectorMap("demo.geojson", false));
        assertFalse(mapView.isVectorMapLoaded());
        assertEquals(Collections.emptyList(), mapView.getAllMapLayerNames());
    }
}
