/*
 * Binds Java to the native map engine in the "gis" library through native methods only: setup, map
 * and raster loading, redraw, zoom, scroll and rotation, display mode, drawing into a Bitmap and
 * Canvas, measurement, terrain and visibility analysis, coordinate conversion, navigation and
 * layer queries. Instances come only from init. The library loads when the class is first
 * initialized, so it is in place before any native method can run. Some results are exchanged
 * through caller-supplied objects such as OutResultDouble, OutResultBoolean, NavigateInfo or
 * ArrayList arguments.
 */
package com.sollanex.gise;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.sollanex.gise.bean.AreaViewResult;
import com.sollanex.gise.bean.Feature;
import com.sollanex.gise.bean.NavigateInfo;
import com.sollanex.gise.bean.OutResultBoolean;
import com.sollanex.gise.bean.OutResultDouble;
import com.sollanex.gise.bean.P2PViewResult;
import com.sollanex.gise.bean.PointD;
import com.sollanex.gise.bean.PointI;
import com.sollanex.gise.bean.RectD;
import com.sollanex.gise.bean.ResultAreaHeight;
import com.sollanex.gise.interfaces.Reserved;

import java.util.ArrayList;

/**
 * 调用JNI开放了函数，该类已废弃
 */
@Deprecated
public class GiseApiJniProvider {

    /**
     * Private, so no code outside the class can construct it; init is the one path that creates an
     * instance.
     */
    private GiseApiJniProvider(){}

    /**
     * Each call builds another instance and passes it to Reserved.newInstance, so calling init
     * twice yields two separate objects.
     */
    public static void init(){
        Reserved.newInstance(new GiseApiJniProvider());
    }

    static {
        // The runtime maps "gis" to the platform file name, libgis.so on Android; if that file is
        // missing, UnsatisfiedLinkError aborts class initialization.
        System.loadLibrary("gis");
    }

    //----------------------初始化-----------------------------//
    /**
     * 调用JNI函数，该函数主要功能：1、初始化当前JNI有关的各种配置；2、初始化地图显示设备DC
     */
    public native void gisInitialize();
    public native void gisSetConfigPath(String szconfigfilefullpath);
    public native String gisGetConfigPath();
    public native void gisUnInitialize();
    public native boolean gisSetMapDataPath(String szMapPath);

    //----------------------地图加载-----------------------------//

    public native boolean gisEnableAutoLoadMap(boolean bAutoLoad,int screenwidth);

    public native boolean gisLoadMapByFileName(String szFilename);

    public native boolean gisLoadRasterLayer(String szFileName,int iLayerIndex);

    public native RectD gisLoadRasterLayerGotBound(String szFileName,int iLayerIndex);

    public native RectD gisGetMapFileRect(String szFileName,int iLayerIndex);

    public native boolean gisReleaseMemoryChart();

    //----------------------重绘函数-----------------------------//
    /**
     * 重绘函数，该函数的作用就是在调用了平移、缩放等函数后调用，从而实体显示新的视图效果
     */
    public native void gisRedraw();

    //----------------------基础功能-----------------------------//
    public native boolean gisZoomIn(boolean bZoomAtCenter);
    public native boolean gisZoomOut(boolean bZoomAtCenter);
    public native boolean gisZoomToFitMap(boolean bResetRotate);

    /**
     * Client and Map variants take the same two ints and a rotation flag, so screen pixels passed
     * to a Map variant compile without complaint; keep the coordinate space matched to the method
     * name.
     */
    public native boolean gisScrollByClientOffset(int dx,int dy,boolean bScrollRotate);
    public native boolean gisScrollByMapOffset(int dx,int dy,boolean bScrollRotate);
    public native boolean gisScrollToClientPos(int sx,int sy,boolean bScrollRotate);
    public native boolean gisScrollToMapPos(int sx,int sy,boolean bScrollRotate);

    public native boolean gisZoomToClientPos(int x, int y, int dx, int dy, boolean bZoomRotate);
    public native boolean gisZoomToMapPos(int mx, int my, int dx, int dy, boolean bZoomRotate);
    public native boolean gisCenterByClientPos(int x, int y, boolean bCenterRotate);
    public native boolean gisCenterByMapPos(int mx, int my, boolean bCenterRotate);
    public native boolean gisZoomToScale(double dScale, int x, int y, boolean bZoomRotate);

    public native boolean gisZoomBackward(boolean bZoomRotate);
    public native boolean gisZoomForward(boolean bZoomRotate);
    public native boolean gisCanZoomBackward();
    public native boolean gisCanZoomForward();

    public native boolean gisRotate(int iDegree,boolean bContinued);
    public native boolean gisRotateTo(int iDegree,boolean bContinued);
    public native int gisGetRotateDegree();
    public native void gisClearRotate();

    public native void gisSetLBGridVisible(boolean bEableLBGrid);
    public native void gisSetSquareGridVisible(boolean bEableSquareGrid);
    public native double gisGetCurrentScale();

    //----------------------显示设置-----------------------------//

    public native void gisSetDisplayMode(int iModeType);

    /**
     * The native side finds each method by its Java class name, method name and signature, so
     * renaming this or any native method, or moving the class, breaks the binding and the call
     * fails with UnsatisfiedLinkError.
     */
    public native int GetDisplayMode();

    public native int[] gisGetPixels();

    //----------------------地图绘图-----------------------------//

    public native boolean gisSetDrawingAreaPos(int left,int top,int right,int bottom);

