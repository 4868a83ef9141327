<%@ page trimDirectiveWhitespaces="true" %>
<%-- The compact skeleton's own feature "scrolltowindow": an anchor only. --%>
<% if ("ANCHOR".equals(request.getAttribute("scrollMode"))) { %>
<a id="<%= request.getAttribute("wlp_named_anchor") %>"></a>
<% } %>
