/*
 * Keeps a list of HWItem objects that each read one row of a shared XMLResultSet, and maps visible
 * (filtered) positions to stored items through the result set's master record index. Parsing fills
 * the result set and creates one item per row. Lookups, removals and refreshes keep each item's
 * row index in step with the result set. Sort reorders the stored items using this object as the
 * comparator. The filter value, lookup field and sort settings are shared state read by these
 * methods.
 */
package com.hs.bf.wf.jo;

import com.hs.bf.web.beans.HWSessionInfo;
import com.hs.bf.web.xmlrs.XMLResultSet;
import com.hs.bf.web.xmlrs.XMLResultSetImpl;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

/**
 * <P>Package    : com.hs.bf.wf.jo
 * <P>Class name : HWList.java
 * <P>Description: Collection Class
 */

public class HWList extends HWObject implements Comparator{

//////////////////////////////////////////////////////////////////////////////
//  Member Variables
//////////////////////////////////////////////////////////////////////////////
  protected ArrayList records = null;
  // XMLResultSet contains Master Record
  protected XMLResultSet resultSet = null;
  /**
   * Default item type, resolved by name once and cached in a static field; findClass turns a
   * missing class into NoClassDefFoundError.
   */
  protected Class itemClass = (cachedItemClass == null) ? (cachedItemClass = findClass("com.hs.bf.wf.jo.HWItem")) : cachedItemClass;
  /**
   * An empty string means no lookup field, and key-based lookups and removals then return null or
   * false.
   */
  protected String lookupField = "";
  protected int filter = 7;

  protected String sortFieldName = "";
  protected boolean ascending = false;

//////////////////////////////////////////////////////////////////////////////
//  Constructors
//////////////////////////////////////////////////////////////////////////////
  public HWList() {
    records = new ArrayList();
    resultSet = new XMLResultSetImpl();
  }

  /**
   * A null or empty lookupField keeps the default empty value, so key lookups stay disabled.
   */
  public HWList(Class itemClass, String lookupField) {
    this();
    this.itemClass = itemClass;
    if(isValidValue(lookupField))
      this.lookupField = lookupField;
  }

  public int getFilter() {
    return filter;
  }
  public void setFilter(int value) {
    this.filter = value;
    // The filter is applied to the result set first, so the loop below sees the new visible rows
    // and sets each item's row index to its filtered position.
    resultSet.setFilter(filter);
    for(int i = 0; i < getCount(); i++) {
      HWItem item = getListItem(i);
      item.setRowIndex(i);
    }
  }

	public void removeDeleteMarkedItem() {
		// The cast requires the result set to be an XMLResultSetImpl.
		int[] deleteIndex = ((XMLResultSetImpl)resultSet).getDeleteMarkedIndex();
		if(null == deleteIndex) return;
		// Walks the marked indexes from the last entry down, so with marked indexes [1, 4] record
		// 4 is removed first and index 1 still points at the same record.
		for(int i = deleteIndex.length - 1; 0 <= i; i--)
			records.remove(deleteIndex[i]);
		// Renumbers the remaining records 0 to n-1 so row indexes match positions again.
		for(int i = 0; i < records.size(); i++)
			( (HWItem) records.get(i) ).setRowIndex(i);
		// The result set drops its marked rows only after records, because the indexes above were
		// read from it.
		resultSet.removeDeleteMarkedItem();

	}

