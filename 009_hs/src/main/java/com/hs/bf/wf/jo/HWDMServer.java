/*
 * Read-only view of one linked server's identity and network address.
 */
package com.hs.bf.wf.jo;

public interface HWDMServer {
	/**
	 * 연동 서버의 식별자로 사용
	 */
	public String getID();
	public String getName();
	public String getIPAddress();
	public int getPort();
	public String getDescription();
}
