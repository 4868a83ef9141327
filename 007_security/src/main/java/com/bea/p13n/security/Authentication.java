package com.bea.p13n.security;

import com.bea.p13n.i18n.AuthenticationExceptionTextFormatter;
import com.bea.p13n.management.ApplicationHelper;
import com.bea.p13n.util.debug.Debug;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.Principal;
import java.security.PrivilegedAction;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.LoginException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import weblogic.application.ApplicationAccess;
import weblogic.security.Security;
import weblogic.security.SimpleCallbackHandler;
import weblogic.security.SubjectUtils;
import weblogic.security.WLSPrincipals;
import weblogic.security.service.SecurityServiceManager;
import weblogic.servlet.internal.ServletResponseImpl;
import weblogic.servlet.security.ServletAuthentication;

/** An interface class to login and logout of the portal. */
@SuppressWarnings({"UseOfSystemOutOrSystemErr","unchecked"})
public final class Authentication {

    // Debug output is keyed to this class; the username is passed to it on every login and
    // authenticate call.
    private static final Debug debug = Debug.getInstance(Authentication.class);
    /** utility to format authentication exception */
    public static final AuthenticationExceptionTextFormatter formatter
            = new AuthenticationExceptionTextFormatter();

    /**
     * Authenticates the user with the passed parameters, using the specified
     * request.
     *
     * @param username the user name of the user being authenticated
     * @param password the password of the user being authenticated
     * @param request the <code>HttpServletRequest</code> to authenticate
     * @throws LoginException thrown if the login fails
     *
     * @deprecated This method is deprecated. Use
     * {@link #login(String, String, HttpServletRequest, HttpServletResponse)}
     */
    @Deprecated
    public static void login(String username, String password, HttpServletRequest request)
            throws LoginException {
        // Stays null if the response cannot be obtained from the request; login still proceeds
        // with a null response.
        ServletResponseImpl impl = null;
        try {
            impl = ApplicationHelper.getRequestImpl(request).getResponse();
        } catch(Exception e) {
        }
        login(username, password, request, impl);
    }

    /**
     * Authenticates the user with the passed parameters, using the specified
     * request.
     *
     * @param username the user name of the user being authenticated
     * @param password the password of the user being authenticated
     * @param request the <code>HttpServletRequest</code> to authenticate
     * @param response the <code>HttpServletResponse</code> to authenticate
     * @throws LoginException thrown if the login fails
     */
    public static void login(String username, String password, HttpServletRequest request, HttpServletResponse response)
            throws LoginException {
        int result = 0;
        HttpServletRequest impl = ApplicationHelper.getRequestImpl(request);
        // Only the exact value "true" selects the throwing login, so its LoginException and cause
        // reach the caller. Any other value uses the weak login, which reports failure as a result
        // code.
        if(System.getProperty("wlp.propogate.login.exception.cause", "false").equals("true")) {
            try {
                result = ServletAuthentication.login(username, password, impl, response);
            }
            catch(LoginException e) {
                throw(e);
            }
        }
        else {
            debug.out("Weak auth", username);
            result = ServletAuthentication.weak(username, password, impl, response);
            // Zero means success. Code 1 and code 2 get their own formatted messages, and any
            // other non-zero code keeps the generic "Login Error".
            if (result != 0) {
                String msg = "Login Error";
                switch (result) {
                    case 1:
                        msg = formatter.failedAuthentication(username);
                        break;
                    case 2:
                        msg = formatter.needsCredentials(username);
                        break;
                }
                throw new LoginException(msg);
            }
        }
        // Reached only after a successful login in either branch, because every failure throws
        // first.
        postLogin(impl);
    }

    /**
     * Logs out the specified user, and optionally invalidates the sessions.
     *
     * @param request the <code>HttpServletRequest</code> to log out,
     *                determine the user and restore their session
     * @param invalidateSessions invalidate all sessions when true, otherwise only log out
     */
    public static void logout(HttpServletRequest request,boolean invalidateSessions) {
        // Both logout forms act on the underlying request implementation, not on the wrapper
        // passed in.
        HttpServletRequest impl = ApplicationHelper.getRequestImpl(request);
        if (invalidateSessions){
            debug.out("Logout - invalidate sessions");
            ServletAuthentication.invalidateAll(impl);
        } else {
            debug.out("Logout - leave session");
            ServletAuthentication.logout(impl);
        }
    }

    /**
     * Logs out the specified user, and invalidates the session.
     *
     * @param request the <code>HttpServletRequest</code> to log out,
     *                determine the user and restore their session
     */
    public static void logout(HttpServletRequest request) {
        // The single-argument logout always invalidates all sessions.
        logout(request,true);
    }

