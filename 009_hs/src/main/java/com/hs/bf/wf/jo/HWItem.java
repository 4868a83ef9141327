/*
 * Presents one row of an XMLResultSet, picked by rowIndex, as an item whose fields are read and
 * written as text. Typed setters turn numbers, chars, booleans and dates into strings; typed
 * getters parse them back and give 0, char 0 or null when parsing fails. Dates are stored as
 * "yyyy/MM/dd HH:mm:ss" text in GMT using two shared formatters, and every use of them is locked
 * on HWItem.class. The result set is either handed in with a row index or built by parsing a
 * server stream. getSingleResultSet cuts this row out so that toString and toByteArray serialize
 * only this item.
 */
package com.hs.bf.wf.jo;

import com.hs.bf.web.beans.HWSessionInfo;
import com.hs.bf.web.xmlrs.XMLResultSet;
import com.hs.bf.web.xmlrs.XMLResultSetImpl;

import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class HWItem extends HWObject {

    /**
     * Static and shared by every item; SimpleDateFormat keeps internal state while working, so
     * every format or parse below runs inside synchronized (HWItem.class).
     */
    private static DateFormat SERVER_DATE_FORMAT = null;
    private static DateFormat SERVER_DATE_FORMAT_WITH_TIMEZONE = null;

    /**
     * May be shared with other items that point at other rows; every field access goes to row
     * rowIndex of this set.
     */
    protected XMLResultSet resultSet = null;
    protected int rowIndex = 0;
    protected HWObject collection = null;

    static {
        try {
            SERVER_DATE_FORMAT = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            SERVER_DATE_FORMAT_WITH_TIMEZONE = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss z");
            // Both formatters work in GMT, so stored text is GMT time whatever the JVM default
            // zone is.
            java.util.TimeZone tz = TimeZone.getTimeZone("GMT+00:00");
            SERVER_DATE_FORMAT.setTimeZone(tz);
            SERVER_DATE_FORMAT_WITH_TIMEZONE.setTimeZone(tz);
        } catch (Exception ex) {
            // nope... it's ignored.
        }
    }

    public HWItem() {
    }

    /**
     * Keeps the given set itself, so setFieldValue writes land in that shared set at rowIndex.
     */
    public HWItem(XMLResultSet xrsSource, int rowIndex) {
        this.resultSet = xrsSource;
        this.rowIndex = rowIndex;
    }

    public HWItem(InputStream inputStream) throws HWException {
        parse(inputStream);
    }

    public HWItem(InputStream inputStream, String sessionInfo) throws HWException {
        parse(inputStream, sessionInfo);
    }

    public HWItem(InputStream inputStream, HWSessionInfo sessionInfo) throws HWException {
        parse(inputStream, sessionInfo);
    }

    public void parse(InputStream inputStream) throws HWException {
        parse(inputStream, super.getSessionInfo());
    }

    /**
     * The string form is stored on the superclass first, and whatever getSessionInfo then returns
     * is passed on to the stream parse.
     */
    public void parse(InputStream inputStream, String strSessionInfo) throws HWException {
        super.setSessionInfo(strSessionInfo);
        parse(inputStream, super.getSessionInfo());
    }

    /**
     * A null stream leaves both resultSet and the session info as they were. Otherwise a fresh set
     * replaces the old one, and the session info is set only after the parse succeeds; rowIndex is
     * not reset.
     */
    public void parse(InputStream inputStream, HWSessionInfo sessionInfo) throws HWException {
        if (inputStream != null) {
            resultSet = new XMLResultSetImpl();
            try {
                resultSet.parse(inputStream);
            } catch (com.hs.bf.web.beans.HWException ex) {
                throw new HWException(ex);
            }
            super.setSessionInfo(sessionInfo);
        }
    }

    public void setResultSet(XMLResultSet xrsSource) {
        this.resultSet = xrsSource;
    }

    public XMLResultSet getResultSet() {
        return this.resultSet;
    }

    public void setRowIndex(int rowIndex) {
        this.rowIndex = rowIndex;
    }

    public int getRowIndex() {
        return this.rowIndex;
    }

    public String[] getFieldNames() {
        return resultSet.getFieldNames();
    }

    public void setFieldValues(HWItem source) {
        setFieldValues(source, true);
    }

    /**
     * Walks this item's field names, not the source's, so the source must offer each of them.
     * Dirty flags are copied only when ignoreDirtyFlag is false; the one-argument form passes
     * true.
     */
    public void setFieldValues(HWItem source, boolean ignoreDirtyFlag) {
        String[] fieldNames = getFieldNames();
        for (int i = 0; i < fieldNames.length; i++) {
            setFieldValue(fieldNames[i], source.getFieldValue(fieldNames[i]));
            if (ignoreDirtyFlag == false) {
                setFieldDirty(fieldNames[i], source.getFieldDirty(fieldNames[i]));
            }
        }
    }

    public void setFieldValue(String fieldName, String fieldValue) {
        resultSet.setFieldValueAt(rowIndex, fieldName, fieldValue);
    }

    public void setFieldValue(String fieldName, char fieldValue) {
        setFieldValue(fieldName, new Character(fieldValue).toString());
    }

    public void setFieldValue(String fieldName, int fieldValue) {
        setFieldValue(fieldName, Integer.toString(fieldValue));
    }

    public void setFieldValue(String fieldName, long fieldValue) {
        setFieldValue(fieldName, Long.toString(fieldValue));
    }

    public void setFieldValue(String fieldName, double fieldValue) {
        setFieldValue(fieldName, Double.toString(fieldValue));
    }

    /**
     * The Date is written as GMT text; a moment shown as 09:30:00 in GMT+09:00 is stored with the
     * time 00:30:00. Any failure, such as a null date, is swallowed and leaves the field
     * unchanged.
     */
    public void setFieldValue(String fieldName, Date fieldValue) {
        try {
            String text;
            synchronized (HWItem.class) {
                text = SERVER_DATE_FORMAT.format(fieldValue);
            }
            setFieldValue(fieldName, text);

        } catch (Exception ex) {
            // nope... it's ignored.
        }
    }

    /**
     * Appends the zone id to the value and parses it as local time in that zone, then writes it
     * out again in GMT; "... 12:00:00" with "GMT+09:00" is stored as "... 03:00:00". Both steps
     * share one lock, and a parse failure leaves the field unchanged.
     */
    public void setFieldValue(String fieldName, String fieldValue, String timeZoneId) {
        try {
            String text;
            synchronized (HWItem.class) {
                java.util.Date date = SERVER_DATE_FORMAT_WITH_TIMEZONE.parse(
                    new StringBuffer(fieldValue).append(' ').append(timeZoneId).toString());
                text = SERVER_DATE_FORMAT.format(date);
            }
            setFieldValue(fieldName, text);
        } catch (Exception ex) {
            // nope... it's ignored.
        }
    }

    /**
     * Booleans are stored as "T" or "F"; getBoolFieldValue reads them back.
     */
    public void setFieldValue(String fieldName, boolean value) {
        if (value == true) {
            setFieldValue(fieldName, "T");
        } else {
            setFieldValue(fieldName, "F");
        }
    }

    public String getFieldValue(String fieldName) {
        return resultSet.getFieldValueAt(rowIndex, fieldName);
    }

    /**
     * A null or empty value throws inside the try, so the result is char 0.
     */
    public char getCharFieldValue(String fieldName) {
        char fieldValue = 0;
        try {
            fieldValue = getFieldValue(fieldName).charAt(0);
        } catch (Exception ex) {
            // nope... it's ignored
        }
        return fieldValue;
    }

    /**
     * Null or non-numeric text such as "12a" gives 0, which cannot be told apart from a stored
     * "0".
     */
    public int getIntFieldValue(String fieldName) {
        int fieldValue = 0;
        try {
            fieldValue = Integer.parseInt(getFieldValue(fieldName));
        } catch (Exception ex) {
            // nope... it's ignored
        }
        return fieldValue;
    }

    public long getLongFieldValue(String fieldName) {
        long fieldValue = 0;
        try {
            fieldValue = Long.parseLong(getFieldValue(fieldName));
        } catch (Exception ex) {
            // nope... it's ignored
        }
        return fieldValue;
    }

    public double getDoubleFieldValue(String fieldName) {
        double fieldValue = 0;
        try {
            fieldValue = Double.parseDouble(getFieldValue(fieldName));
        } catch (Exception ex) {
            // nope... it's ignored
        }
        return fieldValue;
    }

    /**
     * Parsed as GMT text in the stored format; missing or malformed text gives null.
     */
    public Date getDateFieldValue(String fieldName) {
        Date dt = null;
        try {
            String text = getFieldValue(fieldName);
            synchronized (HWItem.class) {
                dt = SERVER_DATE_FORMAT.parse(text);
            }
        } catch (Exception ex) {
            // nop... it's ignored
        }
        return dt;
    }

    public boolean getBoolFieldValue(String fieldName) {
        boolean bReturnValue = false;
        String strValue = getFieldValue(fieldName);

        // "T", "t", "TRUE" or "true" in any case gives true; any other text, including "1", gives
        // false.
        if (strValue.equalsIgnoreCase("T") == true || strValue.equalsIgnoreCase("TRUE") == true) {
            bReturnValue = true;
        }
        return bReturnValue;
    }

    public void setExtraFieldValue(String extraFieldName, String extraFieldValue) {
      resultSet.setExtraInfoAt(rowIndex, extraFieldName, extraFieldValue);
    }

    public String getExtraFieldValue(String extraFieldName) {
        // The extra info is cast, so a stored object that is not a String throws
        // ClassCastException.
        Object objExtraInfo = resultSet.getExtraInfoAt(rowIndex, extraFieldName);
        return (String)objExtraInfo;
    }

    public void setFieldDirty(String fieldName, char dirty) {
        resultSet.setFieldDirty(rowIndex, fieldName, dirty);
    }

    public char getFieldDirty(String fieldName) {
        return resultSet.getFieldDirty(rowIndex, fieldName);
    }

    /**
     * Sets the flag by field position, from 0 up to getFieldCount() - 1, on this row only.
     */
    public void setAllFieldsDirty(char dirty) {
        int fieldCount = resultSet.getFieldCount();
        for (int i = 0; i != fieldCount; i++) {
            resultSet.setFieldDirty(rowIndex, i, dirty);
        }
    }

    public void setRowDirty(char dirty) {
        resultSet.setRowDirty(rowIndex, dirty);
    }

    public char getRowDirty() {
        return resultSet.getRowDirty(rowIndex);
    }

    public char getFieldDataType(String fieldName) {
        return resultSet.getFieldDataType(fieldName);
    }

    public byte[] toByteArray() {
        byte[] result = null;

        XMLResultSet singleResultSet = getSingleResultSet();
        if (singleResultSet != null) {
            result = singleResultSet.toByteArray();
        }

        return result;
    }

    public String toString() {
        String result = "";

        XMLResultSet singleResultSet = getSingleResultSet();
        if (singleResultSet != null) {
            result = singleResultSet.toString();
        }

        return result;
    }

    /**
     * Returns null when there is no set or it has zero rows, so toString then gives "" and
     * toByteArray gives null. With exactly one row the shared set itself is returned. With more
     * rows a new set is built with the same NAME and RECORD properties, fields and filter, and
     * this row's values and dirty flags are copied into it; for rowIndex 2 of five rows, the
     * result holds only row 2.
     */
    public XMLResultSet getSingleResultSet() {
        XMLResultSet localResultSet = null;

        if (resultSet != null ) {
            int rowCount = resultSet.getRowCount();
            if (rowCount == 1) {
                localResultSet = resultSet;
            }

            else if (rowCount > 1) {
                 String[] fieldNames = resultSet.getFieldNames();
                 String recordName = resultSet.getProperty("RECORD");
                 String name = resultSet.getProperty("NAME");

                 XMLResultSetImpl localXrs = new XMLResultSetImpl();
                 localXrs.createResultSet(name, recordName);
                 localXrs.addFields(fieldNames);
                 localXrs.setFilter(resultSet.getFilter());

                 int newRow = localXrs.add();

                 for (int i = 0; i < fieldNames.length; i++) {
                     char dirty = resultSet.getFieldDirty(rowIndex, fieldNames[i]);
                     String value = resultSet.getFieldValueAt(rowIndex, fieldNames[i]);
                     localXrs.setFieldValueAt(newRow, fieldNames[i], value);
                     localXrs.setFieldDirty(newRow, fieldNames[i], dirty);
                 }

                 localXrs.setRowDirty(newRow, resultSet.getRowDirty(rowIndex));
                 localResultSet = localXrs;
            }
        }


        return localResultSet;
    }

    /**
     * Null and "" are invalid; a single space counts as valid.
     */
    protected boolean isValidValue(String value) {
        boolean isValid = false;
        if (value != null && !value.equals("")) {
            isValid = true;
        }
        return isValid;
    }

    /**
     * Closes a server answer stream, ignoring a null stream and any error on close.
     */
    protected static void closeQuietly(InputStream in) {
        if (in == null)
            return;
        try {
            in.close();
        } catch (java.io.IOException e) {
        }
    }

    public HWObject getCollection() {
        return this.collection;
    }

    /**
     * Package-private, so only classes in this package can link the item to its owning collection.
     */
    void setCollection(HWObject collection) {
        this.collection = collection;
    }
}
