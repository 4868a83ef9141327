package weblogic.corba.client.http;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ProtocolException;
import java.net.SocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

import weblogic.corba.client.iiop.BiDirSocketFactory;
import weblogic.corba.client.iiop.BiDirSocketImpl;
import weblogic.corba.iiop.http.TunnelUtils;
import weblogic.kernel.KernelStatus;

public class TunneledSocketImpl extends BiDirSocketImpl {
    private String connectionID;
    private String backendServerID;
    private String host;
    private int port;

    private Hashtable cookies = new Hashtable();

    private TunneledSocketFactory getTunnelFactory() {
	if(factory instanceof TunneledSocketFactory)
	    return (TunneledSocketFactory) factory;
	else
	    return null;
    }

    /** The URL extension which indicates a url is used for tunnelling. */
    private static final String TUNNELING_URL_EXTENSION = "/a.tun";

    /**
     * This is the chunk size used when copying response bodies into the pipes.
     */
    private static final int READ_PIPE_SIZE = 1024;

    /////////////////////////////////////////////////////////////////////////////
    //
    // Constructors

    /**
     * Special constructor indicating that this BiDirSocket is used as a client.
     * @param parent ClientSocketFactory this socket originates from
     * @param h remote host to connect to
     * @param p remote port to connect to
     *
     */
    public TunneledSocketImpl(BiDirSocketFactory parent, String h, int p) {
	super(parent);
	this.host = h;
	this.port = p;
    }

    /**
     * Constructor without a remote host and port.
     * @param parent ServerSocketFactory this server socket originates from
     *
     */
    public TunneledSocketImpl(BiDirSocketFactory parent) {
	super(parent);
    }

    /**
     * Constructor for a server socket - do not call.
     * @param me client socket that is paired with this serverSocket (granted,
     * the pairing is mostly arbitrary)
     * @param pair flag passed on to BiDirSocketImpl
     * @throws IOException
     */
    private TunneledSocketImpl(TunneledSocketImpl me, boolean pair)
	throws IOException {
	super(me, pair);
    }

    private static final boolean getDebug() {
	try
	{
	    // Boolean.getBoolean can throw SecurityException; debug output then stays off.
	    return Boolean.getBoolean("weblogic.debug.client.http");
	} catch(Exception e) {
	    return false;
	}
    }

    private static final Properties getCustomHeaders() {
	try
	{
	    String allProps = System.getProperty("weblogic.corba.client.customHeaders", null);

	    return TunnelUtils.getProperties(allProps);
	} catch(Exception e) {
	    // On any failure no custom headers are set.
	    return null;
	}
    }	

    private static final boolean DEBUG = getDebug();
    private static final Properties customHeaders = getCustomHeaders();

    private InetSocketAddress getInetSocketAddr(String h, int p) {
	InetSocketAddress isa;
	try {
	    InetAddress ia = InetAddress.getByName(h);
	    isa = new InetSocketAddress(ia, p);
	} catch(Exception e) {
	    if(DEBUG)
		e.printStackTrace();

	    // If resolving fails, the host name is used as given and the address may end up
	    // unresolved.
	    isa = new InetSocketAddress(h, p);
	}
	return isa;
    }

    public void updateClusterMembers(URLConnection conn) {
	String clusterList = conn.getHeaderField("WL-List");
	if ((clusterList != null) && (clusterList.length() != 0)) {
        String scheme = conn.getHeaderField("WL-Scheme");
	    if(DEBUG)
		p("updateClusterMembers() cluster list - "+clusterList);
	    try {
		StringTokenizer st = new StringTokenizer(clusterList, "|");
		Hashtable ht = new Hashtable();
		while(st.hasMoreTokens()) {
		    String token = st.nextToken();
		    //Each token is serverSecurityHash!serverHost!serverPort, for https followed by the https port
		    StringTokenizer t = new StringTokenizer(token, "!");
		    String serverHash = t.nextToken();
	            String serverHost = t.nextToken();
	            String serverPort = t.nextToken();
            // With https a fourth field is present and replaces the port, so "h1!srvA!7001!7002"
            // is stored under "srvA:7002".
            if ( scheme.equals("https") ) {
               serverPort = t.nextToken();
            }
		    ht.put(serverHost+":"+serverPort, serverHash);
		    if(DEBUG)
			p("updateClusterMembers("+serverHost+":"+serverPort+")"+serverHash);
		}
		getTunnelFactory().setClusterMembers(ht);
	    } catch(Exception e) {
		// Too few fields throws from nextToken() and lands here. The whole list is cleared rather
		// than applied in part, since ht is handed over only after every token has parsed.
		getTunnelFactory().getClusterMembers().clear();
		if(DEBUG)
		    p("updateClusterMembers() cannot parse cluster list - "+clusterList
		      +" "+e.getMessage());
	    }
	}
    }

