package weblogic.corba.client.http;

import java.util.Hashtable;

import weblogic.corba.client.iiop.BiDirSocketFactory;
import weblogic.corba.client.iiop.BiDirSocketImpl;

/**
 * Makes sockets that tunnel IIOP through HTTP(S) (see TunneledSocketImpl), and keeps what the
 * tunnels learn from the server: the cluster members (host:port to the member's hash) and the
 * prefix of the session cookie.
 */
public class TunneledSocketFactory extends BiDirSocketFactory {

	private String protocolName = "http";
	private Hashtable clusterMembers = new Hashtable();
	private String tunnelCookiePrefix;

	public String getProtocolName() {
		return protocolName;
	}

	public void setProtocolName(String protocolName) {
		this.protocolName = protocolName;
	}

	/** No front end is set on the client: null, so the tunnel goes to the end point's host and port. */
	public String getTunnelHost() {
		return null;
	}

	public int getTunnelPort() {
		return -1;
	}

	public synchronized Hashtable getClusterMembers() {
		return clusterMembers;
	}

	public synchronized void setClusterMembers(Hashtable clusterMembers) {
		this.clusterMembers = clusterMembers;
	}

	public synchronized String getTunnelCookiePrefix() {
		return tunnelCookiePrefix;
	}

	public synchronized void setTunnelCookiePrefix(String tunnelCookiePrefix) {
		this.tunnelCookiePrefix = tunnelCookiePrefix;
	}

	protected BiDirSocketImpl createSocketImpl(String host, int port) {
		return new TunneledSocketImpl(this, host, port);
	}
}
