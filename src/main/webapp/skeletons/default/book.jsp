<%@ page trimDirectiveWhitespaces="true" import="com.bea.netuix.servlets.jsp.RenderPhase,
    com.bea.netuix.servlets.controls.page.BookPresentationContext" %>
<%-- A book: its title; its menu and its active page follow. --%>
<% BookPresentationContext book = BookPresentationContext.getBookPresentationContext(request);
   if (RenderPhase.getRenderPhase(request).isBeginRenderPhase()) { %>
<div class="book" id="<%= book.getPresentationId() %>">
<% if (book.getTitle() != null) { %>
<h2><%= book.getTitle() %></h2>
<% } %>
<% } else { %>
</div>
<% } %>
