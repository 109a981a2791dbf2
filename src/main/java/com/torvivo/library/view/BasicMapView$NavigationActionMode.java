package com.torvivo.library.view;

enum BasicMapView$NavigationActionMode
{
  /**
   * Standard and Wizard select how navigation actions are offered.
   */
  Standard,  Wizard;
  
  private BasicMapView$NavigationActionMode() {}
}