    private void readCookies(URLConnection conn) {
	int i = 1;
	String name=null;
	String val=null;
	// Keys start at index 1, and the loop stops at the first null key. After i++ the current
	// header is at i-1.
	while((val=conn.getHeaderFieldKey(i++)) != null) {
	    int idx;
	    if(val.equals("Set-Cookie")) {
		val = conn.getHeaderField(i-1);
		idx = val.indexOf(";");
		if(idx != -1)
		    val = val.substring(0, idx);
		idx = val.indexOf("=");
		// Attributes after ';' are dropped. A cookie with no '=' or an empty value is skipped, and
		// a later cookie with the same name overwrites an earlier one.
		if( (idx != -1) && (idx < val.length()-1) ) {
		    name = val.substring(0, idx);
		    val = val.substring(idx+1, val.length());
		    cookies.put(name, val);
		}
	    }
	}
    }

    private void writeCookies(URLConnection conn) {
	Hashtable clusterMembers = getTunnelFactory().getClusterMembers();
	String tunnelPrefix = getTunnelFactory().getTunnelCookiePrefix();
	String hash = ((String) clusterMembers.get(host+":"+port));
	if(hash != null) {//it's in our cluster
	    String s = (String) cookies.get("JSESSIONID");
	    // Once the prefix is known, JSESSIONID becomes prefix plus the member hash, e.g. "abc!"
	    // plus "h1" is "abc!h1". Every request then carries that member's hash.
	    if(tunnelPrefix != null) {//2nd+ flip
		s = tunnelPrefix+hash;
		cookies.put("JSESSIONID", s);
	    }
	}

	String cookieString=null;
	Iterator it = cookies.keySet().iterator();
	while(it.hasNext()) {
	    String key = (String) it.next();
	    if(cookieString != null)
		cookieString+="; ";
	    else
		cookieString="";

	    String c = (String) cookies.get(key);

	    //first flip
	    if( (tunnelPrefix == null) && key.equals("JSESSIONID") )
		getTunnelFactory().setTunnelCookiePrefix(c.substring(0, c.indexOf("!")+1));

	    cookieString+=key+"="+c;
	    
	}
	//Log only the cookie names, the values are session secrets
	if(DEBUG)
	    p("writeCookies "+cookies.keySet());
	
	// If there are no cookies, no Cookie header is sent.
	if(cookieString != null)
	    conn.setRequestProperty("Cookie", cookieString); 
    }

    /**
     * Connect to the remote peer.
     * Client only - called only by client creation code
     * @throws IOException if the tunnel handshake with the server fails
     */
    protected void connectInternal() throws IOException {
	// Fixed placeholder sent as the machine name.
	String machineName = "10.0.1.0";
	String requestHeader =
            getTunnelFactory().getProtocolName() +' '
	    + "dummy" +' '
	    + "WLREQS" +' '
	    + machineName +' '
	    + "dummy" +" \n";
	// The header contains spaces and a newline, so it is URL-encoded before it goes into the query
	// string.
	String loginLine = URLEncoder.encode(requestHeader);

	URLConnection conn = null;
	//obtain connection to URL
	InputStream is = null;
	try {
	    conn =
		createURLConnection(KernelStatus.getTunellingURL("/bea_wls_internal/iiop/ClientLogin")+
				    TUNNELING_URL_EXTENSION+
				    "?wl-login="+loginLine+
				    "&rand="+TunnelUtils.getNextRandom()+
				    "&"+"HL"+"="+
				    12);
	} catch(IOException e) {

            if (DEBUG)
                p(e.getMessage());

            throw e;
	}

	// Cookies must be read before any later request, because writeCookies() adds them to every
	// request. The finally block drains the stream even when a protocol exception is thrown.
	try {	    	    
	    is = conn.getInputStream();

	    //Read Cookie value
	    readCookies(conn);
	    //Read cluster list
	    updateClusterMembers(conn);
	    //Read HTTP result code from server
	    String res = conn.getHeaderField("WL-Result");
	    if(res == null)
		throwProtocolException("Tunneling result unspecified - is the HTTP server at "+
				       "host: '"+ host + "' and port: '"+port+"' a WebLogic Server?");
	    else if(!res.equals("OK")) {
		throwProtocolException("Tunneling result not OK, result: '"+res+"'");
	    }
	    conn.getHeaderField("WL-Version");
	    //Connection ID
	    connectionID = conn.getHeaderField("Conn-Id");
	    // Every later recv and send request is keyed by this ID.
	    if(connectionID == null)
		throwProtocolException("Tunneling could not ascertain a connection ID from the server");
	    //Get ID of backend server we are connected-to
	    backendServerID = conn.getHeaderField("WL-Dest");
	    TunnelUtils.readConnectionParams(new DataInputStream(is));
	} finally {
	    //Close connection to URL
	    TunnelUtils.drainStream(is);
	}
	if(DEBUG)
	    p("tunneled connect() succesful to host: '"+host+"' port: '"+port+
	      "' connectionID: '"+connectionID+"'");
    }

