package com.hs.bf.wf.jo;

/** A workflow server of the system (implemented by HWServerImpl). */
public interface HWServer {
	public String getID();
	public String getName();
	public String getIPAddress();
	public int getPort();
	public String getDomainID();
	public int getISCPort();
	public String getUniqueID();
	public String getLoginID();
	public String getPassword();
	public String getURI();
	public char getType();
}
