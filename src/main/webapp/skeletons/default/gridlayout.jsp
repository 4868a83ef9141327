<%@ page trimDirectiveWhitespaces="true" import="com.bea.netuix.servlets.jsp.RenderPhase" %>
<%-- A grid layout: its placeholders in the cells of a grid (the skin sets its columns). --%>
<% if (RenderPhase.getRenderPhase(request).isBeginRenderPhase()) { %>
<div class="layout grid">
<% } else { %>
</div>
<% } %>
