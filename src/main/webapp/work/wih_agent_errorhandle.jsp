<%-- Where the work-item handler agent sends the browser after a service that calls back --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<html><body>errcode=<%= request.getParameter("errcode") == null ? "" : request.getParameter("errcode").replaceAll("[^0-9-]", "") %></body></html>
