/*
 * Decides, per IOR, whether to reach an object over SSL/TLS or in clear text, and opens matching
 * sockets. getEndPointInfo decodes the CSIv2 mechanism list, or else the older SSL transport
 * component, into an SSLEndPointInfo holding host, port, a type tag and the ORB's SSLContext, and
 * caches it per IOR. createSocket reads that type tag to choose the context's socket factory, the
 * JVM default SSL factory or a plain one, optionally tunnelling through an HTTP CONNECT proxy.
 * Debug and proxy settings are read from system properties once, when the class loads.
 */
package weblogic.corba.client14.security;

import com.sun.corba.se.connection.EndPointInfo;
import com.sun.corba.se.connection.GetEndPointInfoAgainException;
import com.sun.corba.se.connection.ORBSocketFactory;
import com.sun.corba.se.internal.core.IOR;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import javax.net.ServerSocketFactory;
import javax.net.SocketFactory;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.UserException;
import org.omg.CSIIOP.CompoundSecMechList;
import org.omg.CSIIOP.CompoundSecMechListHelper;
import org.omg.CSIIOP.SSL_SEC_TRANS;
import org.omg.CSIIOP.SSL_SEC_TRANSHelper;
import org.omg.CSIIOP.TLS_SEC_TRANS;
import org.omg.CSIIOP.TLS_SEC_TRANSHelper;
import org.omg.IOP.Codec;
import org.omg.IOP.CodecFactory;
import org.omg.IOP.CodecFactoryHelper;
import org.omg.IOP.ENCODING_CDR_ENCAPS;
import org.omg.IOP.Encoding;
import org.omg.IOP.TAG_CSI_SEC_MECH_LIST;
import org.omg.IOP.TAG_SSL_SEC_TRANS;
import org.omg.IOP.TAG_TLS_SEC_TRANS;
import org.omg.IOP.TaggedComponent;

import weblogic.corba.j2ee.naming.ORBHelper;

public class SSLORBSocketFactory implements ORBSocketFactory
{
    /**
     * Per-IOR cache, so component decoding runs at most once per equal IOR unless two threads race
     * on a miss, in which case the later put wins.
     */
    private Hashtable epiCache = new Hashtable();

    /**
     * Any exception reading the property, such as a SecurityException, turns debugging off.
     */
    private static final boolean getDebug()
    {
    	try
    	{
    		return Boolean.getBoolean("weblogic.debug.client.ssl");
    	}
    	catch(Exception e)
    	{
    		return false;
    	}
    }
    
    /**
     * Null when unset or unreadable, which disables the proxy in createSocket.
     */
    private static final String getProxyHost()
    {
    	try
    	{
    		return System.getProperty("iiops.ProxyHost");
    	}
    	catch(Exception e)
    	{
    		return null;
    	}
    }
    
    /**
     * Integer.getInteger falls back to 80 when the property is unset or not a number; if reading
     * throws, 0 is returned, which createSocket treats as no proxy because it needs a port above
     * zero.
     */
    private static final int getProxyPort()
    {
    	try
    	{
    		return Integer.getInteger("iiops.ProxyPort", 80).intValue();
    	}
    	catch(Exception e)
    	{
    		return 0;
    	}
    }
    
    protected static final boolean DEBUG = getDebug();
    private static final String PROXY_HOST = getProxyHost();
    private static final int PROXY_PORT = getProxyPort();

