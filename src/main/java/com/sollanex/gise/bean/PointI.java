/*
 * Mutable screen point in whole pixels of the client area, starting at 0,0 with the no-argument
 * constructor. It defines no equality, so two points compare by identity.
 */
package com.sollanex.gise.bean;

/**
 * 屏幕(客户区)坐标点，单位为像素
 */
public class PointI {

    private int x;
    private int y;

    public PointI() {
    }

    public PointI(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }
}
