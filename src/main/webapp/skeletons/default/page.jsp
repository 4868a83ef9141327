<%@ page trimDirectiveWhitespaces="true" import="com.bea.netuix.servlets.jsp.RenderPhase,
    com.bea.netuix.servlets.controls.page.PagePresentationContext" %>
<%-- A page: its layout follows. --%>
<% PagePresentationContext thisPage = PagePresentationContext.getPagePresentationContext(request);
   if (RenderPhase.getRenderPhase(request).isBeginRenderPhase()) { %>
<div class="page" id="<%= thisPage.getPresentationId() %>">
<% } else { %>
</div>
<% } %>
