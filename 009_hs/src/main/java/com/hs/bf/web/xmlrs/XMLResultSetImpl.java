package com.hs.bf.web.xmlrs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.io.StringReader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

import com.hs.bf.web.beans.HWException;

/**
 * A disconnected record set in the workflow server's XML form:
 * {@code <HWRECORDSET NAME=".." RECORD="rec"><HWRECBODY><rec><COL1>v</COL1>...</rec>...</HWRECBODY></HWRECORDSET>}.
 * <p>
 * Each row carries a dirty flag: 'N' (as read), 'A' (added), 'M' (modified) or 'D' (marked
 * deleted); a row other than 'N' is written with a {@code DIRTY} attribute, so the server sees
 * what changed. The filter is a mask of the flags a caller sees: N=1, A=2, M=4, D=8 (7, the
 * default, hides deleted rows; 14 shows only changed rows). Row indexes are positions among the
 * visible rows; getMasterRecordIndex turns one into a position among all rows.
 */
public class XMLResultSetImpl implements XMLResultSet, Serializable {

    /** One record: its values and field flags by field position, and its extra information. */
    protected static class Row implements Serializable {
        ArrayList values = new ArrayList();
        ArrayList dirty = new ArrayList();
        char rowDirty = 'N';
        Map extra;

        String get(int field) {
            return field < values.size() ? (String) values.get(field) : "";
        }

        void set(int field, String value) {
            while (values.size() <= field) {
                values.add("");
                dirty.add(Character.valueOf('N'));
            }
            values.set(field, value);
        }

        char getDirty(int field) {
            return field < dirty.size() ? ((Character) dirty.get(field)).charValue() : 'N';
        }

        void setDirty(int field, char flag) {
            set(field, get(field));
            dirty.set(field, Character.valueOf(flag));
        }

        Row copy() {
            Row r = new Row();
            r.values.addAll(values);
            r.dirty.addAll(dirty);
            r.rowDirty = rowDirty;
            if (extra != null) r.extra = new HashMap(extra);
            return r;
        }
    }

    protected String name = "";
    protected String recordName = "";
    protected ArrayList fields = new ArrayList();
    protected Map dataTypes = new HashMap();
    protected ArrayList rows = new ArrayList();
    protected int filter = 7;
    protected String lookupFieldName;
    /**
     * Positions of the visible rows; rebuilt after any change of rows or filter. A flag change
     * keeps it, so rows walked by index stay in place while each is saved.
     */
    protected transient int[] visibleRows;
    protected String encoding = "UTF-8";
    protected boolean convert;
    protected String fromCharset;
    protected String toCharset;

    //////////////////////////////////////////////////////////////////////////
    // filter and indexes

    protected static int flagBit(char dirty) {
        switch (dirty) {
            case 'A': return 2;
            case 'M': return 4;
            case 'D': return 8;
            default: return 1;
        }
    }

    protected boolean visible(Row r) {
        return (flagBit(r.rowDirty) & filter) != 0;
    }

    public int getFilter() {
        return filter;
    }

    public void setFilter(int filter) {
        this.filter = filter;
        visibleRows = null;
    }

    protected int[] visibleRows() {
        if (visibleRows == null) {
            int[] v = new int[rows.size()];
            int n = 0;
            for (int i = 0; i < rows.size(); i++)
                if (visible((Row) rows.get(i))) v[n++] = i;
            visibleRows = java.util.Arrays.copyOf(v, n);
        }
        return visibleRows;
    }

    public int getRowCount() {
        return visibleRows().length;
    }

    /** The position among all rows of the visible row index, or -1. */
    public int getMasterRecordIndex(int index) {
        int[] v = visibleRows();
        return index < 0 || index >= v.length ? -1 : v[index];
    }

    protected Row row(int index) {
        int master = getMasterRecordIndex(index);
        if (master < 0) throw new IndexOutOfBoundsException("row " + index + " of " + getRowCount());
        return (Row) rows.get(master);
    }

    //////////////////////////////////////////////////////////////////////////
    // fields

    public void createResultSet(String name, String recordName) {
        this.name = name == null ? "" : name;
        this.recordName = recordName == null ? "" : recordName;
        fields.clear();
        rows.clear();
        dataTypes.clear();
        visibleRows = null;
    }

