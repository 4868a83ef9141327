/*
 * Interface for portlet windows: category entitlement checks plus an instance label.
 */
package com.bea.netuix.servlets.controls.portlet;

import com.bea.netuix.servlets.controls.window.IWindow;

public interface IPortlet
  extends IWindow
{
  public boolean checkPortletCategoryEntitlements();
  
  public String getInstanceLabel();
}
