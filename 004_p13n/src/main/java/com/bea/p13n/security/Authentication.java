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
import javax.security.auth.login.LoginException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import weblogic.application.ApplicationAccess;
import weblogic.security.Security;
import weblogic.security.SimpleCallbackHandler;
import weblogic.security.SubjectUtils;
import weblogic.security.WLSPrincipals;
import weblogic.security.service.SecurityServiceManager;
import weblogic.servlet.security.ServletAuthentication;

/**
 * Filters and wraps calls to the core security APIs.
 * 
 * Handles redirection from the security APIs to the
 * calling App Server infrastructure.
 */
public final class Authentication {
  private static final Debug debug = Debug.getInstance(Authentication.class);
  
  /**
   * Semi-private text formatting methods that depend on descriptions 
   * from security message catalog.  
   */
  public static final AuthenticationExceptionTextFormatter formatter = new AuthenticationExceptionTextFormatter();
  
  /**
   * Logs in via webapp or other available calling infrastructure.
   * 
   * Only works in contexts that support HttpServletResponse, eg servlets.
   * 
   * Delegates to ServletAuthentication.weak
   * 
   * @param username user to auth
   * @param password pass to auth
   * @param request with potential session info
   * @exception LoginException when either the user or password is bad
   */
  @Deprecated
  public static void login(String username, String password, 
      HttpServletRequest request) throws LoginException {
    HttpServletResponse response = null;
    // If the response cannot be obtained, the exception is swallowed and login continues with a
    // null response.
    try {
    	response = ApplicationHelper.getRequestImpl(request).getResponse();
    } catch(Exception e) {
    	// ignored; login continues without a response
    }
    login(username, password, request, response);
  }

  /**
   * Logs in via webapp or other available calling infrastructure.
   * 
   * Only works in contexts that support HttpServletResponse, eg servlets.
   * 
   * Delegates to ServletAuthentication.weak
   * 
   * @param username user to auth
   * @param password pass to auth
   * @param request with potential session info
   * @exception LoginException when either the user or password is bad
   */
  public static void login(String username, String password, 
      HttpServletRequest request, HttpServletResponse response) throws LoginException {
    int result = 0;
    HttpServletRequest req = ApplicationHelper.getRequestImpl(request);
    // The property is read on every call and compared case-sensitively, so only the exact text
    // "true" selects the throwing login path.
    String propagateLoginException = System.getProperty("wlp.propogate.login.exception.cause", "false");
    String msg = "";
    if (propagateLoginException.equals("true")){
      try {
        // On this path the returned status is not checked, so postLogin runs whenever
        // ServletAuthentication.login returns without throwing a LoginException.
        result = ServletAuthentication.login(username, password, req, response); 
      } catch (LoginException le) {
        throw le;
      }
    }
    else {
    	debug.out("Weak auth",username);
      // weak reports failure through a status code rather than an exception, so the codes below
      // are turned into a LoginException.
      result = ServletAuthentication.weak(username, password, req, response);
      if(result != ServletAuthentication.AUTHENTICATED) {
        switch(result) {
        case ServletAuthentication.FAILED_AUTHENTICATION:
          msg = formatter.failedAuthentication(username);
          break;
        case ServletAuthentication.NEEDS_CREDENTIALS:
          msg = formatter.needsCredentials(username);
          break;
        // Any status other than the two known failure codes gets generic text, but it still fails
        // the login.
        default:
          msg = "Login Error";
        }
        throw new LoginException(msg);
      }
    }

    // Reached only after a login that did not throw, and it is given the request returned by
    // getRequestImpl, not the caller's.
    postLogin(req);
  }
  
  /**
   * Invalidate authenticated sessions by default. If
   * you are using <code>runAs</code> then the last call should 
   * be from anonymous else this private instance can be
   * invalidated.
   */
  public static void logout(HttpServletRequest request, boolean invalidateSessions) {
    HttpServletRequest req = ApplicationHelper.getRequestImpl(request);
    // true invalidates every session through invalidateAll; false only logs out and keeps the
    // session.
    if(invalidateSessions) {
      debug.out("Logout - invalidate sessions");
      ServletAuthentication.invalidateAll(req);
    } else {
      debug.out("Logout - leave session");
      ServletAuthentication.logout(req);
    } 
  }

  /**
   * Invalidate authenticated sessions by default. If
   * you are using <code>runAs</code> then the last call should 
   * be from anonymous else this private instance can be
   * invalidated.
   */
  public static void logout(HttpServletRequest request) {
    Authentication.logout(request,true);
  }
  
