<%@ page trimDirectiveWhitespaces="true" import="com.bea.netuix.servlets.jsp.RenderPhase,
    com.bea.netuix.servlets.controls.window.WindowPresentationContext" %>
<%-- The compact skeleton's own window; its other skeletons are the default ones above it. --%>
<% if (RenderPhase.getRenderPhase(request).isBeginRenderPhase()) { %>
<section class="compact" id="<%= WindowPresentationContext.getWindowPresentationContext(request).getPresentationId() %>">
<% } else { %>
</section>
<% } %>
