package com.bea.wsrp.standin;

import com.bea.wsrp.bind.IMarshallable;
import com.bea.wsrp.bind.markup.GetMarkupRequest;
import com.bea.wsrp.bind.markup.GetMarkupResponse;
import com.bea.wsrp.bind.markup.PerformBlockingInteractionRequest;
import com.bea.wsrp.bind.markup.PerformBlockingInteractionResponse;
import com.bea.wsrp.model.markup.IInteractionParams;
import com.bea.wsrp.model.markup.IMarkupContext;
import com.bea.wsrp.model.markup.IMarkupParams;
import com.bea.wsrp.model.markup.ISessionContext;
import com.bea.wsrp.model.markup.IUpdateResponse;
import com.bea.wsrp.transport.soap.Message;
import com.bea.wsrp.transport.soap.MessageException;
import com.bea.wsrp.util.Constants;
import com.bea.wsrp.util.DomUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.namespace.QName;

import org.w3c.dom.Element;

/**
 * Stand-in for a remote producer of remote portlets, which can't be had here: a servlet that
 * answers the protocol's markup calls (version 1, SOAP over HTTP) from what it is sent.
 * <ul>
 * <li>GET ?wsdl: its WSDL, one port binding getMarkup, performBlockingInteraction, initCookie and
 * releaseSessions, at the URL it was asked at.</li>
 * <li>initCookie sets a cookie; the other calls need one it set (else the InvalidCookie fault).</li>
 * <li>Each portlet user has a session: a call without a session id opens one, a call with an id it
 * does not hold gets the InvalidSession fault; releaseSessions drops them. A session counts.</li>
 * <li>getMarkup answers markup (to be rewritten) that shows the portlet handle, mode, window state,
 * navigational state, session and count, with an action link ("add") and a stylesheet resource.</li>
 * <li>performBlockingInteraction adds the form parameter "amount" (1 if absent) to the count for
 * the interaction state "add", and answers the navigational state "count=N".</li>
 * <li>GET /resources/NAME: a text resource naming itself and the cookie it was sent with.</li>
 * </ul>
 */
public class ProducerServlet extends HttpServlet
{
    private static final long serialVersionUID = 1L;
    private static final String COOKIE = "standin-producer";

    private final Set<String> cookies = ConcurrentHashMap.newKeySet();
    private final Map<String, Integer> sessions = new ConcurrentHashMap<String, Integer>();

    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException
    {
        String path = request.getPathInfo();
        if (path != null && path.startsWith("/resources/")) {
            String cookie = cookie(request);
            String name = path.substring("/resources/".length());
            response.setContentType(name.endsWith(".css") ? "text/css; charset=UTF-8" : "text/plain; charset=UTF-8");
            write(response, "/* resource " + name + ", cookie " + (cookie == null ? "none" : cookie) + " */\n");
        } else if (request.getQueryString() != null && request.getQueryString().equalsIgnoreCase("wsdl")) {
            response.setContentType("text/xml; charset=UTF-8");
            write(response, wsdl(request.getRequestURL().toString()));
        } else {
            response.sendError(HttpServletResponse.SC_NOT_FOUND);
        }
    }

    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException
    {
        Message answer;
        try {
            Message call = Message.read(request.getInputStream(), request.getContentType());
            Element body = call.getBodyElement();
            String operation = body.getLocalName();
            if ("initCookie".equals(operation)) {
                String id = UUID.randomUUID().toString();
                cookies.add(id);
                response.addHeader("Set-Cookie", COOKIE + "=" + id + "; Path=/");
                answer = new Message(new QName(Constants.WSRP_V1_TYPES, "initCookieResponse"));
            } else if (!cookies.contains(String.valueOf(cookie(request)))) {
                answer = Message.fault(new QName(Constants.WSRP_V1_TYPES, "InvalidCookie"),
                        "No cookie of initCookie was sent", null);
            } else if ("getMarkup".equals(operation)) {
                answer = getMarkup(new GetMarkupRequest(body), request.getRequestURL() + "/resources/");
            } else if ("performBlockingInteraction".equals(operation)) {
                answer = performBlockingInteraction(new PerformBlockingInteractionRequest(body));
            } else if ("releaseSessions".equals(operation)) {
                for (Element id : DomUtils.findAllChildElements(body, "sessionIDs")) {
                    sessions.remove(DomUtils.getTextContent(id));
                }
                answer = new Message(new QName(Constants.WSRP_V1_TYPES, "releaseSessionsResponse"));
            } else {
                answer = Message.fault(new QName(Constants.WSRP_V1_TYPES, "OperationFailed"),
                        "This producer has no operation " + operation, null);
            }
        } catch (MessageException e) {
            throw new ServletException(e);
        }
        boolean fault = "Fault".equals(answer.getBodyElement().getLocalName());
        response.setStatus(fault ? HttpServletResponse.SC_INTERNAL_SERVER_ERROR : HttpServletResponse.SC_OK);
        response.setContentType(answer.getContentType());
        try (OutputStream out = response.getOutputStream()) {
            answer.writeTo(out);
        }
    }

