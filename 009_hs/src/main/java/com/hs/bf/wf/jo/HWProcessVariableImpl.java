/*
 * Wraps one relevant-data record whose fields, such as VALUE, DISPLAYVALUE, VALUETYPE and NAME,
 * are stored by HWItem, alongside valueObject, a cached Java form of the value. Each typed setter
 * fixes VALUETYPE on first use, throws HWException 5731 for any other type, and encodes the value
 * into VALUE, DISPLAYVALUE or the EXISTDATAFILE flag. The getters check the type and rebuild the
 * object from those fields, fetching files and XML through the session by variable name and
 * dimension. Array variables keep an encoded "dimension=[value]" in VALUE and load their items
 * lazily as an HWProcessVariableArray.
 */
package com.hs.bf.wf.jo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Date;

public class HWProcessVariableImpl extends HWItem implements HWProcessVariable {
	/**
	 * Once set, by getArrayValues or setValue(String, String, HWProcessVariableArray), it is
	 * returned without reloading.
	 */
	protected HWProcessVariableArray arrayItems = null;

	/**
	 * Set by HWProcessVariableArray.add to the owner's name; setDimensionIndex builds the item
	 * name from it, so it must be set first.
	 */
	private String arrayName = null;
	/**
	 * getAppDefinitionValue, getParticipantValue and getFileValue return this when it is non-null
	 * instead of decoding VALUE again; removeValue clears it.
	 */
	private Object valueObject = null;	
	
	/**
     * If this variable is a Array, this method is internal use.
     * @param dimensionIndex String 
     * @return void
     */
    public void setDimensionIndex(String dimensionIndex){
        // With arrayName "A" and index "2.1", the stored name is "#A.2.1".
        setName( "#" + arrayName + "." + dimensionIndex );
    }
	
	public String getDimensionIndex(){
		String name = getName();
		// getName drops the '#', so "A.2.1" gives "2.1"; a name without a dot gives indexOf -1, so
		// the whole name is returned.
		return name.substring(name.indexOf('.') + 1);
	}

	/**
     * If this variable is a Array, returns the dimension part of its value. (Ex. (0,2,3)=...)
     * @return null : if this variable is not a array type.
     */
    public String getDimension(){
        String value = super.getFieldValue("VALUE");
        if( null != value && isArrayType() ){
        	int tmppos = value.indexOf('=');
        	// For "(0,2)=[x]" the '=' is at 5, giving "(0,2)"; with no '=' or one before index 3,
        	// the whole value is returned.
        	if(3<=tmppos)
        		return value.substring(0, tmppos);
        	else
        		return value;
        }
        return null;
    }

    /**
     * Use dispvalue. Not value.
     * @return true : If type is application, file or participant (single or array). 
     */
    public boolean useDispValue(){
    	char type = getValueType();
    	if('B' != type && 'A' != type 
        	&& 'F' != type && 'G' != type
        	&& 'P' != type && 'Q' != type)
    		return false;
        return true;
    }
    
    /**
     * Returns the display name of the value; for an array the dimension and brackets are removed.
     * @return empty string if no value is set.
     */
    public String getApplicationName(){
    	String retValue = "";
    	getValueType();
    	// if type is application, file or participant, get DISPLAYVALUE.
    	if( useDispValue() )
    		retValue = super.getFieldValue("DISPLAYVALUE");
    	// if not, get VALUE.
    	else
    		retValue = super.getFieldValue("VALUE");
        if( null != retValue ){
	    	int tmppos = retValue.indexOf('[');
	        // For "(1,2)=[Report]" the '[' is at 6 and the prefix "(1,2)=" matches, giving
	        // "Report"; values whose '[' is at index 3 or lower, such as "[U]u1", are left
	        // unchanged.
	        if( 3<tmppos && retValue.substring(0, tmppos).matches("^\\(\\d*(,\\d*)*\\)=") )
	            //return line. remove array dimension and '[' & ']'
	            retValue = retValue.substring(tmppos+1, retValue.length() -1);
        } else
        	retValue = "";
        return retValue;
    }
    
    public String getXMLSchemaURL() {
		char type = getValueType();
		// Schema URL and type are read from VALUE and DISPLAYVALUE, where setValue(HWComplex)
		// stores them when no content is given.
		if('X' != type && 'Y' != type)
			return null;
		return super.getFieldValue("VALUE");
	}
	
