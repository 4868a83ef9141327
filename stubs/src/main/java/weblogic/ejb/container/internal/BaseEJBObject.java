package weblogic.ejb.container.internal;

import java.lang.reflect.Method;

import javax.ejb.EJBException;
import javax.ejb.RemoveException;

/**
 * Stand-in for the application server's EJB container: what the generated local and remote objects
 * of session beans call around each business method. The bean is made once, when the home creates
 * the object (or at the first call), and serves every call of that object until it is removed.
 */
abstract class BaseEJBObject {
    private Object home;
    private Object bean;

    /** Makes the bean for this object: ejbCreate(args) of ejbCreate, or the no-argument one. */
    final synchronized void attach(Object home, Method ejbCreate, Object[] args) throws Exception {
        this.home = home;
        this.bean = Beans.create(getClass(), this, home, ejbCreate, args);
    }

    final Object home() {
        return home;
    }

    protected InvocationWrapper preInvoke(MethodDescriptor md, EJBContextHandler handler) {
        synchronized (this) {
            if (bean == null) {
                try {
                    bean = Beans.create(getClass(), this, home, null, null);
                } catch (RuntimeException e) {
                    throw e;
                } catch (Exception e) {
                    throw new EJBException(e);
                }
            }
            return new InvocationWrapper(bean);
        }
    }

    /** No call is retried: there is no transaction to retry it in. */
    protected boolean postInvokeTxRetry(InvocationWrapper wrapper, Throwable t) {
        return false;
    }

    /** Hands the bean's exception, if any, to the caller as it is. */
    protected void postInvokeCleanup(InvocationWrapper wrapper, Throwable t) throws Exception {
        Beans.rethrow(t);
    }

    public void operationsComplete() {
    }

    /** Ends the bean (ejbRemove); a later call makes a new one. */
    protected void remove(MethodDescriptor md) throws RemoveException {
        Object b;
        synchronized (this) {
            b = bean;
            bean = null;
        }
        try {
            if (b != null) {
                Beans.remove(b);
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw (RemoveException) new RemoveException(e.toString()).initCause(e);
        }
    }

    protected Object getPrimaryKey(MethodDescriptor md) {
        throw new EJBException("A session bean has no primary key");
    }
}
