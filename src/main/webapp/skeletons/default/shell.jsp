<%@ page trimDirectiveWhitespaces="true" import="com.bea.netuix.servlets.jsp.RenderPhase" %>
<%-- The shell: the page's html element around its head and body. --%>
<% if (RenderPhase.getRenderPhase(request).isBeginRenderPhase()) { %>
<html>
<% } else { %>
</html>
<% } %>