    /** The session of the call: a new one without an id; null for an id this producer does not hold. */
    private String session(GetMarkupRequest call)
    {
        String id = call.getSessionID();
        if (id == null) {
            id = UUID.randomUUID().toString();
            sessions.put(id, 0);
            return id;
        }
        return sessions.containsKey(id) ? id : null;
    }

    private static Message invalidSession(GetMarkupRequest call) throws MessageException
    {
        return Message.fault(new QName(Constants.WSRP_V1_TYPES, "InvalidSession"),
                "No session " + call.getSessionID(), null);
    }

    private Message getMarkup(GetMarkupRequest call, String resources) throws MessageException, IOException
    {
        String session = session(call);
        if (session == null)
            return invalidSession(call);
        IMarkupParams params = call.getMarkupParams();
        String navigation = params.getNavigationalContext() == null ? null : params.getNavigationalContext().getOpaqueValue();
        String resource = "wsrp_rewrite?wsrp-urlType=resource&amp;wsrp-url="
                + URLEncoder.encode(resources + call.getPortletContext().getPortletHandle() + ".css", "UTF-8") + "/wsrp_rewrite";
        String markup = "<div id=\"wsrp_rewrite_counter\">Portlet " + call.getPortletContext().getPortletHandle()
                + " in " + params.getMode() + ", " + params.getWindowState()
                + "; navigational state " + navigation + "; session " + session + ", count " + sessions.get(session)
                + ". <a href=\"wsrp_rewrite?wsrp-urlType=blockingAction&amp;wsrp-interactionState=add/wsrp_rewrite\">add</a>"
                + " <link rel=\"stylesheet\" href=\"" + resource + "\"/></div>";
        GetMarkupResponse response = new GetMarkupResponse();
        IMarkupContext context = response.addMarkupContext();
        context.setMimeType("text/html; charset=UTF-8");
        context.setItemString(markup);
        context.setRequiresRewriting(true);
        sessionContext(response.addSessionContext(), session);
        return answer("getMarkupResponse", response);
    }

    private Message performBlockingInteraction(PerformBlockingInteractionRequest call) throws MessageException, IOException
    {
        String session = session(call);
        if (session == null)
            return invalidSession(call);
        IInteractionParams params = call.getInteractionParams();
        if ("add".equals(params.getInteractionState())) {
            String[] amount = params.getFormParameters().get("amount");
            sessions.merge(session, amount == null ? 1 : Integer.parseInt(amount[0]), Integer::sum);
        }
        PerformBlockingInteractionResponse response = new PerformBlockingInteractionResponse();
        IUpdateResponse update = response.addUpdateResponse();
        sessionContext(update.addSessionContext(), session);
        update.addNavigationalContext().setOpaqueValue("count=" + sessions.get(session));
        return answer("performBlockingInteractionResponse", response);
    }

    private static void sessionContext(ISessionContext context, String session)
    {
        context.setSessionID(session);
        context.setExpires(3600);
    }

    private static Message answer(String name, IMarshallable response) throws MessageException, IOException
    {
        Message answer = new Message(new QName(Constants.WSRP_V1_TYPES, name));
        response.writeTo(answer.getBodyElement());
        return answer;
    }

    private static String cookie(HttpServletRequest request)
    {
        String header = request.getHeader("Cookie");
        if (header != null) {
            for (String cookie : header.split(";")) {
                String[] pair = cookie.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equals(COOKIE))
                    return pair[1].replace("\"", "");
            }
        }
        return null;
    }

    private static void write(HttpServletResponse response, String text) throws IOException
    {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        response.setContentLength(bytes.length);
        response.getOutputStream().write(bytes);
    }

    private static String wsdl(String location)
    {
        String[] operations = {"getMarkup", "performBlockingInteraction", "initCookie", "releaseSessions"};
        StringBuilder portType = new StringBuilder();
        StringBuilder binding = new StringBuilder();
        for (String operation : operations) {
            portType.append("<operation name=\"").append(operation)
                    .append("\"><input message=\"tns:request\"/><output message=\"tns:response\"/></operation>");
            binding.append("<operation name=\"").append(operation).append("\"><soap:operation soapAction=\"urn:oasis:names:tc:wsrp:v1:")
                    .append(operation).append("\"/><input><soap:body use=\"literal\"/></input>")
                    .append("<output><soap:body use=\"literal\"/></output></operation>");
        }
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<definitions xmlns=\"http://schemas.xmlsoap.org/wsdl/\" xmlns:soap=\"http://schemas.xmlsoap.org/wsdl/soap/\""
                + " xmlns:tns=\"urn:standin:producer\" targetNamespace=\"urn:standin:producer\">"
                + "<message name=\"request\"/><message name=\"response\"/>"
                + "<portType name=\"WSRP_v1_Markup_PortType\">" + portType + "</portType>"
                + "<binding name=\"WSRP_v1_Markup_Binding_SOAP\" type=\"tns:WSRP_v1_Markup_PortType\">"
                + "<soap:binding style=\"document\" transport=\"http://schemas.xmlsoap.org/soap/http\"/>" + binding + "</binding>"
                + "<service name=\"WSRPService\"><port name=\"WSRPBaseService\" binding=\"tns:WSRP_v1_Markup_Binding_SOAP\">"
                + "<soap:address location=\"" + location + "\"/></port></service></definitions>\n";
    }
}
