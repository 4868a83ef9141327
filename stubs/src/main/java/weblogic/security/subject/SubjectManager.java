package weblogic.security.subject;

import java.security.AccessControlException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the application server's subject manager (no server here): keeps a stack of subjects
 * per thread. The kernel identity that the callers pass is not checked. A default manager serves
 * until one is installed; once one is installed, another install is refused.
 */
public class SubjectManager {

	private static final SubjectManager DEFAULT = new SubjectManager();
	private static SubjectManager installed;

	private final ThreadLocal<List<Object>> stack = ThreadLocal.withInitial(ArrayList::new);

	public static synchronized SubjectManager getSubjectManager() {
		return installed != null ? installed : DEFAULT;
	}

	public static synchronized void setSubjectManager(SubjectManager manager) {
		if (installed != null)
			throw new AccessControlException("A subject manager is already installed");
		installed = manager;
	}

	public void pushSubject(Object kernelId, Object subject) {
		stack.get().add(subject);
	}

	public void popSubject(Object kernelId) {
		List<Object> s = stack.get();
		if (!s.isEmpty())
			s.remove(s.size() - 1);
	}

	/** The subject last pushed on this thread, or null. */
	public Object getCurrentSubject(Object kernelId) {
		List<Object> s = stack.get();
		return s.isEmpty() ? null : s.get(s.size() - 1);
	}
}
