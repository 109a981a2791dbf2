/*
 * Package-private holder for three distance figures in metres, one for each measuring mode.
 */
package com.sollanex.gise.bean;

class Distance {
    /**
     * Order is project, surface, sphere, unlike Area's surface, sphere, primere; there is no
     * no-argument constructor, so all three must be supplied.
     */
    public Distance(double dProject, double dSurface, double dSphere) {
        this.dProject = dProject;
        this.dSurface = dSurface;
        this.dSphere = dSphere;
    }

    /**  表示平面距离计算结果，单位（米）*/
    private double dProject;

    /**  表示平面投影距离计算结果，单位（米）*/
    private double dSurface;

    /** 表示球面距离计算结果，单位（米）*/
    private double dSphere;

    public double getdProject() {
        return dProject;
    }

    public void setdProject(double dProject) {
        this.dProject = dProject;
    }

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
}
