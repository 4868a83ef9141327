package com.hs.bf.wf.jo;

import com.hs.bf.web.beans.HWInteger;
import com.hs.bf.web.beans.HWQueryHandle;
import com.hs.bf.web.beans.HWSessionInfo;
import com.hs.bf.web.xmlrs.XMLResultSet;
import com.hs.bf.web.xmlrs.XMLResultSetImpl;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * <p>This class serves as an auto-paging list.</p>
 * <p>Records are fetched from the server one page at a time, only when an item on a page
 * that has not been loaded yet is requested.</p>
 * <p>Also the HWPaginationList provides the ability to find an item by a unique key
 * through the lookup field.</p>
 * <p>
 * The count reported by the list does not exceed getMaxRecordsetSize() of the session,
 * records beyond that size are not reachable.</p>
 * @see HWGlobalVariableHistoryImpl
 * @see HWWorkitemImpl
 */

public class HWPaginationList extends HWObject{
	protected ArrayList records = null; //of HWItem
	protected ArrayList pages = null; //Save the page number, to trace if it contentes this page
	protected XMLResultSet resultSet = null;
	/**
	 * The class object is cached in a static field the first time it is looked up.
	 */
	protected Class itemClass = (hwItemClass != null) ? hwItemClass : (hwItemClass = classForName("com.hs.bf.wf.jo.HWItem"));
	protected String lookupField = "";
	protected HWQueryHandle queryHandle = null;
	protected int totalServerRecordCount = -1;
	protected int maxCount = 0;

	protected int pageSize = 100;
	protected int currenPage = 1;
	protected byte[] filterXML = null; //filter condition sent to the server
	
