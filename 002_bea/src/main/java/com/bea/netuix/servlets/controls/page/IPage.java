/*
 * Declares a page's book, its hidden flag and its entitled child windows, plus lookups by label
 * that descend through nested windows to find pages, books and portlets.
 */
package com.bea.netuix.servlets.controls.page;

import com.bea.netuix.servlets.controls.portlet.IPortlet;
import com.bea.netuix.servlets.controls.window.IWindow;

import java.util.List;

/**
 * A page of a portal, running or pruned.
 */
public interface IPage extends IWindow
{
    IBook getBook();

    boolean isHidden();

    List<IWindow> getEntitledChildWindows();

    IPage getPageRecursive(String label);

    IBook getBookRecursive(String label);

    IPortlet getPortletRecursive(String label);

    List<IPortlet> getPortletsRecursive(String definitionLabel);
}
