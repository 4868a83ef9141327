package weblogic.jndi.url.java;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.spi.ObjectFactory;

import weblogic.jndi.internal.MemoryContext;

/**
 * Stand-in for the application server's naming service: serves {@code java:} names (such as
 * {@code java:comp/env/timer/P13nJobTimer}) from its namespace, ahead of the servlet container's own
 * {@code java:} context. The deployment stand-in puts this package first in
 * {@code java.naming.factory.url.pkgs} while the application is deployed.
 */
public class javaURLContextFactory implements ObjectFactory {
    public Object getObjectInstance(Object obj, Name name, Context nameCtx, Hashtable<?, ?> env) throws Exception {
        MemoryContext ctx = new MemoryContext(env);
        if (obj instanceof String) {
            return ctx.lookup((String) obj);
        }
        return ctx;
    }
}
