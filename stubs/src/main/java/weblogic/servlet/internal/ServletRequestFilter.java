package weblogic.servlet.internal;

import java.io.IOException;

import javax.security.auth.Subject;
import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import weblogic.security.SubjectUtils;
import weblogic.security.acl.internal.AuthenticatedSubject;
import weblogic.security.service.PrivilegedActions;
import weblogic.security.service.SecurityServiceManager;
import weblogic.servlet.security.ServletAuthentication;

/**
 * Stand-in for the application server's web container (registered in web.xml for every request):
 * hands the application the server's own request object and runs the request as the user logged in
 * to its session, or as the anonymous user.
 */
public class ServletRequestFilter implements Filter {
    private static final AuthenticatedSubject KERNEL = PrivilegedActions.getKernelIdentityAction().run();

    public void init(FilterConfig config) {
    }

    public void doFilter(ServletRequest req, ServletResponse resp, FilterChain chain)
            throws IOException, ServletException {
        HttpServletRequest request = (HttpServletRequest) req;
        HttpSession session = request.getSession(false);
        Subject subject = session == null ? null : (Subject) session.getAttribute(ServletAuthentication.SUBJECT_ATTRIBUTE);
        SecurityServiceManager.pushSubject(KERNEL,
                AuthenticatedSubject.getFromSubject(subject != null ? subject : SubjectUtils.getAnonymousUser()));
        try {
            chain.doFilter(new ServletRequestImpl(request, (HttpServletResponse) resp), resp);
        } finally {
            SecurityServiceManager.popSubject(KERNEL);
        }
    }

    public void destroy() {
    }
}
