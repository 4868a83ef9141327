package gov.va.med.fw.security;

/**
 * Holds the security context of the current thread; the sign-in code of the application sets it.
 */
public class SecurityContextHelper {

	private static final ThreadLocal<SecurityContext> CONTEXT = new ThreadLocal<SecurityContext>();

	/**
	 * @return the current thread's security context, null if nobody is signed in
	 */
	public static SecurityContext getSecurityContext() {
		return CONTEXT.get();
	}

	public static void setSecurityContext(SecurityContext context) {
		CONTEXT.set(context);
	}
}
