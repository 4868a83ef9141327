<%@ page trimDirectiveWhitespaces="true" import="com.bea.netuix.servlets.jsp.RenderPhase" %>
<%-- A border layout: its placeholders north, west, center, east and south, in that order. --%>
<% if (RenderPhase.getRenderPhase(request).isBeginRenderPhase()) { %>
<div class="layout border">
<% } else { %>
</div>
<% } %>
