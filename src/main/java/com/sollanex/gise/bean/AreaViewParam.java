/*
 * Default inputs for an area visibility analysis, with public mutable fields that mirror the
 * parameters of gisAreaViewAnalyse.
 */
package com.sollanex.gise.bean;

public class AreaViewParam {

    /**  基准面距地面高度，用于计算基准点的视点高度，沧单位 */
    public double d_view_refheight = 0.0f;
    /**  基准点可视范围显示颜色 */
    public GColor clrView = new GColor(0,0,255);
    /**  可视区域显示颜色 */
    public GColor clrVisible = new GColor(255,255,0);
    /**  非可视区域显示颜色 */
    public GColor clrInvisible = new GColor(255,0,0);

    /**  是否在屏幕上显示分析结果 */
    public boolean bScreenMap = true;
    /**  是否在矢量图中显示分析结果 */
    public boolean bSketchMap = true;
}
