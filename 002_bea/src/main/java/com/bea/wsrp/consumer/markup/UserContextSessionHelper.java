package com.bea.wsrp.consumer.markup;

import com.bea.wsrp.model.markup.IUserContext;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpSession;

/**
 * The user context that goes with the calls. A portlet that keeps its user context in the
 * producer's session sends it once, until the portlets of that producer are marked dirty (their
 * producer session was lost); other portlets send it with each call.
 */
public final class UserContextSessionHelper {
    private static final String KEY = UserContextSessionHelper.class.getName();

    private UserContextSessionHelper() {
    }

    /** The portlets of each producer whose user context the producer holds. */
    private static final class Sent extends HashMap<String, Set<String>> implements Serializable {
        private static final long serialVersionUID = 1L;
    }

    static void addUserContext(BaseRequestContext requestContext) {
        HttpSession session = requestContext.getHttpServletRequest().getSession();
        String producerHandle = requestContext.getProducerInfo().getProducerHandle();
        if (requestContext.isUserContextStoredInSession() && requestContext.getSessionID() != null) {
            synchronized (UserContextSessionHelper.class) {
                Sent sent = (Sent) session.getAttribute(KEY);
                if (sent == null) {
                    sent = new Sent();
                }
                Set<String> portlets = sent.computeIfAbsent(producerHandle, k -> new HashSet<String>());
                boolean alreadySent = !portlets.add(requestContext.getPortletInstanceLabel());
                session.setAttribute(KEY, sent);
                if (alreadySent) {
                    return;
                }
            }
        }
        String user = requestContext.getHttpServletRequest().getRemoteUser();
        IUserContext userContext = requestContext.getRequestObj().addUserContext();
        userContext.setUserContextKey(user != null ? user : "anonymous");
    }

    /** The producer's portlets send their user context again. */
    public static void markAllPortletsDirty(HttpSession session, String producerHandle) {
        if (session == null) {
            return;
        }
        synchronized (UserContextSessionHelper.class) {
            Map<?, ?> sent = (Map<?, ?>) session.getAttribute(KEY);
            if (sent != null && sent.remove(producerHandle) != null) {
                session.setAttribute(KEY, sent);
            }
        }
    }
}
