package com.hs.bf.wf;

import com.hs.bf.web.xmlrs.XMLResultSet;
import com.hs.bf.wf.util.DateUtil;

import java.io.Serializable;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

import org.apache.log4j.Category;

/**
 * Wraps one row of an XMLResultSet. Values set through setFieldValue are kept in tempFields and
 * reach the result set only through update(). While readOnly is true, setFieldValue, update and
 * delete do nothing. Removing the record from an HTTP session calls dispose(), after which it
 * cannot be used.
 */
public class XMLRecord implements Serializable, HttpSessionBindingListener {

	static Category cat = Category.getInstance(XMLRecord.class.getName());
	
    //the XMLResultSet containing this record
	protected XMLResultSet xrsSource = null;
    //the row index of this record in the XMLResultSet
    protected int rowIndex = -1;
    //array of field names for this record
    protected String [] fieldNames = null;
    //false, if non of the field values of this record has been updated, true otherwise
    protected boolean editMode = false;
    //contains the tentative field values when editMode is true
    protected Hashtable tempFields = null;
    //true, if this record has been deleted from XMLResultSet, false otherwise
    protected boolean deleted = false;
    //true, if this record is read-only, false otherwise
    protected boolean readOnly = false;      
    //extra fields attached to this record    
    protected Hashtable extraFields = null;
    
    /**
     * Constructor
     * 
     */    
	public XMLRecord () {
	}

    /**
     * Constructor
     * 
     * @param xrsSource the XMLResultSet that this XMLRecord is fetched from
     * @param rowIndex the row index of this XMLRecord in the XMLResultSet
     * @param readOnly true, if this record is read-only
     */
	public XMLRecord(XMLResultSet xrsSource, int rowIndex, boolean readOnly)
	{
		this.xrsSource = xrsSource;
		// xrsSource must not be null here. The field names are read once and are not refreshed by
		// setXMLResultSet.
		this.fieldNames = this.xrsSource.getFieldNames();
		this.rowIndex = rowIndex;
		this.readOnly = readOnly;		
	}

