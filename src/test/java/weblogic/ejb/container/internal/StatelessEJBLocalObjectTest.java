package weblogic.ejb.container.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.IOException;

import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

import org.junit.Test;

import weblogic.ejb.container.interfaces.WLEnterpriseBean;

/** A bean, local object and home in the form the container's generator gives them, shortened. */
public class StatelessEJBLocalObjectTest {
    public static class Echo_t1_Impl implements SessionBean, WLEnterpriseBean {
        static int created;
        SessionContext context;
        private int state;

        public void ejbCreate() { created++; }
        public void setSessionContext(SessionContext c) { context = c; }
        public void ejbRemove() { }
        public void ejbActivate() { }
        public void ejbPassivate() { }
        public int __WL_getMethodState() { return state; }
        public void __WL_setMethodState(int s) { state = s; }

        public String echo(String text) throws IOException {
            if (text == null) {
                throw new IOException("no text");
            }
            return text + "!";
        }
    }

    public static final class Echo_t1_ELOImpl extends StatelessEJBLocalObject {
        public String echo(String text) throws IOException {
            Throwable ex = null;
            String result = null;
            InvocationWrapper wrapper = super.preInvoke(null, new EJBContextHandler(null, new Object[] {text}));
            Echo_t1_Impl bean = (Echo_t1_Impl) wrapper.getBean();
            try {
                result = bean.echo(text);
            } catch (Throwable t) {
                ex = t;
            }
            try {
                super.postInvokeCleanup(wrapper, ex);
            } catch (IOException e) {
                throw e;
            } catch (Throwable e) {
                throw new EJBException(e.toString());
            }
            return result;
        }
    }

    public static final class Echo_t1_LocalHomeImpl extends StatelessEJBLocalHome {
        public Echo_t1_LocalHomeImpl() {
            super(Echo_t1_ELOImpl.class);
        }

        Echo_t1_ELOImpl create() throws Exception {
            return (Echo_t1_ELOImpl) super.create(null);
        }
    }

    @Test
    public void aCallReachesTheBeanMadeOnceWithAContextAndReturnsItsValue() throws Exception {
        Echo_t1_Impl.created = 0;
        Echo_t1_ELOImpl echo = new Echo_t1_LocalHomeImpl().create();
        assertEquals("hi!", echo.echo("hi"));
        assertEquals("ho!", echo.echo("ho"));
        assertEquals(1, Echo_t1_Impl.created);
        assertNotNull(((Echo_t1_Impl) echo.preInvoke(null, null).getBean()).context);
    }

    @Test(expected = IOException.class)
    public void theBeansExceptionReachesTheCaller() throws Exception {
        new Echo_t1_LocalHomeImpl().create().echo(null);
    }
}
