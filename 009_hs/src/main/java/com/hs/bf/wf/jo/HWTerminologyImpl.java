/*
 * Implements a terminology entry by reading the NAME, VALUE, VALUEDEFAULT and DESCRIPTION fields
 * of the underlying item record. String and byte serialization are left to the item base class.
 */
package com.hs.bf.wf.jo;

/**
 * A class representing HWTerminiology object.
 * This class has HWTerminology interface.
 */
public class HWTerminologyImpl extends HWItem implements HWTerminology{
	public HWTerminologyImpl() {
	}

	public String getName() {
		return super.getFieldValue("NAME");
	}
	public String getValue() {
		return super.getFieldValue("VALUE");
	}
	public String getDefaultValue() {
		return super.getFieldValue("VALUEDEFAULT");
	}
	public String getDescription() {
		return super.getFieldValue("DESCRIPTION");
	}
	
	public String toString() {
		return super.toString();
	}
	public byte[] toByteArray() {
		return super.toByteArray();
	}
}