	public String getXMLSchemaType() {
		char type = getValueType();
		if('X' != type && 'Y' != type)
			return null;
		return super.getFieldValue("DISPLAYVALUE");
	}

	public void setValue(String s) {
		// Does not check or set VALUETYPE; the typed setters call this after their own check to
		// write VALUE, and null clears the value instead.
		if(null == s)
		{
			removeValue();
			return;
		}

		valueObject = s;
		super.setFieldValue("VALUE", s);
	}

	public void setValue(double d) throws HWException {
    	// '\0' means no type is set yet, so the first typed setter fixes it; for example, a 'D'
    	// variable given a double throws 5731.
    	if('\0' == getValueType())
    		setValueType('N');
    	else if('N' != getValueType())
    		throw new HWException(5731);
    		
		valueObject = new Double(d);
		super.setFieldValue("VALUE", d);
	}

    public void setValue( HWAppDefinition appDefinition) throws HWException {
    	if(null == appDefinition)
    	{
    		removeValue();
    		return;
    	}

    	if('\0' == getValueType())
    		setValueType('A');
    	else if('A' != getValueType())
    		throw new HWException(5731);

		// VALUE becomes "serverID.ID"; valueObject is reassigned afterwards because
		// setValue(String) replaced it with the string.
		setValue(appDefinition.getServerID() + "." + appDefinition.getID());
		valueObject = appDefinition;
		setApplicationName(appDefinition.getName());
	}
    
    public void setValue( HWApplication application) throws HWException {
    	if(null == application)
    	{
    		removeValue();
    		return;
    	}

    	if('\0' == getValueType())
    		setValueType('A');
    	else if('A' != getValueType())
    		throw new HWException(5731);

    	valueObject = application;
		// An application with a definition server ID longer than one character is stored like a
		// definition; with only a file path, just DISPLAYVALUE and EXISTDATAFILE change; with
		// neither, only valueObject changes.
		if(null != application.getDefinitionServerID() && 1<application.getDefinitionServerID().length())
		{
			setValue(application.getDefinitionServerID() + "." + application.getDefinitionID());
			valueObject = application;
			setApplicationName(application.getName());
		}else if(null != application.getFilePath())
		{
			File f = new File(application.getFilePath());
			if(null != application.getName() && 0 < application.getName().length())
				setApplicationName(application.getName());
			else
				setApplicationName(f.getName());
				
			setExistDataFile();
		}
	}
	
	public void setValue(HWParticipant participant) throws HWException{
    	if(null == participant)
    	{
    		removeValue();
    		return;
    	}

    	if('\0' == getValueType())
    		setValueType('P');
    	else if('P' != getValueType())
    		throw new HWException(5731);

		// With type 'U' and ID "u1", VALUE is "[U]u1"; getParticipantType reads index 1 and
		// getParticipantID reads from index 3.
		setValue("[" + participant.getType() + "]" + participant.getID());
		valueObject = participant;
		setApplicationName(participant.getName());
    }

	public void setParticipantValue(char type, String id)
	{
		setValueType('P');
		setValue("[" + type + "]" + id);
		// Cleared so that getParticipantValue rebuilds the participant from VALUE; VALUETYPE is
		// forced to 'P' with no mismatch check.
		valueObject = null;
	}

	public void setValue(Date date) throws HWException {
		if(null == date)
    	{
    		removeValue();
    		return;
    	}

		if('\0' == getValueType())
    		setValueType('D');
    	else if('D' != getValueType())
    		throw new HWException(5731);

		// Only the field is written; getDateValue reads the date back from VALUE, not from
		// valueObject.
		super.setFieldValue("VALUE", date);
	}
	
    public void setValue(File file) throws HWException {
		if(null == file)
    	{
    		removeValue();
    		return;
    	}

		if('\0' == getValueType())
    		setValueType('F');
    	else if('F' != getValueType())
    		throw new HWException(5731);

		valueObject = file;
        // The path is not written to VALUE; the file lives only in valueObject, and EXISTDATAFILE
        // is set to "T".
        setExistDataFile();
    }
		
