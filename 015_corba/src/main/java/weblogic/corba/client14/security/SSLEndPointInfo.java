package weblogic.corba.client14.security;

import javax.net.ssl.SSLContext;

import weblogic.corba.client14.utils.EndPointInfo;

/**
 * An end point for the JDK 1.4 ORB's SSLORBSocketFactory, with the SSL context to open an SSL
 * socket with (null: the default one).
 */
public class SSLEndPointInfo extends EndPointInfo {

	private final SSLContext context;

	public SSLEndPointInfo(String host, int port, String type, SSLContext context) {
		super(host, port, type);
		this.context = context;
	}

	public SSLContext getContext() {
		return context;
	}
}
