package com.hs.bf.wf.jo;

public interface HWProjects {	
	/**
	 * Create a new HWProject.
 	*/	
	public HWProject add();
	public HWProject getItem(int index);
	/**
	 * This looks up by project ID, unlike getItem(int), which takes a position in the list.
	 */
	public HWProject getProject(int projectID);
	public HWProject getItem(String server);
	public int getCount();
	public String toString();	
	public byte[] toByteArray();
	
	public HWProjects update()throws HWException;
	public void remove(int index);
	public void refreshCheckOutStatus()throws HWException;	
	
	/**
	 * Check if current user can create project or not.
 	*/	
	public boolean canCreateProject()throws HWException;		
}
