package weblogic.jndi;

import java.nio.charset.Charset;
import java.util.Hashtable;

import javax.naming.AuthenticationException;
import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;
import javax.security.auth.login.LoginException;

import weblogic.application.Deployment;
import weblogic.jndi.internal.MemoryContext;
import weblogic.security.SimpleCallbackHandler;
import weblogic.security.acl.internal.AuthenticatedSubject;
import weblogic.security.service.PrivilegedActions;
import weblogic.security.service.SecurityServiceManager;
import weblogic.security.services.Authentication;

/**
 * Stand-in for the application server's naming client, and the default
 * {@code java.naming.factory.initial} (jndi.properties): every context is a view of the one
 * in-memory namespace of this process. A client that names a server URL (a command-line program)
 * gets the application deployed in its own process first; if it also names a user
 * (SECURITY_PRINCIPAL, SECURITY_CREDENTIALS), the user is logged in and the thread runs as that
 * user until the context is closed, as a server runs a client's calls (a wrong password fails).
 */
public class WLInitialContextFactory implements InitialContextFactory {
    public Context getInitialContext(Hashtable<?, ?> env) throws NamingException {
        if (env != null && env.get(Context.PROVIDER_URL) != null) {
            Deployment.start("portal");
            Object user = env.get(Context.SECURITY_PRINCIPAL);
            if (user != null) {
                Object password = env.get(Context.SECURITY_CREDENTIALS);
                AuthenticatedSubject subject;
                try {
                    subject = AuthenticatedSubject.getFromSubject(Authentication.login(new SimpleCallbackHandler(
                        user.toString(), password == null ? null : password.toString().getBytes(Charset.defaultCharset()))));
                } catch (LoginException e) {
                    throw (NamingException) new AuthenticationException(e.getMessage()).initCause(e);
                }
                final AuthenticatedSubject kernel = PrivilegedActions.getKernelIdentityAction().run();
                SecurityServiceManager.pushSubject(kernel, subject);
                return new MemoryContext(env) {
                    private boolean open = true;

                    public void close() {
                        if (open) {
                            open = false;
                            SecurityServiceManager.popSubject(kernel);
                        }
                    }
                };
            }
        }
        return new MemoryContext(env);
    }
}
