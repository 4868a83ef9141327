package com.hs.bf.wf.jo;

/**
 * Class that abstracts an External Server
 * 
 * @see HWExtServer
 */
public class HWExtServerImpl extends HWItem implements HWExtServer {

	/**
	 * Returns the ID for the External Server
	 */
	public String getID() {
		// The "SERVERID" field is the lookup key that HWExtServersImpl sets, so getItem(String) on
		// the list matches against this value.
		return super.getFieldValue("SERVERID");
	}

	/**
	 * Sets the ID for the External Server
	 */
	protected void setID(String value) {
		// Protected, so the ID can only be set from this package or a subclass; callers outside
		// can only read it.
		super.setFieldValue("SERVERID", value);
	}

	/**
	 * Returns the Name for the External Server
	 */
	public String getName() {
		return super.getFieldValue("NAME");
	}

	/**
	 * Sets the Name of the External Server
	 */
	public void setName(String value) {
		super.setFieldValue("NAME", value);
	}

	/**
	 * Returns the IP Address for the External Server
	 */
	public String getIPAddress() {
		return super.getFieldValue("IPADDRESS");
	}

	/**
	 * Sets the IP Address for the External Server
	 */
	public void setIPAddress(String value) {
		super.setFieldValue("IPADDRESS", value);
	}

	/**
	 * Returns the Port of the External Server
	 */
	public int getPort() {
		// Read through the int accessor, unlike the other fields here, which are kept as strings.
		return super.getIntFieldValue("PORT");
	}

	/**
	 * Sets the Port No. of the External Server
	 */
	public void setPort(int value) {
		super.setFieldValue("PORT", value);
	}

	/**
	 * Returns the Description of the External Server
	 */
	public String getDescription() {
		return super.getFieldValue("DESCRIPTION");
	}

	/**
	 * Sets the Description of the External Server
	 */
	public void setDescription(String value) {
		super.setFieldValue("DESCRIPTION", value);
	}

	/**
	 * Returns the Type of the External Server
	 */
	public String getType() {
		return super.getFieldValue("TYPE");
	}

	/**
	 * Sets the Type of the External Server
	 */
	public void setType(String value) {
		super.setFieldValue("TYPE", value);
	}

	/**
	 * Returns the SSO Flag of the External Server
	 */
	public String getSSOFlag() {
		// The flags are kept as raw strings, so callers must compare the exact stored value.
		return super.getFieldValue("SSOFLAG");
	}

	/**
	 * Sets the SSO Flag of the External Server
	 */
	public void setSSOFlag(String value) {
		super.setFieldValue("SSOFLAG", value);
	}

	/**
	 * Returns the SSL Flag of the External Server
	 */
	public String getSSLFlag() {
		return super.getFieldValue("SSLFLAG");
	}

	/**
	 * Sets the SSL Flag of the External Server
	 */
	public void setSSLFlag(String value) {
		super.setFieldValue("SSLFLAG", value);
	}

	/**
	 * Returns the Login ID of the External Server
	 */
	public String getLoginID() {
		return super.getFieldValue("LOGINID");
	}

	/**
	 * Sets the Login ID of the External Server
	 */
	public void setLoginID(String value) {
		super.setFieldValue("LOGINID", value);
	}

	/**
	 * Returns the Password for the Login ID
	 */
	public String getPassword() {
		return super.getFieldValue("PASSWORD");
	}

	/**
	 * Sets the Password for the Login ID
	 */
	public void setPassword(String value) {
		super.setFieldValue("PASSWORD", value);
	}

	/**
	 * Returns the Base URL of the External Server
	 */
	public String getURL() {
		return super.getFieldValue("URL");
	}

	/**
	 * Sets the Base URL of the External Server
	 */
	public void setURL(String value) {
		super.setFieldValue("URL", value);
	}

	/**
	 * Returns the Service Type of the External Server
	 */
	public String getServiceType() {
		return super.getFieldValue("SERVICETYPE");
	}

	/**
	 * Sets the Service Type of the External Server
	 */
	public void setServiceType(String value) {
		super.setFieldValue("SERVICETYPE", value);
	}

	/**
	 * Returns the No of Connections in the Connection Pool for the External
	 * Server
	 */
	public String getConnectionPoolCount() {
		// Kept as a String even though it is a count; callers parse it themselves.
		return super.getFieldValue("CONNECTIONPOOLCOUNT");
	}

	/**
	 * Sets the No of Connections in the Connection Pool for the External
	 * Server
	 */
	public void setConnectionPoolCount(String value) {
		super.setFieldValue("CONNECTIONPOOLCOUNT", value);
	}

	/**
	 * Returns the Anonymous Flag of the External Server
	 */
	public String getAnonymousFlag() {
		return super.getFieldValue("ANONYMOUSFLAG");
	}

	/**
	 * Sets the Anonymous Flag for the External Server
	 */
	public void setAnonymousFlag(String value) {
		super.setFieldValue("ANONYMOUSFLAG", value);
	}

	/**
	 * Returns the GUID for the External Server
	 */
	public String getGUID() {
		return super.getFieldValue("GUID");
	}

	/**
	 * Sets the GUID for the External Server
	 */
	public void setGUID(String value) {
		super.setFieldValue("GUID", value);
	}
}
