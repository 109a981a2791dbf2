/*
 * One query hit from a vector layer, of the kind listed by giseQueryByPosAndLayerName: scale,
 * layer name, attribute string, geometry type and shape coordinates.
 */
package com.sollanex.gise.bean;

import java.util.ArrayList;

/**
 * 该类用于返回地图上的矢量图层查询结果
 */
public class Feature {

    /**  当前实体矢量图层对应的比例尺 */
    private int uScale;
    /**  当前实体矢量图层的图层名 */
    private String szLayerName;
    /**  当前实体的特征ID */
    private String szFeatureAttribute;
    /**  返回当前实体的形状点数据 */
    private ArrayList<Double> pts;
    /**  当前实体的要素类型（点、线、面、区域、文字等等） */
    private String szGeoType;

    /**
     * Element count recorded by setPts and used only by toString; it stays 0 until setPts runs.
     */
    private int size;

    public int getuScale() {
        return uScale;
    }

    public void setuScale(int uScale) {
        this.uScale = uScale;
    }

    public String getSzLayerName() {
        return szLayerName;
    }

    public void setSzLayerName(String szLayerName) {
        this.szLayerName = szLayerName;
    }

    public String getSzFeatureAttribute() {
        return szFeatureAttribute;
    }

    public void setSzFeatureAttribute(String szFeatureAttribute) {
        this.szFeatureAttribute = szFeatureAttribute;
    }

    /**
     * Returns the stored list itself, so changes made through it show up here but do not update
     * size.
     */
    public ArrayList<Double> getPts() {
        return pts;
    }

    /**
     * Copies the array into a new boxed list, e.g. {1.5, 2.5} becomes [1.5, 2.5] with size 2; a
     * null array throws NullPointerException at parr.length.
     */
    public void setPts(double[] parr) {
        size = parr.length;
        pts = new ArrayList<>(size);
        for (int i=0;i<size;i++){
            pts.add(parr[i]);
        }
    }

    public String getSzGeoType() {
        return szGeoType;
    }

    public void setSzGeoType(String szGeoType) {
        this.szGeoType = szGeoType;
    }

    @Override
    public String toString() {
        return "GIS_Feature [uScale=" + uScale + ", szLayerName=" + szLayerName + ", szFeatureAttribute=" + szFeatureAttribute
                + ", pts.size:=" + size + ", szGeoType=" + szGeoType + "]";
    }

}
