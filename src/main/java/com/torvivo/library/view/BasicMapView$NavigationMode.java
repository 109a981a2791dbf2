package com.torvivo.library.view;

enum BasicMapView$NavigationMode
{
  /**
   * Simulate steps along the route on a timer; Real requests locations.
   */
  Real,  Simulate;
  
  private BasicMapView$NavigationMode() {}
}
