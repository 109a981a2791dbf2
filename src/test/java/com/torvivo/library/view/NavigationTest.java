/*
 * Checks location following, navigation data loading, route planning, simulated and real
 * navigation, the long-press wizard menu and the static Navigate interface on a map view.
 * Locations come from the shadowed LocationManager: grantLocation marks fine-location permission
 * as granted, and deliver simulates a fix and runs the main looper. idleFor advances time so that
 * timed work, such as following a fix or the simulated steps, can run. Planned routes go from
 * START through PASS to END with strategy 2. The Navigate calls act on state that persists between
 * calls, so each step in that test depends on the steps before it, and clearNaviResults starts and
 * ends the sequence.
 */
package com.torvivo.library.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;

import com.torvivo.library.obj.GeoPoint;
import com.torvivo.library.obj.Route;
import com.torvivo.library.util.GISUtil;
import com.torvivo.library.view.event.Events;
import com.torvivo.library.view.event.NavigationDataLoadWatcher;
import com.sollanex.gise.bean.GiseException;
import com.sollanex.gise.bean.NavigateInfo;
import com.sollanex.gise.bean.PointD;
import com.sollanex.gise.bean.PointI;
import com.sollanex.gise.interfaces.Navigate;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Location, route planning, navigation, wizard mode, and the Navigate facade. */
public class NavigationTest extends MapViewFixture {

    /**
     * These are the start, required pass point and end of each planned route; PASS lies north of
     * the straight line from START to END.
     */
    private static final PointD START = new PointD(116.31, 39.91);
    private static final PointD PASS = new PointD(116.33, 39.96);
    private static final PointD END = new PointD(116.39, 39.95);

    /**
     * Only the watcher appends here: "loaded" on success, or the error message on failure.
     */
    private final List<String> heard = new ArrayList<>();

    private final NavigationDataLoadWatcher watcher = new NavigationDataLoadWatcher() {
        @Override
        public void onDataLoaded() {
            heard.add("loaded");
        }

        @Override
        public void onDataLoadFailed(String errorMsg) {
            heard.add(errorMsg);
        }
    };

