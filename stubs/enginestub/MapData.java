/*
 * Each load method replaces a map read from the same file and registers its layers with
 * putIfAbsent, so reloading a file keeps the layer visibility already set. A file that cannot be
 * read or parsed gives false and leaves the loaded data unchanged. release drops every map and
 * visibility entry.
 */
package enginestub;

import com.sollanex.gise.bean.RectD;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Part of the stand-in for the native GIS engine: the loaded maps and their layers. A vector map is
 * a GeoJSON FeatureCollection (a feature's layer is its property "layer", the map's type code its
 * member "mapType", 3 when absent); a raster layer is an ESRI ASCII grid named after its file.
 */
class MapData {

    static final int VECTOR = 1;
    static final int IMAGE = 2;
    static final int DEM = 4;

    /** one GeoJSON feature: its parts are point lists (a ring, a line, or the points themselves) */
    static class Shape {
        String layer;
        String attribute;
        String geoType;
        List<double[][]> parts = new ArrayList<>();
    }

    static class VectorMap {
        String file;
        int type;
        List<Shape> shapes = new ArrayList<>();
        RectD bounds;
    }

    static class Raster {
        String file;
        String name;
        int type;
        int cols;
        int rows;
        double left;
        double bottom;
        double cellSize;
        double[][] values;

        RectD bounds() {
            return new RectD(left, bottom + rows * cellSize, left + cols * cellSize, bottom);
        }

        /** the value of the cell holding (x, y), NaN off the grid or on a no-data cell */
        double valueAt(double x, double y) {
            int col = (int) Math.floor((x - left) / cellSize);
            int row = (int) Math.floor((bottom + rows * cellSize - y) / cellSize);
            return col < 0 || row < 0 || col >= cols || row >= rows ? Double.NaN : values[row][col];
        }
    }

    final List<VectorMap> vectorMaps = new ArrayList<>();
    final List<Raster> rasters = new ArrayList<>();

    /** layer name to visibility, vector layers first, in load order */
    final Map<String, Boolean> layerVisible = new LinkedHashMap<>();

    boolean loadVector(String file) {
        VectorMap map = readVector(file);
        if (map == null) {
            return false;
        }
        vectorMaps.removeIf(loaded -> loaded.file.equals(file));
        vectorMaps.add(map);
        for (Shape shape : map.shapes) {
            layerVisible.putIfAbsent(shape.layer, true);
        }
        return true;
    }

    boolean loadRaster(String file, int type) {
        Raster raster = type == DEM || type == IMAGE ? readRaster(file) : null;
        if (raster == null) {
            return false;
        }
        raster.type = type;
        rasters.removeIf(loaded -> loaded.file.equals(file));
        rasters.add(raster);
        layerVisible.putIfAbsent(raster.name, true);
        return true;
    }

    void release() {
        vectorMaps.clear();
        rasters.clear();
        layerVisible.clear();
    }

    /** the union of the loaded maps' bounds, null with none */
    RectD loadedBounds() {
        RectD union = null;
        List<RectD> all = new ArrayList<>();
        vectorMaps.forEach(map -> all.add(map.bounds));
        rasters.forEach(raster -> all.add(raster.bounds()));
        for (RectD rect : all) {
            union = union == null ? rect : new RectD(Math.min(union.getLeft(), rect.getLeft()),
                    Math.max(union.getTop(), rect.getTop()), Math.max(union.getRight(), rect.getRight()),
                    Math.min(union.getBottom(), rect.getBottom()));
        }
        return union;
    }

    /** the layer names of the loaded vector maps of one type code */
    List<String> vectorLayerNames(int type) {
        List<String> names = new ArrayList<>();
        for (VectorMap map : vectorMaps) {
            for (Shape shape : map.shapes) {
                if (map.type == type && !names.contains(shape.layer)) {
                    names.add(shape.layer);
                }
            }
        }
        return names;
    }

    /** VECTOR, IMAGE or DEM */
    int kindOf(String layer) {
        for (Raster raster : rasters) {
            if (raster.name.equals(layer)) {
                return raster.type;
            }
        }
        return VECTOR;
    }

    /**
     * The shapes of a layer within the tolerance (degrees) of (x, y): points by distance, lines by
     * distance to a segment, polygons when the position is inside or near an edge.
     */
    List<Shape> near(String layer, double x, double y, double tolerance) {
        List<Shape> found = new ArrayList<>();
        for (VectorMap map : vectorMaps) {
            for (Shape shape : map.shapes) {
                if (shape.layer.equals(layer) && isNear(shape, x, y, tolerance)) {
                    found.add(shape);
                }
            }
        }
        return found;
    }

