/*
 * Enumerates six map display modes, each carrying an int code equal to its declaration position,
 * and converts between code, constant and name.
 */
package com.sollanex.gise.bean;

public enum DispMode {
    /**  白天模式（默认）*/
    GIS_DISP_DAY(0),
    /**  夜晚模式(显示区域更暗) */
    GIS_DISP_NIGHT(1),
    /**  强类型模式(特征显示更加突出) */
    GIS_DISP_HILIGHT_DAY(2),
    /**  黑暗模式 */
    GIS_DISP_DARK(3),
    /**  黑白模式 */
    GIS_DISP_BLACKWHITE(4),
    /**  白黑模式*/
    GIS_DISP_WHITEBLACK(5);

    /**
     * Matches the six constants and the length of getAllTypes.
     */
    public static final int GIS_DISP_COUNT=6;

    private final int innerType;
    DispMode(int innerType) {
        this.innerType = innerType;
    }

    /**
     * Maps codes 0–5 to their constants and sends every other value, such as 7 or -1, to
     * GIS_DISP_DAY, so an unknown code never yields null.
     */
    public static DispMode getMode(int innerType){
        DispMode mode;
        switch (innerType){
            case 0:
                mode = DispMode.GIS_DISP_DAY;
                break;
            case 1:
                mode = DispMode.GIS_DISP_NIGHT;
                break;
            case 2:
                mode = DispMode.GIS_DISP_HILIGHT_DAY;
                break;
            case 3:
                mode = DispMode.GIS_DISP_DARK;
                break;
            case 4:
                mode = DispMode.GIS_DISP_BLACKWHITE;
                break;
            case 5:
                mode = DispMode.GIS_DISP_WHITEBLACK;
                break;
            default:
                mode = DispMode.GIS_DISP_DAY;
                break;
        }
        return mode;
    }

    public int getInnnerType(){
        return innerType;
    }

    @Override
    public String toString() {
        String ret;
        // Only codes 0–5 exist among the constants, so the UNKNOW_MODE branch is not reached by
        // any of them; each name returned equals the constant's declared name.
        switch (innerType){
            case 0:
                ret = "GIS_DISP_DAY";
                break;
            case 1:
                ret = "GIS_DISP_NIGHT";
                break;
            case 2:
                ret = "GIS_DISP_HILIGHT_DAY";
                break;
            case 3:
                ret = "GIS_DISP_DARK";
                break;
            case 4:
                ret = "GIS_DISP_BLACKWHITE";
                break;
            case 5:
                ret = "GIS_DISP_WHITEBLACK";
                break;
            default:
                ret = "UNKNOW_MODE";
                break;
        }
        return ret;
    }

    /**
     * Builds a new array on each call, ordered by code, so getAllTypes()[m.getInnnerType()] equals
     * m.toString() for every mode.
     */
    public static String[] getAllTypes(){
        String[] ret = {"GIS_DISP_DAY","GIS_DISP_NIGHT","GIS_DISP_HILIGHT_DAY",
                        "GIS_DISP_DARK","GIS_DISP_BLACKWHITE","GIS_DISP_WHITEBLACK"};
        return ret;
    }
}
