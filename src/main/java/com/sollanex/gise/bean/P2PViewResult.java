/*
 * Outcome of gisP2PViewAnalyse: whether the two points see each other and, if they do not, the
 * point that blocks the line of sight.
 */
package com.sollanex.gise.bean;

/**点对点分析结果类*/
public class P2PViewResult {

    /**  两点是否通视*/
   private  boolean bVisible ;
    /**  若两点不通视，返回视线遮挡点的坐标位置*/
  private   PointD ptObstacle ;

    public boolean isbVisible() {
        return bVisible;
    }

    public void setbVisible(boolean bVisible) {
        this.bVisible = bVisible;
    }

    public PointD getPtObstacle() {
        return ptObstacle;
    }

    public void setPtObstacle(PointD ptObstacle) {
        this.ptObstacle = ptObstacle;
    }


    /**
     * Wraps the raw coordinates in a new PointD, replacing any earlier obstacle.
     */
    public void setPtObstacle(double x, double y) {
        this.ptObstacle = new PointD(x,y);
    }

    public P2PViewResult(boolean bVisible, PointD ptObstacle) {
        this.bVisible = bVisible;
        this.ptObstacle = ptObstacle;
    }

    /**
     * Leaves bVisible false and ptObstacle null, which toString prints as null.
     */
    public P2PViewResult() {
    }

    @Override
    public String toString() {
        return "P2PViewResult [bVisible=" + bVisible
                + ", ptObstacle=" + ptObstacle
                + "]";
    }

}
