package weblogic.corba.client.security;

import javax.net.ssl.SSLContext;

import com.sun.corba.se.spi.transport.SocketInfo;

/**
 * An end point for SSLORBSocketFactory: host, port and kind of socket ("IIOP_SSL_WLS" or
 * "IIOP_CLEAR_TEXT"), with the SSL context to open an SSL socket with (null: the default one).
 */
public class SSLEndPointInfo implements SocketInfo {

	private final String host;
	private final int port;
	private final String type;
	private final SSLContext context;

	public SSLEndPointInfo(String host, int port, String type, SSLContext context) {
		this.host = host;
		this.port = port;
		this.type = type;
		this.context = context;
	}

	public String getType() {
		return type;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	public SSLContext getContext() {
		return context;
	}
}
