/*
 * Hosts an interactive map with a navigation overlay, and drives location tracking and route
 * guidance over it. A GISMap at child index 0 renders maps and reports gestures back here; a
 * Navigator at index 1 is stacked above it and is asked to checkDeviation after most viewport
 * changes. Location fixes, scrolls, zooms and taps arrive through the implemented listener
 * interfaces, go on to optional external listeners and, when enabled, out as broadcasts. Guidance
 * runs as startLocatingTask, which reposts itself on locatingHandler under the shared locating,
 * paused and navigationMode flags. Callers must run initMapEngine and load a vector map before
 * locating or navigating, and routing throws until the navigation data is loaded.
 */
package com.torvivo.library.view;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.torvivo.library.label.Label;
import com.torvivo.library.obj.GeoPoint;
import com.torvivo.library.obj.GeoRect;
import com.torvivo.library.obj.MapGeoRange;
import com.torvivo.library.obj.MapPoint;
import com.torvivo.library.obj.Route;
import com.torvivo.library.util.AndroidUtil;
import com.torvivo.library.util.GISUtil;
import com.torvivo.library.util.StringUtil;
import com.torvivo.library.view.event.MapEventListener;
import com.torvivo.library.view.event.MapPointListener;
import com.torvivo.library.view.event.NavigationDataLoadWatcher;
import com.sollanex.gise.bean.DispMode;
import com.sollanex.gise.bean.PointD;
import com.sollanex.gise.bean.PointI;
import com.sollanex.gise.interfaces.Display;
import com.sollanex.gise.interfaces.Display.VectorMapType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Implements the location and map callback interfaces itself, so LocationManager and the GISMap
 * child can both call straight back into this view.
 */
public class BasicMapView extends FrameLayout implements LocationListener, MapEventListener, MapPointListener {

    /**
     * Rendering child created in initChildViews; every public map operation delegates to it, and
     * most of them guard against null.
     */
    GISMap mapView;

    /**
     * Overlay child that holds the current route and the wizard points, and plans, matches and
     * redraws them.
     */
    Navigator navigator;

    /**
     * Most recent fix, taken from getLastKnownLocation at init and then from onLocationChanged; it
     * stays null until one of them supplies a value.
     */
    private Location lastLocation;

    private boolean locationEnabled = false;

    /**
     * Each loaded flag holds the result of the latest load call, so a failed load clears it even
     * if an earlier map was loaded; releaseAllMaps resets all three.
     */
    private boolean vectorMapLoaded = false;

    private boolean demMapLoaded = false;

    private boolean imageMapLoaded = false;

    /**
     * Each map name is written only after a successful load and is not cleared on release; the
     * getLoaded...Name getters hide it by checking the matching flag.
     */
    private String vectorMapName = null;

    private String demMapName = null;

    private String imageMapName = null;

    private MapEventListener mapEventListener;

    private MapPointListener mapPointListener;

    /**
     * Passed to the navigator when navigation starts. onLocationChanged compares the navigator's
     * copy against the distance to the route end, in whatever units GISUtil.calculateDistance
     * returns.
     */
    private double yawThreshold = 10;

    /**
     * Picks what map gestures do: Standard forwards taps to listeners and broadcasts, while Wizard
     * opens the route-setup menu on long press.
     */
    private NavigationActionMode navigationActionMode = NavigationActionMode.Standard;

    enum NavigationActionMode {
        Standard,
        Wizard
    }

    /**
     * Simulate steps through navigator.getNextPoint until it runs out; Real matches live GPS fixes
     * against the route and never ends on its own.
     */
    enum NavigationMode {
        Simulate,
        Real
    }

    /**
     * All four constructors end in initChildViews, so the children exist whether the view is built
     * in code or inflated from XML.
     */
    public BasicMapView(Context context) {
        super(context);
        initChildViews();
    }

