package weblogic.corba.client.security;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

import javax.security.auth.Subject;

/**
 * A CSIv2 client context: one per subject, with its own context id. The null subject (no
 * identity) has the stateless context id 0.
 */
public final class ClientSecurityContext {

	private static final ClientSecurityContext ANONYMOUS = new ClientSecurityContext(0, null);
	private static final Map bySubject = new IdentityHashMap();
	private static final Map byId = new HashMap();
	private static long lastId = 0;

	private final long contextId;
	private final Subject subject;

	private ClientSecurityContext(long contextId, Subject subject) {
		this.contextId = contextId;
		this.subject = subject;
	}

	/** The context of the subject, made on first use. */
	public static synchronized ClientSecurityContext allocateClientContext(Subject subject) {
		if (subject == null)
			return ANONYMOUS;
		ClientSecurityContext ctx = (ClientSecurityContext) bySubject.get(subject);
		if (ctx == null) {
			ctx = new ClientSecurityContext(++lastId, subject);
			bySubject.put(subject, ctx);
			byId.put(Long.valueOf(ctx.contextId), ctx);
		}
		return ctx;
	}

	/** The subject of a context id, or null. */
	static synchronized Subject getSubject(long contextId) {
		ClientSecurityContext ctx = (ClientSecurityContext) byId.get(Long.valueOf(contextId));
		return ctx == null ? null : ctx.subject;
	}

	public long getContextId() {
		return contextId;
	}
}
