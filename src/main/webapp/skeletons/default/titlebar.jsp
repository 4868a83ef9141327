<%@ page trimDirectiveWhitespaces="true" import="com.bea.netuix.servlets.jsp.RenderPhase,
    com.bea.netuix.servlets.controls.window.TitlebarPresentationContext,
    com.bea.netuix.servlets.controls.window.WindowPresentationContext,
    com.bea.portlet.WindowURL" %>
<%-- A window's titlebar: its title, links to the window states it is not in, then its buttons. --%>
<% if (RenderPhase.getRenderPhase(request).isBeginRenderPhase()) {
    TitlebarPresentationContext titlebar = (TitlebarPresentationContext) TitlebarPresentationContext.getPresentationContext(request);
    String state = WindowPresentationContext.getWindowPresentationContext(request).getWindowState().getName(); %>
<div class="titlebar"><span class="title"><%= titlebar.getTitle() %></span>
<% for (String other : new String[] {"minimized", "maximized", "normal"}) {
       if (other.equals(state)) continue;
       WindowURL url = WindowURL.createWindowURL(request, response);
       url.setWindowState(other); %>
<a class="<%= other %>" href="<%= url %>"><%= other %></a>
<% } %>
<% } else { %>
</div>
<% } %>