    /**
     * Builds a GPS-provider Location with only its longitude and latitude set.
     */
    private static Location fix(double lon, double lat) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLongitude(lon);
        location.setLatitude(lat);
        return location;
    }

    private LocationManager locationManager() {
        return (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    }

    /** the device: location permission granted, a fix delivered */
    private void grantLocation() {
        // Writes the permission straight into the shadowed package info, so permission checks for
        // this package see fine location as granted.
        PackageInfo info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
        info.requestedPermissions = new String[] { Manifest.permission.ACCESS_FINE_LOCATION };
        info.requestedPermissionsFlags = new int[] { PackageInfo.REQUESTED_PERMISSION_GRANTED };
    }

    private void deliver(Location location) {
        shadowOf(locationManager()).simulateLocation(location);
        // Idling after the simulated fix lets the view handle it before the test checks.
        idle();
    }

    private PointD center() {
        return mapView.screenPoint2GeoPoint(mapView.getWidth() / 2, mapView.getHeight() / 2);
    }

    /** one pixel at the current scale, in degrees */
    private double pixel() {
        // This is the same conversion as in the viewport test: scale × 0.0254 / 96 gives metres
        // per pixel, divided by 111320 m per degree.
        return mapView.getCurrentScale() * 0.0254 / 96 / 111320;
    }

    private void assertNear(PointD expected, PointD actual, double degrees) {
        assertEquals(expected.getX(), actual.getX(), degrees);
        assertEquals(expected.getY(), actual.getY(), degrees);
    }

    private Route planRoute() {
        mapView.loadVectorMap("demo.geojson", true);
        idle();
        // Plans with strategy 2, no avoid points and PASS as the single required point.
        return mapView.calculateRoute(START, END, 2, null, Collections.singletonList(PASS));
    }

    @Test
    public void locationCentresTheMapAndIsFollowed() {
        grantLocation();
        // The last known fix is set before the view is created, so the new view can centre on it
        // when the map loads.
        shadowOf(locationManager()).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(116.36, 39.93));
        // A new view replaces the fixture's, created now that the permission and last fix are in
        // place.
        mapView = newMapView();
        mapView.loadVectorMap("demo.geojson", false);
        idle();
        assertNear(new PointD(116.36, 39.93), center(), 1e-6);

        deliver(fix(116.34, 39.95));
        // A delivered fix is broadcast even though locating has not been started.
        Intent locatedIntent = broadcasts(Events.ACTION_LOCATION_LOCATED).get(0);
        // only this app hears where the user is
        assertEquals(activity.getPackageName(), locatedIntent.getPackage());
        GeoPoint located = (GeoPoint) locatedIntent.getSerializableExtra("location");
        assertEquals(39.95, located.lat, 0);
        assertEquals(116.34, located.lon, 0);

        mapView.startLocating();
        // Time is advanced past one second before checking that the map follows the latest fix.
        idleFor(1100);
        assertTrue(mapView.isLocating());
        assertNear(new PointD(116.34, 39.95), center(), pixel());
        deliver(fix(116.37, 39.92));
        idleFor(1100);
        assertNear(new PointD(116.37, 39.92), center(), pixel());

        // paused, the map holds until resumed
        mapView.pauseLocating();
        deliver(fix(116.33, 39.94));
        idleFor(3000);
        // A fix delivered while paused leaves the centre where it was, even after 3 s.
        assertNear(new PointD(116.37, 39.92), center(), pixel());
        mapView.resumeLocating();
        idleFor(1100);
        // On resume, the map moves to the fix received during the pause.
        assertNear(new PointD(116.33, 39.94), center(), pixel());
        mapView.stopLocating();
        assertFalse(mapView.isLocating());
    }

    @Test
    public void navigationDataIsAwaitedAndRoutesArePlanned() {
        try {
            // Planning before the data load has been awaited throws IllegalStateException.
            mapView.calculateRoute(START, END, 2);
            fail("planned before the data was loaded");
        } catch (IllegalStateException expected) {
            // as written
        }
        // Within 1000 ms the watcher reports success once, and one data-loaded broadcast is sent.
        mapView.awareNavigationDataLoaded(watcher);
        idleFor(1000);
        assertEquals(Arrays.asList("loaded"), heard);
        assertEquals(1, broadcasts("com.torvivo.NAVIGATION_DATA_LOADED").size());

        Route route = planRoute();
        // The route has three points, start, pass point and end, and the pass point is both the
        // middle point and the single required point.
        assertEquals(3, route.points.size());
        assertEquals(PASS.getX(), route.points.get(1).lon, 0);
        assertEquals(PASS.getY(), route.requiredPoints.get(0).lat, 0);
        // The path must be between 10 and 20 km long. The time checked next is that length over
        // 40000/60 ≈ 666.7 m per minute, so it is in minutes; 13340 m, for example, gives 20.01.
        assertTrue(route.pathLength > 10000 && route.pathLength < 20000);
        // strategy 2 is driving at 40 km/h
        assertEquals(route.pathLength / (40000 / 60.0), route.estimatedTime, 1e-6);

        // an avoid point on the way makes it fail
        PointD onTheWay = new PointD((START.getX() + END.getX()) / 2, (START.getY() + END.getY()) / 2);
        // The failure shows as a null route, not as an exception.
        assertNull(mapView.calculateRoute(START, END, 2, Collections.singletonList(onTheWay), null));
    }

    private void assertTheLoadFailsOnce() {
        // Each call clears the record and builds a fresh view, so it checks a single load from
        // scratch.
        heard.clear();
        mapView = newMapView();
        mapView.awareNavigationDataLoaded(watcher);
        idleFor(2000);
        // There is exactly one failure callback with its message, and no "loaded" entry.
        assertEquals(Arrays.asList("导航数据加载失败"), heard);
        assertFalse(mapView.isNavigationDataLoaded());
    }

    @Test
    public void emptyOrMissingModelDataFailsTheLoadOnce() {
        // This is the model data directory under the demo data path.
        File modelData = new File(Environment.getExternalStorageDirectory(), "gisdemo/modeldata");
        for (File file : modelData.listFiles()) {
            // The first case empties the directory; the second, below, deletes the directory
            // itself.
            assertTrue(file.delete());
        }
        assertTheLoadFailsOnce();
        assertTrue(modelData.delete());
        assertTheLoadFailsOnce();
        // the map keeps working, and locating goes on without the data
        assertTrue(mapView.loadVectorMap("demo.geojson", true));
        mapView.startLocating();
        idleFor(3000);
        assertTrue(mapView.isLocating());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aSimulatedRunWalksTheGuidePointsToTheEnd() {
        Route route = planRoute();
        try {
            // A speed of 0 is refused with IllegalArgumentException, and navigation does not
            // start.
            mapView.startNavigation(route, true, 0);
            fail("a speed of 0 accepted");
        } catch (IllegalArgumentException expected) {
            assertFalse(mapView.isNavigating());
        }
        mapView.startNavigation(route, true, 360);
        assertTrue(mapView.isNavigating());
        Intent sent = broadcasts(Events.ACTION_NAVIGATION_ROUTE).get(0);
        // The route broadcast for this run is flagged as simulated.
        assertTrue(sent.getBooleanExtra("simulated", false));

        idleFor(3000);
        PointD early = center();
        // After 3 s of simulated steps the centre's longitude lies between START and PASS, so the
        // map is following the moving marker.
        assertTrue(early.getX() > START.getX() && early.getX() < PASS.getX());
        // paused, the marker and the map hold until resumed
        mapView.pauseNavigation();
        idleFor(5000);
        // Five seconds of pause move the centre by nothing, within 1e-9°.
        assertNear(early, center(), 1e-9);
        mapView.resumeNavigation();

        // a colour set after a draw shows at the next
        drawMap();
        mapView.setLocationNodeColor(Color.CYAN);
        // A minute of looper time lets the run reach its end, which shows as the end toast and as
        // isNavigating turning false.
        idleFor(60000);
        assertEquals("模拟导航结束", ShadowToast.getTextOfLatestToast());
        assertFalse(mapView.isNavigating());
        // the marker stands on the end
        PointI end = mapView.geoPoint2ScreenPoint(END.getX(), END.getY());
        // The marker at END is drawn in the colour set after the earlier draw.
        assertEquals(Color.CYAN, drawMap().getPixel(end.getX(), end.getY()));
    }

    @Test
    public void simulatedGuidePointsKeepToTheRouteAndEndOnIt() {
        Route line = new Route();
        line.points = Arrays.asList(GISUtil.translate2GeoPoint(START), GISUtil.translate2GeoPoint(END));
        // Builds guide points for a two-point straight route with the argument 50, reaching the
        // package-level navigator directly, then walks getNextPoint until it returns null.
        mapView.navigator.setRouteWithGuidePoints(line, 50);
        List<PointItem> walked = new ArrayList<>();
        for (PointItem item = mapView.navigator.getNextPoint(); item != null; item = mapView.navigator.getNextPoint()) {
            walked.add(item);
        }
        assertTrue(walked.size() > 100);
        PointItem last = walked.remove(walked.size() - 1);
        // Only the last point is typed END_POINT, and it sits exactly on END.
        assertEquals(PointItem.END_POINT, last.getType());
        assertNear(END, new PointD(last.x, last.y), 0);
        double dx = END.getX() - START.getX();
        double dy = END.getY() - START.getY();
        // The perpendicular distance to the START–END line is the cross product of (point − START)
        // and (END − START), divided by the line's length. The bound √2 × 0.0002 is the diagonal
        // of the largest offset.
        for (PointItem item : walked) {
            assertEquals(PointItem.START_POINT, item.getType());
            // each point lies within its own offset (0.0002° on either axis) of the route
            double off = Math.abs((item.x - START.getX()) * dy - (item.y - START.getY()) * dx) / Math.hypot(dx, dy);
            assertTrue(off <= 0.0002 * Math.sqrt(2));
        }
    }

    @Test
    public void realNavigationReportsYawStopsAtTheEndAndPauses() {
        grantLocation();
        mapView = newMapView();
        Route route = planRoute();
        // started before the first fix, it waits for one
        mapView.startNavigation(route, false, 40);
        // After 2.1 s without a fix, navigation is still on.
        idleFor(2100);
        assertTrue(mapView.isNavigating());
        deliver(fix(START.getX(), START.getY()));
        idleFor(1100);
        // A fix on START lies on the route, so no yaw broadcast is sent.
        assertEquals(0, broadcasts(Events.ACTION_NAVIGATION_YAW).size());

        mapView.pauseNavigation();
        assertTrue(mapView.isNavigationPaused());
        mapView.resumeNavigation();
        assertFalse(mapView.isNavigationPaused());

        deliver(fix(116.36, 39.90));
        Intent yaw = broadcasts(Events.ACTION_NAVIGATION_YAW).get(0);
        // A fix at 116.36, 39.90, south of the route, is reported with a yaw above 1000, in a
        // broadcast limited to this package; navigation continues.
        assertTrue(yaw.getDoubleExtra("yaw", 0) > 1000);
        assertEquals(activity.getPackageName(), yaw.getPackage());
        assertTrue(mapView.isNavigating());

        idleFor(1100);
        deliver(fix(END.getX(), END.getY()));
        // A fix on END stops navigation at once, with no further idling.
        assertFalse(mapView.isNavigating());
    }

    private List<String> longPressMenu(PointD at) {
        // Long-presses the screen point of a geographic position and returns the item texts of the
        // latest dialog.
        PointI point = mapView.geoPoint2ScreenPoint(at.getX(), at.getY());
        longPress(point.getX(), point.getY());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        List<String> items = new ArrayList<>();
        for (CharSequence item : shadowOf(dialog).getItems()) {
            items.add(item.toString());
        }
        return items;
    }

    private void choose(PointD at, String item) {
        int index = longPressMenu(at).indexOf(item);
        // The assertion message is the item text, so a failure names the missing item.
        assertTrue(item, index >= 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
        // Idling lets the chosen item's action run before the next step.
        idle();
    }

    @Test
    public void theWizardMenuSetsPointsSendsThemAndNavigates() {
        mapView.loadVectorMap("demo.geojson", true);
        mapView.setNavigationActionWizardMode();
        // On an empty point the wizard menu offers four items, one for each point role.
        assertEquals(Arrays.asList("设置为起点", "设置为终点", "设置为必经点", "设置为避让点"), longPressMenu(START));

        choose(START, "设置为起点");
        mapView.sendRouteSpecBroadcast();
        // Sending with only a start set shows this toast.
        assertEquals("未设置终点", ShadowToast.getTextOfLatestToast());
        choose(PASS, "设置为必经点");
        choose(END, "设置为终点");
        choose(new PointD(116.36, 39.92), "设置为避让点");
        // The removal item on the avoid point just set leaves no avoid points, so the spec's
        // avoidPoints is null.
        choose(new PointD(116.36, 39.92), "取消该点");
        // Long-pressing an empty spot offers the send item, which broadcasts the route spec.
        choose(new PointD(116.35, 39.93), "发送关键点");

        Route spec = (Route) broadcasts(Events.ACTION_NAVIGATION_ROUTE_SPEC).get(0).getSerializableExtra("route");
        // The expected start goes through a screen round trip, because the wizard stores the point
        // under the long-pressed pixel, not START itself.
        PointD expectedStart = mapView.screenPoint2GeoPoint(mapView.geoPoint2ScreenPoint(START.getX(), START.getY()).getX(),
                mapView.geoPoint2ScreenPoint(START.getX(), START.getY()).getY());
        assertEquals(expectedStart.getX(), spec.start.lon, 1e-9);
        assertNotNull(spec.end);
        assertEquals(1, spec.requiredPoints.size());
        assertNull(spec.avoidPoints);

        choose(new PointD(116.35, 39.93), "开始导航(距离较短)");
        Intent navigation = broadcasts(Events.ACTION_NAVIGATION_ROUTE).get(0);
        assertFalse(navigation.getBooleanExtra("simulated", true));
        // The shorter-distance item plans a route of type 2 and starts real, not simulated,
        // navigation.
        assertEquals(2, ((Route) navigation.getSerializableExtra("route")).type);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void nodeAndRouteColoursTakeEffectAtTheNextDraw() {
        mapView.loadVectorMap("demo.geojson", true);
        mapView.setNavigationActionWizardMode();
        choose(START, "设置为起点");
        choose(END, "设置为终点");
        choose(PASS, "设置为必经点");
        drawMap();
        mapView.setStartNodeColor(Color.CYAN);
        mapView.setEndNodeColor(Color.YELLOW);
        mapView.setNodeColor(Color.BLACK);
        mapView.setNodeRadius(20);
        Bitmap drawn = drawMap();
        PointI start = mapView.geoPoint2ScreenPoint(START.getX(), START.getY());
        PointI pass = mapView.geoPoint2ScreenPoint(PASS.getX(), PASS.getY());
        PointI end = mapView.geoPoint2ScreenPoint(END.getX(), END.getY());
        // With a radius of 20, a pixel 15 to the left of the start still lies inside the start
        // node.
        assertEquals(Color.CYAN, drawn.getPixel(start.getX() - 15, start.getY()));
        assertEquals(Color.BLACK, drawn.getPixel(pass.getX(), pass.getY()));
        assertEquals(Color.YELLOW, drawn.getPixel(end.getX(), end.getY()));

        choose(new PointD(116.35, 39.93), "开始导航(距离较短)");
        drawMap();
        mapView.setRouteColor(Color.GRAY);
        // The screen midpoint between the start and the pass point lies on the drawn route.
        assertEquals(Color.GRAY, drawMap().getPixel((start.getX() + pass.getX()) / 2, (start.getY() + pass.getY()) / 2));
        // zoomed in between them, both ends off the view
        PointD middle = new PointD((START.getX() + PASS.getX()) / 2, (START.getY() + PASS.getY()) / 2);
        mapView.zoomToRange(middle.getX() - 0.001, middle.getY() - 0.001, middle.getX() + 0.001, middle.getY() + 0.001, false);
        PointI at = mapView.geoPoint2ScreenPoint(middle.getX(), middle.getY());
        // The route still shows at the midpoint after zooming to ±0.001° around it.
        assertEquals(Color.GRAY, drawMap().getPixel(at.getX(), at.getY()));
    }

    @Test
    public void theNavigateFacadePlansDescribesAndResamples() {
        idle();
        // Starts the static sequence with no results; points and results persist between the calls
        // that follow.
        Navigate.clearNaviResults();
        Navigate.setStartPos(START);
        // The return codes checked here are 2 with only a start, 3 once an end, a pass point and
        // an avoid point are added, and 0 after the avoid point is removed.
        assertEquals(2, Navigate.execute());
        Navigate.setEndPos(END);
        Navigate.addPassPos(PASS);
        Navigate.addAvoidPos(new PointD(116.36, 39.955));
        assertEquals(3, Navigate.execute());
        assertTrue(Navigate.deleteAvoidPos(new PointD(116.36, 39.955)));
        // Deleting the same avoid point a second time returns false.
        assertFalse(Navigate.deleteAvoidPos(new PointD(116.36, 39.955)));
        assertEquals(0, Navigate.execute());
        assertTrue(Navigate.getResultString().contains("经过点1个"));

        NavigateInfo info = new NavigateInfo();
        // At the start, the info has type 1, the current and next segment names, and a total
        // remaining distance equal to the path length.
        assertTrue(Navigate.getNaviInfo(START.getX(), START.getY(), info));
        assertEquals(1, info.getiType());
        assertEquals("第1段", info.getSzCurrentRoadName());
        assertEquals("第2段", info.getSzNextRoadName());
        // The length of the first leg feeds the resampling count below.
        double firstLeg = info.getdDistance();
        assertEquals(Navigate.getPathLength(), info.getdTotalDistance(), 1e-6);
        assertTrue(Navigate.getNaviInfo(END.getX(), END.getY(), info));
        assertEquals("终点", info.getSzNextRoadName());
        // At the end, the remaining distance is 0.
        assertEquals(0, info.getdTotalDistance(), 1e-6);
        assertTrue(info.getSzInfo().contains("第2段") && info.getSzInfo().contains("终点"));

        Navigate.setAnalogSpeed(500);
        ArrayList<PointD> points = new ArrayList<>();
        Navigate.getMoniNaviPoints(points);
        // Each leg is resampled every 500 separately, so the interval count is the sum of the two
        // legs' ceilings, within one.
        assertEquals((int) Math.ceil(firstLeg / 500) + (int) Math.ceil((Navigate.getPathLength() - firstLeg) / 500),
                points.size() - 1, 1);
        // The last sample is exactly END.
        assertEquals(END.getX(), points.get(points.size() - 1).getX(), 0);

        assertTrue(Navigate.deletePassPos(PASS));
        assertFalse(Navigate.deletePassPos(PASS));
        assertEquals(0, Navigate.execute());
        ArrayList<PointD> straight = new ArrayList<>();
        Navigate.getResultPoints(straight);
        // Without the pass point, the result holds just the two end points.
        assertEquals(2, straight.size());

        Navigate.clearNaviResults();
        // After clearing, the info request for a position fails and leaves the type at 0.
        assertFalse(Navigate.getNaviInfo(START.getX(), START.getY(), info));
        assertEquals(0, info.getiType());
        try {
            Navigate.setNaviType(4);
            fail("type 4 accepted");
        } catch (GiseException expected) {
            // only 1, 2 and 3 are types
        }
    }
}
