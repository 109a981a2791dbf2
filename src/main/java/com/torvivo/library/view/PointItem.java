/*
 * Navigation point whose longitude x and latitude y stay mutable, while its type, one of the codes
 * 0 to 4, is fixed at construction. The constructor does not check that the type is one of these
 * codes.
 */
package com.torvivo.library.view;

/**
 * 导航点：位置(经纬度)及其类型
 */
class PointItem {

    /** 当前位置点(位于路线上) */
    static final int START_POINT = 0;

    /** 终点 */
    static final int END_POINT = 1;

    /** 偏离路线的点 */
    static final int DEVIATION_POINT = 2;

    /** 转弯点 */
    static final int TURN_POINT = 3;

    /** 定向点 */
    static final int ORIENTATION_POINT = 4;

    /** 经度 */
    double x;

    /** 纬度 */
    double y;

    private final int type;

    PointItem(double x, double y, int type) {
        this.x = x;
        this.y = y;
        this.type = type;
    }

    int getType() {
        return type;
    }
}
