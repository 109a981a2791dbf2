/*
 * Navigation line stored as an ordered list of PointItem entries that starts empty and is changed
 * in place.
 */
package com.torvivo.library.view;

import java.util.ArrayList;
import java.util.List;

/**
 * 导航线：导航点列表
 */
class LineItem {

    List<PointItem> points = new ArrayList<PointItem>();
}
