/*
 * Callbacks for a map scroll, which reports the screen pixel deltas, and for a zoom change, which
 * carries no arguments.
 */
package com.torvivo.library.view.event;

public interface MapEventListener {
    void onScrolled(int screenDx, int screenDy);
    void onZoomChanged();
}
