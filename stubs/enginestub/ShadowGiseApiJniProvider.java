/*
 * Replaces the native methods of GiseApiJniProvider under Robolectric with Java code that keeps
 * its state in this shadow: the config path, a Viewport, the loaded MapData, a Router, the display
 * flags and the last pixel buffer. Map calls go to MapData, view calls to Viewport, measurements
 * to Measuring, navigation to Router, and gisRedraw hands the view and data to Renderer.
 * gisGetPixels returns only what the last gisRedraw stored, which is an empty array after
 * gisInitialize, since gisInitialize swaps every part for a fresh object. Integer map positions
 * are divided by 360000 to give degrees, while query positions are divided by 100000.
 */
package enginestub;

import com.sollanex.gise.GiseApiJniProvider;
import com.sollanex.gise.bean.Feature;
import com.sollanex.gise.bean.NavigateInfo;
import com.sollanex.gise.bean.OutResultDouble;
import com.sollanex.gise.bean.P2PViewResult;
import com.sollanex.gise.bean.PointD;
import com.sollanex.gise.bean.PointI;
import com.sollanex.gise.bean.RectD;
import com.sollanex.gise.bean.ResultAreaHeight;

import org.locationtech.proj4j.CRSFactory;
import org.locationtech.proj4j.CoordinateTransform;
import org.locationtech.proj4j.CoordinateTransformFactory;
import org.locationtech.proj4j.ProjCoordinate;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the native GIS engine "gis", which cannot be had here: a Robolectric shadow of
 * GiseApiJniProvider, registered in robolectric.properties. It implements only the native methods
 * that the facades' public methods call, each with the simplest rule, every answer computed from the
 * call's input and the loaded files. gisInitialize resets it.
 */
@Implements(GiseApiJniProvider.class)
public class ShadowGiseApiJniProvider {

    private static final Map<Integer, String> EPSG_CODES = Map.of(0, "EPSG:4214", 1, "EPSG:4610", 2, "EPSG:4326",
            14, "EPSG:4490");

    private String configPath;
    private Viewport view = new Viewport();
    private MapData data = new MapData();
    private Router router = new Router();
    private int displayMode;
    private boolean lbGrid;
    private boolean squareGrid;
    private int[] pixels = new int[0];

    // ---------------------------------------------------------------- Map

    @Implementation
    protected void gisInitialize() {
        configPath = null;
        view = new Viewport();
        data = new MapData();
        router = new Router();
        displayMode = 0;
        lbGrid = false;
        squareGrid = false;
        pixels = new int[0];
    }

    @Implementation
    protected void gisSetConfigPath(String path) {
        configPath = path;
    }

    @Implementation
    protected String gisGetConfigPath() {
        return configPath;
    }

    @Implementation
    protected boolean gisSetMapDataPath(String path) {
        return new File(path).isDirectory();
    }

    @Implementation
    protected boolean gisLoadMapByFileName(String file) {
        return data.loadVector(file);
    }

    @Implementation
    protected boolean gisLoadRasterLayer(String file, int type) {
        return data.loadRaster(file, type);
    }

    @Implementation
    protected RectD gisGetMapFileRect(String file, int type) {
        return MapData.fileBounds(file, type);
    }

    @Implementation
    protected boolean gisReleaseMemoryChart() {
        data.release();
        return true;
    }

    // ---------------------------------------------------------------- Display: viewport and drawing

    @Implementation
    protected boolean gisSetDrawingAreaPos(int left, int top, int width, int height) {
        view.setArea(width, height);
        return true;
    }

    @Implementation
    protected PointI gisGeoToClient(PointD geo) {
        return view.toClient(geo.getX(), geo.getY());
    }

    @Implementation
    protected PointD gisClientToGeo(PointI client) {
        return view.toGeo(client.getX(), client.getY());
    }

    @Implementation
    protected boolean gisZoomIn(boolean atCenter) {
        view.scale /= 2;
        return true;
    }

    @Implementation
    protected boolean gisZoomOut(boolean atCenter) {
        view.scale *= 2;
        return true;
    }

    @Implementation
    protected boolean gisZoomToFitMap(boolean resetRotate) {
        RectD bounds = data.loadedBounds();
        if (bounds == null) {
            return false;
        }
        view.fit(bounds.getLeft(), bounds.getBottom(), bounds.getRight(), bounds.getTop());
        return true;
    }

