package com.hs.bf.wf.jo;

import java.io.File;
import java.util.Date;

/**
 * This is the interface to get the value of the process variable.<br>
 * You can get the value according to the class type defined by the value type.<br>
 */
public interface HWProcessVariable {
    public String getApplicationName();
    public void setApplicationName( String appName);

    public String getDescription();
    public void setDescription( String desc);

    /**
     * Method to get array value object of the current variable.
     * @return
     * @throws HWException
     */
    public HWProcessVariableArray getArrayValues() throws HWException;

    /**
     * Get the variable name.
     * @return
     */
    public String getName();
    public void setName( String name);

    public String getServerID();
    public void setServerID( String serverID);

    /**
     * Only the String and array overloads declare no HWException; every typed setter declares it.
     */
    public void setValue( String value);
    public void setValue( double value) throws HWException;
    public void setValue( HWAppDefinition value) throws HWException;
    public void setValue( HWApplication value) throws HWException;
    public void setValue( HWParticipant value) throws HWException;
    
    public void setValue( Date value) throws HWException;
    public void setValue( File value) throws HWException;
    /**
     * Sets one element of an array variable, chosen by index and dimension, taking its value from
     * arrayValue.
     */
    public void setValue( String index, String dimension, HWProcessVariableArray arrayValue);
    public void setValue( HWComplex complexValue) throws HWException;

    public void removeValue();

    /**
     * Getting the source file object of the FILE type variable.
     * @return
     */
    public File getDataFile();
    public String getValue();
    public char getValueType();
    public void setValueType( char valueType);

    /**
     * Which class comes back depends on getValueType, so callers must check the type before
     * casting.
     */
    public Object getObjectValue();

    public String getStringValue();
    public double getNumberValue();
    public Date getDateValue();
    
    public File getFileValue() throws HWException;
    public HWAppDefinition getAppDefinitionValue() throws HWException;
    public HWObject getParticipantValue() throws HWException;
    public HWComplex getComplexValue() throws HWException;

    /**
     * Method to set array variable name value.
     */
    public void setArrayName( String name);
    /**
     * The dimension index is a String, both here and in setValue(String, String,
     * HWProcessVariableArray).
     */
    public void setDimensionIndex( String dimension);
    public String getDimensionIndex();

    /**
     * Check if the current variable is Public variable.
     * @return 
     */
    public boolean isPublic();
    public void setPublic( boolean isPublic);

    /**
     * Return process id of the variable.<br>
     * @return
     */
    public int getProcessID();
    public void setProcessID( int processID);

    /**
     * Return scope of the variable.<br>
     * @return
     */
    public char getScope();
    public void setScope( char scope);

    /**
     * Get sequence of the current variable.
     * @return
     */
    public int getSequence();
    public void setSequence( int sequence);

    /**
     * isDefinition and isArrayType are read-only here; this interface declares no setters for
     * them.
     */
    public boolean isDefinition();
    public String getDimension();
    public String getXMLSchemaURL();
    public String getXMLSchemaType();
    public boolean isArrayType();
}