    private static boolean isNear(Shape shape, double x, double y, double tolerance) {
        boolean polygon = shape.geoType.endsWith("Polygon");
        boolean inside = false;
        for (double[][] part : shape.parts) {
            for (int i = 0; i < part.length; i++) {
                double[] a = part[i];
                double[] b = shape.geoType.endsWith("Point") ? a : part[Math.min(i + 1, part.length - 1)];
                if (toSegment(x, y, a, b) <= tolerance) {
                    return true;
                }
                if (polygon && i + 1 < part.length && (a[1] > y) != (b[1] > y)
                        && x < (b[0] - a[0]) * (y - a[1]) / (b[1] - a[1]) + a[0]) {
                    inside = !inside;
                }
            }
        }
        return inside;
    }

    private static double toSegment(double x, double y, double[] a, double[] b) {
        double dx = b[0] - a[0];
        double dy = b[1] - a[1];
        double lengthSquared = dx * dx + dy * dy;
        double t = lengthSquared > 0 ? Math.max(0, Math.min(1, ((x - a[0]) * dx + (y - a[1]) * dy) / lengthSquared)) : 0;
        return Math.hypot(x - a[0] - t * dx, y - a[1] - t * dy);
    }

    boolean isVisible(String layer) {
        return Boolean.TRUE.equals(layerVisible.get(layer));
    }

    static RectD fileBounds(String file, int type) {
        if (type == VECTOR) {
            VectorMap map = readVector(file);
            return map == null ? null : map.bounds;
        }
        Raster raster = readRaster(file);
        return raster == null ? null : raster.bounds();
    }

    static VectorMap readVector(String file) {
        try {
            JSONObject collection = new JSONObject(read(file));
            VectorMap map = new VectorMap();
            map.file = file;
            map.type = collection.optInt("mapType", 3);
            JSONArray features = collection.getJSONArray("features");
            double[] box = { Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE };
            for (int i = 0; i < features.length(); i++) {
                JSONObject feature = features.getJSONObject(i);
                JSONObject properties = feature.optJSONObject("properties");
                JSONObject geometry = feature.getJSONObject("geometry");
                Shape shape = new Shape();
                shape.layer = properties == null ? "" : properties.optString("layer");
                shape.attribute = properties == null ? "" : properties.has("id")
                        ? properties.optString("id") : properties.toString();
                shape.geoType = geometry.getString("type");
                collectParts(geometry.getJSONArray("coordinates"), shape.parts);
                for (double[][] part : shape.parts) {
                    for (double[] p : part) {
                        box[0] = Math.min(box[0], p[0]);
                        box[1] = Math.min(box[1], p[1]);
                        box[2] = Math.max(box[2], p[0]);
                        box[3] = Math.max(box[3], p[1]);
                    }
                }
                map.shapes.add(shape);
            }
            map.bounds = map.shapes.isEmpty() ? null : new RectD(box[0], box[3], box[2], box[1]);
            return map.bounds == null ? null : map;
        } catch (Exception e) {
            return null;
        }
    }

    /** a position becomes a part of one point, a list of positions one part, deeper arrays several */
    private static void collectParts(JSONArray coordinates, List<double[][]> parts) throws Exception {
        if (coordinates.get(0) instanceof Number) {
            parts.add(new double[][] { position(coordinates) });
        } else if (coordinates.getJSONArray(0).get(0) instanceof Number) {
            double[][] part = new double[coordinates.length()][];
            for (int i = 0; i < part.length; i++) {
                part[i] = position(coordinates.getJSONArray(i));
            }
            parts.add(part);
        } else {
            for (int i = 0; i < coordinates.length(); i++) {
                collectParts(coordinates.getJSONArray(i), parts);
            }
        }
    }

    private static double[] position(JSONArray position) throws Exception {
        return new double[] { position.getDouble(0), position.getDouble(1) };
    }

    static Raster readRaster(String file) {
        try {
            String[] tokens = read(file).trim().split("\\s+");
            Map<String, Double> header = new LinkedHashMap<>();
            int at = 0;
            while (at + 1 < tokens.length && Character.isLetter(tokens[at].charAt(0))) {
                header.put(tokens[at].toLowerCase(Locale.ROOT), Double.valueOf(tokens[at + 1]));
                at += 2;
            }
            Raster raster = new Raster();
            raster.file = file;
            String name = new File(file).getName();
            raster.name = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
            raster.cols = header.get("ncols").intValue();
            raster.rows = header.get("nrows").intValue();
            raster.left = header.get("xllcorner");
            raster.bottom = header.get("yllcorner");
            raster.cellSize = header.get("cellsize");
            Double noData = header.get("nodata_value");
            raster.values = new double[raster.rows][raster.cols];
            for (int row = 0; row < raster.rows; row++) {
                for (int col = 0; col < raster.cols; col++) {
                    double value = Double.parseDouble(tokens[at++]);
                    raster.values[row][col] = noData != null && value == noData ? Double.NaN : value;
                }
            }
            return raster;
        } catch (Exception e) {
            return null;
        }
    }

    private static String read(String file) throws IOException {
        return new String(Files.readAllBytes(new File(file).toPath()), StandardCharsets.UTF_8);
    }
}
