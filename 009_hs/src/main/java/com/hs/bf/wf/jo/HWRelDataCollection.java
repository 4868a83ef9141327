/*
 * Declares a collection of HWRelData entries that can be added, looked up and removed by index or
 * string key, serialized to text or bytes, and written back by update.
 */
package com.hs.bf.wf.jo;

public interface HWRelDataCollection {
	public HWRelData 			add();
	public HWRelData 			getItem(int index);
	public HWRelData			getItem(String key);
	public boolean 			remove(int index);
	public boolean 			remove(String key);
	public int 					getCount();
	public String 				toString();
	public byte[] 				toByteArray();
	public String 				getArrayName();
	public char 				getArrayType();
	public String 				getServerID();
	public int 					getProcessID();
	public boolean 			isDefinition();
	public void 				update() throws HWException;
}
