/*
 * A View that shows the map drawn by the engine classes Map and Display, and turns drag, tap,
 * long-press and double-tap gestures into engine calls and listener callbacks. openDataPath must
 * run first: it initializes the engine, sets the drawing area and stores dataPath, which every
 * file lookup appends to the storage root together with a folder such as vector/. Loads, zooms and
 * scrolls change the engine state and then invalidate, so onDraw copies the engine's pixel buffer
 * to the canvas. Neither listener is null-checked, so both must be set before gestures arrive or
 * before any call that notifies.
 */
package com.torvivo.library.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.torvivo.library.obj.GeoRect;
import com.torvivo.library.view.event.MapEventListener;
import com.torvivo.library.view.event.MapPointListener;
import com.sollanex.gise.bean.PointD;
import com.sollanex.gise.bean.PointI;
import com.sollanex.gise.bean.RectD;
import com.sollanex.gise.interfaces.Display;
import com.sollanex.gise.interfaces.Map;
import com.sollanex.gise.util.Common;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 底图视图: 显示GIS引擎绘制的地图, 并把拖动、单击、长按、双击手势交给引擎和监听器
 */
class GISMap extends View {

    /** 地图数据目录下的矢量地图、DEM图层、影像图层目录 */
    private static final String VECTOR_FOLDER = "vector/";
    private static final String DEM_FOLDER = "dem/";
    private static final String IMAGE_FOLDER = "image/";

    /** 图层类型编码, 与 Display.MapType 一致 */
    private static final int VECTOR_MAP = 1;
    private static final int IMAGE_MAP = 2;
    private static final int DEM_MAP = 4;

    private MapEventListener eventListener;

    private MapPointListener pointListener;

    /** 地图数据目录中相对于SD卡根目录之后的路径 */
    private String dataPath;

    /**
     * Read only by the double-tap handler, as the lower bound that a halved scale must still
     * reach.
     */
    private double minScale = 1.0;

    private double maxScale = Double.MAX_VALUE;

    private final GestureDetector gestureDetector;

    GISMap(Context context) {
        super(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            /** 尚未滚动的不足一像素的拖动距离 */
            private float restX, restY;

            @Override
            public boolean onDown(MotionEvent e) {
                // Drops sub-pixel leftovers from the previous drag. Returning true makes
                // onTouchEvent accept ACTION_DOWN, so this view keeps receiving the rest of the
                // gesture.
                restX = 0;
                restY = 0;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Sub-pixel distances accumulate instead of being lost. For example, two moves of
                // 0.4 give rest 0.4 and then 0.8; the second rounds to dx 1 and leaves rest at
                // -0.2.
                restX += distanceX;
                restY += distanceY;
                int dx = Math.round(restX);
                int dy = Math.round(restY);
                restX -= dx;
                restY -= dy;
                if (dx != 0 || dy != 0) {
                    // GestureDetector distances are the previous position minus the current one,
                    // so a finger moving left passes a positive dx.
                    Display.scrollByClientOffset(dx, dy, true);
                    invalidate();
                    eventListener.onScrolled(dx, dy);
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Touch coordinates are truncated to whole pixels before the engine converts them
                // to geographic coordinates.
                PointI point = new PointI((int) e.getX(), (int) e.getY());
                pointListener.onSingleTapped(point, Display.clientToGeo(point));
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                PointI point = new PointI((int) e.getX(), (int) e.getY());
                pointListener.onLongPressed(point, Display.clientToGeo(point));
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A double tap zooms only while half the current scale is still at least minScale.
                // At scale 1.5 with the default minScale of 1, it does nothing.
                if (getCurrentScale() / 2.0 >= minScale) {
                    zoomIn(true);
                }
                return true;
            }
        });
    }

    void setEventListener(MapEventListener eventListener) {
        this.eventListener = eventListener;
    }

    void setPointListener(MapPointListener pointListener) {
        this.pointListener = pointListener;
    }

    /**
     * 初始化引擎并打开地图数据目录
     * 
     * @param dataPath 相对于SD卡根目录的路径, 如 /gisdemo/
     * @return 目录是否可用
     */
    boolean openDataPath(String dataPath) {
        Map.initialize();
        // Before layout, both sizes are 0; onSizeChanged later gives the engine the real area.
        Display.setDrawingAreaPos(0, 0, getWidth(), getHeight());
        this.dataPath = dataPath;
        // Folder names are appended directly, so dataPath needs a leading and a trailing slash,
        // for example root + /gisdemo/ + vector/ + demo.geojson.
        return Map.setMapDataPath(Common.getSDCardRootPath() + dataPath);
    }

    String getDataPath() {
        return dataPath;
    }

    List<String> listVectorMaps() {
        return listFiles(VECTOR_FOLDER);
    }

    List<String> listDemLayers() {
        return listFiles(DEM_FOLDER);
    }

    List<String> listImageLayers() {
        return listFiles(IMAGE_FOLDER);
    }

    /**
     * After a successful load, center zooms to the map's own extent, and that zoom always notifies
     * the listener. invalidate runs even when the load fails.
     */
    boolean loadVectorMap(String name, boolean center) {
        boolean loaded = Map.loadMapByFileName(filePath(VECTOR_FOLDER, name));
        if (loaded && center) {
            zoomToRect(getVectorMapRect(name));
        }
        invalidate();
        return loaded;
    }

    boolean loadDemLayer(String name, boolean loadFirst) {
        boolean loaded = Map.loadRasterLayer(filePath(DEM_FOLDER, name), DEM_MAP);
        if (loaded && loadFirst) {
            zoomToRect(getDemRect(name));
        }
        invalidate();
        return loaded;
    }

