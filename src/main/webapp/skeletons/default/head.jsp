<%@ page trimDirectiveWhitespaces="true" import="com.bea.netuix.servlets.jsp.RenderPhase,
    com.bea.netuix.servlets.controls.application.DesktopPresentationContext,
    com.bea.netuix.servlets.controls.application.LookAndFeel,
    com.bea.netuix.servlets.controls.application.laf.ResourceTools,
    com.bea.netuix.servlets.controls.application.laf.Tag" %>
<%-- The head: the desktop's title, the skin's style sheet (found along the skin's path, or in a
     folder above it) and the scripts and styles the controls asked for. --%>
<% if (RenderPhase.getRenderPhase(request).isBeginRenderPhase()) {
    DesktopPresentationContext desktop = DesktopPresentationContext.getDesktopPresentationContext(request);
    LookAndFeel laf = LookAndFeel.getLookAndFeel(request);
    String css = ResourceTools.resolveResourcePath("css/portal.css", laf.getSkinPath(), null, application); %>
<head>
<title><%= desktop == null || desktop.getTitle() == null ? "" : desktop.getTitle() %></title>
<% if (css != null) { %>
<link rel="stylesheet" type="text/css" href="<%= ResourceTools.getTemplatedResourcePath(css, ResourceTools.URLTemplateType.LAF_RESOURCE, request) %>">
<% }
    for (Tag tag : laf.getExternalRenderDependencies()) { %>
<%= tag.render(request) %>
<%  } %>
<% } else { %>
</head>
<% } %>
