/*
 * Holds action-name string constants for map, navigation, location, label and measurement events;
 * being abstract with only static fields, it is not instantiated directly.
 */
package com.torvivo.library.view.event;

public abstract class Events {
    /**
     * Each value is a shared prefix plus an upper-case event name; code that matches on these
     * strings can tell events apart only while the values stay distinct.
     */
    public static final String ACTION_MAP_EVENT_SCROLLED = "com.torvivo.MAP_SCROLLED";
    public static final String ACTION_MAP_EVENT_ZOOMED = "com.torvivo.MAP_ZOOMED";

    public static final String ACTION_MAP_POINT_EVENT_LONG_PRESSED = "com.torvivo.MAP_POINT_LONG_PRESSED";
    public static final String ACTION_MAP_POINT_EVENT_SINGLE_TAPPED = "com.torvivo.MAP_POINT_SINGLE_TAPPED";

    public static final String ACTION_NAVIGATION_YAW = "com.torvivo.NAVIGATION_YAW";
    public static final String ACTION_NAVIGATION_ROUTE = "com.torvivo.NAVIGATION_ROUTE";
    public static final String ACTION_NAVIGATION_ROUTE_SPEC = "com.torvivo.NAVIGATION_ROUTE_SPEC";

    public static final String ACTION_LOCATION_LOCATED = "com.torvivo.LOCATION_LOCATED";

    public static final String ACTION_LABEL_DRAWED = "com.torvivo.LABEL_DRAWED";
    public static final String ACTION_LABEL_SELECTED = "com.torvivo.LABEL_SELECTED";
    public static final String ACTION_LABEL_MOVED = "com.torvivo.LABEL_MOVED";
    public static final String ACTION_LABEL_REMOVED = "com.torvivo.LABEL_REMOVED";

    public static final String ACTION_MEASURE_FINISHED = "com.torvivo.MEASURE_FINISHED";
}
