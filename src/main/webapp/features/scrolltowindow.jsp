<%@ page trimDirectiveWhitespaces="true" %>
<%-- Feature "scrolltowindow": an anchor before the window the request names, and a script after it
     that scrolls the page to the anchor. --%>
<% if ("ANCHOR".equals(request.getAttribute("scrollMode"))) { %>
<a name="<%= request.getAttribute("wlp_named_anchor") %>"></a>
<% } else { %>
<script type="text/javascript">location.hash = "<%= request.getAttribute("wlp_named_anchor") %>";</script>
<% } %>
