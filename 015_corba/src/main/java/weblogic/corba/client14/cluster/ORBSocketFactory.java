package weblogic.corba.client14.cluster;

import com.sun.corba.se.connection.EndPointInfo;
import com.sun.corba.se.connection.GetEndPointInfoAgainException;
import com.sun.corba.se.internal.core.IOR;

import java.io.IOException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;

import javax.net.ServerSocketFactory;
import javax.net.SocketFactory;

import org.omg.CORBA.ORB;

import weblogic.corba.client.cluster.DummySocket;

public class ORBSocketFactory implements com.sun.corba.se.connection.ORBSocketFactory
{
    protected static final boolean DEBUG = false;

    /**
     * Creates a plain server socket listening on the given port.
     *
     * @param type Identifies the kind of listener to create.
     * @param port The port of listener to create.
     */
    public ServerSocket createServerSocket(String type, int port) throws IOException
    {
    	return ServerSocketFactory.getDefault().createServerSocket(port);
    }

    /**
     * Returns a clear-text end point built from the primary address of the IOR.
     */
    public EndPointInfo getEndPointInfo(ORB orb, IOR ior, EndPointInfo endpointinfo)
    {
    	return new weblogic.corba.client14.utils.EndPointInfo(
    			ior.getProfile().getTemplate().getPrimaryAddress().getHost(),
    			ior.getProfile().getTemplate().getPrimaryAddress().getPort(),
    			"IIOP_CLEAR_TEXT");
    }

    /**
     * Connect to a remote end point (i.e. Server). If successful, a socket representing
     * a valid connection to the server is generated.
     */
    public Socket createSocket(EndPointInfo endpointinfo) throws IOException, GetEndPointInfoAgainException
    {
        try
        {
            return SocketFactory.getDefault().createSocket(endpointinfo.getHost(), endpointinfo.getPort());
        }
        catch (SocketException se)
        {
        	// an unreachable endpoint yields a placeholder socket instead of an error
        	if (se instanceof ConnectException || se instanceof NoRouteToHostException )
        	{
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
        System.err.println("<ORBSocketFactory> " + s);
    }
}