    public String getProperty(String property) {
        if ("NAME".equals(property)) return name;
        if ("RECORD".equals(property)) return recordName;
        return null;
    }

    public int addField(String fieldName) {
        int index = fields.indexOf(fieldName);
        if (index < 0) {
            fields.add(fieldName);
            index = fields.size() - 1;
        }
        return index;
    }

    public void addFields(String[] fieldNames) {
        for (int i = 0; i < fieldNames.length; i++) addField(fieldNames[i]);
    }

    public int getFieldCount() {
        return fields.size();
    }

    public String getFieldName(int index) {
        return (String) fields.get(index);
    }

    public String[] getFieldNames() {
        return (String[]) fields.toArray(new String[fields.size()]);
    }

    public char getFieldDataType(String fieldName) {
        Character type = (Character) dataTypes.get(fieldName);
        return type == null ? 'S' : type.charValue();
    }

    public void setFieldDataType(String fieldName, char dataType) {
        dataTypes.put(fieldName, Character.valueOf(dataType));
    }

    //////////////////////////////////////////////////////////////////////////
    // values

    /** The value, or null when the set has no such field. */
    public String getFieldValueAt(int row, String fieldName) {
        int field = fields.indexOf(fieldName);
        return field < 0 ? null : row(row).get(field);
    }

    public String getFieldValueAt(int row, int field) {
        return row(row).get(field);
    }

    /** Adds the field when the set lacks it; a changed value marks the field and an 'N' row 'M'. */
    public void setFieldValueAt(int row, String fieldName, String value) {
        setFieldValueAt(row, addField(fieldName), value);
    }

    public void setFieldValueAt(int row, int field, String value) {
        Row r = row(row);
        if (value == null) value = "";
        if (value.equals(r.get(field)) && field < r.values.size()) return;
        r.set(field, value);
        r.setDirty(field, 'M');
        if (r.rowDirty == 'N') setRowDirty(row, 'M');
    }

    /** Adds an empty row marked 'A' and returns its index among the visible rows, or -1 when the filter hides it. */
    public int add() {
        Row r = new Row();
        r.rowDirty = 'A';
        rows.add(r);
        visibleRows = null;
        return visible(r) ? getRowCount() - 1 : -1;
    }

    /** Drops a row added since the set was read; marks any other row 'D'. */
    public boolean remove(int index) {
        int master = getMasterRecordIndex(index);
        if (master < 0) return false;
        Row r = (Row) rows.get(master);
        if (r.rowDirty == 'A') rows.remove(master);
        else r.rowDirty = 'D';
        visibleRows = null;
        return true;
    }

    /** With force, drops the row whatever its flag; otherwise as remove(index). */
    public boolean remove(int index, boolean force) {
        if (!force) return remove(index);
        int master = getMasterRecordIndex(index);
        if (master < 0) return false;
        rows.remove(master);
        visibleRows = null;
        return true;
    }

    public char getRowDirty(int row) {
        return row(row).rowDirty;
    }

    public void setRowDirty(int row, char dirty) {
        row(row).rowDirty = dirty;
    }

    public char getFieldDirty(int row, String fieldName) {
        int field = fields.indexOf(fieldName);
        return field < 0 ? 'N' : row(row).getDirty(field);
    }

    public char getFieldDirty(int row, int field) {
        return row(row).getDirty(field);
    }

    public void setFieldDirty(int row, String fieldName, char dirty) {
        setFieldDirty(row, addField(fieldName), dirty);
    }

    public void setFieldDirty(int row, int field, char dirty) {
        row(row).setDirty(field, dirty);
    }

    public Object getExtraInfoAt(int row, String key) {
        Row r = row(row);
        return r.extra == null ? null : r.extra.get(key);
    }

    public void setExtraInfoAt(int row, String key, Object value) {
        Row r = row(row);
        if (r.extra == null) r.extra = new HashMap();
        r.extra.put(key, value);
    }

