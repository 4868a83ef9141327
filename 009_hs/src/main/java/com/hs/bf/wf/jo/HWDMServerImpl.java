/*
 * Reads a linked server's fields from its parsed record. The ID comes from DMSERVERID, the same
 * key its list uses, and PORT is read as an int.
 */
package com.hs.bf.wf.jo;

public class HWDMServerImpl extends HWItem implements HWDMServer {
	public HWDMServerImpl() {}
	
	public String getID() {
		return super.getFieldValue("DMSERVERID");
	}
	
	public String getName() {
		return super.getFieldValue("NAME");
	}
	
	public String getIPAddress() {
		return super.getFieldValue("IPADDRESS");
	}
	
	public int getPort() {
		return super.getIntFieldValue("PORT");
	}
	
	public String getDescription() {
		return super.getFieldValue("DESCRIPTION");
	}
}
