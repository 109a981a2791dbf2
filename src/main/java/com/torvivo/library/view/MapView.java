/*
 * Extends the base map view with three full-size overlays for labels, route records and
 * measurement, and exposes their operations as public methods that mostly delegate one-to-one. The
 * overlay fields are assigned only in initChildViews, so every delegating method needs it to have
 * run first. Base map events are forwarded: scrolling, zooming and redraws refresh all three
 * overlays, a long press feeds control points to a label being drawn, and loading a vector map
 * restores saved labels. Label uid uniqueness is checked here before labels reach Labels.
 */
package com.torvivo.library.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.torvivo.library.label.Label;
import com.torvivo.library.obj.AzimuthAndDistance;
import com.torvivo.library.obj.GISMeasure;
import com.torvivo.library.obj.GeoPoint;
import com.torvivo.library.obj.GeoSection;
import com.torvivo.library.obj.GeoVisibility;
import com.torvivo.library.obj.Route;
import com.sollanex.gise.bean.GColor;
import com.sollanex.gise.bean.P2PViewParam;
import com.sollanex.gise.bean.PointD;
import com.sollanex.gise.bean.PointI;

import java.util.ArrayList;
import java.util.List;

public class MapView extends BasicMapView {
   private Labels labels;
   private MeasureDraw measureDraw;
   private RouteView routeView;

   public MapView(Context context) {
      super(context);
   }

   public MapView(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
   }

