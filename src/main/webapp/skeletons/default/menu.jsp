<%@ page trimDirectiveWhitespaces="true" import="com.bea.netuix.servlets.jsp.RenderPhase,
    com.bea.netuix.servlets.controls.page.MenuPresentationContext,
    com.bea.netuix.servlets.controls.page.PagePresentationContext,
    com.bea.portlet.PageURL" %>
<%-- A book's menu: a tab for each page the user may see; the active one is marked. --%>
<% if (RenderPhase.getRenderPhase(request).isBeginRenderPhase()) {
    MenuPresentationContext menu = (MenuPresentationContext) MenuPresentationContext.getPresentationContext(request); %>
<ul class="menu">
<% for (PagePresentationContext tab : menu.getEntitledPagePresentationContexts()) {
       if (tab.isHidden()) continue; %>
<li<%= tab.isActive() ? " class=\"active\"" : "" %>><a href="<%= PageURL.createPageURL(request, response, tab.getLabel()) %>"><%= tab.getTitle() %></a></li>
<% } %>
</ul>
<% } %>
