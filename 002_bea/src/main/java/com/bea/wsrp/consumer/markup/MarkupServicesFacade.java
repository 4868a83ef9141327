/*
 * Static entry points hand each markup call to the shared service instance of its operation. The
 * handleInvalidCookie variants first replace the window's cookie context and rerun initCookie,
 * while handleInvalidSession reissues the call unchanged. Cookie state lives in one Cookies object
 * per HTTP session: a scope string picks a CookieContext, and each window label points to its
 * scope, so windows of a per-user producer share one context. A window must be registered, by
 * registerCookieContext or ensureInitCookies, before addCookies, getCookies or getSetCookies find
 * anything for it; until then they keep nothing or return NONE.
 */
package com.bea.wsrp.consumer.markup;

import com.bea.wsrp.bind.markup.InitCookieRequest;
import com.bea.wsrp.config.ProducerInfo;
import com.bea.wsrp.consumer.registry.ProducerRegistry;
import com.bea.wsrp.model.IServiceDescription;
import com.bea.wsrp.proxy.MarkupService;
import com.bea.wsrp.transport.soap.Message;
import com.bea.wsrp.transport.soap.MessageException;
import com.bea.wsrp.util.Constants;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Serializable;
import java.io.StringReader;
import java.io.Writer;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.xml.namespace.QName;

/**
 * What proxy portlets (and the resource proxy) ask of their producers: the markup operations, their
 * retries after an InvalidCookie or InvalidSession fault, the cookies of each portlet (set by
 * initCookie and by the answers, kept in the user's HTTP session per producer for a per-user
 * producer, per producer and group for a per-group one, else per portlet), and the rewriting of the
 * URLs of markup.
 */
public final class MarkupServicesFacade {
    /**
     * Session attribute name under which the Cookies object is kept.
     */
    private static final String KEY = MarkupServicesFacade.class.getName() + ".cookies";
    /**
     * One shared empty array, returned whenever a window or scope has no cookie context.
     */
    private static final String[] NONE = new String[0];

    private MarkupServicesFacade() {
    }

