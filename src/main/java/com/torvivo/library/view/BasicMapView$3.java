package com.torvivo.library.view;

import android.os.Handler;

class BasicMapView$3
  implements Runnable
{
  final BasicMapView mapView;
  
  BasicMapView$3(BasicMapView mapView)
  {
    this.mapView = mapView;
  }
  
  @Override
  public void run()
  {
    // Clearing running stops the loop; paused keeps rescheduling without sending location ticks.
    if (!this.mapView.running) {
      return;
    }
    if (!this.mapView.paused) {
      this.mapView.locationHandler.sendEmptyMessage(0);
    }
    if (BasicMapView$NavigationMode.Simulate == this.mapView.navigationMode)
    {
      // Simulated ticks every 4 seconds, real location every 8.
      new Handler().postDelayed(this, 4000L);
    }
    else
    {
      new Handler().postDelayed(this, 8000L);
    }
  }
}
