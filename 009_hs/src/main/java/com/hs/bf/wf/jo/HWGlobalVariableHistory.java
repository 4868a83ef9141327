/*
 * Getter-only view of a global variable history entry: process, modifier, modification date, name,
 * values and sequence number.
 */
package com.hs.bf.wf.jo;

import java.util.Date;


public interface HWGlobalVariableHistory {

	public int getProcessID();
	public String getProcessName();
	public String getModifierName();
	public String getModifierID();
	public Date getModificationDate();
	public String getDisplayValue();
	public String getName();
	public String getValue();
	public int getSequence();
}
