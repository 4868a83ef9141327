/*
 * Declares a custom attribute: the IDs tying it to a template, process definition or process, its
 * object and value type codes, name, a value in string, number, boolean or date form, description,
 * an enum data list, and a file that download fetches and returns as a path.
 */
package com.hs.bf.wf.jo;

import java.util.Date;

public interface HWCustomAttribute
{
	/**
	 * Reports as a single char whether the attribute belongs to a template, a definition or a
	 * process.
	 */
	char getAttributesType();

	public int getTmpltID();

	public void setTmpltID(int TmpltID);

	public int getSequence();

	public int getProcDefID();

	public void setProcDefID(int ProcDefID);

	public int getProcID();

	public void setProcID(int ProcID);

	public String getServerID();

	public void setServerID(String ServerID);

	public char getObjType();

	public void setObjType(char strObjectType);

	public char getObjSubType();

	public void setObjSubType(char ObjSubType);

	public char getValueType();

	public void setValueType(char ValueType);

	public int getObjSeq();

	public void setObjSeq(int ObjSeq);

	public int getInfo();

	public void setInfo(int Info);

	public String getName();

	public void setName(String Name);

	public String getValue();

	public void setValue(String Value);
	void setValue(int Value);
	void setFile(String File);

	public boolean getBoolean();

	public void setBoolean(boolean Value);

	public Date getDate();

	public void setDate(Date Value);

	public String getDescription();

	public void setDescription(String Desc);

	public HWList getEnumData();

	public void setEnumData(HWList HWList);

	public void setFileName(String strFileName);

	public String download(boolean IsRead) throws HWException;
}
