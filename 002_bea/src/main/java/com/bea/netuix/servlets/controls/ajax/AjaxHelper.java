package com.bea.netuix.servlets.controls.ajax;

import com.bea.netuix.nf.LifecycleStage;
import com.bea.netuix.nf.UIContext;
import com.bea.netuix.nf.UIControl;
import com.bea.netuix.servlets.controls.page.Book;
import com.bea.netuix.servlets.controls.page.Page;
import com.bea.netuix.servlets.controls.portlet.Portlet;
import com.bea.netuix.servlets.controls.window.Window;
import com.bea.netuix.servlets.controls.window.WindowState;

/**
 * Decides which windows an AJAX request renders: a window that must show its change renders
 * completely (its ancestors render only to reach it) and is entered in the request's AJAX answer.
 * Outside an AJAX request these calls change nothing.
 */
public class AjaxHelper
{
    /**
     * Makes the window render completely in this AJAX request.
     */
    public static void ensureRender(Window window)
    {
        UIContext context = window.getContext();
        if (context == null || !context.isAjaxRequest())
            return;
        window.setRunUntil(Ajaxable.RunUntil.RUN_UNTIL_COMPLETE);
        window.setRunChildrenUntil(Ajaxable.RunUntil.RUN_UNTIL_COMPLETE);
        for (UIControl parent = window.getParent(); parent != null; parent = parent.getParent()) {
            if (parent.getRunUntil() != Ajaxable.RunUntil.RUN_UNTIL_COMPLETE)
                parent.setRunUntil(Ajaxable.RunUntil.RUN_UNTIL_RENDER);
        }
        enter(window, context);
    }

    /**
     * True if the window renders anyway, as part of an ancestor that renders completely.
     */
    public static boolean isPartOfBiggerRequest(Window window)
    {
        for (UIControl parent = window.getParent(); parent != null; parent = parent.getParent()) {
            if (parent instanceof Window && parent.getRunUntil() == Ajaxable.RunUntil.RUN_UNTIL_COMPLETE)
                return true;
        }
        return false;
    }

    /**
     * A window hidden in this AJAX request is entered in the answer with no markup, so the page
     * removes it.
     */
    public static void setInvisible(Window window)
    {
        UIContext context = window.getContext();
        if (context == null || !context.isAjaxRequest())
            return;
        enter(window, context).setMarkup("");
    }

    /**
     * A window that is maximized or leaves the maximized state changes its whole page, which then
     * renders; any other change renders the window. A state set as the window initializes or
     * loads its saved state, or the state it is in already, is no change.
     */
    public static void updateAjaxScope(Window window, WindowState previousState, WindowState newState)
    {
        UIContext context = window.getContext();
        if (context == null || !context.isAjaxRequest() || newState == null || newState.equals(window.getWindowState())
                || context.getLifecycleStage() == LifecycleStage.INIT || context.getLifecycleStage() == LifecycleStage.LOAD_STATE)
            return;
        boolean pageChanges = newState.isMaximized()
                || (window.getWindowState() != null && window.getWindowState().isMaximized())
                || (previousState != null && previousState.isMaximized());
        Page page = window.getParentPage();
        if (pageChanges && page != null)
            ensureRender(page);
        else
            ensureRender(window);
    }

    /**
     * The markup a window rendered completely in this AJAX request is its part of the answer,
     * unless it is part of a bigger window's. Returns false for markup the answer does not take.
     */
    public static boolean setMarkup(UIControl control, String markup)
    {
        UIContext context = control.getContext();
        if (context == null || !context.isAjaxRequest() || !(control instanceof Window) || isPartOfBiggerRequest((Window) control))
            return false;
        enter((Window) control, context).setMarkup(markup);
        return true;
    }

    private static AjaxPortalBean.AjaxWindowBean enter(Window window, UIContext context)
    {
        AjaxPortalBean portalBean = context.getAjaxBean();
        String label = window.getLabel();
        AjaxPortalBean.AjaxWindowBean bean;
        if (window instanceof Book) {
            bean = portalBean.getAjaxBookBean(label);
            if (bean == null) {
                bean = portalBean.new AjaxWindowBean();
                portalBean.addAjaxBookBean(label, bean);
            }
        } else if (window instanceof Page) {
            bean = portalBean.getAjaxPageBean(label);
            if (bean == null) {
                bean = portalBean.new AjaxWindowBean();
                portalBean.addAjaxPageBean(label, bean);
            }
        } else {
            bean = portalBean.getAjaxPortletBean(label);
            if (bean == null) {
                bean = portalBean.new AjaxWindowBean();
                portalBean.addAjaxPortletBean(label, bean);
            }
        }
        bean.setAjaxHookId(window.getAjaxHookId());
        if (window instanceof Portlet)
            bean.setReturnToCaller(((Portlet) window).isReturnContentToCaller());
        return bean;
    }
}
