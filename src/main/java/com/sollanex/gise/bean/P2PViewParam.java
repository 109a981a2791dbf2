/*
 * Default inputs for a point-to-point visibility check, matching gisP2PViewAnalyse's two heights,
 * drawing flag and two colours.
 */
package com.sollanex.gise.bean;

public class P2PViewParam {

    /**  视点1高度 */
    public double d_viewheight = 0.0f;
    /**  视点2高度 */
    public double d_targetheight = 0.0f;
    /**  是否生成两个视点间的视线/直线 */
    public boolean bdrawing = false;
    /**  可视区域的显示颜色 */
    public GColor clrVisible = new GColor(0,0,255);
    /**  非可视区域的显示颜色 */
    public GColor clrInvisible = new GColor(255,0,0);
}
