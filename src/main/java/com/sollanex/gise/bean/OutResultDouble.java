/*
 * Mutable box for a double output, as used by gisGetAzimuthAndDistance and gisGetArea; starts at
 * 0.0.
 */
package com.sollanex.gise.bean;

/**
 * 用于封装输出型的基本类型double的值
 */
public class OutResultDouble {

    private double res;

    public OutResultDouble(){
    }

    public void setResDouble(double res){
        this.res = res;
    }

    public double getRes(){
        return res;
    }
}
