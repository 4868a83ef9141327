/*
 * Keeps a filter as two lists that run side by side: one {name, operator, value} triple per item,
 * and at the same index that item's sub filter or null. addFilter grows both lists together and
 * removeAllFilters clears both, so index i of each list stays the same item. The byte-array
 * constructor parses the XML with the DOM parser and hands the root to read, which recurses into
 * sub filters. toString drives write, which recurses the same way, and toByteArray encodes that
 * text as UTF-8.
 */
package com.hs.bf.web.beans;

import java.io.ByteArrayInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.hs.bf.web.xmlrs.XMLResultSetImpl;

/**
 * A query filter sent to the workflow server: named items (column, operator code such as "E" or
 * "LIKE", value), each of which may carry a sub filter. {@link #toByteArray()} writes it as
 * {@code <HWFILTER NAME=".."><ITEM NAME=".." OPERATOR=".." VALUE="..">[<HWFILTER ...>]</ITEM>...</HWFILTER>},
 * and {@link #HWFilter(byte[])} reads that form back.
 */
public class HWFilter implements Serializable {

    /**
     * Never null: setName turns null into "", so write always has a name to put in the NAME
     * attribute.
     */
    private String name = "";
    private final List items = new ArrayList();
    private final List subFilters = new ArrayList();

    public HWFilter() {
    }

    /**
     * Any failure, including a null buffer or malformed XML, becomes an IllegalArgumentException
     * that carries only the parser's message.
     */
    public HWFilter(byte[] buffer) {
        try {
            read(DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(buffer)).getDocumentElement());
        } catch (Exception e) {
            throw new IllegalArgumentException("not a filter: " + e.getMessage());
        }
    }

    private void read(Element root) {
        setName(root.getAttribute("NAME"));
        for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
            // Text, whitespace and comment nodes between tags are skipped, so an indented document
            // reads the same as a compact one.
            if (!(n instanceof Element)) continue;
            Element item = (Element) n;
            // A missing attribute reads as "", since DOM getAttribute answers the empty string for
            // an absent attribute.
            addFilter(item.getAttribute("NAME"), item.getAttribute("OPERATOR"), item.getAttribute("VALUE"));
            // Each element child of an item is read as a sub filter; addSubFilter finds the item
            // just added, and a second such child replaces the first.
            for (Node c = item.getFirstChild(); c != null; c = c.getNextSibling()) {
                if (c instanceof Element) {
                    HWFilter sub = new HWFilter();
                    sub.read((Element) c);
                    addSubFilter(item.getAttribute("NAME"), sub);
                }
            }
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name == null ? "" : name;
    }

    public void addFilter(String itemName, String operator, String value) {
        // Only the value is defaulted to ""; a null name or operator is stored as given.
        items.add(new String[] {itemName, operator, value == null ? "" : value});
        subFilters.add(null);
    }

    /** An item whose value is a list, written as ('v1','v2',...) (for the operator "IN"). */
    public void addFilter(String itemName, String operator, String[] values) {
        // For example, {"a","b"} gives "('a','b')", and a null or empty array gives "()".
        StringBuffer sb = new StringBuffer("(");
        for (int i = 0; values != null && i < values.length; i++)
            sb.append(i > 0 ? "," : "").append('\'').append(values[i]).append('\'');
        addFilter(itemName, operator, sb.append(')').toString());
    }

    /** Attaches a sub filter to the last item named itemName. */
    public void addSubFilter(String itemName, HWFilter subFilter) {
        // Searches from the end, so with two items named "X" the sub filter goes to the second;
        // with no item of that name nothing changes.
        for (int i = items.size() - 1; i >= 0; i--) {
            if (getFilterItemName(i).equals(itemName)) {
                subFilters.set(i, subFilter);
                return;
            }
        }
    }

    public int getFilterItemCount() {
        return items.size();
    }

    public String getFilterItemName(int index) {
        return ((String[]) items.get(index))[0];
    }

    public String getFilterItemOperator(int index) {
        return ((String[]) items.get(index))[1];
    }

    public String getFilterItemValue(int index) {
        return ((String[]) items.get(index))[2];
    }

    /** The sub filter of item index, or null. */
    public HWFilter getSubFilter(int index) {
        return (HWFilter) subFilters.get(index);
    }

    public void removeAllFilters() {
        items.clear();
        subFilters.clear();
    }

    public byte[] toByteArray() {
        try {
            // Every JVM supports UTF-8, so the catch below is not expected to run.
            return toString().getBytes("UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        write(sb);
        return sb.toString();
    }

    private void write(StringBuffer sb) {
        sb.append("<HWFILTER NAME=\"").append(XMLResultSetImpl.escape(name)).append("\">");
        for (int i = 0; i < items.size(); i++) {
            String[] item = (String[]) items.get(i);
            sb.append("<ITEM NAME=\"").append(XMLResultSetImpl.escape(item[0]))
              .append("\" OPERATOR=\"").append(XMLResultSetImpl.escape(item[1]))
              .append("\" VALUE=\"").append(XMLResultSetImpl.escape(item[2])).append("\">");
            HWFilter sub = getSubFilter(i);
            // The sub filter is written inside its item's ITEM element, which is where read looks
            // for it.
            if (sub != null) sub.write(sb);
            sb.append("</ITEM>");
        }
        sb.append("</HWFILTER>");
    }
}
