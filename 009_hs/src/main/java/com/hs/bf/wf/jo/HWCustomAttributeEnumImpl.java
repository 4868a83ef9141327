/*
 * Stores an enum value's fields in the underlying HWItem record under SERVERID, MDTEMPLATEID,
 * MDITEMSEQUENCE, SEQUENCE and VALUE, reading and writing each through the HWItem field accessors.
 */
package com.hs.bf.wf.jo;

public class HWCustomAttributeEnumImpl extends HWItem
	implements HWCustomAttributeEnum
{

	public HWCustomAttributeEnumImpl()
	{
		super();
	}

	public String getServerID()
	{
		return super.getFieldValue("SERVERID");
	}

	public void setServerID(String ServerID)
	{
		super.setFieldValue("SERVERID", ServerID);

	}

	public int getTmpltID()
	{
		return super.getIntFieldValue("MDTEMPLATEID");
	}

	public void setTmpltID(int TmpltID)
	{
		super.setFieldValue("MDTEMPLATEID", TmpltID);
	}

	public int getItemSeq()
	{
		return super.getIntFieldValue("MDITEMSEQUENCE");
	}

	public void setItemSeq(int ItemSeq)
	{
		super.setFieldValue("MDITEMSEQUENCE", ItemSeq);
	}

	public int getEnumDataSeq()
	{
		return super.getIntFieldValue("SEQUENCE");
	}

	/**
	 * Protected, so callers using the interface can only read the sequence;
	 * HWCustomAttributeEnumsImpl.add writes the SEQUENCE field itself.
	 */
	protected void setEnumDataSeq(int EnumDataSeq)
	{
		super.setFieldValue("SEQUENCE", EnumDataSeq);
	}

	public String getValue()
	{
		return super.getFieldValue("VALUE");
	}

	public void setValue(String Value)
	{
		super.setFieldValue("VALUE", Value);
	}
}