    /** The positions among all rows of the rows marked 'D', or null when there are none. */
    public int[] getDeleteMarkedIndex() {
        List marked = new ArrayList();
        for (int i = 0; i < rows.size(); i++)
            if (((Row) rows.get(i)).rowDirty == 'D') marked.add(Integer.valueOf(i));
        if (marked.isEmpty()) return null;
        int[] result = new int[marked.size()];
        for (int i = 0; i < result.length; i++) result[i] = ((Integer) marked.get(i)).intValue();
        return result;
    }

    public void removeDeleteMarkedItem() {
        for (int i = rows.size() - 1; i >= 0; i--)
            if (((Row) rows.get(i)).rowDirty == 'D') rows.remove(i);
        visibleRows = null;
    }

    //////////////////////////////////////////////////////////////////////////
    // lookup

    public String getLookupFieldName() {
        return lookupFieldName;
    }

    public void setLookupField(String fieldName) {
        this.lookupFieldName = fieldName;
    }

    /** The visible index of the first row whose field holds value, or -1. */
    public int lookupField(String fieldName, String value) {
        int field = fields.indexOf(fieldName);
        if (field < 0 || value == null) return -1;
        for (int i = 0, n = getRowCount(); i < n; i++)
            if (value.equals(row(i).get(field))) return i;
        return -1;
    }

    /** The value of fieldName in the first visible row whose lookupName holds key, or null. */
    public String getLookupFieldValueAt(String lookupName, String key, String fieldName) {
        int row = lookupField(lookupName, key);
        return row < 0 ? null : getFieldValueAt(row, fieldName);
    }

    //////////////////////////////////////////////////////////////////////////
    // merge and copy

    /** Appends the visible rows of source, with their flags. */
    public void merge(XMLResultSet source) {
        merge(source, source.getFilter());
    }

    /** Appends the rows of source that the filter mask shows, with their flags. */
    public void merge(XMLResultSet source, int mask) {
        int old = source.getFilter();
        source.setFilter(mask);
        try {
            String[] names = source.getFieldNames();
            int[] target = new int[names.length];
            for (int k = 0; k < names.length; k++) {
                target[k] = addField(names[k]);
                char type = source.getFieldDataType(names[k]);
                if (type != 'S') setFieldDataType(names[k], type);
            }
            for (int i = 0; i < source.getRowCount(); i++) {
                Row r = new Row();
                for (int k = 0; k < names.length; k++) {
                    r.set(target[k], source.getFieldValueAt(i, names[k]));
                    r.setDirty(target[k], source.getFieldDirty(i, names[k]));
                }
                r.rowDirty = source.getRowDirty(i);
                rows.add(r);
                visibleRows = null;
            }
        } finally {
            source.setFilter(old);
        }
    }

    /** Appends the visible rows of source, marked 'A' when asAdded, else with their flags. */
    public void merge(XMLResultSet source, boolean asAdded) {
        int from = rows.size();
        merge(source);
        if (asAdded)
            for (int i = from; i < rows.size(); i++) ((Row) rows.get(i)).rowDirty = 'A';
        visibleRows = null;
    }

    public XMLResultSet cloneXRS() {
        XMLResultSetImpl copy = new XMLResultSetImpl();
        copy.name = name;
        copy.recordName = recordName;
        copy.fields.addAll(fields);
        copy.dataTypes.putAll(dataTypes);
        for (int i = 0; i < rows.size(); i++) copy.rows.add(((Row) rows.get(i)).copy());
        copy.filter = filter;
        copy.lookupFieldName = lookupFieldName;
        copy.encoding = encoding;
        return copy;
    }

    //////////////////////////////////////////////////////////////////////////
    // reading

    /**
     * Values read later are re-decoded: their bytes in fromCharset are read as toCharset (for a
     * server that sent text in another character set than it declared).
     */
    public void setEncodingInfo(boolean convert, String fromCharset, String toCharset) {
        this.convert = convert;
        this.fromCharset = fromCharset;
        this.toCharset = toCharset;
    }

    public void parse(InputStream in) throws HWException {
        parse(in, null);
    }

