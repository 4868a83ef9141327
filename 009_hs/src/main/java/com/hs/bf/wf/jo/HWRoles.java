/*
 * Collection of roles with lookup by index or role ID, a batched update to the server, and a
 * dependency listing for a string of role IDs.
 */
package com.hs.bf.wf.jo;

import java.util.List;

public interface HWRoles
{
	public HWRole add();

	public HWRole getItem(int index);

	public HWRole getRole(String roleID);

	public boolean remove(int index);

	public boolean removeRole(String roleID);

	public List getDependencyList(String strIds) throws HWException;
	
	public void update() throws HWException;
	
	public int getCount();

	public byte[] toByteArray();

	public String toString();

	/**
	 * Refresh the status of check-out of the roles.
     **/
	public void refreshCheckOutStatus() throws HWException;

	public void reset();
}
