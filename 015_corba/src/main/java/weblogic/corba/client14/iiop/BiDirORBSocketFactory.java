/*
 * Adapts the ORB's socket factory interface to a BiDirSocketFactory delegate, which opens every
 * client and server socket. getEndPointInfo builds one clear-text end point per IOR from its
 * primary address and caches it. On every call it also has the delegate set up its interceptor for
 * the given ORB, so that happens before createSocket connects. The protected constructor lets
 * subclasses supply their own delegate.
 */
package weblogic.corba.client14.iiop;

import com.sun.corba.se.connection.EndPointInfo;
import com.sun.corba.se.connection.GetEndPointInfoAgainException;
import com.sun.corba.se.connection.ORBSocketFactory;
import com.sun.corba.se.internal.core.IOR;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Hashtable;

import org.omg.CORBA.ORB;

import weblogic.corba.client.iiop.BiDirSocketFactory;

public class BiDirORBSocketFactory implements ORBSocketFactory
{
    private BiDirSocketFactory factory;
    /**
     * Keyed by IOR, so lookups rely on IOR's equals and hashCode; the shown code never removes
     * entries.
     */
    private Hashtable epiCache = new Hashtable();

    protected static final boolean DEBUG = false;

    public BiDirORBSocketFactory()
    {
        this(new BiDirSocketFactory());
    }

    protected BiDirORBSocketFactory(BiDirSocketFactory factory)
    {
        this.factory = factory;
    }

    public ServerSocket createServerSocket(String type, int port)
            throws IOException
    {
        return factory.createServerSocket(port);
    }

        /**
         * The incoming ep argument is overwritten by the cache lookup, so its value is ignored.
         */
        public EndPointInfo getEndPointInfo(ORB orb,
                            IOR ior,
                            EndPointInfo ep)
    {
        /* cache endpoints per IOR */
        ep = (EndPointInfo) epiCache.get(ior);
        if(ep==null) {
            ep = new weblogic.corba.client14.utils.EndPointInfo(
                    ior.getProfile().getTemplate().getPrimaryAddress().getHost(),
                    ior.getProfile().getTemplate().getPrimaryAddress().getPort(),
                    "IIOP_CLEAR_TEXT");
            epiCache.put(ior, ep);
        }

        // make sure we are creating the interceptor
        factory.initializeInterceptor(orb);

        return ep;
    }

    public Socket createSocket(EndPointInfo ep)
            throws IOException, GetEndPointInfoAgainException
    {
        // Only host and port are passed on; the end point type is not consulted.
        return factory.createSocket(ep.getHost(), ep.getPort());
    }

    protected static void p(String s)
    {
        System.err.println("<BiDirORBSocketFactory> " + s);
    }
}
