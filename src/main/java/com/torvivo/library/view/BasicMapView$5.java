package com.torvivo.library.view;

import android.content.DialogInterface;

import com.sollanex.gise.bean.PointD;

class BasicMapView$5
  implements DialogInterface.OnClickListener
{
  final String[] items;
  final PointD clickedPoint;
  final PointD selectedPoint;
  final BasicMapView mapView;
  
  BasicMapView$5(BasicMapView mapView, String[] items, PointD clickedPoint, PointD selectedPoint)
  {
    this.mapView = mapView;
    this.items = items;
    this.clickedPoint = clickedPoint;
    this.selectedPoint = selectedPoint;
  }
  
  public void onClick(DialogInterface dialog, int which)
  {
    // Actions are matched by the shown label text, so labels and these strings must stay
    // identical.
    String item = this.items[which];
    if ("取消该点".equals(item)) {
      BasicMapView.access$800(this.mapView, this.clickedPoint);
    } else if ("设置为起点".equals(item)) {
      this.mapView.startPoint = this.selectedPoint;
      this.mapView.refreshKeyPoints();
    } else if ("设置为终点".equals(item)) {
      this.mapView.endPoint = this.selectedPoint;
      this.mapView.refreshKeyPoints();
    } else if ("设置为必经点".equals(item)) {
      // Must-pass and avoid points accumulate; adding the same point twice is not checked here.
      this.mapView.mustPassPoints.add(this.selectedPoint);
      this.mapView.refreshKeyPoints();
    } else if ("设置为避让点".equals(item)) {
      this.mapView.avoidPoints.add(this.selectedPoint);
      this.mapView.refreshKeyPoints();
    } else if ("发送关键点".equals(item)) {
      this.mapView.sendKeyPoints();
    } else if ("开始导航(高速优先)".equals(item)) {
      // Route preference codes: 1 for highway first, 2 for shorter distance, 3 for no highways.
      BasicMapView.access$1500(this.mapView, 1);
    } else if ("开始导航(距离较短)".equals(item)) {
      BasicMapView.access$1500(this.mapView, 2);
    } else if ("开始导航(不走高速)".equals(item)) {
      BasicMapView.access$1500(this.mapView, 3);
    }
    // The dialog is dismissed after every choice, including unmatched labels.
    this.mapView.dialog.dismiss();
  }
}
