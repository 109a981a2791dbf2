/*
 * Starts the example under Robolectric and checks that it loads demo.geojson and fits it to the
 * view. It installs the demo data, starts the activity and idles the main looper so that layout
 * and posted work finish, then projects two corners to screen coordinates.
 */
package com.torvivo.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.torvivo.library.view.MapView;
import com.sollanex.gise.bean.PointI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The example starts and shows its first vector map whole. */
@RunWith(RobolectricTestRunner.class)
public class ExampleActivityTest {

    @Test
    public void startsWithTheDemoMapFittedInTheView() throws Exception {
        DemoData.install();
        ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        MapView mapView = activity.mapView;
        assertEquals("demo.geojson", mapView.getLoadedVectorMapName());
        PointI southWest = mapView.geoPoint2ScreenPoint(116.30, 39.90);
        PointI northEast = mapView.geoPoint2ScreenPoint(116.40, 39.98);
        // The southwest corner lands at x 0 and the northeast corner at the right edge, so the map
        // fills the full width. Vertically, the corners only need to fall inside the view.
        assertEquals(0, southWest.getX());
        assertEquals(mapView.getWidth(), northEast.getX());
        assertTrue(northEast.getY() >= 0 && southWest.getY() <= mapView.getHeight());
    }
}