    @Implementation
    protected boolean gisZoomToMapPos(int mx, int my, int dx, int dy, boolean rotate) {
        view.fit(Math.min(mx, dx) / 360000.0, Math.min(my, dy) / 360000.0,
                Math.max(mx, dx) / 360000.0, Math.max(my, dy) / 360000.0);
        return true;
    }

    @Implementation
    protected boolean gisScrollByClientOffset(int dx, int dy, boolean rotate) {
        view.scrollBy(dx, dy);
        return true;
    }

    @Implementation
    protected boolean gisCenterByMapPos(int mx, int my, boolean rotate) {
        view.centerAt(new PointD(mx / 360000.0, my / 360000.0));
        return true;
    }

    @Implementation
    protected boolean gisCenterByClientPos(int x, int y, boolean rotate) {
        view.centerAt(view.toGeo(x, y));
        return true;
    }

    @Implementation
    protected double gisGetCurrentScale() {
        return view.scale;
    }

    @Implementation
    protected void gisSetDisplayMode(int mode) {
        displayMode = mode;
    }

    @Implementation
    protected int GetDisplayMode() {
        return displayMode;
    }

    @Implementation
    protected void gisSetLBGridVisible(boolean visible) {
        lbGrid = visible;
    }

    @Implementation
    protected void gisSetSquareGridVisible(boolean visible) {
        squareGrid = visible;
    }

    @Implementation
    protected void gisRedraw() {
        pixels = Renderer.render(view, data, displayMode, lbGrid, squareGrid);
    }

    @Implementation
    protected int[] gisGetPixels() {
        return pixels;
    }

    // ---------------------------------------------------------------- Display: layers

    @Implementation
    protected int giseGetVectorLayerType(ArrayList<Integer> types) {
        data.vectorMaps.forEach(map -> types.add(map.type));
        return data.vectorMaps.size();
    }

    @Implementation
    protected int giseGetVectorLayerNameListByType(int type, ArrayList<String> layers) {
        List<String> names = data.vectorLayerNames(type);
        layers.addAll(names);
        return names.size();
    }

    @Implementation
    protected int giseGetRasterLayerNameList(ArrayList<String> layers) {
        data.rasters.forEach(raster -> layers.add(raster.name));
        return data.rasters.size();
    }

    @Implementation
    protected int giseSetMapLayerVisibleByName(String name, boolean visible) {
        if (!data.layerVisible.containsKey(name)) {
            return 0;
        }
        data.layerVisible.put(name, visible);
        return 1;
    }

    @Implementation
    protected boolean giseGetMapLayerVisibleByName(String name) {
        return data.isVisible(name);
    }

    /** code 0 all layers, 1 vector, 2 image, 4 DEM; 1 when any layer changed */
    @Implementation
    protected int giseSetMapLayerVisible(int code, boolean visible) {
        int changed = 0;
        for (Map.Entry<String, Boolean> layer : data.layerVisible.entrySet()) {
            if ((code == 0 || data.kindOf(layer.getKey()) == code) && layer.getValue() != visible) {
                layer.setValue(visible);
                changed++;
            }
        }
        return changed > 0 ? 1 : 0;
    }

    // ---------------------------------------------------------------- Measure

    @Implementation
    protected boolean gisGetAzimuthAndDistance(double x0, double y0, double x1, double y1,
            OutResultDouble azimuth, OutResultDouble distance) {
        double[] result = Measuring.distanceAndBearing(x0, y0, x1, y1);
        distance.setResDouble(result[0]);
        azimuth.setResDouble(result[1]);
        return true;
    }

    @Implementation
    protected boolean gisGetArea(ArrayList<PointD> points, OutResultDouble area) {
        if (points.size() < 3) {
            return false;
        }
        area.setResDouble(Measuring.area(points));
        return true;
    }

    @Implementation
    protected int gisGetPointHeight(double x, double y) {
        return (int) Math.round(Measuring.height(data, x, y));
    }

    @Implementation
    protected double gisGetPointSlope(double x, double y) {
        return Measuring.slope(data, x, y);
    }

    @Implementation
    protected double gisGetPointAspect(double x, double y) {
        return Measuring.aspect(data, x, y);
    }