    protected void connect(SocketAddress address, int timeout) throws IOException {
        super.connect(address, timeout);
    }

    protected BiDirSocketImpl createServerImpl() throws IOException {
	// The private constructor is reached only through here, pairing the new server side with this
	// client.
	return new TunneledSocketImpl(this, true);
    }

    /**
     * Repeater loop that will, until the tunnel is closed via close()
     * 1) Connect to remote HTTP server
     * 2) Send request "Give me something to do plz?"
     * 3) If there is data to read, feed it to ourselves through our
     *    local socket or our peer 'serversocket'
     * 
     *
     */
    public void run() {
	byte[] buf = new byte[READ_PIPE_SIZE];
	InputStream is = null;
	try {
	    while(true) {//until isClosed()
		//Connection to tunnel dead - do nothing
		if(isClosed())
		    break;

		is = null;
		String res=null;
		int type=-1;
		//Read loop
		while(true) {//until isClosed()
		    if(isClosed())
			break;
		    
		    if(DEBUG)
			p("recv()");
		    //obtain connection to URL
		    long now = System.currentTimeMillis();
		    URLConnection conn =
			createURLConnection(KernelStatus.getTunellingURL("/bea_wls_internal/iiop/ClientRecv")+
					    TUNNELING_URL_EXTENSION+
					    TunnelUtils.getRequestArgs(connectionID));
		    
		    is = conn.getInputStream();
		    
		    if(DEBUG)
			p("run(): got connection in "+(System.currentTimeMillis()-now)+
			  "ms");
		    //Read Cookie from server
		    readCookies(conn);
		    
		    //Read HTTP result code from server
		    res = conn.getHeaderField("WL-Result");
		    if (DEBUG) {
			Iterator i = conn.getHeaderFields().entrySet().iterator();
			String headers = "";
			while (i.hasNext()) {
			    Map.Entry e = (Map.Entry)i.next();
			    //Cookie values are session secrets
			    Object value = "Set-Cookie".equalsIgnoreCase(String.valueOf(e.getKey()))
				? "<hidden>" : e.getValue();
			    headers += "<" + e.getKey() + "="
				+ value + ">, ";
			}
			p("run(): headers: " + headers);
		    }

		    if(res == null) {
			//HTTP server didn't tell us how the data transfer went -
			throwProtocolException("Tunneling result unspecified - is the HTTP server at "+
					       "host: '"+ host + "' and port: '"+port+"' a WebLogic Server?");
		    } else if(res.equals("RETRY")) {
			//The server has no data for us
			//Close connection to URL
			if(DEBUG)
			    p("run(): retry request");
			is.close();
			// The continue skips the type parsing and the pipe copy below.
			continue;
		    }
		
		    //Read the stream. RETRYs have been 'continue'ed away.
		    boolean requestType=false;
		    try {
			String tmp = conn.getHeaderField("WL-Type");
			if(tmp != null) {
			    type = Integer.parseInt(tmp);
			    // Types 0, 2 and 3 are requests for the paired server socket; any other type is a
			    // response for this socket. If the header is missing or not a number, type is
			    // never set here.
			    switch(type) {
			    case 0:
			    case 2:
			    case 3:
				requestType=true;
				break;
			    }
			}
		    } catch(NumberFormatException nfe) {}
		 
		    // An OK result without a usable type is handled as an error below.
		    if(res.equals("OK") && (type >= 0)) {
			int r=0;
			now = System.currentTimeMillis();
			while( (r = is.read(buf)) >= 0) {
			    //Feed contents to 'them'
			    if(requestType) {
				if(DEBUG)
				    p("run(): received ServerSocket request: "+type+" "+r+" bytes in "+
				      (System.currentTimeMillis() - now)+"ms");
			    
				((TunneledSocketImpl) serverImpl).outpipe.write(buf, 0, r);
			    } else {
				if(DEBUG)
				    p("run(): received Socket response: "+type+" "+r+" bytes in "+
				      (System.currentTimeMillis() - now)+"ms");
			    
				outpipe.write(buf, 0, r);
			    }
			    now = System.currentTimeMillis();
			}

			if(requestType)
			    ((TunneledSocketImpl) serverImpl).outpipe.flush();
			else
			    outpipe.flush();
		    } else {
			TunnelUtils.drainStream(is);
			//Whaups - an error - probably a firewall
			throwProtocolException("Tunneling result not OK, result: '"+res+"', id: '"+
					       connectionID+"'");
		    }
		
		    //Close connection to URL
		    is.close();
		}
	    }
	} catch(ThreadDeath td) {
	    // ThreadDeath is rethrown so that stopping the thread still works. Any other Throwable
	    // ends the loop and falls through to closing both pipes.
	    throw td;
	} catch(Throwable t) {
	    if(DEBUG)
		t.printStackTrace();

	    try {
		if(is!=null)
		    is.close();//close connection to URL
	    } catch(IOException ioe) {}
	}

	//close outpipe
	try {
	    // Closing both pipes gives readers on this socket and on its server peer end of stream
	    // when the tunnel stops.
	    outpipe.close();
	    (((TunneledSocketImpl)serverImpl).outpipe).close();
        } catch(IOException ioe) {}
    }

