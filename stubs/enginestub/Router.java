package enginestub;

import com.sollanex.gise.bean.NavigateInfo;
import com.sollanex.gise.bean.PointD;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Part of the stand-in for the native GIS engine: route planning. The route runs straight from the
 * start through the pass points, in the order added, to the end.
 */
class Router {

    /** how near (metres) an avoid point may come to the route before it fails */
    private static final double AVOID_DISTANCE = 50;

    private boolean initialised;
    private PointD start;
    private PointD end;
    private final List<PointD> passPoints = new ArrayList<>();
    private final List<PointD> avoidPoints = new ArrayList<>();
    private int navType = 1;
    private double paramSpeed;
    private int analogSpeed = 10;
    private List<PointD> route = new ArrayList<>();

    /** true when the folder exists and holds a file */
    boolean init(String folder) {
        File[] files = new File(folder).listFiles(File::isFile);
        initialised = files != null && files.length > 0;
        return initialised;
    }

    void setStart(double x, double y) {
        start = new PointD(x, y);
    }

    void setEnd(double x, double y) {
        end = new PointD(x, y);
    }

    List<PointD> passPoints() {
        return passPoints;
    }

    List<PointD> avoidPoints() {
        return avoidPoints;
    }

    /** removes an equal point from the list */
    static boolean delete(List<PointD> points, double x, double y) {
        return points.removeIf(point -> point.getX() == x && point.getY() == y);
    }

    void setNavType(int type) {
        navType = type;
    }

    void setParam(double speed) {
        paramSpeed = speed;
    }

    void setAnalogSpeed(int metres) {
        analogSpeed = metres;
    }

    void clear() {
        start = null;
        end = null;
        passPoints.clear();
        avoidPoints.clear();
        route = new ArrayList<>();
    }

    /** 0 on success, 1 when not initialised, 2 without start or end, 3 when an avoid point is too near */
    int execute() {
        route = new ArrayList<>();
        if (!initialised) {
            return 1;
        }
        if (start == null || end == null) {
            return 2;
        }
        List<PointD> planned = new ArrayList<>();
        planned.add(start);
        planned.addAll(passPoints);
        planned.add(end);
        for (PointD avoid : avoidPoints) {
            for (int i = 0; i < planned.size() - 1; i++) {
                if (toSegment(avoid, planned.get(i), planned.get(i + 1))[0] <= AVOID_DISTANCE) {
                    return 3;
                }
            }
        }
        route = planned;
        return 0;
    }

    static String format(List<PointD> points) {
        StringBuilder text = new StringBuilder().append(points.size());
        for (PointD point : points) {
            text.append('|').append(point.getX()).append('|').append(point.getY());
        }
        return text.toString();
    }

    List<PointD> route() {
        return route;
    }

    double length() {
        double length = 0;
        for (int i = 0; i < route.size() - 1; i++) {
            length += distance(route.get(i), route.get(i + 1));
        }
        return length;
    }

    /** minutes at the parameter speed when positive, else 5, 40 or 60 km/h for type 1, 2, 3 */
    double time() {
        double speed = paramSpeed > 0 ? paramSpeed : navType == 3 ? 60 : navType == 2 ? 40 : 5;
        return length() / (speed * 1000 / 60);
    }

    String resultString() {
        if (route.isEmpty()) {
            return "";
        }
        return String.format(Locale.ROOT, "起点(%.6f,%.6f) 终点(%.6f,%.6f) 经过点%d个 全长%.0f米 用时%.1f分钟",
                start.getX(), start.getY(), end.getX(), end.getY(), passPoints.size(), length(), time());
    }

    /** type 0 with no route; else the nearest leg, the distances to its end and to the route's end */
    boolean navInfo(double x, double y, NavigateInfo info) {
        info.setiType(0);
        if (route.size() < 2) {
            return false;
        }
        PointD here = new PointD(x, y);
        int leg = 0;
        double[] nearest = null;
        for (int i = 0; i < route.size() - 1; i++) {
            double[] candidate = toSegment(here, route.get(i), route.get(i + 1));
            if (nearest == null || candidate[0] < nearest[0]) {
                nearest = candidate;
                leg = i;
            }
        }
        double toLegEnd = (1 - nearest[1]) * distance(route.get(leg), route.get(leg + 1));
        double toRouteEnd = toLegEnd;
        for (int i = leg + 1; i < route.size() - 1; i++) {
            toRouteEnd += distance(route.get(i), route.get(i + 1));
        }
        String current = "第" + (leg + 1) + "段";
        String next = leg + 2 < route.size() ? "第" + (leg + 2) + "段" : "终点";
        info.setiType(1);
        info.setdDistance(toLegEnd);
        info.setdTotalDistance(toRouteEnd);
        info.setSzCurrentRoadName(current);
        info.setSzNextRoadName(next);
        info.setSzInfo(String.format(Locale.ROOT, "沿%s行驶%.0f米后到达%s", current, toLegEnd, next));
        return true;
    }

    /** the route resampled every analogSpeed metres along it, start and end included */
    List<PointD> analogPoints() {
        List<PointD> points = new ArrayList<>();
        if (route.isEmpty()) {
            return points;
        }
        points.add(route.get(0));
        double carried = 0;
        for (int i = 0; i < route.size() - 1; i++) {
            PointD a = route.get(i);
            PointD b = route.get(i + 1);
            double leg = distance(a, b);
            double at = analogSpeed - carried;
            for (; at < leg; at += analogSpeed) {
                double t = at / leg;
                points.add(new PointD(a.getX() + (b.getX() - a.getX()) * t, a.getY() + (b.getY() - a.getY()) * t));
            }
            carried = leg - (at - analogSpeed);
        }
        points.add(route.get(route.size() - 1));
        return points;
    }

    private static double distance(PointD a, PointD b) {
        return Measuring.distanceAndBearing(a.getX(), a.getY(), b.getX(), b.getY())[0];
    }

    /**
     * The distance in metres from p to the segment ab and the fraction along ab of the nearest
     * point, on a plane that scales longitude by the cosine of p's latitude.
     */
    private static double[] toSegment(PointD p, PointD a, PointD b) {
        double metres = Measuring.EARTH_RADIUS * Math.PI / 180;
        double cos = Math.cos(Math.toRadians(p.getY()));
        double ax = (a.getX() - p.getX()) * cos * metres;
        double ay = (a.getY() - p.getY()) * metres;
        double bx = (b.getX() - p.getX()) * cos * metres;
        double by = (b.getY() - p.getY()) * metres;
        double dx = bx - ax;
        double dy = by - ay;
        double lengthSquared = dx * dx + dy * dy;
        double t = lengthSquared > 0 ? Math.max(0, Math.min(1, -(ax * dx + ay * dy) / lengthSquared)) : 0;
        return new double[] { Math.hypot(ax + t * dx, ay + t * dy), t };
    }
}
