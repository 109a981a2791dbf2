/*
 * Navigation status at one position: whether navigation is active, current and total distance,
 * current and next road names, and a hint. NavigateGetNavInfo takes one of these as an argument.
 */
package com.sollanex.gise.bean;

public class NavigateInfo {
    /**
     * 导航信息类
     * iType 不在导航中为0，导航中则为1
     * dDistance 当前路段距离
     * dTotalDistance 总导航距离
     * szCurrentRoadName 当前路段名称
     * szNextRoadName 下一路段名称
     * szInfo 当前导航路段文字提示
     */

    private int iType;

    public int getiType() {
        return iType;
    }

    public double getdDistance() {
        return dDistance;
    }

    public double getdTotalDistance() {
        return dTotalDistance;
    }

    public String getSzCurrentRoadName() {
        return szCurrentRoadName;
    }

    public String getSzNextRoadName() {
        return szNextRoadName;
    }

    public String getSzInfo() {
        return szInfo;
    }

    /**
     * These fields stay at 0.0 or null until set through the six-argument constructor or the
     * setters.
     */
    private double dDistance;
    private double dTotalDistance;
    private String szCurrentRoadName;
    private String szNextRoadName;
    private String szInfo;

    /**
     * Leaves iType at 0, the not-navigating value described above, and every other field at its
     * default.
     */
    public NavigateInfo() {
    }

    /**
     * Argument order follows the field list: type, segment distance, total distance, current road,
     * next road, hint.
     */
    public NavigateInfo(int iType, double dDistance, double dTotalDistance, String szCurrentRoadName, String szNextRoadName, String szInfo) {
        this.iType = iType;
        this.dDistance = dDistance;
        this.dTotalDistance = dTotalDistance;
        this.szCurrentRoadName = szCurrentRoadName;
        this.szNextRoadName = szNextRoadName;
        this.szInfo = szInfo;
    }

    public void setiType(int iType) {
        this.iType = iType;
    }

    public void setdDistance(double dDistance) {
        this.dDistance = dDistance;
    }

    public void setdTotalDistance(double dTotalDistance) {
        this.dTotalDistance = dTotalDistance;
    }

    public void setSzCurrentRoadName(String szCurrentRoadName) {
        this.szCurrentRoadName = szCurrentRoadName;
    }

    public void setSzNextRoadName(String szNextRoadName) {
        this.szNextRoadName = szNextRoadName;
    }

    public void setSzInfo(String szInfo) {
        this.szInfo = szInfo;
    }
}