    @Implementation
    protected P2PViewResult gisP2PViewAnalyse(double x0, double y0, double h0, double x1, double y1, double h1,
            boolean drawing, long visibleColor, long invisibleColor) {
        return Measuring.sight(data, x0, y0, h0, x1, y1, h1);
    }

    @Implementation
    protected ResultAreaHeight gisAreaHeightAnalyse(ArrayList<PointD> points, boolean gradient) {
        return Measuring.areaHeight(data, points);
    }

    // ---------------------------------------------------------------- Navigate

    @Implementation
    protected boolean NavigateInit(String folder) {
        return router.init(folder);
    }

    @Implementation
    protected boolean NavigateSetStartPos(double x, double y) {
        router.setStart(x, y);
        return true;
    }

    @Implementation
    protected boolean NavigateSetEndPos(double x, double y) {
        router.setEnd(x, y);
        return true;
    }

    @Implementation
    protected boolean NavigateAddPassPos(double x, double y) {
        return router.passPoints().add(new PointD(x, y));
    }

    @Implementation
    protected boolean NavigateAddAvoidPos(double x, double y) {
        return router.avoidPoints().add(new PointD(x, y));
    }

    @Implementation
    protected boolean NavigateDeletePassPos(double x, double y) {
        return Router.delete(router.passPoints(), x, y);
    }

    @Implementation
    protected boolean NavigateDeleteAvoidPos(double x, double y) {
        return Router.delete(router.avoidPoints(), x, y);
    }

    @Implementation
    protected void NavigateSetNavType(int type) {
        router.setNavType(type);
    }

    @Implementation
    protected void NavigateSetParam(double tm, double td, double pm, double pd, double speed) {
        router.setParam(speed);
    }

    @Implementation
    protected void NavigateClearNaviResults() {
        router.clear();
    }

    @Implementation
    protected int NavigateExecute() {
        return router.execute();
    }

    @Implementation
    protected String NavigateGetResultPoints() {
        return Router.format(router.route());
    }

    @Implementation
    protected double NavigateGetPathLength() {
        return router.length();
    }

    @Implementation
    protected double NavigateGetPathTime() {
        return router.time();
    }

    @Implementation
    protected String NavigateGetResultString() {
        return router.resultString();
    }

    @Implementation
    protected boolean NavigateGetNavInfo(double x, double y, NavigateInfo info) {
        return router.navInfo(x, y, info);
    }

    @Implementation
    protected void NavigateSetAnalogSpeed(int metres) {
        router.setAnalogSpeed(metres);
    }

    @Implementation
    protected String NavigateGetMoniNaviPoints() {
        return Router.format(router.analogPoints());
    }

    // ---------------------------------------------------------------- Query

    /** positions are degrees × 100000; the features of the layer within the pixels at the current scale */
    @Implementation
    protected ArrayList<Feature> giseQueryByPosAndLayerName(String layer, double x, double y, int pixels,
            boolean firstOnly) {
        ArrayList<Feature> features = new ArrayList<>();
        for (MapData.Shape shape : data.near(layer, x / 100000, y / 100000, pixels * view.degreesPerPixel())) {
            Feature feature = new Feature();
            feature.setuScale((int) Math.round(view.scale));
            feature.setSzLayerName(shape.layer);
            feature.setSzFeatureAttribute(shape.attribute);
            feature.setPts(shape.parts.stream().flatMap(Arrays::stream).flatMapToDouble(Arrays::stream).toArray());
            feature.setSzGeoType(shape.geoType);
            features.add(feature);
            if (firstOnly) {
                break;
            }
        }
        return features;
    }

    // ---------------------------------------------------------------- Coordtrans

    /** codes 0 Beijing 1954, 1 Xian 1980, 2 WGS84, 14 CGCS2000, handed on to proj4j */
    @Implementation
    protected PointD gisTransCoord(PointD point, int from, int to) {
        CRSFactory factory = new CRSFactory();
        CoordinateTransform transform = new CoordinateTransformFactory().createTransform(
                factory.createFromName(EPSG_CODES.get(from)), factory.createFromName(EPSG_CODES.get(to)));
        ProjCoordinate result = transform.transform(new ProjCoordinate(point.getX(), point.getY()), new ProjCoordinate());
        return new PointD(result.x, result.y);
    }
}
