/*
 * Declares a folder's collection of application definitions: lookup by index or ID string, add and
 * remove, and an update that sends all pending row changes to the server.
 */
package com.hs.bf.wf.jo;

public interface HWAppDefinitions 
{
	public HWAppDefinition getItem(int anIndex);

	public HWAppDefinition getItem(String anID);

	public HWAppDefinition getAppDefinition(int appDefinitionID);

	public int getCount();

	public String toString();

	public byte[] toByteArray();

	public String getFolderServerID();

	public int getFolderID();

	public void setFolderID(int aFolderID);

	public HWAppDefinition add();

	public boolean remove(int anIndex);

	public boolean remove(String anID);

	public void update() throws HWException;
	
	public char getEnvironmentType();
}