    /**
     * Authenticates the user with the passed parameters.
     * Not API! subject to change.  use login(user,password,request,response)
     *
     * @param username the user name of the user being authenticated
     * @param password the password of the user being authenticated
     * @return the <code>Subject</code> for the authenticated user
     * @throws LoginException thrown if the authentication fails
     */
    public static Subject authenticate(String username, String password)
            throws LoginException {
        debug.out("Authenticate", username);
        CallbackHandler handler
                = new SimpleCallbackHandler(username,password.getBytes());
        Subject user = null;
        user = weblogic.security.services.Authentication.login(handler);
        // A null subject is treated as a failed login, so callers never receive null.
        if (user == null) {
            debug.out("null subject");
            throw new LoginException("null subject");
        }
        debug.out("Authenticated", user);
        return user;
    }

    /**
     * Runs a privileged action with a specified subject. Not API! subject to change.
     *
     * @param subject  the subject for which to run the action
     * @param action   the privileged action to run
     * @return         the result object of the action
     */
    public static Object runAs(final Subject subject,
                               final PrivilegedAction action) {
        debug.out("Running action as", subject);
        return Security.runAs(subject, action);
    }

    /**
     * Runs a privileged action with a specified subject. Not API! subject to change.
     *
     * @param subject  the subject for which to run the action
     * @param action   the privileged action to run
     * @return         the result object of the action
     * @exception      PrivilegedActionException if <code>action</code>
     *                 raises an exception
     */
    public static Object runAs(final Subject subject,
                               final PrivilegedExceptionAction action)
            throws PrivilegedActionException {
        debug.out("Running action as", subject);
        return Security.runAs(subject, action);
    }

    /**
     * Get the current subject. Not API! subject to change.
     *
     * @return     the current subject
     */
    public static Subject getCurrentSubject() {
        return Security.getCurrentSubject();
    }

    /**
     * Return the anonymous subject. Not API! subject to change.
     *
     * @return     the anonymous subject
     */
    public static Subject getAnonymousSubject() {
        return SubjectUtils.getAnonymousUser();
    }

    /**
     * Get the user principal of the subject
     * @return the user principal
     * Not API! subject to change.
     */
    public static Principal getUserPrincipal(Subject subject) {
        return SubjectUtils.getUserPrincipal(subject);
    }

    /**
     * Determine if the subject is anonymous
     * Not API! subject to change.
     *
     */
    public static boolean isAnonymous(Subject subject) {
        return SubjectUtils.isUserAnonymous(subject);
    }

    /**
     * Determine if the "Principal" is anonymous
     * Not API! subject to change.
     */
    public static boolean isAnonymous(Principal p) {
        return WLSPrincipals.isAnonymousPrincipal(p);
    }

    /**
     * Determine if the subject is an administrator
     * Not API! subject to change.
     */
    public static boolean isAdministrator(Subject subject) {
        return SubjectUtils.isUserAnAdministrator(subject);
    }

    // Package-private. Returns the application's realm when an application context is available.
    // Any exception, such as a call made outside an application, falls back to the default realm.
    static String getRealmName() {
        String realmName = null;
        try{
            realmName = ApplicationAccess.getApplicationAccess()
                .getCurrentApplicationContext().getApplicationSecurityRealmName();
        } catch (Exception notAppScoped){
            realmName = SecurityServiceManager.getDefaultRealmName();
        }
        return realmName;
    }

    // Private constructor - prevents instantiation
    private Authentication() {
        // no op. constructor
    }

    // Runs SessionHelper.postLogin by reflection through the context class loader. If the class is
    // absent, post-login work is skipped. Any other failure becomes an AssertionError, which
    // LoginException handlers do not catch.
    private static void postLogin(HttpServletRequest m_request) {
        Class implClass = null;
        try {
            implClass = Class.forName("com.bea.p13n.usermgmt.SessionHelper", true,
                                      ApplicationHelper.getContextClassLoader());
        } catch (ClassNotFoundException cnfe) {
            debug.out("SessionHelper not found, returning");
            return;
        }
        try {
            // getDeclaredMethod finds only a method declared on SessionHelper itself, not an
            // inherited one.
            final Method method =
                implClass.getDeclaredMethod("postLogin",
                                            new Class[] {HttpServletRequest.class});
            // The class object is passed as the target. This works only because a static method
            // ignores its target; an instance method would fail here.
            method.invoke(implClass, new Object[] {m_request});
            return;
        } catch (Throwable t) {
            // Unwraps the exception thrown inside postLogin, so the error names the real cause
            // rather than the reflection wrapper.
            if (t instanceof InvocationTargetException &&
                t.getCause() != null) {
                t = t.getCause();
            }
            if (debug.ON) t.printStackTrace();
            throw (AssertionError)new AssertionError
                ("Cannot invoke 'postLogin' method on " +
                 "SessionHelper " + " " +
                 "because " + t.toString()).initCause(t);
        }
    }

}
