package com.torvivo.library.view;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.sollanex.gise.bean.PointD;

class BasicMapView$1
  extends Handler
{
  final BasicMapView mapView;
  
  BasicMapView$1(BasicMapView mapView)
  {
    this.mapView = mapView;
  }
  
  public void handleMessage(Message msg)
  {
    // In simulated navigation each tick advances along the route; otherwise the real location is requested
    if ((this.mapView.navigator.getRoute() != null) && (BasicMapView$NavigationMode.Simulate == this.mapView.navigationMode))
    {
      if (this.mapView.navigator.hasNextPoint())
      {
        // The point is peeked and made current before the navigator advances, so the map centres
        // on the point being reached.
        PointD pd = this.mapView.navigator.peekNextPoint();
        this.mapView.navigator.setCurrentPoint(pd);
        this.mapView.map.setCenter(pd.getX(), pd.getY(), true);
        this.mapView.navigator.moveToNextPoint();
        // After advancing, no next point means the last point was just shown, so the simulated run
        // ends here.
        if (!this.mapView.navigator.hasNextPoint())
        {
          Toast.makeText(this.mapView.getContext(), "模拟导航结束", 0).show();
          this.mapView.stopNavigation(false);
        }
      }
    }
    else {
      this.mapView.requestLocation();
    }
  }
}
