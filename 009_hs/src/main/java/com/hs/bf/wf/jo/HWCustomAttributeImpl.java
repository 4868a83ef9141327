/*
 * Stores a custom attribute's fields in the underlying HWItem record and adds rules on top. The
 * type setters accept only codes HWConstant approves, the number, boolean and date setters also
 * set the value type, and clearing a file value sets EXISTDATAFILE to F. Enum data is held as a
 * separate HWList reference. download asks the session for the attribute's metadata file, sending
 * the extension of the last known file path, and keeps the returned path.
 */
package com.hs.bf.wf.jo;

import java.io.File;
import java.util.Date;

public class HWCustomAttributeImpl extends HWItem
	implements HWCustomAttribute
{
	/**
	 * Null until setEnumData is called; getEnumData returns this same reference.
	 */
	protected HWList custAttrEnumColl = null;
	/**
	 * Set by setFileName and read by getExtension for the download request, then replaced by the
	 * path the download returns.
	 */
	private String filePath = null;

	public HWCustomAttributeImpl()
	{
		super();
	}

	/**
	 * Returns attribute's type
	 */
	public char getAttributesType()
	{
		// Checks template, then definition, then process ID; example: template 0, definition 7,
		// process 12 gives D, and all three 0 gives char 0.
		char AttributeType = 0;
		if (0 != getTmpltID())
		{
			AttributeType = 'T';
		}
		else if (0 != getProcDefID())
		{
			AttributeType = 'D';
		}
		else if (0 != getProcID())
		{
			AttributeType = 'I';
		}
		return  AttributeType;
	}

	public int getTmpltID()
	{
		return super.getIntFieldValue("MDTEMPLATEID");
	}

	public void setTmpltID(int TmpltID)
	{
		super.setFieldValue("MDTEMPLATEID", TmpltID);
	}

	public int getSequence()
	{
		return super.getIntFieldValue("SEQUENCE");
	}

	protected void setSequence(int Sequence)
	{
		super.setFieldValue("SEQUENCE", Sequence);
	}

	public int getProcDefID()
	{
		return super.getIntFieldValue("PROCESSDEFINITIONID");
	}

	public void setProcDefID(int ProcDefID)
	{
		super.setFieldValue("PROCESSDEFINITIONID", ProcDefID);
	}

	public int getProcID()
	{
		return super.getIntFieldValue("PROCESSID");
	}

	public void setProcID(int ProcID)
	{
		super.setFieldValue("PROCESSID", ProcID);
	}

	public String getServerID()
	{
		return super.getFieldValue("SERVERID");
	}

	public void setServerID(String ServerID)
	{
		super.setFieldValue("SERVERID", ServerID);

	}

	public char getObjType()
	{
		return super.getCharFieldValue("TYPE");
	}

	public void setObjType(char ObjectType)
	{
		// A type HWConstant rejects is dropped without error and TYPE keeps its old value; the
		// subtype and value type setters behave the same way.
		if(com.hs.bf.wf.jo.HWConstant.checkTemplateDefObjType(ObjectType))
		{
			super.setFieldValue("TYPE", ObjectType);
		}
	}

	public char getObjSubType()
	{
		return super.getCharFieldValue("SUBTYPE");
	}

	public void setObjSubType(char ObjSubType)
	{
		if(com.hs.bf.wf.jo.HWConstant.checkTemplateDefObjSubType(ObjSubType))
		{
			super.setFieldValue("SUBTYPE", ObjSubType);
		}
	}

	public char getValueType()
	{
		return super.getCharFieldValue("VALUETYPE");
	}

	public void setValueType(char ValueType)
	{
		if(com.hs.bf.wf.jo.HWConstant.checkTemplateDefValueType(ValueType))
		{
			super.setFieldValue("VALUETYPE", ValueType);
		}
	}

	public int getObjSeq()
	{
		return super.getIntFieldValue("OBJECTSEQUENCE");
	}

	public void setObjSeq(int ObjSeq)
	{
		super.setFieldValue("OBJECTSEQUENCE", ObjSeq);
	}

	public int getInfo()
	{
		return super.getIntFieldValue("INFORMATION");
	}

	public void setInfo(int Info)
	{
		super.setFieldValue("INFORMATION", Info);
	}

	public String getName()
	{
		return super.getFieldValue("NAME");
	}

	public void setName(String Name)
	{
		super.setFieldValue("NAME", Name);

	}

	public String getValue()
	{
		return super.getFieldValue("VALUE");
	}

	public void setValue(String Value)
	{
		// clearing the value of a file attribute marks its data file as gone
		if (getValueType() == 'F' && "T".equals(getFieldValue("EXISTDATAFILE"))
			 && (null == Value || Value.length() == 0))
		{
			setFile("F");
		}
		super.setFieldValue("VALUE", Value);
	}

	public void setValue(int Value)
	{
		setValueType('N');
		super.setFieldValue("VALUE", Value);
	}

	public void setFile(String File)
	{
		super.setFieldValue("EXISTDATAFILE", File);
	}

	public boolean getBoolean()
	{
		return super.getBoolFieldValue("VALUE");
	}

	public void setBoolean(boolean Value)
	{
		setValueType('I');
		super.setFieldValue("VALUE", Value);
	}


	public Date getDate()
	{
		// Returns null unless the value type is D, whatever VALUE holds.
		if (getValueType() == 'D')
		{
			return super.getDateFieldValue("VALUE");
		}
		return null;
	}

	public void setDate(Date Value)
	{
		setValueType('D');
		super.setFieldValue("VALUE", Value);
	}


	public String getDescription()
	{
		return super.getFieldValue("DESCRIPTION");
	}

	public void setDescription(String Description)
	{
		super.setFieldValue("DESCRIPTION", Description);
	}

	public HWList getEnumData()
	{
		return custAttrEnumColl;
	}

	public void setEnumData(HWList HWList)
	{
		custAttrEnumColl = HWList;
	}

	public void setFileName(String filename)
	{
		filePath = filename;
	}

	public String download(boolean IsRead) throws HWException
	{
		String AttributeType = "M";
		String sessionInfo = getSessionString();
		// With an invalid session no download happens and the current filePath, possibly null, is
		// returned.
		if (isValidValue(sessionInfo))
		{
			try
			{
				// super.getServerID() calls HWItem's method rather than this class's override of
				// the SERVERID field; the fixed type M, template ID, sequence and extension
				// complete the request.
				filePath = getSession().downloadMetaDataFile(getSessionString(),
						super.getServerID(),
						AttributeType,
						getTmpltID(), getSequence(),
						getExtension());

			}
			catch(com.hs.bf.web.beans.HWException Ex)
			{
				throw new HWException(Ex);
			}
			catch(Exception Ex)
			{
				// Any other exception is wrapped with code -1.
				throw new HWException(-1,Ex.toString(),Ex.getMessage());
			}

			if(IsRead)
			{
				// When IsRead is true the downloaded file is made read-only on disk.
				new File(filePath).setReadOnly();
			}
		}
		return filePath;
	}

	private String getFilePathName()
	{
		return filePath;
	}
	private String getExtension()
	{
		String filename = this.getFilePathName();
		if(null == filename)
			return "";

		// Example: report.v2.pdf gives pdf, and a name with no dot gives no extension.
		int pos = filename.lastIndexOf(".");
		return (pos < 0) ? "" : filename.substring(pos+1);
	}
}