	/**
	 * Merges a server reply into the items marked as added or modified, and returns the master
	 * record index each reply row was applied to; returns null for a null stream or an empty
	 * reply.
	 */
	protected int[] refreshFromResult(InputStream newXRS) throws HWException {
		if(null == newXRS)
			return null;
		int[] refreshedIndex = null;
		XMLResultSet newResult = new XMLResultSetImpl();
		try {
			newResult.parse(newXRS);
		} catch(com.hs.bf.web.beans.HWException ex) {
			throw new HWException(ex);
		}
		// An empty reply still drops delete-marked items and resets all dirty flags.
		if(0 == newResult.getRowCount()) {
			removeDeleteMarkedItem();
			setAllRowInitialize();
			return null;
		}
		removeDeleteMarkedItem();

		int newResultIndex = 0;
		HWItem masterItem = null;
		String[] names = newResult.getFieldNames();
		refreshedIndex = new int[newResult.getRowCount()];
		// Pairs reply rows with dirty items in visible order, so the k-th item marked 'A' or 'M'
		// receives reply row k; if the items at visible positions 1 and 3 are dirty, reply rows 0
		// and 1 go to them and the result holds their master indexes.
		for(int filteredIndex = 0; filteredIndex < getResultSet().getRowCount(); filteredIndex++) {
			masterItem = getListItem(filteredIndex);
			if('A' == masterItem.getRowDirty() || 'M' == masterItem.getRowDirty()) {
				for(int k = 0; k < names.length; k++) {
					try {
						// A field the item rejects is skipped through the empty catch, and the
						// remaining fields are still copied.
						masterItem.setFieldValue(names[k], newResult.getFieldValueAt(newResultIndex, names[k]));
					} catch(Exception e) {}
				}
				refreshedIndex[newResultIndex] = getResultSet().getMasterRecordIndex(filteredIndex);
				newResultIndex++;
			}
		}
		// Clears the dirty marks once the reply is merged.
		setAllRowInitialize();
		return refreshedIndex;
	}

  public void setAllRowInitialize() {
    // Uses filter 15 while the flags are cleared and then sets filter 7, whatever value it had
    // before; each setFilter call renumbers the visible items.
    this.setFilter(15);
    for(int i = 0; i < getCount(); i++) {
      // Rows already marked 'N' are left untouched.
      if('N' != getListItem(i).getRowDirty()) {
        getListItem(i).setRowDirty('N');
        getListItem(i).setAllFieldsDirty('N');
      }
    }
    this.setFilter(7);
  }

  /**
   * Valid indexes run from 0 to getCount() - 1.
   */
  protected boolean isValidIndex(int index) {
    if(index > -1 && index < getCount())
      return true;
    return false;
  }

  protected boolean isValidValue(String value) {
    if(value != null && !value.equals(""))
      return true;
    return false;
  }

  public XMLResultSet getResultSet() {
    return resultSet;
  }
  public void setResultSet(XMLResultSet xrsSource) {
    this.resultSet = xrsSource;
  }

  public String getLookupField() {
    return lookupField;
  }
  public void setLookupField(String value) {
  if(isValidValue(value)) {
      lookupField = value;
      // The result set is updated only when its lookup field name differs from the new one.
      if(!lookupField.equals(resultSet.getLookupFieldName())){
        resultSet.setLookupField(lookupField);
      }
    }
  }

  public Class getItemClass() {
    return itemClass;
  }
  public void setItemClass(Class itemClass) {
    this.itemClass = itemClass;
  }

   public int getCount() {
     // Returns the smaller of the result set's row count and the number of stored items; 5 visible
     // rows and 8 records give 5.
     if(getResultSet().getRowCount() < records.size())
       return getResultSet().getRowCount();
     return records.size();
  }

  public boolean removeItem(int index) {
    return removeItem(index, false);
  }

  /**
   * Removes the item at visible position index and reports whether one was found there.
   */
  public boolean removeItem(int index, boolean force) {
    HWItem item = getListItem(index);
    if(null != item) {
      int rowIndex = item.getRowIndex();
      int recordIndex = records.indexOf(item);
      // An item marked 'A' is dropped from records at once, as is any item when force is true;
      // otherwise it stays in records, and only the result set's remove below is called for its
      // row.
      if(item.getRowDirty() == 'A' || force)
        records.remove(recordIndex);
      // Shifts every row index above the removed one down by one, so removing row 2 of rows 0..4
      // makes rows 3 and 4 into 2 and 3.
      for(int i = 0; i < records.size(); i++) {
        HWItem masterItem = (HWItem)records.get(i);
        int itemRowIndex = masterItem.getRowIndex();
				if(itemRowIndex > rowIndex)
          masterItem.setRowIndex(itemRowIndex - 1);
      }
      resultSet.remove(index);
      return true;
    }
    return false;
  }