    private void setExistDataFile(){
        final String T = "T";
        super.setFieldValue("EXISTDATAFILE", T);	//if isFileType, T;
    }
    
    /**
     * This method is internal use.
     * @param dimension String
     * @param valuename String 
     * @param valueobj HWProcessVariableArray
     * @return void
     */
	public void setValue(String dimension, String valuename, HWProcessVariableArray valueobj){
		// With dimension "(3)" and valuename "x", VALUE is "(3)=[x]"; DISPLAYVALUE is rebuilt
		// around the stripped display name, and arrayItems is set, so getArrayValues will not load
		// from the server.
		setValue(dimension + "=" + "[" + valuename  + "]");
		String strApp = getApplicationName();
		setApplicationName(dimension + "=" + "[" + (null==strApp?"":strApp) + "]");
		arrayItems = valueobj;
	}

	public void setValue(HWComplex  complexObj) throws HWException
	{
		if (null == complexObj)
		{
			removeValue();
			return;
		}

		if ('\0' == getValueType())
			setValueType('X');
		else if ('X' != getValueType())
			throw new HWException(5731);

		valueObject = complexObj;
		// A complex value with content only flags EXISTDATAFILE; without content, the schema URL
		// and type go into VALUE and DISPLAYVALUE.
		if (null != complexObj.getValue())
			super.setFieldValue("EXISTDATAFILE", "T");
		else
		{
			super.setFieldValue("VALUE", complexObj.getXMLSchemaURL());
		    super.setFieldValue("DISPLAYVALUE", complexObj.getXMLSchemaType());
		}
	}

	public void removeValue() {
		// VALUETYPE is kept, so a later setter of a different type still throws 5731.
		valueObject = null;
		super.setFieldValue("VALUE", "");
        super.setFieldValue("EXISTDATAFILE", "F");
	}
    
    public File getDataFile()
    {
		// if a file is already set, fetch the server-side file again.
        if(getValueType() == 'F' && null != valueObject)
		{
			try {
				downloadGlobalVariableFile();
			} catch (com.hs.bf.wf.jo.HWException ex) {}
		}
		return (File) valueObject;
	}

    public Object getObjectValue()
    {
		return valueObject;
	}

    public String getStringValue() {
        if ('S' != getValueType())
			return null;

        valueObject = getValue();
        return (String) valueObject;
    }

    public double getNumberValue() {
        // Returns -1 for a variable of another type, which callers cannot tell apart from a stored
        // -1.
        if ('N' != getValueType())
			return -1;

        valueObject = new Double(getDoubleFieldValue("VALUE"));
        return getDoubleFieldValue("VALUE");
    }

	public Date getDateValue() {
        if ('D' != getValueType())
			return null;

        valueObject = getDateFieldValue("VALUE");
        return (Date) valueObject;
    }

    public File getFileValue() throws HWException {
        if ('F' != getValueType())
			return null;

		// Downloads only on the first call; later calls return the cached File.
		if(null == valueObject)
			downloadGlobalVariableFile();

		return (File) valueObject;
	}
    
    public HWAppDefinition getAppDefinitionValue() throws HWException {
        if ('A' != getValueType())
			return null;

		if (null != valueObject)
			return (HWAppDefinition) valueObject;
			
		String value = getValue();
		if (null == value)
			return null;

		// Splits "serverID.ID" at the first dot; a non-numeric ID makes Integer.parseInt throw
		// NumberFormatException.
		int pos = value.indexOf('.');
		if (pos != -1)
		{
			String appServerID = value.substring(0, pos);
			String appID = value.substring(pos + 1);
			valueObject = 
				new HWAppDefinitionImpl(
					super.getSessionString(),
					appServerID, 
					Integer.parseInt(appID));
			return (HWAppDefinition) valueObject;
		}

		return null;
    }

	public String getAppDefinitionServer() throws HWException {
        if ('A' != getValueType())
			throw new HWException(4338);
        
		int pos = getValue().indexOf('.');
		if (pos != -1)
			return getValue().substring(0, pos);
		return null;
			
    }

	public String getAppDefinitionID() throws HWException {
        if ('A' != getValueType())
			throw new HWException(4338);

		int pos = getValue().indexOf('.');
		if (pos != -1)
			return getValue().substring(pos + 1);
		return null;
    }