    protected URLConnection createURLConnection(String u) throws IOException {
	//Construct URL for client sockets
	String tunnelHost = getTunnelFactory().getTunnelHost();
	int tunnelPort = getTunnelFactory().getTunnelPort();
	// With no tunnel host configured, the request goes straight to the remote host and port.
	if(tunnelHost == null) {
	    tunnelHost = host;
	    tunnelPort = port;
	}
	
	if(DEBUG)
	    p("createURLConnection() "+tunnelHost+":"+tunnelPort+" -> "+host+":"+port+
	      " url="+u);
	URL url = new URL(getTunnelFactory().getProtocolName(), tunnelHost, tunnelPort, u);
	
	URLConnection conn = null;
	conn = url.openConnection();
	// Caching is off so that every poll and send reaches the server.
	conn.setUseCaches(false);
	TunnelUtils.setCustomRequestProperties(customHeaders, conn);
	
	//Set tunneling cookie
	writeCookies(conn);
	
	//Set Backend server ID
	if(backendServerID != null)
	    conn.setRequestProperty("WL-Dest", backendServerID);
	
	return conn;
    }


    /////////////////////////////////////////////////////////////////////////////
    //
    // Raw write

    protected synchronized void write(byte[] buf, int off, int len)
	throws IOException
    {
	if(isClosed())
	    throw new IOException("The tunnel is closed");

	if(DEBUG)
	    p("send()");
	//obtain connection to URL
	URLConnection conn =
	    createURLConnection(KernelStatus.getTunellingURL("/bea_wls_internal/iiop/ClientSend")+
				TUNNELING_URL_EXTENSION+
				TunnelUtils.getRequestArgs(this.connectionID));
	InputStream is = null;
	try {
	    conn.setDoOutput(true);

	    OutputStream os = conn.getOutputStream();
	    os.write(buf, off, len);
	    os.flush();

	    //Get result
	    is = conn.getInputStream();
	    //Get cookie
	    readCookies(conn);
	    
	    String res = conn.getHeaderField("WL-Result");
	    if(res == null) {
		throwProtocolException("Tunneling result unspecified - is the HTTP server at "+
				       "host: '"+ host + "' and port: '"+ port+"' a WebLogic Server?");
	    } else if(!res.equals("OK")) {
		throwProtocolException("Tunneling result not OK, result: '"+res+
				       "', id: '"+connectionID+"'");
	    }
	} finally {
	    //Close connection to URL
	    TunnelUtils.drainStream(is);
	}
    }

    private final void p(String msg) {
	// The identity hash tells log lines from different sockets apart.
	System.out.println("<TunneledSocketImpl ("+System.identityHashCode(this)+")>: "+msg);
    }

    /**
     * This never returns normally. Callers rely on that, for example when res is used after the
     * null check.
     */
    private static void throwProtocolException(String s) throws ProtocolException {
	ProtocolException p = new ProtocolException(s);
	if(DEBUG)
	    p.printStackTrace();

	throw p;
    }
}
