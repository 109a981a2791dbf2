/*
 * Result of gisAreaHeightAnalyse: average, lowest and highest height in the analysed area,
 * together with the x and y of the lowest and highest points.
 */
package com.sollanex.gise.bean;

/**
 * 区域高程分析结果类
 */
public class ResultAreaHeight {

    /**  表面积领域内平均高度 */
    private  double dAvgHeight ;
    /**  表面积领域内最低高度 */
    private  double dMinHeight ;
    /**  最低高度点的X坐标值 */
    private  double dMinHeightPosX ;
    /**  最低高度点的Y坐标值 */
    private  double dMinHeightPosY ;
    /**  表面积领域内最高高度 */
    private  double dMaxHeight ;
    /**  最高高度点的X坐标值 */
    private  double dMaxHeightPosX ;
    /**  最高高度点的Y坐标值 */
    private  double dMaxHeightPosY ;

    /**
     * Plain accessors follow; none of them validate, so a minimum above the maximum is stored as
     * given.
     */
    public double getdAvgHeight() {
        return dAvgHeight;
    }

    public void setdAvgHeight(double dAvgHeight) {
        this.dAvgHeight = dAvgHeight;
    }

    public double getdMinHeight() {
        return dMinHeight;
    }

    public void setdMinHeight(double dMinHeight) {
        this.dMinHeight = dMinHeight;
    }

    /**
     * The minimum and maximum positions are stored as separate x and y doubles rather than as a
     * PointD.
     */
    public double getdMinHeightPosX() {
        return dMinHeightPosX;
    }

    public void setdMinHeightPosX(double dMinHeightPosX) {
        this.dMinHeightPosX = dMinHeightPosX;
    }

    public double getdMinHeightPosY() {
        return dMinHeightPosY;
    }

    public void setdMinHeightPosY(double dMinHeightPosY) {
        this.dMinHeightPosY = dMinHeightPosY;
    }

    public double getdMaxHeight() {
        return dMaxHeight;
    }

    public void setdMaxHeight(double dMaxHeight) {
        this.dMaxHeight = dMaxHeight;
    }

    public double getdMaxHeightPosX() {
        return dMaxHeightPosX;
    }

    public void setdMaxHeightPosX(double dMaxHeightPosX) {
        this.dMaxHeightPosX = dMaxHeightPosX;
    }

    public double getdMaxHeightPosY() {
        return dMaxHeightPosY;
    }

    public void setdMaxHeightPosY(double dMaxHeightPosY) {
        this.dMaxHeightPosY = dMaxHeightPosY;
    }

    /**
     * Takes seven positional doubles in this order: average, minimum, minimum x, minimum y,
     * maximum, maximum x, maximum y. A swap compiles silently, so keep this order when calling it.
     */
    public ResultAreaHeight(double dAvgHeight, double dMinHeight, double dMinHeightPosX, double dMinHeightPosY, double dMaxHeight, double dMaxHeightPosX, double dMaxHeightPosY) {
        this.dAvgHeight = dAvgHeight;
        this.dMinHeight = dMinHeight;
        this.dMinHeightPosX = dMinHeightPosX;
        this.dMinHeightPosY = dMinHeightPosY;
        this.dMaxHeight = dMaxHeight;
        this.dMaxHeightPosX = dMaxHeightPosX;
        this.dMaxHeightPosY = dMaxHeightPosY;
    }

    /**
     * Sets every field to 0.0f, which widens to exactly 0.0, the same value a double field holds
     * by default.
     */
    public ResultAreaHeight() {
        this.dAvgHeight = 0.0f;
        this.dMinHeight = 0.0f;
        this.dMinHeightPosX = 0.0f;
        this.dMinHeightPosY = 0.0f;
        this.dMaxHeight = 0.0f;
        this.dMaxHeightPosX = 0.0f;
        this.dMaxHeightPosY = 0.0f;
    }

    /**
     * Lists the seven fields in constructor order; an all-zero result gives "ResultAreaHeight
     * [dAvgHeight=0.0, dMinHeight=0.0, ...]".
     */
    @Override
    public String toString() {
        return "ResultAreaHeight [dAvgHeight=" + dAvgHeight
                + ", dMinHeight=" + dMinHeight
                + ", dMinHeightPosX=" + dMinHeightPosX
                + ", dMinHeightPosY=" + dMinHeightPosY
                + ", dMaxHeight=" + dMaxHeight
                + ", dMaxHeightPosX=" + dMaxHeightPosX
                + ", dMaxHeightPosY=" + dMaxHeightPosY
                + "]";
    }
}
