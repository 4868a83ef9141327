/*
 * Declares a list of enum values that can be added, removed singly or all at once, looked up by an
 * int Sequence, serialized and sent to the server with update.
 */
package com.hs.bf.wf.jo;

public interface HWCustomAttributeEnums
{

	public HWCustomAttributeEnum add();

	public void update() throws HWException;

	public void remove(int Sequence);

	public void removeAll();

	public HWCustomAttributeEnum getItem(int Sequence);

	public int getCount();

	public String toString();

	public byte[] toByteArray();
}
