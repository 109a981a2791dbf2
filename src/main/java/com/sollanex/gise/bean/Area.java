/*
 * Package-private value holder for three area figures in metres, set through the constructor or
 * the setters.
 */
package com.sollanex.gise.bean;

class Area {
    /**
     * Arguments go surface, sphere, primere; all are doubles, so a swapped order compiles
     * silently.
     */
    public Area(double dSurface, double dSphere, double dPrimere) {
        this.dSurface = dSurface;
        this.dSphere = dSphere;
        this.dPrimere = dPrimere;
    }

    /**
     * Leaves all three figures at 0.0.
     */
    public Area() {

    }

    /**  长度模式为平面距离计算结果，单位（米）*/
    private double dSurface;

    /** 长度模式为平面投影距离计算结果，单位（米）*/
    private double dSphere;

    /** 长度模式为球面距离计算结果，单位（米）*/
    private double dPrimere;

    public double getdSurface() {
        return dSurface;
    }

    public void setdSurface(double dSurface) {
        this.dSurface = dSurface;
    }

    public double getdSphere() {
        return dSphere;
    }

    public void setdSphere(double dSphere) {
        this.dSphere = dSphere;
    }

    public double getdPrimere() {
        return dPrimere;
    }

    public void setdPrimere(double dPrimere) {
        this.dPrimere = dPrimere;
    }
}
