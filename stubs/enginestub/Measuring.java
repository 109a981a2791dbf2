package enginestub;

import com.sollanex.gise.bean.P2PViewResult;
import com.sollanex.gise.bean.PointD;
import com.sollanex.gise.bean.ResultAreaHeight;

import java.util.List;

/**
 * Part of the stand-in for the native GIS engine: measuring on a sphere of radius 6371000 m, and
 * terrain analyses on the loaded DEMs (heights in metres, 0 off every DEM).
 */
class Measuring {

    static final double EARTH_RADIUS = 6371000;

    /** great-circle distance in metres and initial bearing in degrees clockwise from north */
    static double[] distanceAndBearing(double x0, double y0, double x1, double y1) {
        double phi0 = Math.toRadians(y0);
        double phi1 = Math.toRadians(y1);
        double dPhi = phi1 - phi0;
        double dLambda = Math.toRadians(x1 - x0);
        double a = Math.sin(dPhi / 2) * Math.sin(dPhi / 2)
                + Math.cos(phi0) * Math.cos(phi1) * Math.sin(dLambda / 2) * Math.sin(dLambda / 2);
        double distance = 2 * EARTH_RADIUS * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        double bearing = Math.toDegrees(Math.atan2(Math.sin(dLambda) * Math.cos(phi1),
                Math.cos(phi0) * Math.sin(phi1) - Math.sin(phi0) * Math.cos(phi1) * Math.cos(dLambda)));
        return new double[] { distance, (bearing + 360) % 360 };
    }

    /** the area of a polygon on the sphere in square metres */
    static double area(List<PointD> points) {
        double sum = 0;
        for (int i = 0; i < points.size(); i++) {
            PointD p = points.get(i);
            PointD q = points.get((i + 1) % points.size());
            sum += Math.toRadians(q.getX() - p.getX())
                    * (2 + Math.sin(Math.toRadians(p.getY())) + Math.sin(Math.toRadians(q.getY())));
        }
        return Math.abs(sum * EARTH_RADIUS * EARTH_RADIUS / 2);
    }

    /** the height of the first loaded DEM that covers the point, 0 off every DEM */
    static double height(MapData data, double x, double y) {
        for (MapData.Raster raster : data.rasters) {
            double value = raster.type == MapData.DEM ? raster.valueAt(x, y) : Double.NaN;
            if (!Double.isNaN(value)) {
                return value;
            }
        }
        return 0;
    }

    /** the height gradient (metres per metre) towards east and north, from the neighbouring cells */
    private static double[] gradient(MapData data, double x, double y) {
        for (MapData.Raster raster : data.rasters) {
            if (raster.type == MapData.DEM && !Double.isNaN(raster.valueAt(x, y))) {
                double cell = raster.cellSize;
                double metres = 2 * cell * Viewport.METRES_PER_DEGREE;
                return new double[] { (height(data, x + cell, y) - height(data, x - cell, y)) / metres,
                        (height(data, x, y + cell) - height(data, x, y - cell)) / metres };
            }
        }
        return new double[] { 0, 0 };
    }

    static double slope(MapData data, double x, double y) {
        double[] gradient = gradient(data, x, y);
        return Math.toDegrees(Math.atan(Math.hypot(gradient[0], gradient[1])));
    }

    /** the downhill direction in degrees clockwise from north, -1 where the ground is flat */
    static double aspect(MapData data, double x, double y) {
        double[] gradient = gradient(data, x, y);
        if (gradient[0] == 0 && gradient[1] == 0) {
            return -1;
        }
        return (Math.toDegrees(Math.atan2(-gradient[0], -gradient[1])) + 360) % 360;
    }

    /**
     * The sight line from the start's ground plus h0 to the end's ground plus h1, sampled 256 times:
     * not visible at the first sample where the ground rises above it, that sample the obstacle.
     */
    static P2PViewResult sight(MapData data, double x0, double y0, double h0, double x1, double y1, double h1) {
        double from = height(data, x0, y0) + h0;
        double to = height(data, x1, y1) + h1;
        for (int i = 1; i < 256; i++) {
            double t = i / 256.0;
            double x = x0 + (x1 - x0) * t;
            double y = y0 + (y1 - y0) * t;
            if (height(data, x, y) > from + (to - from) * t) {
                return new P2PViewResult(false, new PointD(x, y));
            }
        }
        return new P2PViewResult(true, null);
    }

    /** average, lowest and highest height of the DEM cells whose centres lie in the polygon */
    static ResultAreaHeight areaHeight(MapData data, List<PointD> polygon) {
        double sum = 0;
        int count = 0;
        double[] lowest = null;
        double[] highest = null;
        for (MapData.Raster raster : data.rasters) {
            for (int row = 0; raster.type == MapData.DEM && row < raster.rows; row++) {
                for (int col = 0; col < raster.cols; col++) {
                    double x = raster.left + (col + 0.5) * raster.cellSize;
                    double y = raster.bottom + (raster.rows - row - 0.5) * raster.cellSize;
                    double value = raster.values[row][col];
                    if (Double.isNaN(value) || !inside(polygon, x, y)) {
                        continue;
                    }
                    sum += value;
                    count++;
                    if (lowest == null || value < lowest[0]) {
                        lowest = new double[] { value, x, y };
                    }
                    if (highest == null || value > highest[0]) {
                        highest = new double[] { value, x, y };
                    }
                }
            }
        }
        if (count == 0) {
            return null;
        }
        return new ResultAreaHeight(sum / count, lowest[0], lowest[1], lowest[2], highest[0], highest[1], highest[2]);
    }

    /** even-odd ray casting */
    static boolean inside(List<PointD> polygon, double x, double y) {
        boolean inside = false;
        for (int i = 0, j = polygon.size() - 1; i < polygon.size(); j = i++) {
            PointD a = polygon.get(i);
            PointD b = polygon.get(j);
            if ((a.getY() > y) != (b.getY() > y)
                    && x < (b.getX() - a.getX()) * (y - a.getY()) / (b.getY() - a.getY()) + a.getX()) {
                inside = !inside;
            }
        }
        return inside;
    }
}
