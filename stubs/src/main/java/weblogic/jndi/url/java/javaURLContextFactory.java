package weblogic.jndi.url.java;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.spi.ObjectFactory;

import weblogic.jndi.internal.MemoryContext;

/**
 * Stand-in for the application server's naming service: serves {@code java:} names (such as
 * {@code java:comp/env/timer/P13nJobTimer}) from its namespace, ahead of the servlet container's own
 * {@code java:} context, which still answers the names the namespace does not hold. The deployment
 * stand-in puts this package first in {@code java.naming.factory.url.pkgs} while the application is
 * deployed.
 */
public class javaURLContextFactory implements ObjectFactory {
    private static final String PACKAGE = "weblogic.jndi.url";

    public Object getObjectInstance(Object obj, Name name, Context nameCtx, Hashtable<?, ?> env) throws Exception {
        MemoryContext ctx = new MemoryContext(env, next(env));
        if (obj instanceof String) {
            return ctx.lookup((String) obj);
        }
        return ctx;
    }

    /** The {@code java:} context of the next package of the environment's URL packages, or null. */
    private static Context next(Hashtable<?, ?> env) {
        Object packages = env == null ? null : env.get(Context.URL_PKG_PREFIXES);
        for (String p : String.valueOf(packages).split(":")) {
            if (p.isEmpty() || p.equals(PACKAGE) || p.equals("null")) {
                continue;
            }
            try {
                Class<?> c = Class.forName(p + ".java.javaURLContextFactory", true,
                        Thread.currentThread().getContextClassLoader());
                Object o = ((ObjectFactory) c.getDeclaredConstructor().newInstance()).getObjectInstance(null, null, null, env);
                if (o instanceof Context) {
                    return (Context) o;
                }
            } catch (Exception | LinkageError e) {
                // not a URL context factory package for java: names
            }
        }
        return null;
    }
}