	/**
	 * Loads a class by name, rethrowing a missing class as NoClassDefFoundError.
	 */
	static Class classForName(String name) {
	    try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
		    // The missing class surfaces as an Error, so field initializers and static lookups
		    // need no checked handling.
		    throw new NoClassDefFoundError(e.getMessage());
		} 
	}
	
	static Class hwItemClass;
	static Class hwGlobalVariableHistoryImplClass;
	static Class hwWorkitemImplClass;
	
	/**
	 * Constructor.
	 */
	public HWPaginationList() {
		records = new ArrayList();
		pages = new ArrayList(); //Save the page number, to trace if it contentes this page
		resultSet = new XMLResultSetImpl();
		queryHandle = new HWQueryHandle();
	}

	/**
	 * Constructor.
	 * @param itemClass The type of the class
	 * @param lookupField The lookup field 
	 */	
	public HWPaginationList(Class itemClass, String lookupField) {
		this();
		this.itemClass = itemClass;
		// A null or empty lookup field keeps the default "".
		if(isValidValue(lookupField)) {
			this.lookupField = lookupField;
		}
	}
	
	/**
	 * to set the advanced filtering condition
	 * @param value
	 */
	public void setFilterXML(byte[] value){
		 filterXML = value;	
	}
	
	/**
	 * Discards all loaded data so that it is fetched again from the server
	 */
	public void refresh() {
		records = new ArrayList();
		pages = new ArrayList(); //Save the page number, to trace if it contentes this page
		resultSet = new XMLResultSetImpl();
		queryHandle = new HWQueryHandle();		
		// Resetting to -1 makes the next count call query the server again. The filter, lookup
		// field and page size are kept.
		totalServerRecordCount = -1;
	}
	
	/**
     * Get a certain searched data list by given the page number from the provided filter condition
     * @param serverPage the page number that indicate which page will be seekd
     */
	protected void getData(int serverPage) throws HWException, Exception {
		try{			
			InputStream is = null;
			HWInteger pageCount = new HWInteger();
			HWInteger curPageRecordCount = new HWInteger();			
			
			// Only these two item classes are fetched. For any other class the stream stays null,
			// and parse() still marks the page as loaded.
			if(itemClass.equals((hwGlobalVariableHistoryImplClass != null) ? hwGlobalVariableHistoryImplClass : (hwGlobalVariableHistoryImplClass = classForName("com.hs.bf.wf.jo.HWGlobalVariableHistoryImpl")))) {
				is = super.getSession().getGlobalRelevantDataHistoryEx(super.getSessionString().toString(), filterXML, queryHandle, pageSize, serverPage, pageCount, curPageRecordCount);
			}
			else if(itemClass.equals((hwWorkitemImplClass != null) ? hwWorkitemImplClass : (hwWorkitemImplClass = classForName("com.hs.bf.wf.jo.HWWorkitemImpl")))) {
				is = super.getSession().getWorkitemsEx(super.getSessionString().toString(), filterXML, queryHandle, pageSize, serverPage, pageCount, curPageRecordCount);
			}
			parse(is, serverPage);
		}
		catch(com.hs.bf.web.beans.HWException e){
			// The beans-level exception is rewrapped as this package's HWException.
			throw new HWException(e);
		}
	}
	
	/**
	 * To get real index based on page size and table page number
	 * @param index
	 * @return the position in records, or -1 if the page of the index has not been loaded
	 */
	protected int getResolvedIndex(int index) {		
		for(int i = 0; i < pages.size(); i++) {
			int page = ((Integer)pages.get(i)).intValue();
			/* Each page loaded from the server supplies up to 100 records,
			 * so an index belongs to a page when it lies within the 100 positions before page * pageSize.
			 */ 				
			if(page * pageSize - index < 101 && page * pageSize - index > 0) //Exist at the page i
				return i * pageSize + index % pageSize;
		}
		return -1;
	}
	
	/**
	 * To check the valid of a index
	 * @param index
	 * @return true if the index is not negative and its page has been loaded
	 */
	protected boolean isValidIndex(int index) {
		// This does not check the index against getCount(). An index is valid only when its page
		// is already loaded.
		if(index > -1 && (getResolvedIndex(index) != -1))
			return true;
		return false;
	}
	
	/**
	 * To check the valid of a value
	 * @param value
	 * @return true if the value is neither null nor empty
	 */
	protected boolean isValidValue(String value) {
		if(value != null && !value.equals(""))
			return true;
		return false;
	}

	/**
     * Get all of the attribute in a search result(column)
     */
	public XMLResultSet getResultSet() {
		return resultSet;
	}
	
	/**
     * To set initial fields for search with given result-set
     * @param xrsSource A XMLResultSet with all listed appropriate column 
     */
	public void setResultSet(XMLResultSet xrsSource){
		resultSet = xrsSource;
	}
	
	/**
     * Get a reserved attribute for hold the field name which will be the key during the searching process
     */
	public String getLookupField() {
		return lookupField;
	}
	
	/**
     * To set a reserved attribute for hold the field name which will be the key during the searching process
     */
	public void setLookupField(String value) {
		if(isValidValue(value)) {
			// The result set is only updated when its lookup field differs, and null or empty
			// values are ignored.
			lookupField = value;
			if(!lookupField.equals(resultSet.getLookupFieldName()))
				resultSet.setLookupField(lookupField);
		}
	}
	
	/**
	 * Get current search class
	 */
	public Class getItemClass() {
		return itemClass;
	}
	
	/**
	 * Set current search class that will be searched, makesure the set type is the class will be applied
	 */
	public void setItemClass(Class itemClass) {
		this.itemClass = itemClass;
	}
	
	/**
     * Get the count value of the search result. For this kind of search process
     * @return count The count of search result, which won't exceed maxRecordsetSize value
     */
	public int getCount() {
		// -1 means the count has not been asked for yet. A failed query caches 0 for both values,
		// so it is not retried until refresh(). For an item class other than the two handled, the
		// count stays -1 and the query repeats on every call.
		if(-1 == totalServerRecordCount) {
			try {
				if(itemClass.equals((hwGlobalVariableHistoryImplClass != null) ? hwGlobalVariableHistoryImplClass : (hwGlobalVariableHistoryImplClass = classForName("com.hs.bf.wf.jo.HWGlobalVariableHistoryImpl")))) {
					totalServerRecordCount = super.getSession().getTotalRecordCount(super.getSessionString(), "BizGetGlobalRelevantDataHistoryExFile", filterXML);
				}
				else if(itemClass.equals((hwWorkitemImplClass != null) ? hwWorkitemImplClass : (hwWorkitemImplClass = classForName("com.hs.bf.wf.jo.HWWorkitemImpl")))) {
					totalServerRecordCount = super.getSession().getTotalRecordCount(super.getSessionString(), "BizGetWorkitemsExFile", filterXML);	
				}		
				maxCount = super.getSession().getMaxRecordsetSize(super.getSessionString());
			} catch (com.hs.bf.web.beans.HWException e){
				totalServerRecordCount = 0;
				maxCount = 0;			
			}
		}
		// The result is the smaller of the two, so a server total of 5000 with a record set limit
		// of 1000 reports 1000.
		if(maxCount < totalServerRecordCount) //TODO confirm if current count value is equals to record set (<= or <), because some time if reach the count, further request might be not correct
			return maxCount;
		return totalServerRecordCount;
	}
	
	/**
     * Get the max value of the search result.
     * @return maxCount The total records can be get from server, which won't exceed maxRecordsetSize value
     */
	public int getMaxCount() {
		if(-1 == totalServerRecordCount) {
			try {
				if(itemClass.equals((hwGlobalVariableHistoryImplClass != null) ? hwGlobalVariableHistoryImplClass : (hwGlobalVariableHistoryImplClass = classForName("com.hs.bf.wf.jo.HWGlobalVariableHistoryImpl")))) {
					totalServerRecordCount = super.getSession().getTotalRecordCount(super.getSessionString(), "BizGetGlobalRelevantDataHistoryExFile", filterXML);
				}
				else if(itemClass.equals((hwWorkitemImplClass != null) ? hwWorkitemImplClass : (hwWorkitemImplClass = classForName("com.hs.bf.wf.jo.HWWorkitemImpl")))) {
					totalServerRecordCount = super.getSession().getTotalRecordCount(super.getSessionString(), "BizGetWorkitemsExFile", filterXML);	
				}		
				maxCount = super.getSession().getMaxRecordsetSize(super.getSessionString());
			} catch (com.hs.bf.web.beans.HWException e){
				totalServerRecordCount = 0;
				maxCount = 0;			
			}
		}
		return maxCount;
	}
	
	/**
     * Get the search result count from the server side.
     * @return count The total count of current result list in server side, which won't exceed maxRecordsetSize value
     */
	public int getTotalServerCount() {		
		if(-1 == totalServerRecordCount) {
			try {
				if(itemClass.equals((hwGlobalVariableHistoryImplClass != null) ? hwGlobalVariableHistoryImplClass : (hwGlobalVariableHistoryImplClass = classForName("com.hs.bf.wf.jo.HWGlobalVariableHistoryImpl")))) {
					totalServerRecordCount = super.getSession().getTotalRecordCount(super.getSessionString(), "BizGetGlobalRelevantDataHistoryExFile", filterXML);
				}
				else if(itemClass.equals((hwWorkitemImplClass != null) ? hwWorkitemImplClass : (hwWorkitemImplClass = classForName("com.hs.bf.wf.jo.HWWorkitemImpl")))) {
					totalServerRecordCount = super.getSession().getTotalRecordCount(super.getSessionString(), "BizGetWorkitemsExFile", filterXML);	
				}		
				maxCount = super.getSession().getMaxRecordsetSize(super.getSessionString());
			} catch (com.hs.bf.web.beans.HWException e){
				totalServerRecordCount = 0;
				maxCount = 0;			
			}
		}
		if(maxCount < totalServerRecordCount) //TODO confirm if current count value is equals to record set (<= or <), because some time if reach the count, further request might be not correct
			return maxCount;
		return totalServerRecordCount;
	}

	/**
     * Get current item by given index number, loading its page from the server if needed
     * @param index The position of the item in the list
     */
	public HWItem getListItem(int index) {
		if(index < 0)
			return null;
		if(!isValidIndex(index)) { //Haven't got the value or out of range

			// For example, index 250 with pageSize 100 asks for server page 3.
			int serverPage = index / pageSize + 1;
			
			// While nothing is loaded, only the first page may be fetched, so a jump straight to a
			// later index returns null.
			if(records.size() == 0 && serverPage != 1) //Have not got any data
				return null;
			try {
				getData(serverPage);
			} catch (Exception e) {
				// Any load failure is printed and reported as a null item.
				e.printStackTrace();
				return null;
			}		
		}
		int resolvedIndex = getResolvedIndex(index);
		if(resolvedIndex < 0 || resolvedIndex >= records.size())
			return null;
		return (HWItem)records.get(resolvedIndex);
	}
	
	/**
     * Get item by given field 
     * @param keyValue The value of the lookup field of the wanted item.
     */	
	public HWItem getListItem(String keyValue) throws Exception {
		int rowIndex = -1;
		HWItem item = null;
		if(isValidValue(lookupField)){
			// The lookup only searches rows already merged into resultSet.
			rowIndex = resultSet.lookupField(lookupField, keyValue);
			if(rowIndex != -1) {
				// Items are scanned from index 0, so pages are loaded from the server as the scan
				// reaches them.
				for(int i = 0; i < getCount(); i++) {
					item = getListItem(i);
					if(item != null && item.getRowIndex() == rowIndex)
						return item;
				}
			}
		}
		// This is also thrown when no lookup field is set.
		throw new Exception("Cannot find in current set");
	}
	
	/**
     * To transfered a searched XML format result into a certain row in table
     * @param inputStream The seach result in XML format
     * @param pageNumber The server page the result belongs to
     */
	protected void parse(InputStream inputStream, int pageNumber) throws HWException {
		HWSessionInfo sessionInfo = super.getSessionInfo();
		
		HWItem item = null;
		if(itemClass != null) { //Hold parameter itemClass value
			if(inputStream != null) {
				// The first page is parsed straight into resultSet. Later pages are parsed into a
				// separate set with the same lookup field and then merged into it, so every item
				// shares one result set.
				if(resultSet.getRowCount() > 0) { //Content exists
					XMLResultSet xrs = new XMLResultSetImpl();
					if(isValidValue(lookupField)) {
						xrs.setLookupField(lookupField);
					}
					try {
						xrs.parse(inputStream);
					} catch (com.hs.bf.web.beans.HWException ex) {
						throw new HWException(ex);
					}
					resultSet.merge(xrs);
					for(int i = records.size(); i < resultSet.getRowCount(); i++) {
						try {
							item = (HWItem)itemClass.newInstance();
							item.setResultSet(resultSet);
							item.setRowIndex(i);
							item.setSessionInfo(sessionInfo);
							records.add(item);
						} catch (Exception e) {
							e.printStackTrace();
							return;
						}
					}
				} else {
					if(isValidValue(lookupField)) {
						resultSet.setLookupField(lookupField);
					}
					try {
						resultSet.parse(inputStream);
					} catch (com.hs.bf.web.beans.HWException ex) {
						throw new HWException(ex);
					}
					for(int i = 0; i < resultSet.getRowCount(); i++) {
						try {
							item = (HWItem)itemClass.newInstance();
							item.setCollection(this);
							item.setResultSet(resultSet);
							item.setRowIndex(i);
							item.setSessionInfo(sessionInfo);
							records.add(item);
						} catch (Exception e) {
							e.printStackTrace();
							return;
						}
					}
				}				
			}
		}
		// The page is marked as loaded even when no stream came back, so it is not requested
		// again. A failed item creation returns before this line and leaves the page unmarked.
		pages.add(new Integer(pageNumber));
	}
	
	/**
	 * To get if exists record
	 * @return If exists such records in the search result. 
	 */	
	protected boolean isExistRecord() {
		if(resultSet.getRowCount() > 0)
			return true;
		return false;
	}
	
	/**
	 * To get all context in search result
	 */
	public String toString() {
		return resultSet.toString();
	}
	
	/**
	 * To get all context in search result list in the format of byte array
	 */
	public byte[] toByteArray() {
		return resultSet.toByteArray();
	}	
}
