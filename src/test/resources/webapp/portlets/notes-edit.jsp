<%@ page import="javax.portlet.PortletPreferences,
    com.bea.netuix.servlets.controls.portlet.Portlet,
    com.bea.netuix.servlets.controls.portlet.PortletPresentationContext,
    com.bea.netuix.servlets.controls.portlet.backing.PortletBackingContext" %><%
    Portlet portlet = (Portlet) PortletPresentationContext.getPortletPresentationContext(request).getControl();
    PortletPreferences preferences = ((PortletBackingContext) portlet.getBackingContext()).getPortletPreferences(request);
    if (request.getParameter("color") != null) {
        preferences.setValue("color", request.getParameter("color"));
        preferences.store();
    } %>Choose a color (now <%= preferences.getValue("color", "no color") %>).
