/*
 * Records each session id a producer opens, per producer handle, in a ProducerSessions object
 * stored in the user's HTTP session. That object is an HttpSessionBindingListener, so the
 * container calls valueUnbound when the attribute is removed or the session is invalidated. If the
 * registry then asks for it, one releaseSessions message is sent to each producer it still knows,
 * listing that producer's ids.
 */
package com.bea.wsrp.consumer.markup;

import com.bea.p13n.util.debug.Debug;
import com.bea.wsrp.bind.markup.ReleaseSessionsRequest;
import com.bea.wsrp.config.ProducerInfo;
import com.bea.wsrp.consumer.registry.ProducerRegistry;
import com.bea.wsrp.proxy.MarkupService;
import com.bea.wsrp.transport.soap.Message;
import com.bea.wsrp.util.Constants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;
import javax.xml.namespace.QName;

/**
 * The producer sessions of each user, kept in the user's HTTP session. When that session ends and
 * the producer registry asks for it (explicitly-release-sessions), each producer is told to release
 * the user's sessions.
 */
public class SessionManager {
    private static final Debug debug = Debug.getInstance(SessionManager.class);
    private static final String KEY = SessionManager.class.getName();
    private static final SessionManager INSTANCE = new SessionManager();

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    public void registerSessionID(HttpServletRequest request, String producerHandle, String sessionID) {
        ProducerSessions sessions;
        // Locking the singleton stops two requests of one session from each storing their own
        // ProducerSessions and losing ids, but it also serialises this lookup across all users.
        synchronized (this) {
            // getSession() creates the HTTP session if there is none.
            sessions = (ProducerSessions) request.getSession().getAttribute(KEY);
            if (sessions == null) {
                sessions = new ProducerSessions();
                request.getSession().setAttribute(KEY, sessions);
            }
        }
        synchronized (sessions) {
            // A LinkedHashSet drops repeated ids and keeps first-seen order: ids a, b, a give [a,
            // b].
            sessions.ids.computeIfAbsent(producerHandle, k -> new LinkedHashSet<String>()).add(sessionID);
        }
    }

    private static final class ProducerSessions implements HttpSessionBindingListener, Serializable {
        private static final long serialVersionUID = 1L;
        private final Map<String, Set<String>> ids = new HashMap<String, Set<String>>();

        /**
         * Nothing to do when the object is stored.
         */
        public void valueBound(HttpSessionBindingEvent event) {
        }

        /** The HTTP session ended. */
        public void valueUnbound(HttpSessionBindingEvent event) {
            ServletContext servletContext = event.getSession().getServletContext();
            // The registry is looked up here without the servlet context; when it is null or not
            // set to release sessions, the ids are dropped without any call.
            ProducerRegistry registry = ProducerRegistry.getInstance();
            if (registry == null || !registry.isExplicitlyReleaseSessions()) {
                return;
            }
            for (Map.Entry<String, Set<String>> producer : ids.entrySet()) {
                ProducerInfo info = registry.getProducerInfo(producer.getKey());
                // A producer handle that the registry no longer knows is skipped.
                if (info == null) {
                    continue;
                }
                try {
                    ReleaseSessionsRequest request = new ReleaseSessionsRequest();
                    request.addRegistrationContext().setRegistrationHandle(info.getRegistrationHandle());
                    // The message carries a copy of the set's ids, in registration order.
                    request.setSessionIDs(new ArrayList<String>(producer.getValue()));
                    Message message = new Message(new QName(Constants.WSRP_V1_TYPES, "releaseSessions"));
                    request.writeTo(message.getBodyElement());
                    MarkupService proxy = AbstractMarkupService.getMarkupService(servletContext, info,
                            registry.getConnectionEstablishmentTimeout(), registry.getConnectionTimeout());
                    proxy.releaseSessions(message);
                } catch (Exception e) {
                    debug.out(e);
                }
            }
        }
    }
}
