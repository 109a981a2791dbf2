/*
 * Mutable geographic point with x as longitude and y as latitude in decimal degrees. The
 * no-argument constructor leaves both at 0, and toString prints both values.
 */
package com.sollanex.gise.bean;

/**
 * 地图(世界/地理)坐标点，x为经度，y为纬度，单位为十进制度
 */
public class PointD {

    private double x;
    private double y;

    public PointD() {
    }

    public PointD(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }

    @Override
    public String toString() {
        return "PointD [x=" + x + ", y=" + y + "]";
    }
}