    public SSLORBSocketFactory()
    {
    	if (DEBUG) p("initialized");
    	
         // Only the value "true", in any case, turns verification off; an unreadable property
         // keeps it on.
         boolean verify = true;

         try
         {
            String prop = System.getProperty("weblogic.security.SSL.ignoreHostnameVerification");
            if (prop != null && prop.equalsIgnoreCase("true"))
            {
               verify = false;
            }
         }
         catch (SecurityException se)
         {
           // property not readable: keep the default
         }

         try
         {  
           if (!verify)
           {
             // Replaces the JVM-wide default verifier of HttpsURLConnection with one that accepts
             // every host name; this affects HttpsURLConnection only, not the sockets created
             // here, and is reapplied by each new instance.
             HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier()
             {
                public boolean verify(String urlHostname, SSLSession session)
                {
                   return true;
                }

             });
           }
         }
         catch (Exception e)
         {
            // ignore
         }

    }

    public ServerSocket createServerSocket(String type, int port) throws IOException
    {
    	if (DEBUG) p("createServerSocket(" + type + ", " + port + ")");
    	// Only the IIOP_SSL_WLS type gets an SSL listener from the JVM default SSL server factory;
    	// any other type, including null, gets a plain one.
    	if ("IIOP_SSL_WLS".equals(type))
    		return SSLServerSocketFactory.getDefault().createServerSocket(port);
    	else
    		return ServerSocketFactory.getDefault().createServerSocket(port);
    }

    public EndPointInfo getEndPointInfo(ORB orb, IOR ior, EndPointInfo ep)
    {
    	if (DEBUG) p("getEndPointInfo(" + ior + ")" );
    
        ep = (EndPointInfo) epiCache.get(ior);
            
        if(ep==null)
        {
        	// The context may be null; createSocket then uses the JVM default SSL socket factory.
        	SSLContext sslCtx = ORBHelper.getORBHelper().getSSLContext(orb);
        	
        	if(DEBUG && sslCtx!=null)
        	{
        		p("getEndPointInfo() found SSLContext");
        	}
        
        	boolean tls = true;
	
			// The CSIv2 list is preferred; the SSL_SEC_TRANS component is searched only when no
			// such list exists, and in either case only the first matching component is decoded.
			TaggedComponent [] tcv = ior.getProfile().getIOPComponents(orb, TAG_CSI_SEC_MECH_LIST.value);
			if(tcv.length==0)
			{
				tcv = ior.getProfile().getIOPComponents(orb, TAG_SSL_SEC_TRANS.value);
				tls = false;
			}
			if(tcv.length > 0)
			{
				try
				{
					// parse IOP components (CDR encapsulation, GIOP 1.2)
					CodecFactory codecFactory = CodecFactoryHelper.narrow(orb.resolve_initial_references("CodecFactory"));   				 
					Encoding encoding = new Encoding(ENCODING_CDR_ENCAPS.value, (byte)1, (byte)2);
					Codec codec = codecFactory.create_codec (encoding);
		   			Any any;
	   				CompoundSecMechList csml;
	   			
	   				if(tls)
	   				{
			   			if(DEBUG) p("found " + tcv.length + " CompoundSecMechList components");
		   			
	   					// extract TAG_TLS_SEC_TRANS component
						any = codec.decode_value(tcv[0].component_data, CompoundSecMechListHelper.type());
						csml = CompoundSecMechListHelper.extract(any);
						if(csml.mechanism_list!=null)
						{
							for (int m=0; m < csml.mechanism_list.length; m++)
							{
								// if multiple TAG_TLS_SEC_TRANS components are present the last one wins
								TaggedComponent tc = csml.mechanism_list[m].transport_mech;
								if(tc.tag == TAG_TLS_SEC_TRANS.value)
								{
									// extract SSL parameters
									any = codec.decode_value(tc.component_data, TLS_SEC_TRANSHelper.type());
									TLS_SEC_TRANS tt = TLS_SEC_TRANSHelper.extract(any);
									// Only the first address of each TLS mechanism is used. The
									// mask restores the unsigned value: a port of 60000 arrives as
									// -5536, and -5536 & 0xffff gives 60000.
									if(tt.addresses.length > 0)
									{
										// create WebLogic-specific SSLEndPointInfo to store SSLContext
										if(DEBUG) p("found TAG_TLS_SEC_TRANS component " + tt.addresses[0].host_name + ":" + tt.addresses[0].port);
										
										// the port is an IDL unsigned short: above 32767 it arrives negative
										ep = new SSLEndPointInfo(tt.addresses[0].host_name, tt.addresses[0].port & 0xffff, "IIOP_SSL_WLS", sslCtx);
									}
								}
							}
						}
	   				}
	   				else
	   				{
	   					// extract TAG_SSL_SEC_TRANS component
						any = codec.decode_value(tcv[0].component_data, SSL_SEC_TRANSHelper.type());
						SSL_SEC_TRANS tt = SSL_SEC_TRANSHelper.extract(any);
						
						if (DEBUG) p("found TAG_SSL_SEC_TRANS component " + tt.port);
						
						// SSL_SEC_TRANS carries a port but no host, so the host comes from the
						// profile's primary address.
						ep = new SSLEndPointInfo(ior.getProfile().getTemplate().getPrimaryAddress().getHost(),
							tt.port & 0xffff, "IIOP_SSL_WLS", sslCtx);
	   				}
				}
				catch(UserException ue)
				{
					// A decoding failure is swallowed; ep stays null and the clear-text fallback
					// below takes over.
					if(DEBUG)
					{
						ue.printStackTrace();
						p("problem decoding TLS/SSL components in IOR");
					}
				}
			}
			else
			{
			   	// bootstrap references without security components still use SSL
				String oid = new String(ior.getProfile().getObjectKey().getId().getId());
				// The key bytes are turned into text with the platform default charset, and only
				// an exact NameService or INIT key gets SSL on the primary port.
				if(oid.equals("NameService") || oid.equals("INIT"))
				{
					ep = new SSLEndPointInfo(ior.getProfile().getTemplate().getPrimaryAddress().getHost(),
						ior.getProfile().getTemplate().getPrimaryAddress().getPort(), "IIOP_SSL_WLS", sslCtx);
				}
			}
        
        	// no SSL/TLS end point found: fall back to clear text on the primary address
			if(ep==null)
	        {
				ep = new SSLEndPointInfo(ior.getProfile().getTemplate().getPrimaryAddress().getHost(),
					ior.getProfile().getTemplate().getPrimaryAddress().getPort(), "IIOP_CLEAR_TEXT", null);
				if(DEBUG) p("couldn't find TAG_TLS_SEC_TRANS component for " + ior.getTypeId());
	        }
			// The clear-text fallback is cached too, so later calls for that IOR skip decoding
			// entirely.
			epiCache.put(ior, ep);
        }
		return ep;
    }

    public Socket createSocket(EndPointInfo ep) throws IOException, GetEndPointInfoAgainException
    {
    	if (DEBUG) p( "createSocket(" + ep.getHost() + ":" + ep.getPort() + ", " + ep.getType() + ")" );
		SocketFactory fact = null;
		try
		{
			// An end point tagged IIOP_SSL_WLS must be an SSLEndPointInfo, or the casts below
			// throw ClassCastException.
			if (ep.getType() == "IIOP_SSL_WLS")
			{
				// extract SSLContext from WebLogic-specific SSLEndPointInfo
				if(((SSLEndPointInfo)ep).getContext()!=null)
					fact = ((SSLEndPointInfo)ep).getContext().getSocketFactory();
				else
					fact = SSLSocketFactory.getDefault();
					
				// The proxy is used only for SSL end points, and only when a host is set and the
				// port is above zero.
				if(PROXY_HOST!=null && PROXY_PORT > 0)
				{
					return createProxySSLSocket((SSLSocketFactory)fact, ep.getHost(), ep.getPort(), PROXY_HOST, PROXY_PORT);
				}
			}
			else
				fact = SocketFactory.getDefault();
			
			return fact.createSocket(ep.getHost(), ep.getPort());
		}
		catch(IOException e)
		{
			// Failures are printed only when debugging and are rethrown unchanged to the ORB or to
			// a subclass such as BiDirSSLORBSocketFactory.
			if(DEBUG) e.printStackTrace();
			throw e;
		}
		catch(IllegalStateException ise)
		{
			if(DEBUG) ise.printStackTrace();
			throw ise;
		}
	}
	
	// opens an HTTP CONNECT tunnel through the proxy and layers SSL on top of it
	private static final Socket createProxySSLSocket(SSLSocketFactory fact, String host, int port, String phost, int pport) throws IOException
	{
		// Plain TCP connection to the proxy; it is closed below if any step of the handshake
		// throws an IOException.
		Socket sock = SocketFactory.getDefault().createSocket(phost, pport);
		try
		{
		String connect = new String("CONNECT " + host + ":" + port + " HTTP/1.1\r\n\r\n");
		if(DEBUG) p("Proxy conect: " + connect);
		
		OutputStream os = sock.getOutputStream();
		os.write(connect.getBytes());
		os.flush();
		
		DataInputStream dis = new DataInputStream(sock.getInputStream());
		String resp = dis.readLine();
		if(DEBUG) p("Proxy response: " + resp);
		if(resp == null)
			throw new ConnectException("Bad HTTP response");
		// The status line is split on whitespace and its second token is the code: "HTTP/1.1 200
		// Connection established" gives 200 and succeeds, while "HTTP/1.0 407 Proxy Authentication
		// Required" throws ConnectException.
		StringTokenizer toks = new StringTokenizer(resp);
		try
		{
			toks.nextToken();
			int code = Integer.parseInt(toks.nextToken());
			if(code < 200 || code > 299)
				throw new ConnectException("HTTP error: " + code);
			if(DEBUG) p("Proxy connected: " + code);
		}
		catch(NoSuchElementException nsee)
		{
			// A status line with too few tokens or a non-numeric code is also reported as
			// ConnectException, which BiDirSSLORBSocketFactory turns into a DummySocket.
			throw new ConnectException("Bad HTTP response");
		}
		catch(NumberFormatException nfe)
		{
			throw new ConnectException("Bad HTTP response");
		}
		
		// Header lines are read and dropped up to the first empty line or the end of the stream,
		// so the SSL handshake starts on the tunnel's first payload byte.
		String line = null;
		// read to skip all headers
		while((line = dis.readLine()) != null && line.length()>0)
			if(DEBUG) p("Discarding: " + line);
		
		// SSL is layered over the tunnel using the real server's host and port; passing true makes
		// closing the SSL socket also close the proxy socket.
		return fact.createSocket(sock, host, port, true);
		}
		catch(IOException e)
		{
			// The proxy socket is closed before rethrowing so a failed handshake leaves no
			// connection open.
			sock.close();
			throw e;
		}
	}

    protected static void p(String s)
    {
        System.err.println("<SSLORBSocketFactory> " + s);
    }
}
