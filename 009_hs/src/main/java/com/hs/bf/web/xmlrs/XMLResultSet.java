/*
 * Declares a record set held apart from the server: it is read from XML, its fields and rows are
 * changed while each row keeps a dirty flag, rows are looked up by a field value, sets are merged
 * or copied, and the result is written back as XML. Row arguments count only the rows that the
 * current filter shows.
 */
package com.hs.bf.web.xmlrs;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;

import com.hs.bf.web.beans.HWException;

/**
 * A disconnected record set of the workflow server (see XMLResultSetImpl for the XML form, the
 * dirty flags and the filter mask).
 */
public interface XMLResultSet {

    void parse(InputStream in) throws HWException;
    /**
     * XMLResultSetImpl first clears the set; with setName it then reads only the record set whose
     * NAME attribute matches.
     */
    void parse(InputStream in, String setName) throws HWException;
    void setEncodingInfo(boolean convert, String fromCharset, String toCharset);
    void createResultSet(String name, String recordName);
    String getProperty(String property);

    int getFilter();
    void setFilter(int filter);
    int getRowCount();
    /**
     * For example, with filter 7 and rows N, D, A, index 1 gives 2, because the D row is hidden;
     * an index out of range gives -1.
     */
    int getMasterRecordIndex(int index);

    int addField(String fieldName);
    void addFields(String[] fieldNames);
    int getFieldCount();
    String getFieldName(int index);
    String[] getFieldNames();
    char getFieldDataType(String fieldName);
    void setFieldDataType(String fieldName, char dataType);

    String getFieldValueAt(int row, String fieldName);
    String getFieldValueAt(int row, int field);
    void setFieldValueAt(int row, String fieldName, String value);
    void setFieldValueAt(int row, int field, String value);
    int add();
    boolean remove(int index);
    /**
     * With force, even a row read from the server is dropped outright, so no 'D' row is left to
     * write.
     */
    boolean remove(int index, boolean force);

    char getRowDirty(int row);
    void setRowDirty(int row, char dirty);
    char getFieldDirty(int row, String fieldName);
    char getFieldDirty(int row, int field);
    void setFieldDirty(int row, String fieldName, char dirty);
    void setFieldDirty(int row, int field, char dirty);
    Object getExtraInfoAt(int row, String key);
    void setExtraInfoAt(int row, String key, Object value);
    void removeDeleteMarkedItem();

    String getLookupFieldName();
    void setLookupField(String fieldName);
    int lookupField(String fieldName, String value);
    String getLookupFieldValueAt(String lookupName, String key, String fieldName);

    void merge(XMLResultSet source);
    /**
     * The source's filter is set to mask while its rows are copied and is restored afterwards,
     * even on failure.
     */
    void merge(XMLResultSet source, int mask);
    void merge(XMLResultSet source, boolean asAdded);
    XMLResultSet cloneXRS();

    void serialize(Writer out) throws IOException;
    void serialize(OutputStream out);
    byte[] toByteArray();
}
