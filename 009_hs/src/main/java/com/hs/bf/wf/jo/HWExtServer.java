/*
 * Declares the accessors of an external server record: its name, address and port, connection
 * settings, login ID and password, URL, service type, pool size and flags. Each value has a getter
 * and a matching setter, except the ID, which has only a getter.
 */
package com.hs.bf.wf.jo;

/** An external server known to the workflow server (implemented by HWExtServerImpl). */
public interface HWExtServer {
	public String getID();
	public String getName();
	public void setName(String value);
	public String getIPAddress();
	public void setIPAddress(String value);
	public int getPort();
	public void setPort(int value);
	public String getDescription();
	public void setDescription(String value);
	public String getType();
	public void setType(String value);
	public String getSSOFlag();
	public void setSSOFlag(String value);
	public String getSSLFlag();
	public void setSSLFlag(String value);
	public String getLoginID();
	public void setLoginID(String value);
	public String getPassword();
	public void setPassword(String value);
	public String getURL();
	public void setURL(String value);
	public String getServiceType();
	public void setServiceType(String value);
	/**
	 * The pool count is a String, unlike the port, which is an int.
	 */
	public String getConnectionPoolCount();
	public void setConnectionPoolCount(String value);
	public String getAnonymousFlag();
	public void setAnonymousFlag(String value);
	public String getGUID();
	public void setGUID(String value);
}
