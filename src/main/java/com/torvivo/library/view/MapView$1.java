package com.torvivo.library.view;

import com.torvivo.library.obj.GISMeasure;

/**
 * Runs when a measurement ends; only type 7 triggers a map redraw, passing true.
 */
class MapView$1 implements MeasureDraw.OnMeasureFinishedCallback {
   final MapView mapView;

   MapView$1(MapView mapView) {
      this.mapView = mapView;
   }

   @Override
   public void onMeasureFinished(GISMeasure measure) {
      if (measure != null) {
         int type = measure.type;
         if (type == 7) {
            this.mapView.reDrawGISMap(true);
         }
      }
   }
}
