<%@ page trimDirectiveWhitespaces="true" import="com.bea.netuix.servlets.jsp.RenderPhase,
    com.bea.netuix.nf.UIControl,
    com.bea.netuix.servlets.controls.layout.LayoutPresentationContext,
    com.bea.netuix.servlets.controls.layout.PlaceholderPresentationContext" %>
<%-- A placeholder of a layout: in a border layout it takes the area of its place; its width is
     set when a horizontal flow shares the width out. --%>
<% if (RenderPhase.getRenderPhase(request).isBeginRenderPhase()) {
    PlaceholderPresentationContext placeholder = PlaceholderPresentationContext.getPlaceholderPresentationContext(request);
    LayoutPresentationContext layout = LayoutPresentationContext.getLayoutPresentationContext(request);
    String area = "";
    if (layout != null && "border".equals(layout.getType())) {
        String[] areas = {"north", "west", "center", "east", "south"};
        UIControl control = placeholder.getControl();
        int index = 0;
        for (java.util.Iterator<UIControl> it = control.getParent().getChildren(); it.hasNext() && it.next() != control; )
            index++;
        area = " " + areas[Math.min(index, areas.length - 1)];
    } %>
<div class="placeholder<%= area %>"<%= placeholder.getWidth() == null ? "" : " style=\"width:" + placeholder.getWidth() + "\"" %>>
<% } else { %>
</div>
<% } %>
