/*
 * Declares one enum value of a custom attribute item: template ID, item sequence, a read-only enum
 * data sequence, server ID and value.
 */
package com.hs.bf.wf.jo;

public interface HWCustomAttributeEnum
{

	public int getTmpltID();

	public void setTmpltID(int TmpltID);

	public int getItemSeq();

	public void setItemSeq(int ItemSeq);

	public int getEnumDataSeq();

	public String getServerID();

	public void setServerID(String ServerID);

	public String getValue();

	public void setValue(String Value);
}
