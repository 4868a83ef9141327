<%@ page trimDirectiveWhitespaces="true" import="com.bea.netuix.servlets.jsp.RenderPhase,
    com.bea.netuix.servlets.controls.PresentationContext,
    com.bea.netuix.servlets.controls.window.ModeToggleButton,
    com.bea.netuix.servlets.controls.window.WindowPresentationContext,
    com.bea.portlet.WindowURL" %>
<%-- A titlebar button that toggles its window between its mode and view. --%>
<% if (RenderPhase.getRenderPhase(request).isBeginRenderPhase()) {
    ModeToggleButton button = (ModeToggleButton) PresentationContext.getPresentationContext(request).getControl();
    boolean on = button.getName().equals(WindowPresentationContext.getWindowPresentationContext(request).getWindowMode().getName());
    WindowURL url = WindowURL.createWindowURL(request, response);
    url.setWindowMode(on ? "view" : button.getName()); %>
<a class="<%= button.getName() %>" href="<%= url %>"><%= on ? "view" : button.getName() %></a>
<% } %>
