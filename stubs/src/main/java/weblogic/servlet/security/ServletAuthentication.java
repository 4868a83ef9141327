package weblogic.servlet.security;

import javax.security.auth.Subject;
import javax.security.auth.login.LoginException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import weblogic.security.SimpleCallbackHandler;
import weblogic.security.SubjectUtils;
import weblogic.security.acl.internal.AuthenticatedSubject;
import weblogic.security.service.PrivilegedActions;
import weblogic.security.service.SecurityServiceManager;
import weblogic.security.services.Authentication;

/**
 * Stand-in for the application server's web login: checks the user against the security stand-in,
 * keeps the subject in the HTTP session and makes it the subject of the current request.
 */
public final class ServletAuthentication {
    public static final int AUTHENTICATED = 0;
    public static final int FAILED_AUTHENTICATION = 1;
    public static final int NEEDS_CREDENTIALS = 2;

    /** The session attribute that holds the logged-in subject. */
    public static final String SUBJECT_ATTRIBUTE = ServletAuthentication.class.getName() + ".subject";

    private static final AuthenticatedSubject KERNEL = PrivilegedActions.getKernelIdentityAction().run();

    private ServletAuthentication() {}

    public static int weak(String username, String password, HttpServletRequest request, HttpServletResponse response) {
        if (username == null || password == null) {
            return NEEDS_CREDENTIALS;
        }
        try {
            return login(username, password, request, response);
        } catch (LoginException e) {
            return FAILED_AUTHENTICATION;
        }
    }

    public static int login(String username, String password, HttpServletRequest request, HttpServletResponse response)
            throws LoginException {
        if (username == null || password == null) {
            throw new LoginException("A user name and a password are needed");
        }
        // The password is checked only against the realm.properties file that Authentication reads
        // in this stub, with its bytes taken in the platform's default charset, while the server
        // checks it with the realm's authentication providers.
        Subject subject = Authentication.login(new SimpleCallbackHandler(username, password.getBytes()));
        request.getSession(true).setAttribute(SUBJECT_ATTRIBUTE, subject);
        setCurrent(subject);
        return AUTHENTICATED;
    }

    public static void logout(HttpServletRequest request) {
        HttpSession session = request.getSession(false);
        if (session != null) {
            session.removeAttribute(SUBJECT_ATTRIBUTE);
        }
        setCurrent(null);
    }

    public static void invalidateAll(HttpServletRequest request) {
        logout(request);
        HttpSession session = request.getSession(false);
        if (session != null) {
            session.invalidate();
        }
    }

    /** Replaces the subject the current request runs as (null: the anonymous user). */
    private static void setCurrent(Subject subject) {
        SecurityServiceManager.popSubject(KERNEL);
        SecurityServiceManager.pushSubject(KERNEL,
                AuthenticatedSubject.getFromSubject(subject != null ? subject : SubjectUtils.getAnonymousUser()));
    }
}