  public boolean removeItem(String keyValue) {
    if(isValidValue(lookupField)) {
      // The key is resolved to a row index by the result set; -1 means no match.
      int rowIndex = resultSet.lookupField(lookupField, keyValue);
      if(rowIndex != -1) {
        // Scans the visible items for the one bound to that row and removes it by its visible
        // position.
        for(int i = 0, count = getCount(); i < count; i++) {
          if(getListItem(i).getRowIndex() == rowIndex)
            return removeItem(i);
        }
      }
    }
    return false;
	}

  public HWItem getListItem(int index) {
    if(isValidIndex(index)) {
      // Maps the visible position to a position in records through the master record index;
      // requires the result set to be an XMLResultSetImpl.
      return((HWItem)records.get(((XMLResultSetImpl)getResultSet()).getMasterRecordIndex(index)));
		}
		return null;
	}

  public HWItem getListItem(String keyValue) {

		if(isValidValue(lookupField)) {
      int rowIndex = resultSet.lookupField(lookupField, keyValue);
			if(rowIndex != -1) {
				for(int i = 0; i < getCount(); i++) {
					HWItem item = getListItem(i);
					if(item.getRowIndex() == rowIndex)
						return item;
				}
			}
		}

    return null;
	}

  public void parse(InputStream inputStream) throws HWException {
    parse(inputStream, super.getSessionInfo());
  }

  /**
   * A null or empty string keeps the existing session info, because
   * HWObject.setSessionInfo(String) ignores it.
   */
  public void parse(InputStream inputStream, String strSessionInfo) throws HWException {
    super.setSessionInfo(strSessionInfo);
    parse(inputStream, super.getSessionInfo());
  }

  public void parse (InputStream inputStream, HWSessionInfo sessionInfo) throws HWException {
    super.setSessionInfo(sessionInfo);
    // With a null itemClass or stream, nothing changes and the current items remain.
    if(itemClass != null && inputStream != null) {
      records.clear();
      // The lookup field is set before parsing, so key lookups work on the parsed rows.
      if(isValidValue(lookupField)) {
        resultSet.setLookupField(lookupField);
      }
      try {
        resultSet.parse(inputStream);
      } catch(com.hs.bf.web.beans.HWException ex) {
				throw new HWException(ex);
			}
      // The list's filter is applied only after parsing, because parse replaces the rows.
      resultSet.setFilter(filter);
      int i = 0;
      // Creates one item per row, bound to this list, the result set and the session. The first
      // failed instantiation prints its stack trace and stops the loop, leaving only the items
      // created so far.
      while(i < resultSet.getRowCount()) {
        try {
          // itemClass must be an HWItem subtype with an accessible no-argument constructor.
          HWItem item = (HWItem)itemClass.newInstance();
          item.setCollection(this);
          item.setResultSet(resultSet);
          item.setRowIndex(i);
          item.setSessionInfo(sessionInfo);
          records.add(item);
          i++;
        } catch (Exception e) {
          e.printStackTrace();
          break;
        }
      }
    }
  }

  /**
   * Adopts the given result set instead of parsing a stream, and neither applies the list's filter
   * nor sets its lookup field.
   */
  public void parse(XMLResultSet xmlResultSet, HWSessionInfo sessionInfo) {

    super.setSessionInfo(sessionInfo);
    if(itemClass != null && xmlResultSet != null) {
      records.clear();
      resultSet = xmlResultSet;
      int i = 0;
      while(i < resultSet.getRowCount()) {
        try {
          HWItem item = (HWItem)itemClass.newInstance();
          item.setResultSet(resultSet);
          item.setRowIndex(i);
          item.setSessionInfo(sessionInfo);
          records.add(item);
          i++;
        } catch (Exception e) {
          e.printStackTrace();
          break;
        }
      }
    }
  }

