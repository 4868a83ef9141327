/*
 * Collection of user group hierarchies, looked up by position or ID, with add and remove by index.
 */
package com.hs.bf.wf.jo;

/**
 * A class representing HWUserGroupHierarchies object.
 */
public interface HWUserGroupHierarchies {

	public HWUserGroupHierarchy		getItem(int index);
	public HWUserGroupHierarchy		getItem(String ID);
	public int						getCount();
	public HWUserGroupHierarchy		add();
	public boolean					remove(int index);

	public String				toString();
	public byte[]				toByteArray();
}
