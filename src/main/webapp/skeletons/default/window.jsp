<%@ page trimDirectiveWhitespaces="true" import="com.bea.netuix.servlets.jsp.RenderPhase,
    com.bea.netuix.servlets.controls.window.WindowPresentationContext" %>
<%-- A window (a portlet): its titlebar and content follow. Its class names its state and mode. --%>
<% WindowPresentationContext window = WindowPresentationContext.getWindowPresentationContext(request);
   if (RenderPhase.getRenderPhase(request).isBeginRenderPhase()) { %>
<div class="<%= "window " + window.getWindowState().getName() + " " + window.getWindowMode().getName() %>" id="<%= window.getPresentationId() %>">
<% } else { %>
</div>
<% } %>
