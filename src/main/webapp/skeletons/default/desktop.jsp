<%@ page trimDirectiveWhitespaces="true" import="com.bea.netuix.servlets.jsp.RenderPhase" %>
<%-- The desktop: the document type of the page its shell writes. --%>
<% if (RenderPhase.getRenderPhase(request).isBeginRenderPhase()) { %>
<!DOCTYPE html>
<% } %>