    public BasicMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initChildViews();
    }

    public BasicMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initChildViews();
    }

    /**
     * The four-argument FrameLayout constructor exists only from API 21, hence the annotation.
     */
    @TargetApi(21)
    public BasicMapView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initChildViews();
    }

    /**
     * Both children share one MATCH_PARENT params object. addViewInLayout adds them without
     * requesting a layout pass, and the indices put the navigator above the map.
     */
    protected void initChildViews() {
        FrameLayout.LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        mapView = new GISMap(getContext());
        // Registering this view as both listeners is what routes GISMap gestures through
        // onScrolled, onZoomChanged, onLongPressed and onSingleTapped below.
        mapView.setEventListener(this);
        mapView.setPointListener(this);

        mapView.setLayerType(LAYER_TYPE_SOFTWARE, null); // 关闭硬件加速
        addViewInLayout(mapView, 0, lp);

        navigator = new Navigator(getContext());
        addViewInLayout(navigator, 1, lp);
    }

    /**
     * Opens the map data, and only if that succeeds sets the label path, starts navigation-data
     * loading and reads a last-known fix. A fine-location grant uses the GPS provider; otherwise a
     * coarse grant uses the network provider. Centering and the location request run even if the
     * data path fails to open.
     */
    public void initMapEngine(String dataPath) {
        LocationManager locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);

        // 初始化地图引擎
        if (mapView != null && mapView.openDataPath(dataPath)) {
            Label.setDataPath(dataPath);
            // The load outcome is reported only through this callback; it sets the flag that
            // dataLoadedTask checks so it can stop polling on failure.
            navigator.loadData(mapView.getDataPath(), new Navigator.NavigationDataLoadCallback() {
                @Override
                public void loadDone(boolean success) {
                    navigationDataLoadFailed = !success;
                }
            });
            if (AndroidUtil.isPermissionGranted(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            } else if (AndroidUtil.isPermissionGranted(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION)) {
                lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        }

        // 地图定位
        if (lastLocation != null) {
           centerByCurrentLocation();
        }

        // 开启位置监听
        requestLocation();
    }

    /**
     * Requests a single update, not continuous ones, so each call yields at most one
     * onLocationChanged. In Real mode startLocatingTask calls this on every tick to keep fixes
     * coming. The null looper delivers callbacks on the calling thread.
     */
    public void requestLocation() {
        LocationManager locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);

        // 开启位置监听
        if (AndroidUtil.isPermissionGranted(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, this, null);
        } else if (AndroidUtil.isPermissionGranted(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION)) {
            locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, this, null);
        }
    }

    /**
     * Gates only the scroll, zoom, long-press and tap broadcasts; location, route and data-loaded
     * broadcasts are sent regardless.
     */
    private boolean mapEventsBroadcastEnabled = false;

    public boolean isMapEventsBroadcastEnabled() {
        return mapEventsBroadcastEnabled;
    }

    public void setMapEventsBroadcastEnabled(boolean mapEventsBroadcastEnabled) {
        this.mapEventsBroadcastEnabled = mapEventsBroadcastEnabled;
    }

    public MapEventListener getMapEventListener() {
        return mapEventListener;
    }

    /**
     * Stores the external listener that onScrolled and onZoomChanged forward to before doing their
     * own work.
     */
    public void setMapViewEventListener(MapEventListener mapEventListener) {
        this.mapEventListener = mapEventListener;
    }

    public MapPointListener getMapPointListener() {
        return mapPointListener;
    }

    /**
     * This listener is called only in Standard action mode; in Wizard mode long presses open the
     * menu instead and taps are ignored.
     */
    public void setMapPointListener(MapPointListener mapPointListener) {
        this.mapPointListener = mapPointListener;
    }

    public Location getLastLocation() {
        return lastLocation;
    }

    public double getYawThreshold() {
        return yawThreshold;
    }

    public void setYawThreshold(double yawThreshold) {
        this.yawThreshold = yawThreshold;
    }

    /**
     * Centers with recalculation on, then gives the same fix to the navigator and asks it to
     * recheck, so the overlay follows the map.
     */
    public void centerByCurrentLocation() {
        if (mapView != null && lastLocation != null) {

            mapView.centerAtMapPos(lastLocation.getLongitude(), lastLocation.getLatitude(), true);

            if (navigator != null) {
                navigator.updateLocation(lastLocation);
                navigator.checkDeviation();
            }
        }
    }

    /**
     * The map names are kept, but the reset flags make every getLoaded...Name return null until
     * the next successful load.
     */
    public void releaseAllMaps() {
        if (mapView != null) {
            mapView.releaseMap();
        }
        vectorMapLoaded = false;
        demMapLoaded = false;
        imageMapLoaded = false;

    }

    /**
     * Returns null when there is no map child, which differs from an empty list meaning no maps
     * were found.
     */
    public List<String> getVectorMapNames() {
        if (mapView != null) {
            return mapView.listVectorMaps();
        } else {
            return null;
        }
    }

    public boolean isVectorMapLoaded() {
        return vectorMapLoaded;
    }

    public String getLoadedVectorMapName() {
        if (isVectorMapLoaded()) {
            return vectorMapName;
        } else {
            return null;
        }
    }

    /**
     * The name is stored before restoreLayersVisibility because the preference key is built from
     * getLoadedVectorMapName. Reversing the two would restore the settings of the previously
     * loaded map.
     */
    public boolean loadVectorMap(String mapName, boolean center) {
        if (mapView != null) {

            vectorMapLoaded = mapView.loadVectorMap(mapName, center);

            if (vectorMapLoaded) {
                this.vectorMapName = mapName;

                // 恢复图层可视化
                restoreLayersVisibility();
            }

            return vectorMapLoaded;

        } else {
            return false;
        }
    }

    public GeoRect getVectorMapRect(String mapName) {
        return mapView.getVectorMapRect(mapName);
    }

    public List<String> getDEMMapNames() {

        if (mapView != null) {
            return mapView.listDemLayers();
        } else {
            return null;
        }
    }

    public boolean isDemMapLoaded() {
        return demMapLoaded;
    }

    public String getLoadedDEMMapName() {
        if (isDemMapLoaded()) {
            return demMapName;
        } else {
            return null;
        }
    }

    /**
     * loadFirst is passed through unchanged to loadDemLayer; the flag and name follow the same
     * success-only rule as the vector map.
     */
    public boolean loadDEMMap(String mapName, boolean loadFirst) {
        if (mapView != null) {

            demMapLoaded = mapView.loadDemLayer(mapName, loadFirst);

            if (demMapLoaded) {
                this.demMapName = mapName;
            }

            return demMapLoaded;

        } else {
            return false;
        }
    }

    public GeoRect getDEMMapRect(String mapName) {
        return mapView.getDemRect(mapName);
    }

    public List<String> getImageMapNames() {

        if (mapView != null) {
            return mapView.listImageLayers();
        } else {
            return null;
        }
    }

    public boolean isImageMapLoaded() {
        return imageMapLoaded;
    }

    public String getLoadedImageMapName() {
        if (isImageMapLoaded()) {
            return imageMapName;
        } else {
            return null;
        }
    }

    public boolean loadImageMap(String mapName, boolean loadFirst) {
        if (mapView != null) {

            imageMapLoaded = mapView.loadImageLayer(mapName, loadFirst);

            if (imageMapLoaded) {
                this.imageMapName = mapName;
            }

            return imageMapLoaded;

        } else {
            return false;
        }
    }

    public GeoRect getImageMapRect(String mapName) {
        return mapView.getImageRect(mapName);
    }

    /**
     * Returns an empty list rather than null when no vector map is loaded. Otherwise it collects
     * the layer names of every vector type, trimmed and deduplicated in first-seen order.
     */
    public List<String> getVectorLayerNames() {
        List<String> layerNames = new ArrayList<String>();

        if (vectorMapLoaded) {

            List<VectorMapType> mapTypes = Display.getVectorLayerType();

            if (mapTypes != null) {
                for (VectorMapType mapType : mapTypes) {

                    List<String> mapNames = Display.getVectorLayerNameListByType(mapType);

                    if (mapNames != null) {

                        for (String name : mapNames) {

                            // Blank names are skipped, and trimming happens before the contains
                            // test, so " Roads" and "Roads" collapse into one entry.
                            if (!StringUtil.isBlankString(name)) {
                                name = name.trim();

                                if (!layerNames.contains(name)) {
                                    layerNames.add(name);
                                }
                            }
                        }
                    }
                }
            }
        }

        return layerNames;
    }

    /**
     * Needs either a DEM or an image map to be loaded, because both kinds feed the one raster list
     * that Display reports.
     */
    public List<String> getRasterLayerNames() {
        List<String> layerNames = new ArrayList<String>();

        if (demMapLoaded || imageMapLoaded) {
            List<String> mapNames = Display.getRasterLayerNameList();
            if (mapNames != null) {
                for (String name : mapNames) {

                    if (!StringUtil.isBlankString(name)) {
                        name = name.trim();

                        if (!layerNames.contains(name)) {
                            layerNames.add(name);
                        }
                    }
                }
            }
        }

        return layerNames;
    }

    /**
     * Vector names come first and raster names after, and a name found in both lists appears only
     * once.
     */
    public List<String> getAllMapLayerNames() {
        List<String> allLayerNames = new ArrayList<String>();

        List<String> vectorLayerTypeNames = getVectorLayerNames();
        List<String> rasterLayerTypeNames = getRasterLayerNames();

        for (String name : vectorLayerTypeNames) {
            if (!allLayerNames.contains(name)) {
                allLayerNames.add(name);
            }
        }

        for (String name : rasterLayerTypeNames) {
            if (!allLayerNames.contains(name)) {
                allLayerNames.add(name);
            }
        }


        return allLayerNames;
    }

    /**
     * Only a change that Display accepts triggers a redraw, without recentering, and a rewrite of
     * the stored visibility of all layers. A name Display rejects returns false and saves nothing.
     */
    public boolean setMapLayerVisibleByName(String name, boolean visible) {

        if (Display.setMapLayerVisibleByName(name, visible)) {
            reDrawView(false);

            saveLayersVisibility();

            return true;
        } else {
            return false;
        }

    }

    public boolean isMapLayerVisibleByName(String name) {
        return Display.getMapLayerVisibleByName(name);
    }

    /**
     * Writes every current layer's visibility to shared preferences as a JSON array, for example
     * [{"layerName":"Roads","visible":true}]. When no vector map is loaded the key is null and
     * nothing is saved.
     */
    private void saveLayersVisibility() {
        String key = getKeyOfMapLayersVisibility();
        if (!StringUtil.isBlankString(key)) {

            JSONArray jsonArray = new JSONArray();

            List<String> layerNames = getAllMapLayerNames();
            for (String layerName : layerNames) {
                boolean isVisible = isMapLayerVisibleByName(layerName);

                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("layerName", layerName);
                    jsonObject.put("visible", isVisible);
                    jsonArray.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            AndroidUtil.setSharedPreference(getContext(), key, jsonArray.toString());
        }
    }

    /**
     * Replays the stored visibility entries through setMapLayerVisibleByName. Each accepted entry
     * therefore redraws and saves the whole set again while the loop is still running.
     */
    private void restoreLayersVisibility() {
        String key = getKeyOfMapLayersVisibility();

        if (!StringUtil.isBlankString(key)) {
            String value = AndroidUtil.getSharedPreference(getContext(), key);

            if (!StringUtil.isBlankString(value)) {
                JSONTokener jsonTokener = new JSONTokener(value);

                try {
                    JSONArray jsonArray = (JSONArray) jsonTokener.nextValue();
                    int count = jsonArray.length();

                    for (int i = 0; i < count; i++) {
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        String layerName = jsonObject.optString("layerName");
                        // An entry missing "visible" falls back to false, and a blank or missing
                        // layerName is skipped.
                        boolean visible = jsonObject.optBoolean("visible", false);

                        if (!StringUtil.isBlankString(layerName)) {
                            setMapLayerVisibleByName(layerName, visible);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The key is "MAP_LAYERS_VISIBILITY_" plus the vector map name, so each vector map keeps its
     * own settings; DEM and image maps play no part in it.
     */
    private String getKeyOfMapLayersVisibility() {
        if (isVectorMapLoaded()) {
            return "MAP_LAYERS_VISIBILITY_" + getLoadedVectorMapName();
        } else {
            return null;
        }
    }

    /**
     * This setter and the six after it forward straight to the navigator and do nothing when it is
     * null; none of them requests a redraw.
     */
    public void setLocationNodeColor(int locationNodeColor) {
        if (navigator != null) {
            navigator.setCurrentPosColor(locationNodeColor);
        }
    }

    public void setStartNodeColor(int startNodeColor) {
        if (navigator != null) {
            navigator.setStartPosColor(startNodeColor);
        }
    }

    public void setEndNodeColor(int endNodeColor) {
        if (navigator != null) {
            navigator.setEndPosColor(endNodeColor);
        }
    }

    public void setNodeColor(int nodeColor) {
        if (navigator != null) {
            navigator.setPassPosColor(nodeColor);
        }
    }

    public void setRouteColor(int routeColor) {
        if (navigator != null) {
            navigator.setLineColor(routeColor);
        }
    }

    public void setLocationNodeRadius(float radius) {
        if (navigator != null) {
            navigator.setCurrentRadius(radius);
        }
    }

    public void setNodeRadius(float radius) {
        if (navigator != null) {
            navigator.setPointRadius(radius);
        }
    }

    /**
     * True while the startLocatingTask loop is meant to run. It blocks a second startLocating or
     * startNavigation and is cleared by stopNavigation or by the task itself.
     */
    boolean locating = false;

    /**
     * One flag shared by pause/resumeLocating and pause/resumeNavigation. While it is set the task
     * keeps rescheduling itself every second without doing any work.
     */
    boolean paused = false;

    /**
     * Created with no looper argument, so it binds to the thread that constructs the view, and
     * every tick of the task runs there.
     */
    private final Handler locatingHandler = new Handler();

    /**
     * Starts live tracking with no route: Real mode and a null route. It needs the navigator and a
     * loaded vector map, and does nothing when already locating.
     */
    public void startLocating() {
        if (navigator != null && vectorMapLoaded && !locating) {

            locating = true;
            navigationMode = NavigationMode.Real;

            navigator.setRoute(null);

            locatingHandler.post(startLocatingTask);
        }
    }

    public void pauseLocating() {
        if (!paused) {
            paused = true;
        }
    }

    public void resumeLocating() {
        if (paused) {
            paused = false;
        }
    }

    /**
     * Stops the loop and clears the wizard points, but keeps any drawn route.
     */
    public void stopLocating() {
        stopNavigation(false);
    }

    public boolean isLocating() {
        return locating;
    }

    /**
     * A real change of mode first stops navigation and clears the route; setting the mode that is
     * already active changes nothing.
     */
    private void setNavigationActionMode(NavigationActionMode mode) {

        if (navigationActionMode != mode) {
            stopNavigation(true);
        }

        navigationActionMode = mode;
    }

    public void setNavigationActionStandardMode() {
        setNavigationActionMode(NavigationActionMode.Standard);
    }

    public void setNavigationActionWizardMode() {
        setNavigationActionMode(NavigationActionMode.Wizard);
    }

    public boolean isNavigationActionStandardMode() {
        return navigationActionMode == NavigationActionMode.Standard;
    }

    public boolean isNavigationActionWizardMode() {
        return navigationActionMode == NavigationActionMode.Wizard;
    }

    public Route calculateRoute(PointD startPoint, PointD endPoint, int strategy) {
        return calculateRoute(startPoint, endPoint, strategy, null, null);
    }

    /**
     * Throws IllegalStateException until the navigator's data has loaded, and returns null when no
     * vector map is loaded. The wizard menu passes strategies 1, 2 and 3 for highway-first,
     * shortest-distance and no-highway routing.
     */
    public Route calculateRoute(PointD startPoint, PointD endPoint, int strategy, List<PointD> avoidPoints, List<PointD> requiredPoints) {
        if (navigator.isLoaded()) {

            if (vectorMapLoaded) {
                return navigator.planRoute(startPoint, endPoint, strategy, avoidPoints, requiredPoints);
            } else {
                return null;
            }

        } else {
            throw new IllegalStateException("导航数据尚未加载, 请先调用awareNavigationDataLoaded方法");
        }
    }

    /**
     * Throws while navigation data is not loaded. It silently does nothing when already locating,
     * when no vector map is loaded or when the route is null. A non-positive simulateSpeed is
     * rejected only for simulated runs.
     */
    public void startNavigation(Route route, boolean simulated, double simulateSpeed) {
        if (navigator.isLoaded()) {

            if (!locating && vectorMapLoaded && route != null) {

                if (simulated && simulateSpeed <= 0) {
                    throw new IllegalArgumentException("simulateSpeed必须为正数");
                }

                locating = true;

                if (simulated) {
                    this.navigationMode = NavigationMode.Simulate;
                } else {
                    this.navigationMode = NavigationMode.Real;
                }

                if (simulated) {
                    // Multiplying by 1000/3600 is the km/h to m/s factor, scaled by 8 seconds. For
                    // a speed of 60 this gives 480000/3600 ≈ 133.3 as the guide-point spacing.
                    double pointInterval = simulateSpeed * 1000 * 8 / 3600;
                    navigator.setRouteWithGuidePoints(route, pointInterval);

                } else {
                    navigator.setRoute(route);
                }

                navigator.setYawThreshold(yawThreshold);

                // Announces the started route with its simulation settings before the first tick
                // is posted.
                Intent intent = new Intent();
                intent.setAction("com.torvivo.NAVIGATION_ROUTE");
                intent.putExtra("route", route);
                intent.putExtra("simulated", simulated);
                intent.putExtra("simulateSpeed", simulateSpeed);

                getContext().sendBroadcast(intent);

                locatingHandler.post(startLocatingTask);
            }

        } else {
            throw new IllegalStateException("导航数据尚未加载, 请先调用awareNavigationDataLoaded方法");
        }
    }

    /**
     * Set by startLocating or startNavigation before each run; startLocatingTask reads it to
     * choose how the next point is found.
     */
    NavigationMode navigationMode = NavigationMode.Simulate;

    /**
     * Start, end, avoid and required points collected by the wizard menu. stopNavigation clears
     * them, and removePoint matches them by object identity.
     */
    PointD startPoint;

    PointD endPoint;

    List<PointD> avoidPoints = new ArrayList<>();

    List<PointD> requiredPoints = new ArrayList<>();

    /**
     * Kept so that a new long press can dismiss a menu that is still showing before it opens
     * another.
     */
    AlertDialog pointMenuDialog;


    /**
     * Stores the watcher, then calls it at once if the data is already loaded; otherwise it starts
     * dataLoadedTask, which polls every 200 ms. A later call replaces the stored watcher, and a
     * null watcher throws.
     */
    public void awareNavigationDataLoaded(NavigationDataLoadWatcher watcher) {
        if (watcher != null) {

            navigationDataLoadWatcher = watcher;

            if (navigator.isLoaded()) {
                navigationDataLoadWatcher.onDataLoaded();
            } else {
                new Handler().post(dataLoadedTask);
            }

        } else {
            throw new IllegalStateException("导航数据加载回调接口未指定");
        }

    }
    public boolean isNavigationDataLoaded() {

        if (navigator.isLoaded()) {
            return true;
        } else {
            return false;
        }

    }

    public DispMode getDisplayMode() {
        return Display.getDisplayMode();
    }

    /**
     * Redraws only the map layer, without recentering; the navigation overlay is not rechecked
     * here.
     */
    public void setDisplayMode(DispMode displayMode) {
        Display.setDisplayMode(displayMode);
        reDrawGISMap(false);
    }

    public void pauseNavigation() {
        if (!paused) {
            paused = true;
        }
    }

    public void resumeNavigation() {
        if (paused) {
            paused = false;
        }
    }

    /**
     * Clears locating first and cancels any pending tick, so the loop stops even if one was
     * queued. It then drops all wizard points on both sides. Because locating is already false,
     * the clearRoute path can pass clearCurrentNavigation's guard.
     */
    public void stopNavigation(boolean clearRoute) {
        if (locating) {
            locating = false;
        }
        locatingHandler.removeCallbacks(startLocatingTask);

        startPoint = null;
        endPoint = null;
        avoidPoints.clear();
        requiredPoints.clear();
        navigator.clearPoints();

        if (clearRoute) {
            clearCurrentNavigation();
        }

    }

    /**
     * Does nothing while locating, before the navigation data loads or without a vector map;
     * otherwise it drops the route and rechecks the overlay.
     */
    public void clearCurrentNavigation() {
        if (navigator != null && navigator.isLoaded() && !locating && vectorMapLoaded) {
            navigator.setRoute(null);
            navigator.checkDeviation();
        }
    }

    public boolean isNavigating() {
        return locating;
    }

    public boolean isNavigationPaused() {
        return paused;
    }

    /**
     * Local copies of the scale limits that zoomIn and zoomOut check; the setters also push them
     * to the map child.
     */
    private double minScale = 1.0;

    private double maxScale = Double.MAX_VALUE;

    /**
     * Refuses when halving the current scale would fall below minScale: with minScale 1.0, a scale
     * of 4 passes (2 ≥ 1) and 1.5 is refused (0.75 < 1). With no map child the scale is -1, so the
     * test fails and false is returned.
     */
    public boolean zoomIn(boolean calcPoint) {
        double current = getCurrentScale();

        if (current / 2.0 >= minScale) {
            if (mapView != null) {
                mapView.zoomIn(calcPoint);
            }

            if (navigator != null && calcPoint) {
                navigator.checkDeviation();
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Accepts only when doubling stays strictly below maxScale; with the default Double.MAX_VALUE
     * any normal scale passes.
     */
    public boolean zoomOut(boolean calcPoint) {
        double current = getCurrentScale();

        if (current * 2.0 < maxScale) {
            if (mapView != null) {
                mapView.zoomOut(calcPoint);
            }

            if (navigator != null && calcPoint) {
                navigator.checkDeviation();
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * This and the zoom and center methods below recheck the overlay only when the calc flag is
     * true, since that flag asks the map to recompute its position.
     */
    public void zoomToFitMap(boolean calcPoint) {
        if (mapView != null) {
            mapView.zoomToFit(calcPoint);
        }

        if (navigator != null && calcPoint) {
            navigator.checkDeviation();
        }
    }

    public void zoomToRange(double minLon, double minLat, double maxLon, double maxLat, boolean calcCenter) {
        if (mapView != null) {
            mapView.zoomToRange(minLon, minLat, maxLon, maxLat, calcCenter);
        }

        if (navigator != null && calcCenter) {
            navigator.checkDeviation();
        }
    }

    public void centerByScreenPoint(int screenX, int screenY, boolean calcPoint) {
        if (mapView != null) {
            mapView.centerAtClientPos(screenX, screenY, calcPoint);
        }

        if (navigator != null && calcPoint) {
            navigator.checkDeviation();
        }
    }

    public void centerByGeoPoint(double geoX, double geoY, boolean calcPoint) {
        if (mapView != null) {
            mapView.centerAtMapPos(geoX, geoY, calcPoint);
        }

        if (navigator != null && calcPoint) {
            navigator.checkDeviation();
        }
    }

    /**
     * Scrolling always rechecks the overlay, whatever the offset.
     */
    public void moveHorizontal(int offset) {
        if (mapView != null) {
            mapView.scrollHorizontal(offset);
        }

        if (navigator != null) {
            navigator.checkDeviation();
        }
    }

    public void moveVertical(int offset) {
        if (mapView != null) {
            mapView.scrollVertical(offset);
        }

        if (navigator != null) {
            navigator.checkDeviation();
        }
    }

    public void reDrawView(boolean calcPoint) {
        reDrawGISMap(calcPoint);
        reDrawNavigationMap();
    }

    /**
     * Only sets the map child's pending-center flag; the actual redraw is left to the child.
     */
    public void reDrawGISMap(boolean calcPoint) {
        if (mapView != null) {
            mapView.setPendingCenter(calcPoint);
        }
    }

    public void reDrawNavigationMap() {
        if (navigator != null) {
            navigator.checkDeviation();
        }
    }

    /**
     * Both conversions go through GISUtil's static helpers rather than the map child.
     */
    public PointD screenPoint2GeoPoint(int screenX, int screenY) {
        return GISUtil.screenPoint2GeoPoint(screenX, screenY);
    }

    public PointI geoPoint2ScreenPoint(double geoX, double geoY) {
        return GISUtil.geoPoint2ScreenPoint(geoX, geoY);
    }

    public double getMinScale() {
        return minScale;
    }

    public void setMinScale(double minScale) {
        this.minScale = minScale;

        if (mapView != null) {
            mapView.setMinScale(minScale);
        }
    }

    public double getMaxScale() {
        return maxScale;
    }

    public void setMaxScale(double maxScale) {
        this.maxScale = maxScale;

        if (mapView != null) {
            mapView.setMaxScale(maxScale);
        }
    }

    /**
     * Returns -1 when there is no map child, and the zoom checks above compare against that value.
     */
    public double getCurrentScale() {
        if (mapView != null) {
            return mapView.getCurrentScale();
        } else {
            return -1;
        }
    }

    /**
     * Stores the fix and broadcasts it as a GeoPoint to this app's package only. It recenters only
     * while locating and not paused, then checks for arrival at the route's end.
     */
    @Override
    public void onLocationChanged(Location location) {

        if (location != null) {

            lastLocation = location;

            Intent intent = new Intent();
            intent.setAction("com.torvivo.LOCATION_LOCATED");
            intent.setPackage(getContext().getPackageName());


            GeoPoint geoPoint = new GeoPoint();
            geoPoint.lat = lastLocation.getLatitude();
            geoPoint.lon = lastLocation.getLongitude();
            intent.putExtra("location", geoPoint);

            getContext().sendBroadcast(intent);

            if (locating && !paused) {
                centerByCurrentLocation();
            }

            
            if (navigator != null && navigator.isLoaded() && navigator.getRoute() != null) {

                Route route = navigator.getRoute();

                double distanceFromEnd = 0;
                PointD currentPoint = new PointD();
                currentPoint.setX(lastLocation.getLongitude());
                currentPoint.setY(lastLocation.getLatitude());

                List<GeoPoint> points = null;
                if (route != null) {
                    points = route.points;
                }

                // With a route that has no points, distanceFromEnd stays 0, which is within any
                // non-negative threshold, so navigation stops.
                if (points != null && points.size() > 0) {

                    // The last route point is taken as the destination for the arrival test.
                    PointD endPoint = GISUtil.translate2PointD(points.get(points.size() - 1));

                    distanceFromEnd = GISUtil.calculateDistance(currentPoint, endPoint);
                }

                if (distanceFromEnd <= navigator.getYawThreshold()) {
                    // Arrival stops the loop without clearing the route, so the finished path
                    // stays drawn.
                    stopNavigation(false);
                }
            }
            
        }
    }

    /**
     * This and the next two provider callbacks only print to standard output.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        System.out.println("onStatusChanged: " + provider + ", " + status + ", " + extras);
    }

    @Override
    public void onProviderEnabled(String provider) {
        System.out.println("onProviderEnabled: " + provider);
    }

    @Override
    public void onProviderDisabled(String provider) {
        System.out.println("onProviderDisabled: " + provider);
    }

    /**
     * Forwards the scroll to the external listener, rechecks the overlay, and when broadcasts are
     * enabled sends the visible geographic range.
     */
    @Override
    public void onScrolled(int dx, int dy) {
        if (mapEventListener != null) {
            mapEventListener.onScrolled(dx, dy);
        }

        if (navigator != null) {
            navigator.checkDeviation();
        }

        if (mapEventsBroadcastEnabled) {
            Intent intent = new Intent();
            intent.setAction("com.torvivo.MAP_SCROLLED");

            MapGeoRange mapGeoRange = new MapGeoRange();

            // The shift halves each dimension to get the screen center; a 1080×1920 view samples
            // pixel (540, 960).
            PointD centerPoint = screenPoint2GeoPoint(getWidth() >> 1, getHeight() >> 1);
            mapGeoRange.centerLon = centerPoint.getX();
            mapGeoRange.centerLat = centerPoint.getY();

            mapGeoRange.scale = getCurrentScale();

            // 基于geoPoint, 因为屏幕坐标与地理坐标y轴相反
            PointD topLeft = screenPoint2GeoPoint(0, 0);
            // The bottom-right sample uses the full width and height, so the range spans the whole
            // view.
            PointD bottomRight = screenPoint2GeoPoint(getWidth(), getHeight());

            mapGeoRange.top = topLeft.getY();
            mapGeoRange.bottom = bottomRight.getY();
            mapGeoRange.left = topLeft.getX();
            mapGeoRange.right = bottomRight.getX();

            intent.putExtra("geoRange", mapGeoRange);

            getContext().sendBroadcast(intent);
        }

    }

    /**
     * Same sequence as onScrolled, sent under the MAP_ZOOMED action.
     */
    @Override
    public void onZoomChanged() {
        if (mapEventListener != null) {
            mapEventListener.onZoomChanged();
        }

        if (navigator != null) {
            navigator.checkDeviation();
        }

        if (mapEventsBroadcastEnabled) {
            Intent intent = new Intent();
            intent.setAction("com.torvivo.MAP_ZOOMED");

            MapGeoRange mapGeoRange = new MapGeoRange();

            PointD centerPoint = screenPoint2GeoPoint(getWidth() >> 1, getHeight() >> 1);
            mapGeoRange.centerLon = centerPoint.getX();
            mapGeoRange.centerLat = centerPoint.getY();

            mapGeoRange.scale = getCurrentScale();

            // 基于geoPoint, 因为屏幕坐标与地理坐标y轴相反
            PointD topLeft = screenPoint2GeoPoint(0, 0);
            PointD bottomRight = screenPoint2GeoPoint(getWidth(), getHeight());

            mapGeoRange.top = topLeft.getY();
            mapGeoRange.bottom = bottomRight.getY();
            mapGeoRange.left = topLeft.getX();
            mapGeoRange.right = bottomRight.getX();

            intent.putExtra("geoRange", mapGeoRange);

            getContext().sendBroadcast(intent);
        }

    }

    /**
     * In Standard mode it forwards the long press and optionally broadcasts it. In Wizard mode it
     * builds a route-setup menu whose items depend on the current state.
     */
    @Override
    public void onLongPressed(PointI screenPoint, final PointD geoPoint) {
        if (navigationActionMode == NavigationActionMode.Standard) {
            if (mapPointListener != null) {
                mapPointListener.onLongPressed(screenPoint, geoPoint);
            }

            if (mapEventsBroadcastEnabled) {
                Intent intent = new Intent();
                intent.setAction("com.torvivo.MAP_POINT_LONG_PRESSED");

                MapPoint mapPoint = new MapPoint();
                mapPoint.screenPointX = screenPoint.getX();
                mapPoint.screenPointY = screenPoint.getY();
                mapPoint.geoPointLat = geoPoint.getY();
                mapPoint.geoPointLon = geoPoint.getX();
                intent.putExtra("mapPoint", mapPoint);

                getContext().sendBroadcast(intent);
            }
        } else {

            if (pointMenuDialog != null && pointMenuDialog.isShowing()) {
                pointMenuDialog.dismiss();
            }

            List<String> nameList = new ArrayList<>();
            // When the press lands near an existing wizard point, an extra item lets the user
            // remove that point.
            final PointD foundPoint = findPointAt(screenPoint);

            if (foundPoint != null) {
                nameList.add("取消该点");
            }

            // The start and end items appear only while that point is unset, so each can be set
            // only once until it is removed.
            if (startPoint == null) {
                nameList.add("设置为起点");
            }

            if (endPoint == null) {
                nameList.add("设置为终点");
            }

            nameList.add("设置为必经点");
            nameList.add("设置为避让点");

            // Sending the key points and the three navigation items need both a start and an end.
            if (startPoint != null && endPoint != null) {
                nameList.add("发送关键点");

                nameList.add("开始导航(高速优先)");
                nameList.add("开始导航(距离较短)");
                nameList.add("开始导航(不走高速)");
            }

            // Copied into an array because setItems takes one, and the click handler maps the
            // chosen index back to its label.
            final String[] menuItems = new String[nameList.size()];

            for (int i = 0; i < menuItems.length; i++) {
                menuItems[i] = nameList.get(i);
            }

            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
            dialogBuilder.setTitle("路径设置")
                    .setItems(menuItems, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            if (which >= 0 && which < menuItems.length) {
                                String text = menuItems[which];

                                // Dispatch compares the label text, so any label changed above
                                // must also be changed here.
                                if (text.equals("设置为起点")) {
                                    if (startPoint != null) {
                                        startPoint = null;
                                    }
                                    startPoint = geoPoint;
                                } else if (text.equals("设置为终点")) {
                                    if (endPoint != null) {
                                        endPoint = null;
                                    }
                                    endPoint = geoPoint;

                                } else if (text.equals("设置为必经点")) {
                                    requiredPoints.add(geoPoint);
                                } else if (text.equals("设置为避让点")) {
                                    avoidPoints.add(geoPoint);
                                } else if (text.equals("发送关键点")) {
                                    sendRouteSpecBroadcast();
                                } else if (text.equals("开始导航(高速优先)")) {
                                    // Strategy numbers follow the labels: 1 highway-first, 2
                                    // shorter distance, 3 no highways.
                                    navigateWithStrategy(1);
                                } else if (text.equals("开始导航(距离较短)")) {
                                    navigateWithStrategy(2);
                                } else if (text.equals("开始导航(不走高速)")) {
                                    navigateWithStrategy(3);
                                } else if (text.equals("取消该点")) {
                                    // 取消该点
                                    removePoint(foundPoint);
                                }

                                // Runs after every choice, including after a navigation start, so
                                // the overlay always shows the current wizard points.
                                refreshNavigation();
                            }
                        }
                    });

            pointMenuDialog = dialogBuilder.create();

            pointMenuDialog.show();
        }
    }

    /**
     * 查找屏幕点附近的起点、终点、避让点或必经点
     * @param screenPoint  屏幕点
     * @return 找到的点, 没有则为null
     */
    private PointD findPointAt(PointI screenPoint) {
        // Tries start, then end, then avoid points, then required points, and returns the first
        // one that lies on screen within the threshold.
        PointD relatedPoint = null;

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // A 12 dp touch radius; at density 3.0 that is 36 px.
        double threshold = 12.0 * metrics.density;

        if (startPoint != null) {
            PointI startScreenPoint = GISUtil.geoPoint2ScreenPoint(startPoint.getX(), startPoint.getY());

            if (AndroidUtil.distance(startScreenPoint.getX(), startScreenPoint.getY(), screenPoint.getX(), screenPoint.getY()) <= threshold) {
                relatedPoint = startPoint;
            }
        }

        if (relatedPoint == null && endPoint != null) {
            PointI endScreenPoint = GISUtil.geoPoint2ScreenPoint(endPoint.getX(), endPoint.getY());

            if (AndroidUtil.distance(endScreenPoint.getX(), endScreenPoint.getY(), screenPoint.getX(), screenPoint.getY()) <= threshold) {
                relatedPoint = endPoint;
            }
        }

        if (relatedPoint == null) {
            for (PointD point : avoidPoints) {
                PointI avoidScreenPoint = GISUtil.geoPoint2ScreenPoint(point.getX(), point.getY());

                if (AndroidUtil.distance(avoidScreenPoint.getX(), avoidScreenPoint.getY(), screenPoint.getX(), screenPoint.getY()) <= threshold) {
                    relatedPoint = point;
                    break;
                }
            }
        }

        if (relatedPoint == null) {
            for (PointD point : requiredPoints) {
                PointI requiredScreenPoint = GISUtil.geoPoint2ScreenPoint(point.getX(), point.getY());

                if (AndroidUtil.distance(requiredScreenPoint.getX(), requiredScreenPoint.getY(), screenPoint.getX(), screenPoint.getY()) <= threshold) {
                    relatedPoint = point;
                    break;
                }
            }
        }

        return relatedPoint;
    }

    /**
     * Compares by reference because findPointAt returns the stored object itself; an equal but
     * separate PointD would not be found. It refreshes the overlay only when something was
     * removed.
     */
    private boolean removePoint(PointD point) {
        boolean result = false;

        if (startPoint != null && startPoint == point) {
            startPoint = null;
            result = true;
        } else if (endPoint != null && endPoint == point) {
            endPoint = null;
            result = true;
        } else {

            boolean found = false;
            for(int i = 0; i < avoidPoints.size(); i++) {
                if (avoidPoints.get(i) == point) {
                    avoidPoints.remove(i);
                    result = true;
                    found = true;
                    break;
                }
            }

            if (!found) {
                for(int i = 0; i < requiredPoints.size(); i++) {
                    if (requiredPoints.get(i) == point) {
                        requiredPoints.remove(i);
                        result = true;
                        break;
                    }
                }
            }

        }

        if (result) {
            refreshNavigation();
        }

        return result;
    }

    /**
     * Pushes the current wizard points to the navigator and then rechecks the overlay.
     */
    final void refreshNavigation() {
        navigator.setStartEndPoints(startPoint, endPoint, avoidPoints, requiredPoints);
        navigator.checkDeviation();
    }

    /**
     * Shows a toast when the start or end is missing. Otherwise it broadcasts a Route holding
     * converted points, with the avoid and required lists set only when they are non-empty.
     */
    final void sendRouteSpecBroadcast() {

        if (startPoint == null) {
            Toast.makeText(getContext(), "未设置起点", Toast.LENGTH_SHORT).show();
        } else if (endPoint == null) {
            Toast.makeText(getContext(), "未设置终点", Toast.LENGTH_SHORT).show();
        } else {

            Route route = new Route();
            route.start = GISUtil.translate2GeoPoint(startPoint);
            route.end = GISUtil.translate2GeoPoint(endPoint);

            if (avoidPoints != null && avoidPoints.size() > 0) {

                List<GeoPoint> avoidNodes = new ArrayList<>(avoidPoints.size());

                for (PointD point : avoidPoints) {
                    avoidNodes.add(GISUtil.translate2GeoPoint(point));
                }

                route.avoidPoints = avoidNodes;
            }

            if (requiredPoints != null && requiredPoints.size() > 0) {

                List<GeoPoint> reqdNodes = new ArrayList<>(requiredPoints.size());

                for (PointD point : requiredPoints) {
                    reqdNodes.add(GISUtil.translate2GeoPoint(point));
                }

                route.requiredPoints = reqdNodes;
            }

            Intent intent = new Intent();
            intent.setAction("com.torvivo.NAVIGATION_ROUTE_SPEC");
            intent.putExtra("route", route);
            getContext().sendBroadcast(intent);
        }
    }

    /**
     * Shows a toast when the start or end is missing, or when planning returns null. Otherwise it
     * replaces any running navigation with a real one on the new route.
     */
    private void navigateWithStrategy(int strategy) {
        if (startPoint == null) {

            Toast.makeText(getContext(), "未设置起点", Toast.LENGTH_SHORT).show();

        } else if (endPoint == null) {

            Toast.makeText(getContext(), "未设置终点", Toast.LENGTH_SHORT).show();

        } else {

            // Passed on only because startNavigation requires a speed; with simulated false it is
            // never used for spacing.
            double simulateSpeed = 40;

            Route route = calculateRoute(startPoint, endPoint,
                    strategy, avoidPoints, requiredPoints);

            if (route != null) {
                // Stopping first clears locating so startNavigation is not skipped. It also clears
                // the wizard points, which is why the route is planned before this call.
                stopNavigation(true);
                startNavigation(route, false, simulateSpeed);
            } else {
                Toast.makeText(getContext(), "导航路径规划失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Taps are forwarded and broadcast only in Standard mode; in Wizard mode they have no effect.
     */
    @Override
    public void onSingleTapped(PointI screenPoint, PointD geoPoint) {
        if (navigationActionMode == NavigationActionMode.Standard) {
            if (mapPointListener != null) {
                mapPointListener.onSingleTapped(screenPoint, geoPoint);
            }

            if (mapEventsBroadcastEnabled) {
                Intent intent = new Intent();
                intent.setAction("com.torvivo.MAP_POINT_SINGLE_TAPPED");

                MapPoint mapPoint = new MapPoint();
                mapPoint.screenPointX = screenPoint.getX();
                mapPoint.screenPointY = screenPoint.getY();
                mapPoint.geoPointLat = geoPoint.getY();
                mapPoint.geoPointLon = geoPoint.getX();
                intent.putExtra("mapPoint", mapPoint);

                getContext().sendBroadcast(intent);
            }
        }

    }

    /**
     * One tick of the guidance loop, which reposts itself until stopped. It gets the next point
     * from the simulation or from a map match of the latest fix, recenters on start points and
     * picks the delay before the next tick from the point's type.
     */
    private Runnable startLocatingTask = new Runnable() {
        @Override
        public void run() {

            if (locating && vectorMapLoaded) {
                if (paused) {
                    // 暂停时只重新安排, 直到恢复
                    locatingHandler.postDelayed(startLocatingTask, 1000);
                    return;
                }

                PointItem startPoint = null;

                if (navigationMode == NavigationMode.Simulate) {
                    startPoint = navigator.getNextPoint();
                } else {
                    // Asks for a fresh fix for the next tick. This tick uses the stored
                    // lastLocation, which may come from an earlier update.
                    requestLocation();

                    if (navigator != null && navigator.isLoaded() && lastLocation != null) {
                        double mapScale = getCurrentScale();
                        PointI screenPoint = geoPoint2ScreenPoint(lastLocation.getLongitude(), lastLocation.getLatitude());

                        // The fix is matched in screen coordinates at the current scale with its
                        // accuracy, and the first point of the matched line drives this tick.
                        LineItem lineItem = navigator.matchTrajectory(mapScale, lastLocation.getAccuracy(), screenPoint.getX(), screenPoint.getY());

                        if (lineItem != null && !lineItem.points.isEmpty()) {
                            startPoint = lineItem.points.get(0);
                        }
                    }

                }

                // Only start-type points move the map; in Real mode the navigator also gets the
                // fix so its marker follows.
                if (startPoint != null && startPoint.getType() == PointItem.START_POINT) {

                    centerByGeoPoint(startPoint.x, startPoint.y, false);

                    if (navigator != null && navigationMode == NavigationMode.Real) {
                        navigator.updateLocation(lastLocation);
                    }

                }

                // The delay depends on the point type: start 1 s, end 2.5 s, deviation 0.1 s. Turn
                // and orientation points use the time to cover 100 or 20 at the current speed, and
                // other types keep 1 s.
                double sleepSeconds = 1; // 1秒

                if (startPoint != null) {

                    if (startPoint.getType() == PointItem.START_POINT) {
                        sleepSeconds = 1;
                    } else if (startPoint.getType() == PointItem.END_POINT) {
                        sleepSeconds = 2.5;
                    } else {

                        if (paused) {
                            sleepSeconds = 2.5;
                        } else if (startPoint.getType() == PointItem.DEVIATION_POINT) {
                            sleepSeconds = 0.1;
                        } else if (startPoint.getType() == PointItem.TURN_POINT) {
                            // Location.getSpeed is in m/s, so ×3.6 converts it to km/h; 10 m/s
                            // gives 36. With no fix, 40 is used.
                            sleepSeconds = GISUtil.calculateTimeInSeconds(100, lastLocation != null ? lastLocation.getSpeed() * 3.6 : 40);
                        } else if (startPoint.getType() == PointItem.ORIENTATION_POINT) {

                            sleepSeconds = GISUtil.calculateTimeInSeconds(20, lastLocation != null ? lastLocation.getSpeed() * 3.6 : 40);
                        }

                        if (paused) {
                            sleepSeconds += 1;
                        }

                    }

                }

                // A Simulate tick with no next point means the route is finished, so the loop
                // ends; Real mode keeps polling even when nothing matched.
                if (startPoint != null || navigationMode == NavigationMode.Real) {
                    locatingHandler.postDelayed(startLocatingTask, (long) (sleepSeconds * 1000));
                } else {
                    Toast.makeText(getContext(), "模拟导航结束", Toast.LENGTH_SHORT).show();
                    stopNavigation(false);
                }

            } else {
               // Reached after a stop or a vector map release. Clearing the flag lets
               // startLocating or startNavigation start the loop again.
               locating = false;
            }
        }
    };

    /**
     * Set only by awareNavigationDataLoaded, and read by dataLoadHandler and dataLoadedTask.
     */
    NavigationDataLoadWatcher navigationDataLoadWatcher = null;

    private boolean navigationDataLoadFailed = false;

    /**
     * Delivers onDataLoaded through the message queue of the thread that built the view, after
     * dataLoadedTask sends its empty message.
     */
    Handler dataLoadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            navigationDataLoadWatcher.onDataLoaded();
        }
    };


    /**
     * Polls every 200 ms until the navigator reports loaded or the load callback has flagged
     * failure. On success it broadcasts NAVIGATION_DATA_LOADED and then signals the watcher
     * through dataLoadHandler.
     */
    private Runnable dataLoadedTask = new Runnable() {
        @Override
        public void run() {
            if (navigator.isLoaded()) {
                Intent intent = new Intent();
                intent.setAction("com.torvivo.NAVIGATION_DATA_LOADED");
                getContext().sendBroadcast(intent);

                dataLoadHandler.sendEmptyMessage(0);
            } else if (navigationDataLoadFailed) {
                navigationDataLoadWatcher.onDataLoadFailed("导航数据加载失败");
            } else {
                new Handler().postDelayed(this, 200);
            }
        }
    };

    /**
     * Any message delivered to this handler triggers an overlay recheck on the handler's looper
     * thread.
     */
    Handler redrawHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            reDrawNavigationMap();
        }
    };
}
