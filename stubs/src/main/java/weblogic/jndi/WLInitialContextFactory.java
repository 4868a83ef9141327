package weblogic.jndi;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.spi.InitialContextFactory;

import weblogic.application.Deployment;
import weblogic.jndi.internal.MemoryContext;

/**
 * Stand-in for the application server's naming client, and the default
 * {@code java.naming.factory.initial} (jndi.properties): every context is a view of the one
 * in-memory namespace of this process. A client that names a server URL (a command-line program)
 * gets the application deployed in its own process first.
 */
public class WLInitialContextFactory implements InitialContextFactory {
    public Context getInitialContext(Hashtable<?, ?> env) {
        if (env != null && env.get(Context.PROVIDER_URL) != null) {
            Deployment.startInProcess();
        }
        return new MemoryContext(env);
    }
}