   public MapView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
      super(context, attrs, defStyleAttr, defStyleRes);
   }

   /**
    * Runs when a measurement ends; only a visibility measurement triggers a map redraw, passing true.
    */
   private static class MeasureFinishedCallback implements MeasureDraw.OnMeasureFinishedCallback {
      final MapView mapView;

      MeasureFinishedCallback(MapView mapView) {
         this.mapView = mapView;
      }

      @Override
      public void onMeasureFinished(GISMeasure measure) {
         if (measure != null) {
            if (measure.type == GISMeasure.TYPE_VISIBILITY) {
               this.mapView.reDrawGISMap(true);
            }
         }
      }
   }

   private void registerMeasureCallback() {
      // Called from initChildViews only after measureDraw has been created, so the callback has a
      // target.
      this.measureDraw.setOnMeasureFinishedCallback(new MeasureFinishedCallback(this));
   }

   public void addDisplayLabel(Label label) {
      // A null label is ignored; a uid already present among the current labels throws before
      // anything is added.
      if (label != null) {
         String uid = label.getUid();
         Label existing = this.getLabelByUid(uid);
         if (existing != null) {
            throw new IllegalArgumentException("主键为'" + uid + "'的Label对象不可重复添加");
         } else {
            this.labels.addLabel(label);
         }
      }
   }

   public void addDisplayLabels(List<Label> labels) {
      // A null or empty list is ignored. Every label is checked before any is added, so one bad
      // uid leaves the current labels untouched: for uids [a, b, a] the third entry fails the
      // in-batch check, and a uid already displayed fails the second check.
      if (labels != null && labels.size() > 0) {
         List<String> uids = new ArrayList<>(labels.size());
         for (Label label : labels) {
            String uid = label.getUid();
            if (uids.contains(uid)) {
               throw new IllegalArgumentException("主键为'" + uid + "'的Label对象存在主键重复");
            }

            uids.add(uid);
            Label existing = this.getLabelByUid(uid);
            if (existing != null) {
               throw new IllegalArgumentException("主键为'" + uid + "'的Label对象不可重复添加");
            }
         }

         this.labels.addLabels(labels);
      }
   }

   public boolean addLabelLayer(String layerName) {
      return this.labels.addLayer(layerName);
   }

   public void addRouteRecord(Route route) {
      this.routeView.addRoute(route);
   }

   public double calculateArea(List<PointD> points) {
      return this.measureDraw.calculateArea(points);
   }

   public void cancelDrawingLabel() {
      this.labels.cancelPendingLabel();
   }

   public void cancelMeasure(boolean clearPoints) {
      // The measurement is ended before points are cleared; with clearPoints false, the points
      // taken so far stay.
      this.measureDraw.endMeasure();
      if (clearPoints) {
         this.clearMeasuring();
      }

   }

   public void clearLabels() {
      this.labels.clearLabels();
   }

   public void clearMeasuring() {
      this.measureDraw.clearPoints();
   }

   public void clearRouteRecords() {
      this.routeView.clearRoutes();
   }

   public Label removeLabel(String labelUid) {
      return this.labels.removeLabel(labelUid);
   }

   public void displayLabels(List<Label> labels) {
      // Only duplicates inside the new list are checked, not clashes with current labels; a null
      // or empty list never reaches setLabels, so the current labels stay as they are.
      if (labels != null && labels.size() > 0) {
         List<String> uids = new ArrayList<>(labels.size());
         for (Label label : labels) {
            String uid = label.getUid();
            if (uids.contains(uid)) {
               throw new IllegalArgumentException("主键为'" + uid + "'的Label对象存在主键重复");
            }

            uids.add(uid);
         }

         this.labels.setLabels(labels);
      }
   }

   public AzimuthAndDistance getAzimuthAndDistance(PointD p1, PointD p2) {
      return this.measureDraw.calculateAzimuthAndDistance(p1, p2);
   }

   public List<Label> getCurrentLabels() {
      return this.labels.getLabels();
   }

   public int[] getDisplayLabelsCategories() {
      return this.labels.getCategories();
   }

   public Label getLabelByUid(String labelUid) {
      return this.labels.findLabel(labelUid);
   }

   public List<String> getLabelLayerNames() {
      return this.labels.getLayerNames();
   }

   public P2PViewParam getPointsVisibilityParam() {
      return this.measureDraw.getViewParam();
   }

   public List<Route> getRouteRecords() {
      return this.routeView.getRoutes();
   }

   public GeoVisibility getPointsVisibility(PointD from, PointD to) {
      return this.measureDraw.analyseVisibility(from, to);
   }

   public GeoVisibility getPointsVisibility(PointD from, PointD to, double area, double height, boolean geo, GColor farColor, GColor hasColor) {
      return this.measureDraw.analyseVisibilityWithParam(from, to, area, height, geo, farColor, hasColor);
   }

   public double getSectionSamplingInterval() {
      return this.measureDraw.getSectionInterval();
   }

   public boolean isDrawingLabel() {
      return this.labels.hasPendingLabel();
   }

   public Boolean isLabelLayerVisible(String layerName) {
      return this.labels.isLayerShown(layerName);
   }

   public boolean isLabelVisible(String labelUid) {
      return this.labels.isLabelVisible(labelUid);
   }

   public boolean isLabelsMovable() {
      return this.labels.isEditing();
   }

   public boolean isLabelsVisible() {
      // Any state other than VISIBLE, including INVISIBLE, counts as hidden.
      return this.labels.getVisibility() == View.VISIBLE;
   }

   public boolean isMeasuring() {
      return this.measureDraw.isMeasuring();
   }

   public boolean isRouteRecordVisible(int recordId) {
      return this.routeView.isRouteVisible(recordId);
   }

   /**
    * Starts a pending label of the given type; long presses in onLongPressed then add its points
    * until it completes, and cancelDrawingLabel drops it.
    */
   public Label prepareDrawingLabel(int labelType) {
      return this.labels.beginLabel(labelType);
   }

   public Label prepareDrawingLabelWithUid(int labelType, String labelUid) {
      return this.labels.beginNamedLabel(labelType, labelUid);
   }

   @Override
   public void reDrawView(boolean labelOnly) {
      // The base map is redrawn first, then each overlay refreshes so it draws against the updated
      // map.
      super.reDrawView(labelOnly);
      this.labels.refreshLabels();
      this.routeView.refresh();
      this.measureDraw.refresh();
   }

   public boolean removeLabelLayer(String layerName) {
      return this.labels.removeLayer(layerName);
   }

   public boolean removeRouteRecord(int recordIndex) {
      return this.routeView.removeRoute(recordIndex);
   }

   public void repaintRouteRecords() {
      this.routeView.invalidate();
   }

   public void setDisplayLabelsCategories(int[] categories) {
      this.labels.setCategories(categories);
   }

   public void setDrawingTextLabelContent(String content, int textColor) {
      this.labels.setPendingText(content, textColor);
   }

   public boolean setLabelLayerVisible(String layerName, boolean visible) {
      return this.labels.setLayerVisible(layerName, visible);
   }

   public boolean setLabelLayerVisibleScaleRange(String layerName, double minScale, double maxScale) {
      return this.labels.setLayerScaleRange(layerName, minScale, maxScale);
   }

   public void setLabelSelected(String labelUid, boolean selected) {
      // Deselecting passes a null uid, so labelUid is ignored when selected is false.
      this.labels.setSelectedUid(selected ? labelUid : null, true);
   }

   public void setLabelVisible(String labelUid, boolean visible) {
      this.labels.setLabelVisible(labelUid, visible);
   }

   public void setLabelsMovable(boolean movable) {
      this.labels.setEditing(movable);
   }

   public void setLabelsVisible(boolean shown) {
      int visibility;
      if (shown) {
         visibility = View.VISIBLE;
      } else {
         // Hidden labels are GONE, so they also take no layout space.
         visibility = View.GONE;
      }

      this.labels.setVisibility(visibility);
   }

   public void setPointsVisibilityParam(P2PViewParam param) {
      this.measureDraw.setViewParam(param);
   }

   public boolean setRouteRecordVisible(int recordId, boolean visible) {
      return this.routeView.setRouteVisible(recordId, visible);
   }

   public void setSectionSamplingInterval(double interval) {
      this.measureDraw.setSectionInterval(interval);
   }

   // Adds the label, route and measure overlays on top of the map.
   @Override
   protected void initChildViews() {
      super.initChildViews();
      // Each overlay covers the whole map.
      FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
      // Each overlay is appended at index getChildCount() and later children draw on top, so
      // measurement draws over routes, routes over labels, and all of them over the base children.
      // addViewInLayout adds them without requesting another layout pass.
      this.labels = new Labels(this.getContext());
      this.labels.setVisibility(View.VISIBLE);
      this.addViewInLayout(this.labels, this.getChildCount(), params);
      this.routeView = new RouteView(this.getContext());
      this.routeView.setVisibility(View.VISIBLE);
      this.addViewInLayout(this.routeView, this.getChildCount(), params);
      this.measureDraw = new MeasureDraw(this.getContext());
      this.measureDraw.setVisibility(View.VISIBLE);
      this.addViewInLayout(this.measureDraw, this.getChildCount(), params);
      this.registerMeasureCallback();
   }

   @Override
   public void onLongPressed(PointI screenPoint, PointD mapPoint) {
      // With no label being drawn, the long press keeps its base behaviour; otherwise it becomes
      // the next control point, with the map x taken as longitude and y as latitude.
      if (!this.labels.hasPendingLabel()) {
         super.onLongPressed(screenPoint, mapPoint);
      } else {
         GeoPoint point = new GeoPoint();
         point.lon = mapPoint.getX();
         point.lat = mapPoint.getY();
         Label label = this.labels.addPointToPending(point);
         // A null result ends the press with no toast or broadcast.
         if (label == null) {
            return;
         }

         // Only a completed label is broadcast as LABEL_DRAWED with the label as the "label"
         // extra; otherwise a toast prompts for more points.
         if (label.isCompleted()) {
            Toast.makeText(this.getContext(), "标绘创建成功", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            intent.setAction("com.torvivo.LABEL_DRAWED");
            intent.putExtra("label", label);
            this.getContext().sendBroadcast(intent);
         } else {
            Toast.makeText(this.getContext(), "请继续添加控制点", Toast.LENGTH_SHORT).show();
         }
      }
   }

   @Override
   public void onScrolled(int old_screen_x, int old_screen_y) {
      // Scrolling moves the map under the overlays, so all three refresh after the base handling.
      super.onScrolled(old_screen_x, old_screen_y);
      this.labels.refreshLabels();
      this.routeView.refresh();
      this.measureDraw.refresh();
   }

   @Override
   public void onSingleTapped(PointI screenPoint, PointD mapPoint) {
      super.onSingleTapped(screenPoint, mapPoint);
   }

   @Override
   public void onZoomChanged() {
      super.onZoomChanged();
      // The new scale is given to labels before the refresh, so their redraw works with it.
      this.labels.setCurrentScale(this.getCurrentScale());
      this.labels.refreshLabels();
      this.routeView.refresh();
      this.measureDraw.refresh();
   }

   public boolean setRouteRecord(int recordIndex, Route route) {
      return this.routeView.replaceRoute(recordIndex, route);
   }

   public void setRouteRecordEndNodeColor(int end_color) {
      this.routeView.setEndColor(end_color);
   }

   public void setRouteRecordNodeColor(int pass_color) {
      this.routeView.setPassColor(pass_color);
   }

   public void setRouteRecordNodeRadius(float pointRadius) {
      this.routeView.setPointRadius(pointRadius);
   }

   public void setRouteRecordRouteColor(int line_color) {
      this.routeView.setLineColor(line_color);
   }

   public void setRouteRecordStartNodeColor(int start_color) {
      this.routeView.setStartColor(start_color);
   }

   public void flicker(String labelUid, int flickCount, long flickInterval) {
      this.labels.flickerLabel(labelUid, flickCount, flickInterval);
   }

   public void startMeasure(int measureType) {
      this.measureDraw.startMeasure(measureType);
   }

   public void storeCurrentLabels() {
      // Labels are saved only when a vector map is loaded; otherwise the call does nothing.
      if (this.isVectorMapLoaded()) {
         this.labels.saveLabels();
      }
   }

   @Override
   public boolean loadVectorMap(String path, boolean restoreLastStatus) {
      // Labels change only on a successful load; the scale is set before restoreLabels so restored
      // labels start with the loaded map's scale.
      if (super.loadVectorMap(path, restoreLastStatus)) {
         this.labels.setCurrentScale(this.getCurrentScale());
         this.labels.restoreLabels();
         return true;
      }

      return false;
   }

   public double getPointAspect(PointD point) {
      return this.measureDraw.getPointAspect(point);
   }

   public int getPointHeight(PointD point) {
      return this.measureDraw.getPointHeight(point);
   }

   public double getPointSlope(PointD point) {
      return this.measureDraw.getPointSlope(point);
   }

   /**
    * The sampling interval is passed with each call here, separate from the value set by
    * setSectionSamplingInterval.
    */
   public GeoSection getSection(PointD p1, PointD p2, double intervalLen) {
      return this.measureDraw.calculateSection(p1, p2, intervalLen);
   }
}
