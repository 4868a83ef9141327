package com.hs.bf.web.pagination;

import com.hs.bf.web.beans.HWFilter;

import java.io.Reader;

/** Makes the XSL stylesheets that take one sorted page, the search hits or the record count out of a record set. */
public interface PaginationXSL {

	void setRecordName(String recordName);

	String getRecordName();

	int getSortColumnCount();

	String getSortColumn(int index);

	boolean getSortColumnDescending(int index);

	boolean getSortColumnNumeric(int index);

	void setSortColumnCountLimit(int sortColumnCountLimit);

	int getSortColumnCountLimit();

	void insertFirstSortColumn(String columnName, String direction, String dataType);

	void addSortColumn(String columnName, String direction, String dataType);

	void removeSortColumn(String columnName);

	void removeAllSortColumns();

	/** Copies the records from position $start to $end of the sorted record set. */
	Reader getPaginationXSL();

	Reader getSearchXSL(HWFilter searchFilter);

	Reader getRecordCountXSL();

	void dispose();
}
