package com.torvivo.library.view;

import android.os.Handler;
import android.os.Message;

class BasicMapView$2
  extends Handler
{
  final BasicMapView mapView;
  
  BasicMapView$2(BasicMapView mapView)
  {
    this.mapView = mapView;
  }
  
  public void handleMessage(Message msg)
  {
    if (this.mapView.navigationDataListener != null) {
      // Sent once loading finishes either way; the listener is told by checking the loaded state,
      // not the callback's flag.
      if (!this.mapView.isNavigationDataLoaded()) {
        this.mapView.navigationDataListener.onDataLoadFailed("导航数据加载失败");
      } else {
        this.mapView.navigationDataListener.onDataLoaded();
      }
    }
  }
}