    /**
     * Replaces the content with the record set read from in. With a name, only the
     * {@code HWRECORDSET} of that NAME is read (a document may hold several).
     */
    public void parse(InputStream in, final String setName) throws HWException {
        createResultSet("", "");
        try {
            SAXParserFactory.newInstance().newSAXParser().parse(in, new DefaultHandler() {
                int depth, setDepth = -1;
                boolean inBody;
                Row row;
                int field = -1;
                StringBuffer text = new StringBuffer();

                public InputSource resolveEntity(String publicId, String systemId) {
                    return new InputSource(new StringReader(""));
                }

                public void startElement(String uri, String local, String qName, Attributes atts) {
                    depth++;
                    if ("HWRECORDSET".equals(qName) && setDepth < 0
                            && (setName == null || setName.equals(atts.getValue("NAME")))) {
                        setDepth = depth;
                        name = value(atts.getValue("NAME"));
                        recordName = value(atts.getValue("RECORD"));
                    } else if (setDepth <= 0) {
                        return;
                    } else if (depth == setDepth + 1) {
                        inBody = "HWRECBODY".equals(qName);
                    } else if (inBody && depth == setDepth + 2) {
                        row = new Row();
                        String dirty = atts.getValue("DIRTY");
                        if (dirty != null && dirty.length() > 0) row.rowDirty = dirty.charAt(0);
                        if ("".equals(recordName)) recordName = qName;
                    } else if (row != null && depth == setDepth + 3) {
                        field = addField(qName);
                        String type = atts.getValue("TYPE");
                        if (type != null && type.length() > 0) setFieldDataType(qName, type.charAt(0));
                        text.setLength(0);
                    }
                }

                public void characters(char[] ch, int start, int length) {
                    if (field >= 0) text.append(ch, start, length);
                }

                public void endElement(String uri, String local, String qName) {
                    if (setDepth > 0) {
                        if (field >= 0 && depth == setDepth + 3) {
                            row.set(field, decode(text.toString()));
                            field = -1;
                        } else if (row != null && depth == setDepth + 2) {
                            rows.add(row);
                            visibleRows = null;
                            row = null;
                        } else if (depth == setDepth) {
                            setDepth = 0;
                        }
                    }
                    depth--;
                }
            });
        } catch (Exception e) {
            throw new HWException(5001, "XMLResultSet", "cannot read the record set: " + e.getMessage());
        }
    }

    private static String value(String s) {
        return s == null ? "" : s;
    }

    private String decode(String value) {
        if (!convert) return value;
        try {
            return new String(value.getBytes(fromCharset), toCharset);
        } catch (IOException e) {
            return value;
        }
    }

    //////////////////////////////////////////////////////////////////////////
    // writing

    /** Writes the visible rows. */
    public void serialize(Writer out) throws IOException {
        out.write("<?xml version=\"1.0\" encoding=\"" + encoding + "\"?>");
        out.write("<HWRECORDSET NAME=\"" + escape(name) + "\" RECORD=\"" + escape(recordName) + "\"><HWRECBODY>");
        String rec = recordName.length() > 0 ? recordName : "RECORD";
        for (int i = 0; i < rows.size(); i++) {
            Row r = (Row) rows.get(i);
            if (!visible(r)) continue;
            out.write("<" + rec + (r.rowDirty == 'N' ? "" : " DIRTY=\"" + r.rowDirty + "\"") + ">");
            for (int k = 0; k < fields.size(); k++) {
                String f = (String) fields.get(k);
                String v = r.get(k);
                char type = getFieldDataType(f);
                String attr = type == 'S' ? "" : " TYPE=\"" + type + "\"";
                if (v.length() == 0) out.write("<" + f + attr + "/>");
                else out.write("<" + f + attr + ">" + escape(v) + "</" + f + ">");
            }
            out.write("</" + rec + ">");
        }
        out.write("</HWRECBODY></HWRECORDSET>");
        out.flush();
    }

    /** Callers write to streams of their own without handling write errors: one is thrown unchecked. */
    public void serialize(OutputStream out) {
        try {
            serialize(new OutputStreamWriter(out, encoding));
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    public byte[] toByteArray() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        serialize(out);
        return out.toByteArray();
    }

    public String toString() {
        try {
            return new String(toByteArray(), encoding);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Escapes the XML markup characters of s (null gives ""). */
    public static String escape(String s) {
        if (s == null) return "";
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