  /**
   * Authenticates a user by his credentials.
   * 
   * @param username non-null user to auth
   * @param password non-null sent input. 
   * @exception LoginException when either the user or password is bad
   * or if no responses either as subject or exception are thrown.
   */
  public static Subject authenticate(String username, String password) throws LoginException {
    debug.out("Authenticate",username);
    // password.getBytes() uses the platform default charset, and a null password throws
    // NullPointerException here.
    Subject subject = weblogic.security.services.Authentication.login(
        new SimpleCallbackHandler(username,password.getBytes())
    );
    // A null subject is treated as a failed login, so this method never returns null.
    if(subject == null) {
      debug.out("null subject");
      throw new LoginException("null subject");
    }
    debug.out("Authenticated",subject);
    return subject;
  }
  
  /**
   * Runs action using a subject as proxy for direct delegation to 
   * the weblogic.security.Security.runAs method.
   * 
   * @param subject representing the authenticated user
   * @param action to complete as the subject.
   */
  public static Object runAs(Subject subject, PrivilegedAction action) {
    debug.out("Running action as",subject);
    return Security.runAs(subject, action);
  }
  
  /**
   * Runs action using a subject as proxy for direct delegation to 
   * the weblogic.security.Security.runAs method.
   * 
   * @param subject representing the authenticated user
   * @param action to complete as the subject.
   */
  public static Object runAs(Subject subject, PrivilegedExceptionAction action) throws PrivilegedActionException {
    debug.out("Running action as",subject);
    return Security.runAs(subject, action);
  }
  
  /**
   * Returns current authenticated user subject.
   */
  public static Subject getCurrentSubject() {
    return Security.getCurrentSubject();
  }
  
  /**
   * Returns anonymous user represented by
   * a subject instance.
   */
  public static Subject getAnonymousSubject() {
    return SubjectUtils.getAnonymousUser();
  }
  
  /**
   * Utility to get principal from subject instance.
   * 
   * @param subject to reduce representing an authenticated
   * or anonymous user.
   */
  public static Principal getUserPrincipal(Subject subject) {
    return SubjectUtils.getUserPrincipal(subject);
  }
  
  /**
   * Utility to determine whether a subject represents
   * an anonymous guest instance.
   */
  public static boolean isAnonymous(Subject subject) {
    return SubjectUtils.isUserAnonymous(subject);
  }
  
  /**
   * Utility to determine whether a user principal represents
   * an anonymous guest instance.
   */
  public static boolean isAnonymous(Principal userOrRole) {
    return WLSPrincipals.isAnonymousPrincipal(userOrRole);
  }
  
  /**
   * Utility to determine whether a subject represents
   * an administrator role instance.
   */
  public static boolean isAdministrator(Subject subject) {
    return SubjectUtils.isUserAnAdministrator(subject);
  }
  
  /**
   * return the name of the app's configured
   * realm or otherwise defaults to server's
   * default.
   */
  static String getRealmName() {
    String realmName = null;
    try {
      realmName = 
        ApplicationAccess.getApplicationAccess().
          getCurrentApplicationContext().
          getApplicationSecurityRealmName();
    } catch(Exception notAppScoped) {
      // Any exception from the application-context lookup falls back to the server's default
      // realm.
      realmName = SecurityServiceManager.getDefaultRealmName();
    }
    return realmName;
  }
  
  /**
   * Static utility class; it is never instantiated.
   */
  private Authentication() {}
  
  /**
   * Attempts to call postLogin method on 
   * com.bea.p13n.usermgmt.SessionHelper, if it's
   * present. 
   */
  private static void postLogin(HttpServletRequest req) {
    Class h = null;
    try {
      // The helper is loaded and initialized through the context class loader; if it is absent,
      // post-login work is skipped without an error.
      h = Class.forName(
        "com.bea.p13n.usermgmt.SessionHelper",
        true,
        ApplicationHelper.getContextClassLoader()
      );
    } catch(ClassNotFoundException noop) {
      debug.out("SessionHelper not found, returning");
      return;
    }
    
    final Class params[] = new Class[] {HttpServletRequest.class};
    try {
      // getDeclaredMethod finds only a postLogin declared on SessionHelper itself. The Class
      // object is passed as the target, so the call succeeds only if that method is static.
      final Method m = h.getDeclaredMethod("postLogin", params);
      final Object actionParams[] = new Object[] {req};
      m.invoke(h, actionParams);
    } catch (Throwable e) {
      Throwable cause = e;
      // The InvocationTargetException wrapper is removed so that the error reports the helper's
      // own failure.
      if( (cause instanceof InvocationTargetException) && (cause.getCause() != null) ) {
        cause = cause.getCause();
      }
      if(debug.ON) 
        cause.printStackTrace();
      // Any failure, including a missing method, is raised as an AssertionError. Code that catches
      // only LoginException or Exception will not catch it.
      throw (AssertionError)new AssertionError(
        "Cannot invoke 'postLogin'"+
        " method on SessionHelper "+
        " because " + cause.toString()
      ).initCause(cause);
    }
  }
}
