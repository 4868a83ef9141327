package com.hs.bf.web.pagination;

import com.hs.bf.web.xmlrs.XMLResultSet;

import java.io.InputStream;

/** Takes one page of rows out of a record set, sorted by the sort columns, in memory. */
public interface PageExtractor {

	void setName(String name);

	String getName();

	void setRecordName(String recordName);

	String getRecordName();

	void setStartRow(int startRow);

	int getStartRow();

	void setRowLength(int rowLength);

	int getRowLength();

	void setXMLResultSet(XMLResultSet resultSet);

	XMLResultSet getXMLResultSet();

	void setSortColumnCountLimit(int sortColumnCountLimit);

	int getSortColumnCountLimit();

	void insertFirstSortColumn(String columnName, String direction, String dataType);

	void addSortColumn(String columnName, String direction, String dataType);

	void removeSortColumn(String columnName);

	void removeAllSortColumns();

	/** The page as an HWRECORDSET document. */
	InputStream extract();

	void setSortInfo(String sortInfo);

	String getSortInfo();

	int getSortColumnCount();

	String getSortColumn(int index);

	boolean getSortColumnDescending(int index);

	boolean getSortColumnNumeric(int index);

	void dispose();
}
