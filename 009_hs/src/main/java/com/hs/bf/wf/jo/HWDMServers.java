/*
 * Contract for the list of linked servers, read by index or ID.
 */
package com.hs.bf.wf.jo;

public interface HWDMServers {

	public HWDMServer getItem(int index);
	public HWDMServer getItem(String id);
	public int getCount();
	
	public String toString();
	public byte[] toByteArray();
}
