/*
 * Layers are painted in a fixed order so that later ones cover earlier ones: background, raster
 * tints, vector shapes with a 3-pixel stroke, then grids with a 1-pixel stroke. The pixels are
 * returned row by row, and a view with no width or height gives an empty array.
 */
package enginestub;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Path2D;
import java.awt.image.BufferedImage;

/**
 * Part of the stand-in for the native GIS engine: draws the drawing area into an ARGB buffer. A
 * background for the display mode, the extents of the visible raster layers tinted, the visible
 * vector features (points, lines, polygon outlines), and the grids when they are on.
 */
class Renderer {

    /** backgrounds of the display modes 0-5: day, night, highlight day, dark, black-white, white-black */
    private static final int[] BACKGROUNDS = { 0xFFF4EFE1, 0xFF23283A, 0xFFFFFDE7, 0xFF121212, 0xFF000000, 0xFFFFFFFF };

    private static final Color DEM_TINT = new Color(0x60A0522D, true);
    private static final Color IMAGE_TINT = new Color(0x60607D8B, true);
    private static final Color POINT_COLOR = new Color(0xFF43A047);
    private static final Color LINE_COLOR = new Color(0xFFE53935);
    private static final Color POLYGON_COLOR = new Color(0xFF1E88E5);
    private static final Color LB_GRID_COLOR = new Color(0xFF9E9E9E);
    private static final Color SQUARE_GRID_COLOR = new Color(0xFFFF8F00);

    static int[] render(Viewport view, MapData data, int displayMode, boolean lbGrid, boolean squareGrid) {
        if (view.width <= 0 || view.height <= 0) {
            return new int[0];
        }
        BufferedImage image = new BufferedImage(view.width, view.height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(BACKGROUNDS[displayMode], true));
        g.fillRect(0, 0, view.width, view.height);

        for (MapData.Raster raster : data.rasters) {
            if (data.isVisible(raster.name)) {
                g.setColor(raster.type == MapData.DEM ? DEM_TINT : IMAGE_TINT);
                fillRect(g, view, raster.bounds().getLeft(), raster.bounds().getTop(),
                        raster.bounds().getRight(), raster.bounds().getBottom());
            }
        }

        g.setStroke(new BasicStroke(3));
        for (MapData.VectorMap map : data.vectorMaps) {
            for (MapData.Shape shape : map.shapes) {
                if (data.isVisible(shape.layer)) {
                    drawShape(g, view, shape);
                }
            }
        }

        g.setStroke(new BasicStroke(1));
        if (lbGrid) {
            g.setColor(LB_GRID_COLOR);
            drawGrid(g, view, 1, 0.0001);
        }
        if (squareGrid) {
            g.setColor(SQUARE_GRID_COLOR);
            drawGrid(g, view, Viewport.METRES_PER_DEGREE, 1000);
        }
        g.dispose();
        return image.getRGB(0, 0, view.width, view.height, null, 0, view.width);
    }

    private static void drawShape(Graphics2D g, Viewport view, MapData.Shape shape) {
        boolean point = shape.geoType.endsWith("Point");
        boolean polygon = shape.geoType.endsWith("Polygon");
        g.setColor(point ? POINT_COLOR : polygon ? POLYGON_COLOR : LINE_COLOR);
        for (double[][] part : shape.parts) {
            Path2D.Double path = new Path2D.Double();
            for (int i = 0; i < part.length; i++) {
                double x = view.clientX(part[i][0]);
                double y = view.clientY(part[i][1]);
                if (point) {
                    g.fillOval((int) Math.round(x) - 5, (int) Math.round(y) - 5, 10, 10);
                } else if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            if (polygon) {
                path.closePath();
            }
            if (!point) {
                g.draw(path);
            }
        }
    }

    private static void fillRect(Graphics2D g, Viewport view, double left, double top, double right, double bottom) {
        int x = (int) Math.round(view.clientX(left));
        int y = (int) Math.round(view.clientY(top));
        g.fillRect(x, y, (int) Math.round(view.clientX(right)) - x, (int) Math.round(view.clientY(bottom)) - y);
    }

    /**
     * Lines every step units (units per degree given), the step being the first of base × 1, 2, 5,
     * 10, 20, 50 ... that keeps at most eight across the view.
     */
    private static void drawGrid(Graphics2D g, Viewport view, double unitsPerDegree, double base) {
        double widthInUnits = view.width * view.degreesPerPixel() * unitsPerDegree;
        double step = base;
        for (int i = 0; widthInUnits / step > 8; i++) {
            step *= i % 3 == 1 ? 2.5 : 2;
        }
        double stepInDegrees = step / unitsPerDegree;
        double minX = view.toGeo(0, 0).getX();
        double maxX = view.toGeo(view.width, 0).getX();
        double minY = view.toGeo(0, view.height).getY();
        double maxY = view.toGeo(0, 0).getY();
        for (double x = Math.ceil(minX / stepInDegrees) * stepInDegrees; x <= maxX; x += stepInDegrees) {
            int client = (int) Math.round(view.clientX(x));
            g.drawLine(client, 0, client, view.height);
        }
        for (double y = Math.ceil(minY / stepInDegrees) * stepInDegrees; y <= maxY; y += stepInDegrees) {
            int client = (int) Math.round(view.clientY(y));
            g.drawLine(0, client, view.width, client);
        }
    }
}
