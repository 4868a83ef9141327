package weblogic.corba.client14.http;

import com.sun.corba.se.connection.EndPointInfo;
import com.sun.corba.se.connection.GetEndPointInfoAgainException;
import com.sun.corba.se.internal.core.IOR;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import org.omg.CORBA.ORB;

import weblogic.corba.client.http.TunneledSocketFactory;
import weblogic.corba.client14.security.SSLORBSocketFactory;

public class TunneledSSLORBSocketFactory extends SSLORBSocketFactory
{
	// The URL scheme to use for HTTP(S) tunneling
	private static final String HTTPS_SCHEME = "https";

	// The delegate that does the actual work.
	private TunneledSocketFactory factory = new TunneledSocketFactory();

	/**
	 * Instantiate a new Socket factory. We also need to define the protocol
	 * we want to use for HTTP(S) tunneling.
	 */
	public TunneledSSLORBSocketFactory()
	{
		factory.setProtocolName(HTTPS_SCHEME);
	}

    /**
     * Create a new ServerSocket through the tunneling delegate.
     */
    public ServerSocket createServerSocket(String type, int port)
            throws IOException
    {
        if (DEBUG) p("createServerSocket(" + type + ", " + port + ")");
        return factory.createServerSocket(port);
    }

    /**
     * Initialize the factory interceptor before resolving the end point.
     */
    public EndPointInfo getEndPointInfo(ORB orb, IOR ior, EndPointInfo ep)
    {
        factory.initializeInterceptor(orb);
        return super.getEndPointInfo(orb, ior, ep);
    }

    /**
     * Create a new tunneled socket
     */
    public Socket createSocket(EndPointInfo ep)
            throws IOException, GetEndPointInfoAgainException
    {
        if (DEBUG) p("createSocket(" + ep.getHost() + ":" + ep.getPort() + ", " + ep.getType() + ")");
        return factory.createSocket(ep.getHost(), ep.getPort());
    }

    /**
     * Print some debugging output
     */
    protected static void p(String s)
    {
        System.err.println("<TunneledSSLORBSocketFactory> " + s);
    }
}
