package com.torvivo.library.view;

class BasicMapView$4$1
  implements Navigator$NavigationDataLoadCallback
{
  final BasicMapView$4 task;
  
  BasicMapView$4$1(BasicMapView$4 task)
  {
    this.task = task;
  }
  
  @Override
  public void loadDone(boolean success)
  {
    // The success flag is ignored; the data handler rechecks the loaded state itself.
    this.task.mapView.navigationDataHandler.sendEmptyMessage(0);
  }
}
