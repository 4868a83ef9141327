package weblogic.ejb.container.internal;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.ejb.EJBHome;
import javax.ejb.EJBLocalHome;
import javax.ejb.EJBLocalObject;
import javax.ejb.EJBObject;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.naming.InitialContext;

import weblogic.security.Security;
import weblogic.security.SubjectUtils;

/**
 * Stand-in for the application server's EJB container: makes and ends the bean behind a generated
 * wrapper. No descriptor names the bean class here: it is the generated {@code X_Impl} beside the
 * wrapper ({@code X_ELOImpl}, {@code X_EOImpl}, {@code X_LocalHomeImpl}, {@code X_HomeImpl}).
 */
final class Beans {
    private Beans() {}

    static String beanClassName(Class<?> wrapper) {
        String name = wrapper.getName();
        return name.substring(0, name.lastIndexOf('_')) + "_Impl";
    }

    /**
     * Makes the bean, gives it a session context and calls its ejbCreate: the one named by
     * {@code ejbCreate} with {@code args}, or the no-argument one.
     */
    static Object create(Class<?> wrapper, Object ejbObject, Object home, Method ejbCreate, Object[] args)
            throws Exception {
        Class<?> c = Class.forName(beanClassName(wrapper), true, wrapper.getClassLoader());
        Object bean = c.getDeclaredConstructor().newInstance();
        if (bean instanceof SessionBean) {
            ((SessionBean) bean).setSessionContext(context(ejbObject, home));
        }
        Method create = ejbCreate == null ? c.getMethod("ejbCreate")
                : c.getMethod(ejbCreate.getName(), ejbCreate.getParameterTypes());
        invoke(bean, create, args);
        return bean;
    }

    /** Calls the bean's ejbRemove. */
    static void remove(Object bean) throws Exception {
        if (bean instanceof SessionBean) {
            ((SessionBean) bean).ejbRemove();
        }
    }

    static Object invoke(Object bean, Method m, Object[] args) throws Exception {
        try {
            return m.invoke(bean, args);
        } catch (InvocationTargetException e) {
            rethrow(e.getCause());
            return null;
        }
    }

    /** Throws t as it is: an Exception as itself, an Error unchecked. */
    static void rethrow(Throwable t) throws Exception {
        if (t instanceof Exception) {
            throw (Exception) t;
        }
        if (t instanceof Error) {
            throw (Error) t;
        }
        if (t != null) {
            throw new javax.ejb.EJBException(t.toString());
        }
    }

    /** A session context: its object and home, the caller, JNDI and a rollback-only flag. */
    static SessionContext context(Object ejbObject, Object home) {
        boolean[] rollbackOnly = {false};
        return (SessionContext) Proxy.newProxyInstance(SessionContext.class.getClassLoader(),
                new Class<?>[] {SessionContext.class}, (proxy, m, a) -> {
                    switch (m.getName()) {
                    case "getEJBLocalObject": return (EJBLocalObject) ejbObject;
                    case "getEJBObject": return (EJBObject) ejbObject;
                    case "getEJBLocalHome": return (EJBLocalHome) home;
                    case "getEJBHome": return (EJBHome) home;
                    case "getRollbackOnly": return rollbackOnly[0];
                    case "setRollbackOnly": rollbackOnly[0] = true; return null;
                    case "getCallerPrincipal": return SubjectUtils.getUserPrincipal(Security.getCurrentSubject());
                    case "lookup": return new InitialContext().lookup((String) a[0]);
                    case "hashCode": return System.identityHashCode(proxy);
                    case "equals": return proxy == a[0];
                    case "toString": return "SessionContext of " + ejbObject;
                    default: throw new IllegalStateException(m.getName() + " is not offered by this container");
                    }
                });
    }
}