	/**
	 * Set read-only flag.
	 * 
	 * @param readOnly boolean flag
	 */
	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;	
	}
	
	/**
	 * Set XMLResultSet.
	 * 
	 * @param xrsSource XMLResultSet object
	 */
	public void setXMLResultSet (XMLResultSet xrsSource) {
		this.xrsSource = xrsSource;
	}
	
	/**
	 * Get XMLResultSet.
	 * 
	 * @return XMLResultSet object
	 */
	public XMLResultSet getXMLResultSet() {
		return xrsSource;
	}
	
	/**
	 * Set row index.
	 * 
	 * @param rowIndex row index
	 */
	public void setRowIndex(int rowIndex) {
		this.rowIndex = rowIndex;
	}
	
	/**
	 * Get row index.
	 * 
	 * @return row index
	 */
	public int getRowIndex() {
		return rowIndex;
	}
    
    /**
     * Returns a list of names of fields that this XMLRecord object represents.
     * 
     * @return a list of names of fields
     */
    public String [] getFieldNames()
    {
        return this.fieldNames;
    }
    
    /**
     * Sets the value of a field identified by the name passed to this method.
     * This method must be followed by a call to the update() method in order to
     * make the new value available.
     * 
     * @param fieldName the name of the field whose value will be set
     * @param fieldValue the new value of the field passed as the first argument
     */
	public void setFieldValue (String fieldName, String fieldValue)
	{
		// A read-only record drops the value without notice and editMode keeps its old value.
		if (readOnly) return;
		
		if (null == tempFields)
		    tempFields = new Hashtable();
            
		// Hashtable rejects null keys and values, so a null fieldName or fieldValue throws
		// NullPointerException. This means tempFields never holds a null value.
		tempFields.put(fieldName, fieldValue);
		editMode = true;
	}
	
	/**
	 * Sets the value of a field identified by the name passed to this method.
	 * This method must be followed by a call to the update() method in order to
	 * make the new value available.
	 * 
	 * @param fieldName the name of the field whose value will be set
	 * @param fieldValue the new value of the field passed as the first argument
	 */
	public void setFieldValue (String fieldName, char fieldValue)
	{
	    setFieldValue(fieldName, new Character(fieldValue).toString());
	}
	
	/**
	 * Sets the value of a field identified by the name passed to this method.
	 * This method must be followed by a call to the update() method in order to
	 * make the new value available.
	 * 
	 * @param fieldName the name of the field whose value will be set
	 * @param fieldValue the new value of the field passed as the first argument
	 */
	public void setFieldValue (String fieldName, int fieldValue)
	{
	    setFieldValue(fieldName, Integer.toString(fieldValue));
	}

	/**
	 * Sets the value of a field identified by the name passed to this method.
	 * This method must be followed by a call to the update() method in order to
	 * make the new value available.
	 * 
	 * @param fieldName the name of the field whose value will be set
	 * @param fieldValue the new value of the field passed as the first argument
	 */
	public void setFieldValue (String fieldName, long fieldValue)
	{
	    setFieldValue(fieldName, Long.toString(fieldValue));
	}

	/**
	 * Sets the value of a field identified by the name passed to this method.
	 * This method must be followed by a call to the update() method in order to
	 * make the new value available.
	 * 
	 * @param fieldName the name of the field whose value will be set
	 * @param fieldValue the new value of the field passed as the first argument
	 */
	public void setFieldValue (String fieldName, double fieldValue)
	{
	    setFieldValue(fieldName, Double.toString(fieldValue));
	}

	/**
	 * Sets the value of a field identified by the name passed to this method.
	 * This method must be followed by a call to the update() method in order to
	 * make the new value available.
	 * 
	 * @param fieldName the name of the field whose value will be set
	 * @param fieldValue the new value of the field passed as the first argument
	 */
	public void setFieldValue (String fieldName, Date fieldValue)
	{
	    try
	    {
	        // The value is stored as a GMT string in the form yyyy/MM/dd HH:mm:ss. A null or
	        // unformattable Date comes back from DateUtil as "", so the field is set to an empty
	        // string rather than left alone.
	        setFieldValue(fieldName, DateUtil.getGMTDateStringFromLocalDate (fieldValue));
	    }
	    catch (Exception ex)
	    {
	    }
	}

	/**
	 * Sets the value of a field identified by the name passed to this method.
	 * This method must be followed by a call to the update() method in order to
	 * make the new value available.
	 * 
	 * @param fieldName the name of the field whose value will be set
	 * @param fieldValue the new value of the field passed as the first argument
	 * @param timeZoneId the time zone id
	 */
	public void setFieldValue (String fieldName, String fieldValue, String timeZoneId)
	{
	    try
	    {
	        // The local string and zone id are converted to GMT. An unparseable pair yields "",
	        // and that empty string is stored.
	        setFieldValue(fieldName, DateUtil.getGMTDateStringFromLocalDateString(fieldValue, timeZoneId));
	    }
	    catch (Exception ex)
	    {
	    }
	}
			
    /**
     * Returns the value of a field of this XMLRecord object.
     * 
     * @param fieldName the name of the field whose value will be returned
     * @return String value of the field specified as the first argument
     */    
	public String getFieldValue (String fieldName)
	{
		String fieldValue = null;
		
		// Pending values take precedence over the row. Because tempFields holds no nulls, a null
		// lookup means the field has no pending edit and the row value is read.
		if (editMode)
		{
		    if (null != tempFields)
		        fieldValue = (String) tempFields.get(fieldName);
            
		    if (null == fieldValue)
		        fieldValue = xrsSource.getFieldValueAt (rowIndex, fieldName);
		}
		else
		    fieldValue = xrsSource.getFieldValueAt (rowIndex, fieldName);
        
		return fieldValue;
	}
			
    /**
     * Returns the value of a field of this XMLRecord object.
     * 
     * @param fieldName the name of the field whose value will be returned
     * @return char value of the field specified as the first argument
     */    
	public char getCharFieldValue (String fieldName)
	{
	    char fieldValue = 0;
	    
	    try
	    {
	        // A null or empty value makes the call throw, and the method returns 0 (the NUL
	        // character).
	        fieldValue = getFieldValue(fieldName).charAt(0);
	    }
	    catch (Exception ex)
	    {
	    }
	    
	    return fieldValue;
	}
			
    /**
     * Returns the value of a field of this XMLRecord object.
     * 
     * @param fieldName the name of the field whose value will be returned
     * @return int value of the field specified as the first argument
     */    
	public int getIntFieldValue (String fieldName)
	{
		int fieldValue = 0;
		
		try
		{
		    // A null or non-numeric value returns 0, so a stored 0 cannot be told apart from a
		    // missing or invalid value. The same holds for the long and double getters below.
		    fieldValue = Integer.parseInt(getFieldValue(fieldName));
		}
		catch (Exception ex)
		{
		}
		
		return fieldValue;
	}
			
    /**
     * Returns the value of a field of this XMLRecord object.
     * 
     * @param fieldName the name of the field whose value will be returned
     * @return long value of the field specified as the first argument
     */    
	public long getLongFieldValue (String fieldName)
	{
	    long fieldValue = 0;
	    
	    try
	    {
	        fieldValue = Long.parseLong(getFieldValue(fieldName));
	    }
	    catch (Exception ex)
	    {
	    }
	    
	    return fieldValue;
	}
			
    /**
     * Returns the value of a field of this XMLRecord object.
     * 
     * @param fieldName the name of the field whose value will be returned
     * @return double value of the field specified as the first argument
     */    
	public double getDoubleFieldValue (String fieldName)
	{
	    double fieldValue = 0;
	    
	    try
	    {
	        fieldValue = Double.parseDouble(getFieldValue(fieldName));
	    }
	    catch (Exception ex)
	    {
	    }
	    
	    return fieldValue;
	}
			
    /**
     * Returns the value of a field of this XMLRecord object.
     * 
     * @param fieldName the name of the field whose value will be returned
     * @return Date value of the field specified as the first argument
     */    
	public Date getDateFieldValue(String fieldName)
	{
	    Date dt = null;
	    
	    try
	    {
	        // Only strings in the GMT yyyy/MM/dd HH:mm:ss form parse. Any other value returns
	        // null.
	        dt = DateUtil.getLocalDateFromGMTDateString(getFieldValue(fieldName));
	    }
	    catch (Exception ex)
	    {
	    }
	    
	    return dt;			
	}
			
    /**
     * Sets the value of an extra field identified by name.
     * 
     * @param extraFieldName the name of the extra field whose value will be set
     * @param extraFieldValue the new value of the extra field passed as the first argument
     */
	public void setExtraFieldValue (String extraFieldName, String extraFieldValue)
	{
		// Extra fields stay in this object only. update() never writes them to the result set, and
		// they are kept even when readOnly is true.
		if (null == extraFields)
		    extraFields = new Hashtable();
            
		extraFields.put(extraFieldName, extraFieldValue);
	}
			
    /**
     * Returns the value of an extra field of this XMLRecord object.
     * 
     * @param extraFieldName the name of the extra field whose value will be returned
     * @return String value of the extra field specified as the first argument
     */    
	public String getExtraFieldValue (String extraFieldName)
	{
	    String value = null;
	    
		if (null != extraFields)
		    value = (String) extraFields.get(extraFieldName);
            
		return value;
	}
			
    /**
     * Cancels the changes made to this XMLRecord object by the set() methods.
     */      
	public void cancel () {
	    // This runs even on a read-only record.
	    if (null != tempFields)
	        tempFields.clear();
	    
		editMode = false;
	}
			
    /**
     * Applies the changes made to this XMLRecord object by the set() methods.
     */
    public void update()
    {
        update(false);
    }
    
    /**
     * Applies the changes made to this XMLRecord object by the set() methods.
     * 
     * @param forceUpdate write all changed fields even if the value is unchanged
     */
    public void update(boolean forceUpdate) {	    

	    // If readOnly is set after edits were made, the pending values stay in tempFields and
	    // still shadow the row in getFieldValue.
	    if (readOnly)
	        return;
	        	    
		if (editMode)
		{
		    if (null != tempFields)
		    {
		        Enumeration keys = tempFields.keys();
		        
		        // With forceUpdate, every pending value is written, including ones equal to the
		        // current row value.
		        if (forceUpdate)
		        {
		            while (keys.hasMoreElements())
		            {
		                String fieldName = (String) keys.nextElement();
		                String fieldValue = (String) tempFields.get(fieldName);
		                xrsSource.setFieldValueAt (rowIndex, fieldName, fieldValue);
		            }
		        }
		        else
		        {
		            while (keys.hasMoreElements())
		            {
		                String fieldName = (String) keys.nextElement();
		                String fieldValue = (String) tempFields.get(fieldName);
		                String oldFieldValue = xrsSource.getFieldValueAt (rowIndex, fieldName);
		                
		                // fieldValue cannot be null, because Hashtable holds no nulls. Values
		                // equal to the row value are skipped, so the result set is not touched for
		                // them.
		                if (!fieldValue.equals(oldFieldValue))
		                    xrsSource.setFieldValueAt (rowIndex, fieldName, fieldValue);
		            }		            
		        }
		            
		        // Clearing the buffer, together with editMode = false, makes later reads come from
		        // the result set again.
		        tempFields.clear();
		    }
			this.editMode = false;
		}
	}

    /**
     * Deletes this XMLRecord object.
     */
    public void delete() {
	    
	    if (readOnly)
	        return;
		
		// If remove throws, deleted stays false and pending edits are kept. rowIndex is not
		// changed, so getters still read whatever sits at that index afterwards.
		this.xrsSource.remove(rowIndex);
		
	    if (null != tempFields)
	        tempFields.clear();

		this.deleted = true;	        
	}
	
    /**
     * Deletes this XMLRecord object.
     * 
     * @param forceDelete force the delete to be done
     */
    public void delete(boolean forceDelete) {
	    
	    if (readOnly)
	        return;
		
		this.xrsSource.remove(rowIndex, forceDelete);
		
	    if (null != tempFields)
	        tempFields.clear();

		this.deleted = true;	        
	}

    /**
     * Sets the 'dirtyness' of the field.
     * 
     * @param fieldName the name of the field
     * @param dirty the updated 'dirtyness' of the field
     */
    public void setFieldDirty (String fieldName, char dirty)
    {
        xrsSource.setFieldDirty(rowIndex, fieldName, dirty);
    }

    /**
     * Returns the 'dirtyness' of the field.
     * 
     * @param fieldName the name of the field
     * @return the 'dirtyness' of the field
     */
    public char getFieldDirty (String fieldName)
    {
        return xrsSource.getFieldDirty(rowIndex, fieldName);
    }

    /**
     * Sets the 'dirtyness' of all the fields of the row.
     * 
     * @param dirty the updated 'dirtyness' of the field
     */
    public void setAllFieldsDirty (char dirty)
    {
        int fieldCount = xrsSource.getFieldCount();
        
        // Columns are addressed by index from 0 to fieldCount - 1. A count of 0 sets nothing.
        for (int c = 0; c != fieldCount; ++c)
            xrsSource.setFieldDirty(rowIndex, c, dirty);
    }

    /**
     * Sets the 'dirtyness' of the row.
     * 
     * @param dirty the 'dirtyness' of the row
     */
    public void setRowDirty (char dirty)
    {
        xrsSource.setRowDirty(rowIndex, dirty);
    }
    
    /**
     * Gets the 'dirtyness' of the row.
     * 
     * @return the 'dirtyness' of the row
     */
    public char getRowDirty ()
    {
        return xrsSource.getRowDirty(rowIndex);
    }
    
    /**
     * Checks if this XMLRecord object is deleted.
     * 
     * @return true, if this XMLRecord object is deleted, false otherwise
     */
    public boolean isDeleted()
    {
        return deleted;
    }

    /**
     * Returns the string representation of this XMLRecord object.
     * 
     * @return String representation of this XMLRecord object
     */
	public String toString()
	{
        StringBuffer sb = new StringBuffer();
		
        try
        {
            // fieldNames is null after the no-argument constructor or after dispose(). The
            // exception is caught and only the text built so far is returned.
            int fieldCount = fieldNames.length;
            
    	    for (int i = 0; i != fieldCount; i++)
            {
                sb.append(fieldNames[i]);
                sb.append('=');
                sb.append(getFieldValue(fieldNames[i]));
                sb.append('\n');
            }
        }
        catch (Exception ex)
        {
        }
		
		return sb.toString();
	}
	
	public void valueBound(HttpSessionBindingEvent e) {
	}
	
	public void valueUnbound(HttpSessionBindingEvent e) {
		// Unbinding releases all references. Any later getFieldValue or update call throws
		// NullPointerException.
		dispose();
	}
	
	/**
	 * Clear resources held by this xmlrecord
	 */
	public void dispose() {
		// readOnly, deleted, editMode and rowIndex keep their values. Only the references are
		// released.
		xrsSource = null;
		fieldNames = null;
		tempFields = null;
		extraFields = null;
	}
	
}
