<%@ page trimDirectiveWhitespaces="true" import="com.bea.netuix.servlets.jsp.RenderPhase,
    com.bea.netuix.servlets.controls.layout.FlowLayoutPresentationContext,
    com.bea.netuix.servlets.controls.layout.LayoutPresentationContext" %>
<%-- A flow layout: its placeholders one after another, vertically or horizontally. --%>
<% if (RenderPhase.getRenderPhase(request).isBeginRenderPhase()) {
    FlowLayoutPresentationContext layout = (FlowLayoutPresentationContext) LayoutPresentationContext.getLayoutPresentationContext(request); %>
<div class="layout flow <%= layout.getOrientation() %>">
<% } else { %>
</div>
<% } %>
