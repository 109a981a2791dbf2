package enginestub;

import com.sollanex.gise.bean.PointD;
import com.sollanex.gise.bean.PointI;

/**
 * Part of the stand-in for the native GIS engine: the viewport. The scale is a map scale
 * denominator at 96 dpi and 111320 metres make a degree on both axes; client y grows downwards.
 */
class Viewport {

    static final double METRES_PER_DEGREE = 111320;

    /** metres that one pixel covers at scale 1 (one inch at 96 dpi) */
    static final double METRES_PER_PIXEL = 0.0254 / 96;

    int width;
    int height;
    double centerX;
    double centerY;
    double scale = 1000000;

    /** a fit asked for before the drawing area was known: minX, minY, maxX, maxY */
    private double[] pendingFit;

    double degreesPerPixel() {
        return scale * METRES_PER_PIXEL / METRES_PER_DEGREE;
    }

    double clientX(double x) {
        return width / 2.0 + (x - centerX) / degreesPerPixel();
    }

    double clientY(double y) {
        return height / 2.0 - (y - centerY) / degreesPerPixel();
    }

    PointI toClient(double x, double y) {
        return new PointI((int) Math.round(clientX(x)), (int) Math.round(clientY(y)));
    }

    PointD toGeo(double clientX, double clientY) {
        return new PointD(centerX + (clientX - width / 2.0) * degreesPerPixel(),
                centerY - (clientY - height / 2.0) * degreesPerPixel());
    }

    void setArea(int width, int height) {
        this.width = width;
        this.height = height;
        if (pendingFit != null && width > 0 && height > 0) {
            double[] fit = pendingFit;
            pendingFit = null;
            fit(fit[0], fit[1], fit[2], fit[3]);
        }
    }

    /** centres the rectangle and takes the scale at which it just fits */
    void fit(double minX, double minY, double maxX, double maxY) {
        centerX = (minX + maxX) / 2;
        centerY = (minY + maxY) / 2;
        if (width <= 0 || height <= 0) {
            pendingFit = new double[] { minX, minY, maxX, maxY };
            return;
        }
        double degreesPerPixel = Math.max((maxX - minX) / width, (maxY - minY) / height);
        if (degreesPerPixel > 0) {
            scale = degreesPerPixel * METRES_PER_DEGREE / METRES_PER_PIXEL;
        }
    }

    void scrollBy(int dx, int dy) {
        centerX += dx * degreesPerPixel();
        centerY -= dy * degreesPerPixel();
    }

    void centerAt(PointD point) {
        centerX = point.getX();
        centerY = point.getY();
    }
}
