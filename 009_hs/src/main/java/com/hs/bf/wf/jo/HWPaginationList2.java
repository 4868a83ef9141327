/*
 * Presents a server-side collection as one list of HWItem objects that are fetched page by page on
 * demand, with local additions and removals layered on top. A list position is mapped to a 1-based
 * server page of pageSize rows. getData fetches a missing page through the session call that
 * matches itemClass. parse merges that page into the shared resultSet, wraps each new row in an
 * item and keys it in rowIndexMap by list position. addedIndex and deletedIndex shift the
 * position-to-page arithmetic so later pages still land at the right place. refresh drops every
 * cached page, count and index, so the next access queries the server again.
 */
package com.hs.bf.wf.jo;

import com.hs.bf.web.beans.HWInteger;
import com.hs.bf.web.beans.HWQueryHandle;
import com.hs.bf.web.beans.HWSessionInfo;
import com.hs.bf.web.xmlrs.XMLResultSet;
import com.hs.bf.web.xmlrs.XMLResultSetImpl;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class HWPaginationList2 extends HWObject{
	
	private static final int MAX_SERVER_PAGE_COUNT = 10000;
	
	/**
	 * Items in master record order; callers index it with resultSet.getMasterRecordIndex of a
	 * visible row.
	 */
	protected ArrayList records = null;
	/**
	 * Maps the decimal string of a list position to its item.
	 */
	protected HashMap rowIndexMap = null;
	/**
	 * Integer server page numbers already fetched, 1-based; a page is fetched only while absent
	 * here.
	 */
	protected ArrayList pages = null;
	protected XMLResultSet resultSet = null;
	/**
	 * Defaults to the HWItem class, resolved once through the shared static cache below.
	 */
	protected Class itemClass = hwItemClass == null ? (hwItemClass = classForName("com.hs.bf.wf.jo.HWItem")) : hwItemClass;
	protected String lookupField = "";
	protected int filter =  7;
	protected HWQueryHandle queryHandle = null;
	/**
	 * -1 means the count has not yet been asked of the server; getTotalCount fills it lazily.
	 */
	protected int totalServerRecordCount = -1;		//The entire rowcount of result.
	protected int maxCount = 0;
	protected int pageSize = 400;
	protected int currenPage = 1;			// base on 1
	protected byte[] filterXML = null;
	/**
	 * Holds master record indexes as Integers, one per row created by addNew.
	 */
	protected ArrayList addedIndex = null;	//this is the position of newly added item
	/**
	 * Holds master record indexes of server rows removed by removeItem.
	 */
	protected ArrayList deletedIndex = null;	//this is the position of will deleted item
	
	public HWPaginationList2() {
		records = new ArrayList();
		rowIndexMap = new HashMap();
		pages = new ArrayList();
		addedIndex = new ArrayList();
		deletedIndex = new ArrayList();
		resultSet = new XMLResultSetImpl();
		queryHandle = new HWQueryHandle();
	}
	
	public HWPaginationList2(Class itemClass, String lookupField) {
		this();
		this.itemClass = itemClass;
		if (isValidValue(lookupField))
		this.lookupField = lookupField;
	}

	public int getFilter() {
		return filter;
	}

	/**
	 * Applies the filter to the result set and rebuilds the row index map.
	 * @param value
	 * @throws HWException
	 */
	public void setFilter(int value) throws HWException {
		this.filter = value;
		resultSet.setFilter(filter);
		//build records index
		for (int i = 0; i < resultSet.getRowCount(); i++) {
			HWItem item = (HWItem)records.get(getResultSet().getMasterRecordIndex(i));
			item.setRowIndex(i);
			rowIndexMap.put(String.valueOf(i), item);
		}
	}
	
	/**
	 * Drops the rows the result set has marked for deletion from records, renumbers every
	 * remaining item from 0 and re-keys it, then tells the result set to drop the same rows. The
	 * marked indexes must be read before that last call.
	 */
	public void removeDeleteMarkedItem(){
		// get the deleted mark index
		int[] deleteIndex = ((XMLResultSetImpl)resultSet).getDeleteMarkedIndex();
		if (null == deleteIndex) return;
		
			// Walking from the end means that, when the indexes ascend, each removal leaves the
			// positions still to be removed unchanged.
			for (int i = deleteIndex.length -1; 0 <= i; i--) {
				records.remove(deleteIndex[i]);	
			}
			for (int i = 0; i < records.size(); i++) {
				HWItem item = (HWItem)records.get(i);
				item.setRowIndex(i);
				rowIndexMap.put(String.valueOf(i), item);
			}
			
			resultSet.removeDeleteMarkedItem();
	}
	
	/**
	 * Writes server values back into locally added or modified rows after a save. New-result rows
	 * are paired in order with master rows whose dirty flag is 'A' or 'M'. The returned array maps
	 * each new-result row to the visible row it filled. When the stream is null, or the new result
	 * has no rows, the method returns null; in the empty case it still clears deletions and resets
	 * the flags.
	 */
	protected int[] refreshFromResult(InputStream newXRS) throws HWException{
		if (null == newXRS) return null;
		int[] refreshedIndex = null;
			XMLResultSet newResult = new XMLResultSetImpl();
			try {
				newResult.parse(newXRS);
			} catch (com.hs.bf.web.beans.HWException ex) {
				throw new HWException(ex);
			}
			
			if (0 == newResult.getRowCount()) {
				removeDeleteMarkedItem();
				this.setAllRowInitialize();
				return refreshedIndex;
			}
			
			//delete marked items
			removeDeleteMarkedItem();
			int newResultIndex = 0;
			HWItem masterItem = null;
			String[] names = newResult.getFieldNames();
			refreshedIndex = new int[newResult.getRowCount()];
			
			for (int masterIndex = 0; masterIndex < getResultSet().getRowCount(); masterIndex++) {
				masterItem = (HWItem)records.get(getResultSet().getMasterRecordIndex(masterIndex));
				// only added or modified rows receive values from the new result
				if ('A' == masterItem.getRowDirty() || 'M' == masterItem.getRowDirty()) {
					for (int k = 0; k < names.length; k++) {
						// A field that cannot be set is skipped, so the remaining fields of the
						// row are still copied.
						try {
							masterItem.setFieldValue(names[k], newResult.getFieldValueAt(newResultIndex, names[k]));
						} catch (Exception e) {
							continue;
						} 
					}
					
					refreshedIndex[newResultIndex] = masterIndex;
					newResultIndex++;
				}
			}
				
			this.setAllRowInitialize();
		
		return refreshedIndex;
		
	}
	
	/**
	 * Switches the filter to 15 so rows are re-indexed under it, clears the row and field dirty
	 * flags of every record not already 'N', then restores filter 7, which rebuilds the index
	 * again.
	 */
	public void setAllRowInitialize() throws HWException{
		setFilter(15);
		for (int i = 0; i < records.size(); i++) {
			if ('N' != this.getListItemWithoutResolving(i).getRowDirty()) {
				this.getListItemWithoutResolving(i).setRowDirty('N');
				this.getListItemWithoutResolving(i).setAllFieldsDirty('N');
			}
		}
		setFilter(7);
	}
	
	public void setFilterXML(byte[] value) {
		this.filterXML = value;
	}
	
	/**
	 * Keeps filter, lookupField, itemClass, pageSize, filterXML and maxCount. Setting the count
	 * back to -1 makes the next getTotalCount query the server again.
	 */
	public void refresh() {
		records = new ArrayList(); //a arraylist of HWItem.
		pages = new ArrayList();
		addedIndex = new ArrayList();
		deletedIndex = new ArrayList();
		resultSet = new XMLResultSetImpl();
		queryHandle = new HWQueryHandle();
		totalServerRecordCount = -1;		//The entire rowcount of result.
		rowIndexMap = new HashMap();
	}
	
	//para base on 1
	protected void getData(int serverPage) throws HWException, Exception {
		try {
			InputStream is = null;
			HWInteger pageCount = new HWInteger();
			HWInteger curPageRecordCount = new HWInteger();
			
			if (itemClass.equals(hwProcessDefinitionImplClass == null ? (hwProcessDefinitionImplClass = classForName("com.hs.bf.wf.jo.HWProcessDefinitionImpl")) : hwProcessDefinitionImplClass)) {
				is = super.getSession().getProcessDefinitionsEx(super.getSessionString().toString(), filterXML, queryHandle, pageSize, serverPage, pageCount, curPageRecordCount);
			} else if (itemClass.equals(hwProcessImplClass == null ? (hwProcessImplClass = classForName("com.hs.bf.wf.jo.HWProcessImpl")) : hwProcessImplClass)) {
				is = super.getSession().getProcessesEx(super.getSessionString().toString(), filterXML, queryHandle, pageSize, serverPage, pageCount, curPageRecordCount);
			} else if (itemClass.equals(hwGlobalVariableImplClass == null ? (hwGlobalVariableImplClass = classForName("com.hs.bf.wf.jo.HWGlobalVariableImpl")) : hwGlobalVariableImplClass)) {
				is = super.getSession().getGlobalRelevantDataCollectionEx(super.getSessionString().toString(), filterXML, queryHandle, pageSize, serverPage, pageCount, curPageRecordCount);
			}
			
			// The page and curPageRecordCount values returned by the session call are not read
			// here; parse works from the stream alone.
			parse(is, serverPage);
            
		} catch (com.hs.bf.web.beans.HWException e) {
			throw new HWException(e);
		}
	}
	
	private boolean isLoadedPage(int page) {
		int loadedPage;
		for (int i = 0; i < pages.size(); i++) {
			loadedPage = ((Integer)pages.get(i)).intValue();
			if (page == loadedPage) return true;
		}
		return false;
	}
	
	/**
	 * Get XMLResultSet index of record at index
	 * @param index
	 * @return XMLResultSet index of record at index
	 */
	protected int getResultSetIndex(int index) {
		
		// Positions below the number of added rows answer from addedIndex directly. That stored
		// value is a master record index.
		if (index < addedIndex.size()) return ((Integer)addedIndex.get(index)).intValue();
		//get the page number
		
		int serverPage = getServerPageForIndex(index);
		// -1 tells callers the page holding this position has not been fetched.
		if (!isLoadedPage(serverPage)) {
			return -1;
		}

		HWItem item = (HWItem)rowIndexMap.get(String.valueOf(index));
		return item.getRowIndex();
	}
	
	/**
	 * Calculate record startIndex for page.
	 * @param page page number
	 * @return records start index
	 */
	private int getStartIndex(int page) {
		//the first page?
		if (1 == page) return 0;
		int startIndex = (page - 1) * pageSize;
		return startIndex + getAddedIndexCount(startIndex) - getDeletedIndexCount(startIndex);
	}
	
	private int getAddedIndexCount(int baseIndex) {
		int count = 0;
		int index;
		for (int i = 0; i < addedIndex.size(); i++) {
			index = ((Integer)addedIndex.get(i)).intValue();
			if (index <= baseIndex) count++;
		}
		return count;
	}
	
	private int getDeletedIndexCount(int baseIndex) {
		int count = 0;
		int index;
		for (int i = 0; i < deletedIndex.size(); i++) {
			index = ((Integer)deletedIndex.get(i)).intValue();
			if (index <= baseIndex) count++;
		}
		return count;
	}
	
	/**
	 * Undoes the local shifts before dividing. With pageSize 400, index 850, two added and one
	 * removed at or below it: (850 - 2 + 1) / 400 + 1 = 3.
	 */
	protected int getServerPageForIndex(int index) {
		return (index - getAddedIndexCount(index) + getDeletedIndexCount(index))/pageSize + 1; 
	}
	
	protected boolean isValidValue(String value) {
		//check if the string is non-null and non-empty
		if ((value == null) || (value.equals(""))) return false;
		
		return true;
	}
	
	public XMLResultSet getResultSet() {
		return this.resultSet;
	}
	
	public void setResultSet(XMLResultSet xrsSource) {
		this.resultSet = xrsSource;
	}
	
	public String getLookupField() {
		return lookupField;
	}
	
	/**
	 * Null or empty values are ignored. The result set is updated only when its lookup field
	 * differs.
	 */
	public void setLookupField(String value) {
		if (isValidValue(value)) {
			this.lookupField = value;
			if (!this.lookupField.equals(this.resultSet.getLookupFieldName())) {
				this.resultSet.setLookupField(lookupField);
			}
		}
	}
	
	public Class getItemClass() {
		return itemClass;
	}
	
	public void setItemClass(Class itemClass) {
		this.itemClass = itemClass;
	}
	
	/**
	 * The server total is capped at maxCount, and locally added rows are counted on top. For
	 * example, with maxCount 500, a total of 1200 and 3 added rows, the result is 503.
	 */
	public int getCount() {
		getTotalCount();
		if(maxCount < totalServerRecordCount) {
			return maxCount + addedIndex.size();
		}else {
			return totalServerRecordCount + addedIndex.size();
		}
	}
	
	public int getMaxCount(){
		getTotalCount();
		return maxCount;
	}
	
	/**
	 * Queried once per refresh; the query name passed depends on itemClass. On a session error
	 * both counts become 0, which stops further queries. If itemClass matches none of the three
	 * classes, the count stays -1 and the query repeats on each call.
	 */
	public int getTotalCount() {
		if (-1 == totalServerRecordCount) {
			try {
				if (itemClass.equals(hwProcessDefinitionImplClass == null ? (hwProcessDefinitionImplClass = classForName("com.hs.bf.wf.jo.HWProcessDefinitionImpl")) : hwProcessDefinitionImplClass)) {
					totalServerRecordCount = super.getSession().getTotalRecordCount(super.getSessionString(), "BizGetProcessDefinitionsExFile", this.filterXML);
				} else if (itemClass.equals(hwProcessImplClass == null ? (hwProcessImplClass = classForName("com.hs.bf.wf.jo.HWProcessImpl")) : hwProcessImplClass)) {
					totalServerRecordCount = super.getSession().getTotalRecordCount(super.getSessionString(), "BizGetProcessesExFile", this.filterXML);
				} else if (itemClass.equals(hwGlobalVariableImplClass == null ? (hwGlobalVariableImplClass = classForName("com.hs.bf.wf.jo.HWGlobalVariableImpl")) : hwGlobalVariableImplClass)) {
					totalServerRecordCount = super.getSession().getTotalRecordCount(super.getSessionString(), "BizGetGlobalRelevantDataCollectionExFile", this.filterXML);
				}
				maxCount =  super.getSession().getMaxRecordsetSize(super.getSessionString());
			} catch (com.hs.bf.web.beans.HWException e) {
				maxCount = 0;
				totalServerRecordCount = 0;
			}
		}
		
		return totalServerRecordCount;
		
	}
	
	public boolean removeItem(int index) throws HWException {
		return removeItem(index, false);
	}
	
	/**
	 * Rows flagged 'A', or any row when force is set, leave records. Other rows stay in records,
	 * and their master index is noted in deletedIndex so page arithmetic skips them. Items with a
	 * higher row index are then moved down by one, both in the item and in its map key.
	 */
	public boolean removeItem(int index, boolean force) throws HWException {//by index
		HWItem item = getListItem(getResultSetIndex(index));
		if (null == item) return false;

		int rowIndex = item.getRowIndex();
		int recordIndex = records.indexOf(item);
		char rowDirty = item.getRowDirty();
		
		if ((item.getRowDirty() == 'A') || force) {records.remove(recordIndex);}//remove from records.
		
		//Remove from addedIndex and deletedIndex
		
		int masterRecordIndex = resultSet.getMasterRecordIndex(getResultSetIndex(index));
		if (item.getRowDirty() == 'A') {
			for (int i = 0; i < addedIndex.size(); i++) {
				int added = ((Integer)addedIndex.get(i)).intValue();
				if (added == masterRecordIndex) {
					addedIndex.remove(i);
					break;
				}
			}
		} else {
			deletedIndex.add(new Integer(masterRecordIndex));
		}
		//rebuild the records index
		for (int i = 0; i < records.size(); i++) {
			HWItem masterItem = (HWItem)records.get(i);
			int itemRowIndex = masterItem.getRowIndex();
			if (itemRowIndex > rowIndex) {
				masterItem.setRowIndex(itemRowIndex - 1);
				rowIndexMap.remove(String.valueOf(itemRowIndex));
				rowIndexMap.put(String.valueOf(itemRowIndex - 1), masterItem);
			}
		}
		//remove from xrs
		resultSet.remove(index);
		// For a row that came from the server both counts are decremented so getCount stays in step
		// with the removal; an added row was counted only through addedIndex. The server's count
		// is fetched first if it was not yet (-1), so the removal counts from it.
		if (rowDirty != 'A') {
			getTotalCount();
			totalServerRecordCount --;
			maxCount--;
		}
		return true;
	}
	
	/**
	 * Reverse lookup in rowIndexMap. Returns the list position whose item has this row index, or
	 * -1 when no key matches, after a full scan of the map.
	 */
	private int getSequence(int rowIndex) {
		String key = null;
		int sequence = -1;
		HWItem item = null;
		Iterator iter = rowIndexMap.keySet().iterator();
		while (iter.hasNext()) {
			key = (String)iter.next();
			sequence = Integer.parseInt(key);
			item = (HWItem)rowIndexMap.get(key);
			if (item.getRowIndex() == rowIndex)
				return sequence;
		}
		return -1;
	}
	
	/**
	 * Resolves the key to an item, then to its list position, and removes it by position. Returns
	 * false when no lookup field is set or no item has that key.
	 */
	public boolean removeItem(String keyValue) throws HWException {
		if(isValidValue(lookupField)) {
			HWItem item = getListItem(keyValue);
			if (null != item) {
				int sequence = getSequence(item.getRowIndex());
				return removeItem(sequence);
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
	
	/**
	 * Reads records directly by master position, never fetching a page. Returns null past the end.
	 */
	protected HWItem getListItemWithoutResolving(int index) {
		HWItem item;
		if (index < records.size()) {
			item = (HWItem)records.get(index);
		} else {
			item = null;	
		}

		return item;
	}
	
	/**
	 * Page 1 is always fetched before the target page, so the result set's field layout comes from
	 * the first page. Any fetch failure is printed and yields null. Null also comes back when the
	 * position is negative or has no key in the map.
	 */
	public HWItem getListItem(int index) throws HWException {
		
		HWItem item;
		
		if (index < 0) {
			return null;
		}
		//get current page?
		int serverPage = getServerPageForIndex(index);
			if(!isLoadedPage(1)) {
				try {
					getData(1);
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}
		
			if(!isLoadedPage(serverPage)) {
				try {
					getData(serverPage);
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}
			item = (HWItem)rowIndexMap.get(String.valueOf(index));

		return item;
	}
	
	//look up item in ResultSet
	private HWItem getListItemInCurrentSet(String keyValue) throws HWException {
		HWItem item;
		// The lookup gives a visible row; records is indexed by master record, hence the
		// translation.
		int rowIndex = resultSet.lookupField(lookupField, keyValue);
		if (rowIndex != -1) {
			item = (HWItem)records.get(resultSet.getMasterRecordIndex(rowIndex));	
		} else {
			item = null;	
		}
		
		return item;
	}
	
	/**
	 * Searches the rows already loaded first, then fetches the unloaded pages in ascending order
	 * until the key is found. Pages already loaded are not searched again. With a total of 1000
	 * and pageSize 400, pages 1 to 3 are tried.
	 */
	public HWItem getListItem(String keyValue) throws HWException {
		if (!isValidValue(lookupField)) return null;
		HWItem item = getListItemInCurrentSet(keyValue);
		if (null == item) {
			int maxPage = getTotalCount()/pageSize + 1;
			for (int serverPage = 1; serverPage <= maxPage; serverPage++) {
				if(!isLoadedPage(serverPage)) {
					try {
						getData(serverPage);
						item = getListItemInCurrentSet(keyValue);
						if (null == item) continue;
						break;
					} catch (Exception e) {
						e.printStackTrace();
						return null;
					}
				}
			}
		}
		
		return item;
	}
	
	/**
	 * parse the disconnected recordset of XML format and merge it into the current result set
	 * @param inputStream
	 * @param pageNumber
	 */

	protected void parse(InputStream inputStream, int pageNumber) throws HWException{
		HWSessionInfo sessionInfo = super.getSessionInfo();
		if (null == itemClass || null == inputStream) {
		} else {
			XMLResultSet xrs = new XMLResultSetImpl();
			if(isValidValue(lookupField)) {
				xrs.setLookupField(lookupField);
			}
			try{
				xrs.parse(inputStream);
			}catch(com.hs.bf.web.beans.HWException ex) {
				throw new HWException(ex);
			}
			
			
			if (xrs.getRowCount() > 0) {
				// Captured before the merge, so the loop below visits only the rows this page
				// added.
				int XMLResultStartingIndex = resultSet.getRowCount();
				int pageStartingIndex = getStartIndex(pageNumber); //pageStartingIndex

				// The first page with fields replaces the empty result set; later pages are merged
				// into it.
				if(resultSet.getFieldCount() > 0){
					resultSet.merge(xrs);		
				} else {
					resultSet = xrs;
				}
				
				for (int i = XMLResultStartingIndex, k = 0; i < resultSet.getRowCount(); i++, k++) {
					try {
						HWItem item = (HWItem)itemClass.newInstance();
						item.setResultSet(resultSet);
						// The row index is the item's position in the merged result set, while its
						// map key is its list position from getStartIndex.
						item.setRowIndex(i);
						item.setSessionInfo(sessionInfo);
						records.add(item);
						rowIndexMap.put(String.valueOf(pageStartingIndex + k), item);
					} catch (Exception e) {
						e.printStackTrace();
						// Returning here skips pages.add, so this page is not recorded as loaded.
						return;
					}	
				}
			}
		}
		pages.add(new Integer(pageNumber));
	}
	
	/**
	 * Largest numeric key in rowIndexMap, or -1 when the map is empty. For example, with keys 0 to
	 * 399 loaded, addNew stores its item under 400.
	 */
	private int getLastRowIndexKey() {
		int max = -1;
		int value = 0;
		if (null == rowIndexMap || rowIndexMap.size() == 0) return max;
		Iterator iter = this.rowIndexMap.keySet().iterator();
		while (iter.hasNext()) {
			value = Integer.parseInt((String)(iter.next()));
			if (max < value) {
				max = value;
			}
		}
		return max;
	}
	
	/**
	 * Appends an empty row to the result set and records its master index in addedIndex, so
	 * getCount and the page arithmetic count it. The new item is placed after the highest list
	 * position. Returns null if there is no item class or creation fails.
	 */
	public HWItem addNew() {
			if (null != itemClass) {
				try {
					
					int r = resultSet.add();
					addedIndex.add(new Integer(resultSet.getMasterRecordIndex(r)));
					HWItem item = (HWItem)itemClass.newInstance();
					item.setResultSet(resultSet);
					item.setRowIndex(r);
					item.setSessionInfo(super.getSessionInfo());
					records.add(item);
					rowIndexMap.put(String.valueOf(this.getLastRowIndexKey() + 1), item);
					return item;
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			} else {			
				return null;
			}
	}
	
	protected boolean isExistRecord() {
		if (resultSet.getRowCount() > 0)
			return true;			
		else
			return false;
	}

	protected void createResultSet(String recordSetName, String recordName) {
		resultSet.createResultSet(recordSetName, recordName);
	}
	
	protected void addField(String fieldName) {
		resultSet.addField(fieldName);
	}

	protected void addFields(String[] fieldNames) {
		resultSet.addFields(fieldNames);
	}
	
	public String toString() {
		return resultSet.toString();
	}
	
	public byte[] toByteArray() {
		return resultSet.toByteArray();	
	}
	
	protected HWItem[] getAllItems() {
		HWItem item[] = new HWItem[records.size()];
		return (HWItem[])records.toArray(item);
	}
	

	 /**
	  * Class objects resolved on first use and shared by all instances.
	  */
	 static Class hwItemClass, hwProcessDefinitionImplClass, hwProcessImplClass, hwGlobalVariableImplClass;
	 
	 /**
	  * A ClassNotFoundException becomes a NoClassDefFoundError, so callers need no checked
	  * handler.
	  */
	 static Class classForName(String className) {
		 try {
			 return Class.forName(className);
		 } catch(ClassNotFoundException ex) {
			 throw new NoClassDefFoundError(ex.getMessage());
		 }
	 }


}
