<%@ page trimDirectiveWhitespaces="true" import="com.bea.portlet.*" %>
<%-- One URL of each kind, built in the running portlet "urls". --%>
<%  WindowURL window = WindowURL.createWindowURL(request, response);
    window.setWindowState("maximized");
    ResourceURL resource = ResourceURL.createResourceURL(request, response);
    resource.setPath("/tried/skins/default/css/portal.css");
    WindowURL proxied = WindowURL.createWindowURL(request, response);
    proxied.setTemplate("proxied");
    PageURL compressed = PageURL.createPageURL(request, response, "there");
    compressed.setTemplate("compressed");
    GenericURL secure = GenericURL.createGenericURL(request, response);
    secure.setScheme("https");
    secure.setSecurePort(8443);
    secure.setTemplate("compressed"); %>
generic <%= GenericURL.createGenericURL(request, response) %>
postback <%= PostbackURL.createPostbackURL(request, response) %>
page <%= PageURL.createPageURL(request, response, "there") %>
window <%= window %>
event <%= CustomEventURL.createCustomEventURL(request, response, "ping") %>
jsp <%= JspContentURL.createJspContentURL(request, response, "/portlets/notes.jsp") %>
resource <%= resource %>
proxied <%= proxied %>
compressed <%= compressed %>
secure <%= secure %>
secureClone <%= secure.clone() %>
proxiedClone <%= proxied.clone() %>
