<%@ page trimDirectiveWhitespaces="true" import="com.bea.netuix.servlets.jsp.RenderPhase,
    com.bea.netuix.servlets.controls.PresentationContext,
    com.bea.netuix.servlets.controls.window.IStateButton,
    com.bea.portlet.WindowURL" %>
<%-- A titlebar button that puts its window in a state (delete). --%>
<% if (RenderPhase.getRenderPhase(request).isBeginRenderPhase()) {
    IStateButton button = (IStateButton) PresentationContext.getPresentationContext(request).getControl();
    WindowURL url = WindowURL.createWindowURL(request, response);
    url.setWindowState(button.getWindowState().getName()); %>
<a class="<%= button.getWindowState().getName() %>" href="<%= url %>"><%= button.getWindowState().getName() %></a>
<% } %>