    public HWObject getParticipantValue() throws HWException {
        if ('P' != getValueType())
			return null;
			
		if (null != valueObject)
			return (HWObject) valueObject; 

		String value = getValue();
		if (null == value)
			return null;

		// The type letter from "[X]id" selects the user, group or org-unit object; the result is
		// not cached, and other letters throw 4338.
		char type = getParticipantType();
		if ('U' == type)
			return new HWUserImpl(super.getSessionString(), getParticipantID());
		else if ('G' == type)
			return new HWUserGroupImpl(super.getSessionString(), getParticipantID());
		else if ('D' == type)
			return new HWOrgUnitImpl(super.getSessionString(), getParticipantID());
		else
			throw new HWException(4338);
	}

	/**
	 * Builds the complex value and downloads its XML.
	 */
	public HWComplex getComplexValue() throws HWException
	{
		if ('X' != getValueType())
			return null;
		// Rebuilt on every call, so each call reads the XML file from the server again.
		HWComplex complex = new HWComplex();
		complex.setXMLSchemaType(super.getFieldValue("DISPLAYVALUE"));
		complex.setXMLSchemaURL(super.getFieldValue("VALUE"));
		String complexXML = getComplexXML();
		complex.setValue(complexXML);
		valueObject = complex;
		return complex;
	}
	
    public char getParticipantType() throws HWException {
        if ('P' != getValueType())
			throw new HWException(4338);

		return getValue().substring(1, 2).charAt(0);
    }

    public String getParticipantID() throws HWException {
        if ('P' != getValueType())
			throw new HWException(4338);

		return getValue().substring(3);
    }

    void downloadGlobalVariableFile() throws HWException {
        String name = getName();
		String strVarName = null;
		String strDimension = null; 

        // "A.2.1" gives variable "A" and dimension "2.1"; a name without a dot gives a null
        // dimension.
        int pos = name.indexOf('.');
		if (pos != -1)
		{
			strVarName = name.substring(0, pos);
			strDimension = name.substring(pos + 1);
		}
		else
			strVarName = name;

        try
		{
			String strPath = super.getSession().getGlobalRelevantDataFile(
                                super.getSessionString(), 
                                getServerID(),
								strVarName,
                                strDimension);
			// valueObject changes only when the server returns a usable path.
			if (super.isValidValue(strPath))
				valueObject = new File(strPath);
        }
		catch (com.hs.bf.web.beans.HWException ex) 
		{
            throw new HWException(ex);
        }
    }

	String getComplexXML() throws HWException {
        String name = getName();
		String strVarName = null;
		String strDimension = null;

        int pos = name.indexOf('.');
		if (pos != -1)
		{
			strVarName = name.substring(0, pos);
			strDimension = name.substring(pos + 1);
		}
		else
			strVarName = name;
		String complexXML = null;
		try {
			// The process ID comes from the owning collection, which must implement
			// HWProcessVariables.
			int processID = ((HWProcessVariables)super.getCollection()).getProcessID();
                        String strPath = super.getSession().getRelevantDataFile(
                                super.getSessionString(), 
                                getServerID(),
                                processID,
                                    strVarName,
                                strDimension);
                        complexXML = readXML(new File(strPath));
		} catch (com.hs.bf.web.beans.HWException ex) {
			throw new HWException(ex);
		} catch (Exception ex1) {
			throw new HWException(ex1);
		}
		return complexXML;
	}
	
	private String readXML(File f) throws Exception {
		if (null == f)
			throw new IllegalArgumentException("source can't be null.");

		FileInputStream opendFile = null;
		try {
			opendFile = new FileInputStream(f);
			// Reads in 1024-byte chunks, decoded with the encoding declared in the XML prolog.
			byte[] buffer = new byte[1024];
			int return_value;

			// Create an output stream & write the file contents
			ByteArrayOutputStream output_stream =
				new ByteArrayOutputStream(buffer.length);

			return_value = opendFile.read(buffer);
			while (-1 != return_value) {
				output_stream.write(buffer, 0, return_value);
				return_value = opendFile.read(buffer);
			}

			output_stream.close();
			opendFile.close();

			// The bytes are first decoded as ISO-8859-1 so the XML prolog can be read, then
			// decoded again with the encoding that the prolog declares.
			return output_stream.toString(HWProcessVariablesImpl.declaredEncoding(output_stream.toString("ISO-8859-1")));
		} catch (IOException e) {
			// I/O failures are rethrown with the file path; getComplexXML wraps them in
			// HWException.
			throw new Exception("Error while reading file '" + f.getAbsolutePath() + ".", e);
		} finally {
			if (null != opendFile) {
				try {
					opendFile.close();
				} catch (IOException e) {}
			}
		}
	}
	