    /** The cookie contexts of a user, and the one of each portlet window. */
    private static final class Cookies implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * Scope string to its cookie context; every window mapped to a scope uses the same
         * context.
         */
        final Map<String, CookieContext> byScope = new HashMap<String, CookieContext>();
        /**
         * Window instance label to scope string; registering a window again replaces its scope.
         */
        final Map<String, String> scopeByWindow = new HashMap<String, String>();
    }

    public static GetMarkupResponseContext invoke(GetMarkupRequestContext requestContext)
            throws MessageException, IOException {
        return GetMarkupService.getInstance().invoke(requestContext);
    }

    public static BlockingInteractionResponseContext invoke(BlockingInteractionRequestContext requestContext)
            throws MessageException, IOException {
        return BlockingInteractionService.getInstance().invoke(requestContext);
    }

    public static GetRenderDependenciesResponseContext invoke(GetRenderDependenciesRequestContext requestContext)
            throws MessageException, IOException {
        return GetRenderDependenciesService.getInstance().invoke(requestContext);
    }

    /** The call again, after the portlet's cookies are dropped and initCookie is called anew. */
    public static GetMarkupResponseContext handleInvalidCookie(GetMarkupRequestContext requestContext)
            throws MessageException, IOException {
        // The replaced context starts uninitialised, so ensureInitCookies inside resetCookies
        // calls initCookie again before the retry.
        resetCookies(requestContext);
        return invoke(requestContext);
    }

    public static BlockingInteractionResponseContext handleInvalidCookie(BlockingInteractionRequestContext requestContext)
            throws MessageException, IOException {
        resetCookies(requestContext);
        return invoke(requestContext);
    }

    public static GetRenderDependenciesResponseContext handleInvalidCookie(
            GetRenderDependenciesRequestContext requestContext) throws MessageException, IOException {
        resetCookies(requestContext);
        return invoke(requestContext);
    }

    /** The call again; the caller has dropped the portlet's session id. */
    public static GetMarkupResponseContext handleInvalidSession(GetMarkupRequestContext requestContext)
            throws MessageException, IOException {
        // Only the call is repeated; the window's cookies are left as they are.
        return invoke(requestContext);
    }

    public static BlockingInteractionResponseContext handleInvalidSession(BlockingInteractionRequestContext requestContext)
            throws MessageException, IOException {
        return invoke(requestContext);
    }

    public static GetRenderDependenciesResponseContext handleInvalidSession(
            GetRenderDependenciesRequestContext requestContext) throws MessageException, IOException {
        return invoke(requestContext);
    }

    /**
     * Example: handle p1 gives p1 per user, p1|group|g1 per group with group g1, and p1|portlet|w1
     * for window w1 otherwise. Per-user windows therefore share one context, while per-portlet
     * windows do not.
     */
    private static String scope(String producerHandle, IServiceDescription.CookieProtocol protocol, String groupId,
                                String instanceLabel) {
        // The default branch also covers the none protocol, giving a per-portlet scope; a null
        // protocol makes the switch throw NullPointerException.
        switch (protocol) {
            case perUser:
                return producerHandle;
            case perGroup:
                return producerHandle + "|group|" + groupId;
            default:
                return producerHandle + "|portlet|" + instanceLabel;
        }
    }

    /**
     * With create false, this returns null when there is no session or no Cookies yet; with create
     * true, it makes whichever is missing.
     */
    private static Cookies cookies(HttpServletRequest request, boolean create) {
        HttpSession session = request.getSession(create);
        Cookies cookies = session == null ? null : (Cookies) session.getAttribute(KEY);
        if (cookies == null && create) {
            // The second check under the class lock stops two requests of one session from each
            // storing their own Cookies, which would lose the contexts of one of them.
            synchronized (MarkupServicesFacade.class) {
                cookies = (Cookies) session.getAttribute(KEY);
                if (cookies == null) {
                    cookies = new Cookies();
                    session.setAttribute(KEY, cookies);
                }
            }
        }
        return cookies;
    }

    /**
     * Null when there is no session, no Cookies, the window was never registered, or its scope has
     * no context.
     */
    private static CookieContext cookieContext(HttpServletRequest request, String windowLabel) {
        Cookies cookies = cookies(request, false);
        String scope = cookies == null ? null : cookies.scopeByWindow.get(windowLabel);
        return scope == null ? null : cookies.byScope.get(scope);
    }

    /** The portlet window's cookies come from (and go to) the context of the producer's cookie scope. */
    public static void registerCookieContext(HttpServletRequest request, String producerHandle,
                                             IServiceDescription.CookieProtocol protocol, String groupId,
                                             String instanceLabel) {
        Cookies cookies = cookies(request, true);
        // Lock on this user's Cookies, shared with resetCookies, so scope lookup, creation and
        // window mapping happen together.
        synchronized (cookies) {
            String scope = scope(producerHandle, protocol, groupId, instanceLabel);
            // An existing context for the scope is kept, with its cookies and initialised flag;
            // only a missing one is created.
            if (!cookies.byScope.containsKey(scope)) {
                cookies.byScope.put(scope, new CookieContext(producerHandle, groupId, instanceLabel, protocol));
            }
            cookies.scopeByWindow.put(instanceLabel, scope);
        }
    }

    /**
     * Calls initCookie on the producer, if it needs it (per user or per group) and it has not been
     * called for the portlet's cookie scope yet; the cookies it sets are kept.
     */
    public static void ensureInitCookies(HttpServletRequest request, HttpServletResponse response,
                                         ServletContext servletContext, String producerHandle, String groupId,
                                         String instanceLabel, IServiceDescription.CookieProtocol protocol,
                                         int connectionEstablishmentTimeoutMSecs, int connectionTimeoutMSecs)
            throws MessageException, IOException {
        // For the none protocol, no context is registered or initialised here.
        if (protocol == IServiceDescription.CookieProtocol.none) {
            return;
        }
        registerCookieContext(request, producerHandle, protocol, groupId, instanceLabel);
        // Looked up by window so that the context used is the one now stored for its scope.
        CookieContext context = cookieContext(request, instanceLabel);
        // Locking the context makes windows of one scope call initCookie once; a second caller
        // waits here and then finds isInitialized true.
        synchronized (context) {
            if (context.isInitialized()) {
                return;
            }
            ProducerInfo producerInfo = ProducerRegistry.getInstance(servletContext).getProducerInfo(producerHandle);
            MarkupService proxy = AbstractMarkupService.getMarkupService(servletContext, producerInfo,
                    connectionEstablishmentTimeoutMSecs, connectionTimeoutMSecs);
            InitCookieRequest initCookie = new InitCookieRequest();
            initCookie.addRegistrationContext().setRegistrationHandle(producerInfo.getRegistrationHandle());
            Message message = new Message(new QName(Constants.WSRP_V1_TYPES, "initCookie"));
            initCookie.writeTo(message.getBodyElement());
            // The scope's current cookies for the endpoint go with initCookie, and the cookies its
            // answer sets are added back to the same context.
            proxy.setCookies(context.getCookies(proxy.getEndpoint()));
            Message answer = proxy.initCookie(message);
            context.addCookies(setCookieHeaders(answer), proxy.getEndpoint());
            // Set only after the answer's cookies are stored; if initCookie throws, the flag stays
            // false and the next call tries again.
            context.setInitialized(true);
        }
    }

    /**
     * Unlike registerCookieContext, this always replaces the scope's context, dropping its cookies
     * and initialised flag for every window that shares the scope. It creates the HTTP session if
     * there is none.
     */
    private static void resetCookies(BaseRequestContext requestContext) throws MessageException, IOException {
        HttpServletRequest request = requestContext.getHttpServletRequest();
        ProducerInfo producerInfo = requestContext.getProducerInfo();
        String label = requestContext.getPortletInstanceLabel();
        IServiceDescription.CookieProtocol protocol = producerInfo.getCookieProtocolVal();
        Cookies cookies = cookies(request, true);
        synchronized (cookies) {
            String scope = scope(producerInfo.getProducerHandle(), protocol, requestContext.getGroupId(), label);
            cookies.byScope.put(scope, new CookieContext(producerInfo.getProducerHandle(), requestContext.getGroupId(),
                    label, protocol));
            cookies.scopeByWindow.put(label, scope);
        }
        // Runs outside the Cookies lock; for the none protocol it returns at once and leaves the
        // fresh, empty context in place.
        ensureInitCookies(request, requestContext.getHttpServletResponse(), requestContext.getServletContext(),
                producerInfo.getProducerHandle(), requestContext.getGroupId(), label, protocol,
                requestContext.getConnectionEstablishmentTimeoutMSecs(), requestContext.getConnectionTimeoutMSecs());
    }

    /**
     * Set-Cookie values are kept as they are, and Set-Cookie2 values get a Set-Cookie2: prefix
     * that marks their header. For example, one header of each gives two entries, the second one
     * prefixed.
     */
    private static String[] setCookieHeaders(Message answer) {
        String[] cookies = answer.getMimeHeader("Set-Cookie");
        String[] cookies2 = answer.getMimeHeader("Set-Cookie2");
        String[] all = new String[cookies.length + cookies2.length];
        System.arraycopy(cookies, 0, all, 0, cookies.length);
        for (int i = 0; i < cookies2.length; i++) {
            all[cookies.length + i] = "Set-Cookie2:" + cookies2[i];
        }
        return all;
    }

    /** Keeps the cookies the answer to a call of the window's portlet set. */
    static void addCookies(HttpServletRequest request, String windowLabel, Message answer, URL url) {
        // Nothing is kept for a window with no registered context.
        CookieContext context = cookieContext(request, windowLabel);
        if (context != null) {
            // Takes the same lock as ensureInitCookies, so an answer's cookies are not added while
            // initCookie runs for that scope.
            synchronized (context) {
                context.addCookies(setCookieHeaders(answer), url);
            }
        }
    }

    /** The window's cookies for the URL, as a Cookie header holds them. */
    public static String[] getCookies(HttpServletRequest request, String windowLabel, URL url) {
        CookieContext context = cookieContext(request, windowLabel);
        return context == null ? NONE : context.getCookies(url);
    }

    /** The window's cookies for the URL, as Set-Cookie headers set them. */
    public static String[] getSetCookies(HttpServletRequest request, String windowLabel, URL url) {
        CookieContext context = cookieContext(request, windowLabel);
        return context == null ? NONE : context.getSetCookies(url);
    }

    /**
     * Finds the context by scope rather than by window, so it answers for an unregistered window
     * whose scope another window has registered.
     */
    public static String[] getSetCookies(HttpServletRequest request, String producerHandle,
                                         IServiceDescription.CookieProtocol protocol, String groupId,
                                         String instanceLabel, URL url) {
        Cookies cookies = cookies(request, false);
        CookieContext context = cookies == null ? null
                : cookies.byScope.get(scope(producerHandle, protocol, groupId, instanceLabel));
        return context == null ? NONE : context.getSetCookies(url);
    }

    /** Writes the markup with its URLs rewritten to this portal's URLs for the window. */
    public static void rewriteUrls(GetMarkupRequestContext requestContext, GetMarkupResponseContext responseContext,
                                   Writer writer, String windowLabel) throws IOException {
        rewriter(requestContext, responseContext, windowLabel).writeTo(writer);
    }

    /** Writes the markup with its URLs rewritten, in the response's character encoding. */
    public static void rewriteUrls(GetMarkupRequestContext requestContext, GetMarkupResponseContext responseContext,
                                   OutputStream out, String windowLabel) throws IOException {
        rewriter(requestContext, responseContext, windowLabel).writeToStream(out);
    }

    private static RewritingReader rewriter(GetMarkupRequestContext requestContext,
                                            GetMarkupResponseContext responseContext, String windowLabel)
            throws IOException {
        Reader markup;
        // Text markup is read as it is; byte markup is decoded with the MIME type's charset, else
        // the response's encoding; no markup gives an empty text, so nothing is written.
        if (responseContext.getMarkupString() != null) {
            markup = new StringReader(responseContext.getMarkupString());
        } else if (responseContext.getMarkupData() == null) {
            markup = new StringReader("");
        } else {
            String charset = responseContext.getMarkupCharacterSet();
            markup = new InputStreamReader(responseContext.getMarkupData(),
                    charset != null ? charset : responseContext.getHttpServletResponse().getCharacterEncoding());
        }
        // The last argument is false, as in getWsrpRewriter; the resource rewriter in
        // RewritingReaderFactory passes true for its GET forms.
        return new WsrpRewritingReader(markup, requestContext.getServletContext(),
                requestContext.getHttpServletRequest(), requestContext.getHttpServletResponse(), windowLabel, false);
    }
}
