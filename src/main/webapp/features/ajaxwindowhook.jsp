<%@ page trimDirectiveWhitespaces="true" %>
<%-- Feature "ajaxwindowhook": the element around a window (at <window/>) whose markup an AJAX
     answer replaces. --%>
<div id="<%= request.getAttribute("id") %>"><window/></div>
