package com.hs.bf.wf;

import com.hs.bf.web.xmlrs.XMLResultSet;

import org.apache.log4j.Category;

/**
 * Process instance record mapped to one row of an XMLResultSet. Row access and read-only handling
 * come from XMLRecord.
 */
public class ProcessInstance extends XMLRecord{
	static Class processInstanceClass;
	static Category cat = Category.getInstance((processInstanceClass == null ? processInstanceClass = loadClass("com.hs.bf.wf.ProcessInstance") : processInstanceClass).getName());
	public ProcessInstance(){}
	/**
	 * Constructs a <code>ProcessInstance</code> record mapped to a row of the <code>xrsSource</code> resultSet.
	 * @param xrsSource		resultSet to be mapped of
	 * @param rowIndex		row position will be mapped
	 * @param readOnly		whether this record is read-only
	 */
	public ProcessInstance(XMLResultSet xrsSource, int rowIndex, boolean readOnly) {
		super(xrsSource, rowIndex, readOnly);
	}

	/**
	 * Used in a static initializer. A missing class becomes NoClassDefFoundError, since a checked
	 * exception cannot be thrown there.
	 */
	static Class loadClass(String className){
		try{
			return Class.forName(className);
		}catch (ClassNotFoundException e){
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
