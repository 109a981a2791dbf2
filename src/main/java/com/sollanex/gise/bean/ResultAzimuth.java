/*
 * Package-private pair of an azimuth angle and its text description, with getters only.
 */
package com.sollanex.gise.bean;

class ResultAzimuth {
    /**
     * No setters exist, so the values fixed here stay for the object's whole life.
     */
    public ResultAzimuth(double azimuti, String desc) {
        this.azimuti = azimuti;
        this.desc = desc;
    }

    /**  方位角度数 */
    private double azimuti;

    /**  方位描述 */
    private String desc;

    public double getAzimuti() {
        return azimuti;
    }

    public String getDesc() {
        return desc;
    }
}
