package weblogic.jndi;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/** Stand-in for the application server's naming environment of a client that names a server URL. */
public class Environment {
    private final Hashtable<String, Object> env = new Hashtable<String, Object>();

    public Environment() {
        env.put(Context.INITIAL_CONTEXT_FACTORY, WLInitialContextFactory.class.getName());
    }

    public void setProviderUrl(String url) {
        env.put(Context.PROVIDER_URL, url);
    }

    public Context getInitialContext() throws NamingException {
        return new InitialContext(env);
    }
}
