/*
 * Callbacks for single taps and long presses, each receiving the touch in both client pixels and
 * world coordinates.
 */
package com.torvivo.library.view.event;

import com.sollanex.gise.bean.PointD;
import com.sollanex.gise.bean.PointI;

public interface MapPointListener {
    void onSingleTapped(PointI clientPoint, PointD worldPoint);
    void onLongPressed(PointI clientPoint, PointD worldPoint);
}