    boolean loadImageLayer(String name, boolean loadFirst) {
        boolean loaded = Map.loadRasterLayer(filePath(IMAGE_FOLDER, name), IMAGE_MAP);
        if (loaded && loadFirst) {
            zoomToRect(getImageRect(name));
        }
        invalidate();
        return loaded;
    }

    GeoRect getVectorMapRect(String name) {
        // The engine looks the extent up by full file path and the layer type code. A null result
        // gives a null GeoRect.
        return toGeoRect(Map.getMapRect(filePath(VECTOR_FOLDER, name), VECTOR_MAP));
    }

    GeoRect getDemRect(String name) {
        return toGeoRect(Map.getMapRect(filePath(DEM_FOLDER, name), DEM_MAP));
    }

    GeoRect getImageRect(String name) {
        return toGeoRect(Map.getMapRect(filePath(IMAGE_FOLDER, name), IMAGE_MAP));
    }

    void releaseMap() {
        Map.releaseMemoryMap();
        invalidate();
    }

    void zoomIn(boolean notify) {
        Display.zoomIn(true);
        zoomChanged(notify);
    }

    void zoomOut(boolean notify) {
        Display.zoomOut(true);
        zoomChanged(notify);
    }

    void zoomToFit(boolean notify) {
        Display.zoomToFitMap(true);
        zoomChanged(notify);
    }

    void zoomToRange(double minLon, double minLat, double maxLon, double maxLat, boolean notify) {
        // The engine takes left, top, right and bottom, so maxLat is passed as the top. For
        // example, the range 116.30,39.90 to 116.40,39.98 becomes (116.30, 39.98, 116.40, 39.90).
        Display.zoomToMapPos(minLon, maxLat, maxLon, minLat, true);
        zoomChanged(notify);
    }

    void centerAtClientPos(int x, int y, boolean notify) {
        Display.centerByClientPos(x, y, true);
        // Reports the offset from the view centre to the chosen pixel. In a 480x640 view,
        // centering at (300,200) reports (60,-120).
        scrolled(x - getWidth() / 2, y - getHeight() / 2, notify);
    }

    void centerAtMapPos(double lon, double lat, boolean notify) {
        // Projected before centering, because afterwards the point would sit at the view centre
        // and the reported offset would be zero.
        PointI point = Display.geoToClient(new PointD(lon, lat));
        Display.centerByMapPos(lon, lat, true);
        scrolled(point.getX() - getWidth() / 2, point.getY() - getHeight() / 2, notify);
    }

    void scrollHorizontal(int offset) {
        Display.scrollByClientOffset(offset, 0, true);
        scrolled(offset, 0, true);
    }

    void scrollVertical(int offset) {
        Display.scrollByClientOffset(0, offset, true);
        scrolled(0, offset, true);
    }

    /**
     * 重新绘制地图
     * 
     * @param notify 是否通知监听器(位移为0)
     */
    void setPendingCenter(boolean notify) {
        // Redraws without moving and notifies with a zero offset.
        Display.redraw();
        scrolled(0, 0, notify);
    }

    void setMinScale(double minScale) {
        this.minScale = minScale;
    }

    void setMaxScale(double maxScale) {
        this.maxScale = maxScale;
    }

    double getCurrentScale() {
        return Display.getCurrentScale();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeps the engine's drawing area the same size as the view, so the pixel buffer matches
        // the width and height that onDraw reads.
        Display.setDrawingAreaPos(0, 0, w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // Skips drawing until the view has a size, because createBitmap rejects zero dimensions.
        if (width <= 0 || height <= 0) {
            return;
        }
        Display.redraw();
        int[] pixels = Display.getPixels();
        // The buffer is read with the view width as row stride and must hold at least width*height
        // ARGB ints, which is 307200 for a 480x640 view. A shorter or null buffer draws nothing.
        if (pixels != null && pixels.length >= width * height) {
            Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
            canvas.drawBitmap(bitmap, 0, 0, null);
            // A new bitmap is made on every draw, so it is recycled as soon as it has been drawn.
            bitmap.recycle();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    private void zoomChanged(boolean notify) {
        invalidate();
        if (notify) {
            eventListener.onZoomChanged();
        }
    }

    private void scrolled(int dx, int dy, boolean notify) {
        invalidate();
        if (notify) {
            eventListener.onScrolled(dx, dy);
        }
    }

    private void zoomToRect(GeoRect rect) {
        if (rect != null) {
            // A null extent leaves the view unchanged.
            zoomToRange(rect.minLon, rect.minLat, rect.maxLon, rect.maxLat, true);
        }
    }

    private String filePath(String folder, String name) {
        // Valid only after openDataPath has stored dataPath.
        return Common.getSDCardRootPath() + dataPath + folder + name;
    }

    private List<String> listFiles(String folder) {
        List<String> names = new ArrayList<String>();
        // File.list returns null when the folder is missing or is not a directory, which gives an
        // empty list. Names are sorted so that index 0 is stable, and subfolders are listed too.
        String[] files = new File(Common.getSDCardRootPath() + dataPath + folder).list();
        if (files != null) {
            names.addAll(Arrays.asList(files));
            Collections.sort(names);
        }
        return names;
    }

    private static GeoRect toGeoRect(RectD rect) {
        if (rect == null) {
            return null;
        }
        GeoRect geoRect = new GeoRect();
        // The top edge is the north edge, so it becomes maxLat, and bottom becomes minLat.
        geoRect.minLat = rect.getBottom();
        geoRect.maxLat = rect.getTop();
        geoRect.minLon = rect.getLeft();
        geoRect.maxLon = rect.getRight();
        return geoRect;
    }
}
