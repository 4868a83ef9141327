<%@ page trimDirectiveWhitespaces="true" import="com.bea.netuix.servlets.jsp.RenderPhase" %>
<%-- The body of the page. --%>
<% if (RenderPhase.getRenderPhase(request).isBeginRenderPhase()) { %>
<body>
<% } else { %>
</body>
<% } %>
