package com.torvivo.library.view;

class BasicMapView$4
  implements Runnable
{
  final BasicMapView mapView;
  
  BasicMapView$4(BasicMapView mapView)
  {
    this.mapView = mapView;
  }
  
  @Override
  public void run()
  {
    // With no navigator, loading is skipped and no loaded or failed event is sent.
    if (this.mapView.navigator != null) {
      this.mapView.navigator.loadNavigationData(this.mapView.map.getDataPath(), new BasicMapView$4$1(this));
    }
  }
}
