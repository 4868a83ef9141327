package weblogic.security.auth.login;

import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

import weblogic.security.services.Authentication;

/**
 * Stand-in for the application server's client login module: the user name and password of the
 * callback handler are checked by the authentication stand-in, and the user's principals join the
 * subject on commit.
 */
public class UsernamePasswordLoginModule implements LoginModule {
    private Subject subject;
    private CallbackHandler handler;
    private Subject authenticated;

    public void initialize(Subject subject, CallbackHandler handler, Map<String, ?> sharedState, Map<String, ?> options) {
        this.subject = subject;
        this.handler = handler;
    }

    public boolean login() throws LoginException {
        authenticated = Authentication.login(handler);
        return true;
    }

    public boolean commit() {
        if (authenticated == null) {
            return false;
        }
        subject.getPrincipals().addAll(authenticated.getPrincipals());
        return true;
    }

    public boolean abort() {
        authenticated = null;
        return true;
    }

    public boolean logout() {
        if (authenticated != null) {
            subject.getPrincipals().removeAll(authenticated.getPrincipals());
            authenticated = null;
        }
        return true;
    }
}
