/*
 * Read-only view of one terminology entry: its name, value, default value and description.
 */
package com.hs.bf.wf.jo;

/**
 * A class representing HWTerminology object.
 */
public interface HWTerminology {
	
	public String		getName();
	public String		getValue();
	public String		getDefaultValue();
	public String		getDescription();
	
	public String	toString();
	public byte[]	toByteArray();	
	
}