	public void setApplicationName( String value ) {
        super.setFieldValue("DISPLAYVALUE", value );
    }
	
	/**
     * This method is internal use.
     * @param arrayName String
     * @return void
     */
	public void setArrayName(String arrayName) {
		this.arrayName = arrayName;
    }

	public void setServerID( String serverID ) {
		super.setFieldValue("SERVERID", serverID );
	}

	public void setProcessID(int processID){
		super.setFieldValue("PROCESSID", processID);
    }

	public int getProcessID(){
		return super.getIntFieldValue("PROCESSID");
    }

	public void setSequence(int sequence){
		super.setFieldValue("SEQUENCE", sequence);
	}

	public int getSequence(){
		return super.getIntFieldValue("SEQUENCE");
	}

	public boolean isPublic(){
        return super.getBoolFieldValue("ISPUBLIC");
	}
    
    public void setPublic(boolean pub){
    	super.setFieldValue("ISPUBLIC", pub);
	}
    
	public boolean isDefinition(){
		return ((HWProcessVariables)super.getCollection()).isDefinition();
	}

	public void setValueType(char type){
    	super.setFieldValue("VALUETYPE", type);
    }

	public char getValueType(){
    	return super.getCharFieldValue("VALUETYPE");
    }

    public void setName( String name ){
		super.setFieldValue("NAME", name );
	}

	public String getDescription(){
        return super.getFieldValue("DESCRIPTION");
    }

	public void setDescription(String desc){
		super.setFieldValue("DESCRIPTION", desc );
	}

	public char getScope(){
    	return super.getCharFieldValue("SCOPE");
    }

	public void setScope(char scope){
		super.setFieldValue("SCOPE", scope);
	}

	public boolean isArrayType() {
		char type = getValueType();
		// These are the array codes that getPrimitiveType maps; element codes such as 'D' or 'S'
		// are not array types.
		if('E'==type||'B'==type||'G'==type||'O'==type||'Q'==type||'Y'==type||'T'==type)
			return true;
		return false;
	}

	/**
	 * Returns the sub-items of an array variable; they are loaded from the
	 * server only the first time.
	 * @throws HWException
	 */
    public HWProcessVariableArray getArrayValues() throws HWException {
        if(!isArrayType())	//cant convert it;
        	return null;
		if(null != arrayItems)
			return arrayItems;

		// When getRowDirty is 'A', nothing is loaded and null is returned while arrayItems stays
		// unset.
		if('A' != getRowDirty())	//when external local change, we cant load it again;
			arrayItems = new HWProcessVariableArray(this);
		return arrayItems;
	}
		
	/**
	 * for archive & download in array sub-item;
	 * can't load Array's detail item;
	 */
    HWProcessVariableArray getInternalArrayValues() throws HWException {
    	if(!isArrayType())
    		return null;
   		// Never loads from the server; returns null until arrayItems has been set elsewhere.
   		return arrayItems;
    }
	
    public String getName(){
		String val = super.getFieldValue("NAME");
		if(val != null && val.charAt(0) == '#')
			return val.substring(1);
    	return val;
    }

    public String getValue(){
		String retValue = super.getFieldValue("VALUE");
		if( isArrayType() ) {
			// For array types, "(1,2)=[abc]" becomes "abc"; the brackets are stripped only when
			// the '[' lies beyond index 3.
			int tmppos = retValue.indexOf('[');
			if( 3<tmppos )
				retValue = retValue.substring(tmppos+1, retValue.length() -1);
		}
		return retValue;
    }

	public boolean isArchive(){
		// The archive flag comes from the owning HWProcessVariablesImpl collection.
		HWProcessVariablesImpl pvs = (HWProcessVariablesImpl)getCollection();
		return pvs.isArchive();
    }
}
