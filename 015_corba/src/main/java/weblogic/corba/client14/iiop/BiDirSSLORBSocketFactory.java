/*
 * Combines the SSL/TLS end point selection inherited from SSLORBSocketFactory with a bidirectional
 * delegate. getEndPointInfo first has the delegate set up its interceptor for the ORB, then lets
 * the superclass choose the end point. createSocket connects through the superclass and hands that
 * connected socket to the delegate to wrap. Refused connections and unreachable routes yield a
 * DummySocket rather than an exception.
 */
package weblogic.corba.client14.iiop;

import com.sun.corba.se.connection.EndPointInfo;
import com.sun.corba.se.connection.GetEndPointInfoAgainException;
import com.sun.corba.se.internal.core.IOR;

import java.io.IOException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;

import org.omg.CORBA.ORB;

import weblogic.corba.client.cluster.DummySocket;
import weblogic.corba.client.iiop.BiDirSocketFactory;
import weblogic.corba.client14.security.SSLORBSocketFactory;

public class BiDirSSLORBSocketFactory extends SSLORBSocketFactory
{
    /**
     * Each factory instance owns its own delegate.
     */
    private BiDirSocketFactory factory = new BiDirSocketFactory();

    /**
     * Create a new ServerSocket through the bidirectional delegate.
     */
    public ServerSocket createServerSocket(String type, int port)
            throws IOException
    {
        // DEBUG is the inherited flag, read from the weblogic.debug.client.ssl system property.
        if (DEBUG) p("createServerSocket(" + type + ", " + port + ")");
        return factory.createServerSocket(port);
    }

    public EndPointInfo getEndPointInfo(ORB orb, IOR ior, EndPointInfo ep)
    {
        factory.initializeInterceptor(orb);
        return super.getEndPointInfo(orb, ior, ep);
    }

    public Socket createSocket(EndPointInfo ep)
            throws IOException, GetEndPointInfoAgainException
    {
        if (DEBUG) p("createSocket(" + ep.getHost() + ":" + ep.getPort() + ", " + ep.getType() + ")");
        // super.createSocket runs before the delegate sees anything, so the SSL or plain socket,
        // including any proxy tunnel, is already open. Only SocketException is caught here; other
        // IOExceptions, such as an SSL failure, propagate unchanged.
        try
        {
            // create a bidir socket
            // factory.createSocket will get the socket of the delegate
            // super.createSocket() so we actually get an ssl socket
            return factory.createSocket(ep.getHost(), ep.getPort(),
                    super.createSocket(ep));
        }
        catch (SocketException se)
        {
            // an unreachable endpoint yields a placeholder socket instead of an error
            if (se instanceof ConnectException || se instanceof NoRouteToHostException )
            {
                if (DEBUG) p("created DummySocket()");
                return new DummySocket();
            }
            else
            {
                throw se;
            }
        }
    }

    protected static void p(String s)
    {
        System.err.println("<BiDirSSLORBSocketFactory> " + s);
    }
}
