/*
 * Mutable map extent in decimal degrees. Nothing checks that top is north of bottom or that left
 * is west of right; callers rely on the engine to fill it in that order.
 */
package com.sollanex.gise.bean;

/**
 * 地图范围矩形，单位为十进制度，top为北边界，bottom为南边界
 */
public class RectD {

    private double left;
    private double top;
    private double right;
    private double bottom;

    public RectD() {
    }

    /**
     * Argument order is left, top, right, bottom. GISMap.toGeoRect reads top as the largest
     * latitude and bottom as the smallest.
     */
    public RectD(double left, double top, double right, double bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public double getLeft() {
        return left;
    }

    public void setLeft(double left) {
        this.left = left;
    }

    public double getTop() {
        return top;
    }

    public void setTop(double top) {
        this.top = top;
    }

    public double getRight() {
        return right;
    }

    public void setRight(double right) {
        this.right = right;
    }

    public double getBottom() {
        return bottom;
    }

    public void setBottom(double bottom) {
        this.bottom = bottom;
    }
}