    /**
     * The region here is given as left, top, width, height, whereas gisSetDrawingAreaPos takes
     * left, top, right, bottom; mixing the two conventions passes wrong extents.
     */
    public native boolean gisOnDraw(Bitmap bitmap,Canvas canvas ,int left,int top,int width,int height);

    //----------------------绘图工具设置-----------------------------//
    public native void gisSelectTool(int toolType);
    public native void gisExecuteCommand(int iCommand);

    //----------------------距离方位测量-----------------------------//

    public native boolean gisGetAzimuthAndDistance(double dX0,double dY0,double dX1,double dY1,OutResultDouble dAzi,OutResultDouble dDist);

    /**
     * Vertices go in as PointD and the area comes back in the OutResultDouble holder, while
     * gisGetSphereArea takes PointI vertices and returns its area directly.
     */
    public native boolean gisGetArea(ArrayList<PointD> PtsNum,OutResultDouble dArea);

    //----------------------分析-----------------------------//

    public native P2PViewResult gisP2PViewAnalyse(double dx0,double dy0,double dh0,double dx1,double dy1,double dh1,boolean bdrawing,long clrVisible,long clrInvisible);

    /**
     * Parameters line up with AreaViewParam's fields: dReferHeight with d_view_refheight, then
     * three colours and two display flags, the colours passed as long values like those
     * GColor.getRGB builds.
     */
    public native AreaViewResult gisAreaViewAnalyse(double dx,double dy,int iDistance,double dReferHeight,long clrView,long clrVisible,long clrInvisible,boolean bScreenMap,boolean bSketchMap);

    public native ResultAreaHeight gisAreaHeightAnalyse(ArrayList<PointD> Pts,boolean bGradient);

    public native boolean gisSlopeAnalyse(ArrayList<PointI> Pts);

    public native boolean gisAspectAnalyse(ArrayList<PointI> Pts);

    public native boolean gisSectionAnalyse(ArrayList<PointI> Pts);

    public native boolean gisCircleViewAnalyse(PointI ptCenter,int iRadius);

    public native double gisGetAngel(PointI Pt1,PointI Pt2,PointI Pt3,boolean bUseHeight);

    public native double gisGetSphereArea(ArrayList<PointI> PtsNum);

    public native int gisGetPointHeight(double dx,double dy);

    public native double gisGetPointAspect(double dx,double dy);

    public native double gisGetPointSlope(double dx,double dy);

    /**
     * Client points are PointI, so converting world to client and back passes through whole pixels
     * and generally does not restore the exact starting PointD; geo and client conversions share
     * this loss.
     */
    public native PointI gisWorldToClient(PointD m);

    public native PointD gisClientToWorld(PointI c);

    public native PointI gisGeoToClient(PointD geo);

    public native PointD gisClientToGeo(PointI c);

    public native PointD gisTransCoord(PointD m,int iCoordType,int iCoordType1);

    public native int gisGetNearestLineID(double r,double l);

    public native boolean giseGetChartLayerVisibleStatus(String layername,OutResultBoolean visible);
    public native boolean giseSetChartLayerVisible(String layername,boolean visible);

    //----------------------Navigate-----------------------------//


    /**
     * 初始化导航网络
     * @param chPath 存放在配置文件中的路径
     * @return 布尔值
     */
    public native boolean NavigateInit(String chPath);

    /**
     * Start, end, pass and avoid positions are all x,y doubles; NavigateExecute returns an int,
     * while routes are read back as strings from NavigateGetResultPoints, NavigateGetResultString
     * and NavigateGetMoniNaviPoints.
     */
    public native boolean NavigateSetStartPos(double x,double y);

    public native boolean NavigateSetEndPos(double x,double y);

    public native int NavigateExecute();

    public native String NavigateGetResultPoints();

    /**
     * Takes a caller-supplied NavigateInfo next to the x,y position, so one must be allocated
     * before the call.
     */
    public native boolean NavigateGetNavInfo(double x,double y,NavigateInfo info);

    public native void NavigateSetAnalogSpeed(int value);

    public native String NavigateGetMoniNaviPoints();

    public native void NavigateSetParam(double tm, double td, double pm, double pd, double speed);

    public native boolean NavigateAddPassPos(double x,double y);

    public native boolean NavigateAddAvoidPos(double x,double y);

    public native boolean NavigateDeletePassPos(double x,double y);

    public native boolean NavigateDeleteAvoidPos(double x,double y);

    public native String NavigateGetResultString();

    public native void NavigateSetNavType(int type);

    public native void NavigateClearNaviResults();

    public native double NavigateGetPathLength();

    public native double NavigateGetPathTime();

    //----------------------查询-----------------------------//

    public native ArrayList<Feature> giseQueryByPosAndLayerName(String layerName, double pX, double pY, int querypixels,
                                                                boolean bFirstOnly);
    public native int giseSetMapLayerVisible(int index, boolean visible);

    public native int giseGetVectorLayerCount();

    public native String giseGetVectorLayerNameByIndex(int i);

    /**
     * Like the name-list methods below, takes a caller-supplied ArrayList beside its int return,
     * so a list must be passed in.
     */
    public native int giseGetVectorLayerType(ArrayList<Integer> ltypes);

    public native int giseGetVectorLayerNameListByType(int type,ArrayList<String> layers);

    public native int giseGetRasterLayerNameList(ArrayList<String> layers);

    public native int giseSetMapLayerVisibleByName(String stringname, boolean Visible);

    public native boolean giseGetMapLayerVisibleByName(String stringname);

}