  public HWItem addNew() {
    if(itemClass != null) {
      try {
        // The result set's add returns the row index of the new row, and the new item is bound to
        // that row.
        int i = resultSet.add();
        HWItem item = (HWItem)itemClass.newInstance();
        item.setResultSet(resultSet);
        item.setRowIndex(i);
        item.setSessionInfo(super.getSessionInfo());
        // The lookup field is passed on only when the result set has none.
        if(null != lookupField && null == resultSet.getLookupFieldName()) {
          resultSet.setLookupField(lookupField);
          resultSet.setLookupField(lookupField);
        }
        records.add(item);
        return item;
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    // Returns null when itemClass is null or when any step above threw.
    return null;
  }

  /**
   * Adds to records only, leaving the result set's rows unchanged; a null item is ignored.
   */
  public void addItem(HWItem item) {
    if(item != null) {
      records.add(item);
    }
  }

  protected boolean isExistRecord() {

    if(resultSet.getRowCount() > 0)
      return true;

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

  /**
   * Stores the field and direction for compare, sorts a copy of the records and refills the list
   * in sorted order; a null or empty fieldName leaves the list unchanged.
   */
  public void sort(String fieldName, boolean isAscending) {
    if(isValidValue(fieldName)) {
      this.sortFieldName = fieldName;
      this.ascending = isAscending;

      Object[] arrObj = records.toArray();
      Arrays.sort(arrObj, this);

      records.clear();
      for(int i = 0; i < arrObj.length; i++)
        records.add((HWItem)arrObj[i]);
    }
  }

  /**
   * The data type of the first item's field picks the comparison: 'D' compares dates, 'N' compares
   * ints, and any other type compares case-insensitive strings. The direction flips the sign, so 3
   * against 5 gives -1 ascending and 1 descending. Arguments that are not both HWItem compare as
   * equal.
   */
  public int compare(Object obj1, Object obj2) {
    try {
      if((obj1 instanceof HWItem) && (obj2 instanceof HWItem)) {
        int order = 0;

        switch(((HWItem)obj1).getFieldDataType(sortFieldName)) {
          case 'D' :
              Date d1 = ((HWItem)obj1).getDateFieldValue(sortFieldName);
              Date d2 = ((HWItem)obj2).getDateFieldValue(sortFieldName);
              if(d1.before(d2))
                      order = -1;
              else if(d1.equals(d2))
                      order = 0;
              else
                      order = 1;
              return order * (ascending ? 1 : -1);

              case 'N' :
              int n1 = ((HWItem)obj1).getIntFieldValue(sortFieldName);
              int n2 = ((HWItem)obj2).getIntFieldValue(sortFieldName);
              if(n1 < n2)
                      order = -1;
              else if(n1 == n2)
                      order = 0;
              else
                      order = 1;
              return order * (ascending ? 1 : -1);

              default :

              String s1 = ((HWItem)obj1).getFieldValue(sortFieldName);
              String s2 = ((HWItem)obj2).getFieldValue(sortFieldName);
              order = String.CASE_INSENSITIVE_ORDER.compare(s1, s2);
              return order * (ascending ? 1 : -1);
        }
      }
    } catch(RuntimeException re) {
      throw re;
    }

    return 0;
  }

  public boolean equals(Object obj) {
    return super.equals(obj);
  }

  public String toString() {
    return resultSet.toString();
  }

  public byte[] toByteArray() {
    return resultSet.toByteArray();
  }

  //Static methods.
  static Class cachedItemClass;
  /**
   * Loads a class by name and rethrows ClassNotFoundException as NoClassDefFoundError, so callers
   * need no checked handling.
   */
  static Class findClass(String className) {
    try {
      return Class.forName(className);
    } catch(ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
