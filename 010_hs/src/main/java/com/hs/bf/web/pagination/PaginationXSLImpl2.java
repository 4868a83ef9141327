package com.hs.bf.web.pagination;

import com.hs.bf.web.beans.HWFilter;

import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Vector;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

import org.apache.log4j.Category;

/**
 * This class creates xslt for getting data from selection
 * component(List, Table, or Grid), and pagination.
 *
 * The search xslt created from this class keeps only the records
 * which match the search condition.
 */
class PaginationXSLImpl2 implements PaginationXSL, 
            HttpSessionBindingListener {
    static Category cat = 
        Category.getInstance(PaginationXSLImpl2.class.getName());
    
    /** record element name */
    private String recordName = null;
    
    /** A set of sort info (xsl:sort element) */
    private Vector sortInfoVector = new Vector();
    
    /** A set of column name for sorting */
    private ArrayList sortColList = new ArrayList();
    
    /** Limit for the sort column count */
    private int sortColumnCountLimit = -1;

    /**
     * Constructor
     */
    public PaginationXSLImpl2() {
    }
    
    /**
     * Sets recordset name to this instance
     *
     * @param value  recordset name
     * @see  #getRecordName
     */
    public void setRecordName(String value) {
        recordName = value;
    }
    
    /**
     * Gets recordset name
     *
     * @return recordset name
     * @see #setRecordName
     */
    public String getRecordName() {
        return recordName;
    }

    /**
     * Gets sort column count
     *
     * @return sort column count
     */
    public int getSortColumnCount() {
        return sortColList.size();
    }

    /**
     * Gets sort column
     *
     * @param index column index
     * @return sort column name
     */
    public String getSortColumn(int index) {
        return (String)sortColList.get(index);
    }

    /**
     * Returns whether sort column is descending.
     *
     * @param  index sort column index
     * @return <code>true</code> if descending
     *         <code>false</code> otherwise
     */
    public boolean getSortColumnDescending(int index) {
        String sortInfo = (String)sortInfoVector.elementAt(index);
        // The attribute always follows "<xsl:sort ", so a match is never at index 0 and "> 0" is
        // enough to detect it.
        return (sortInfo.indexOf("order=\"descending") > 0);
    }


    /**
     * Returns true if the sort entry at this index compares its values as numbers. Entries keep
     * the same order as getSortColumn.
     */
    public boolean getSortColumnNumeric(int index) {
        String sortInfo = (String)sortInfoVector.elementAt(index);
        return (sortInfo.indexOf("data-type=\"number") > 0);
    }

    /**
     * Sets limit for sort column count. If the total number of sort
     * column is greater than the limit, the sort column which at the
     * last position will be removed. 
     * 
     * @param limit limit for sort column count
     * @see #getSortColumnCountLimit
     */
    public void setSortColumnCountLimit(int limit) {
        // The default -1, or 0, turns trimming off. Trimming always drops entries from the end,
        // which are the lowest-priority sort keys.
        sortColumnCountLimit = limit;
    }
    
    /**
     * Gets limit for sort column count
     *
     * @return limit for sort column count
     * @see #setSortColumnCountLimit
     */
    public int getSortColumnCountLimit() {
        return sortColumnCountLimit;
    }

    /**
     * Inserts a column to the first priority
     *
     * @param columnName column name
     * @param direction ascending or descending sort
     * @param sortType data type. string or number
     */
    public void insertFirstSortColumn(String columnName, String direction, 
                String sortType) {
        int index = 0;
        // Both lists are inserted at the same index so that entry i of sortColList describes entry
        // i of sortInfoVector.
        sortColList.add(index, columnName);
        
        StringBuffer sortInfoBuffer = new StringBuffer();
        sortInfoBuffer.append("<xsl:sort ");
        if ("descending".equalsIgnoreCase(direction)) {
            sortInfoBuffer.append("order=\"descending\" ");
        }
        if ("number".equalsIgnoreCase(sortType)) {
            sortInfoBuffer.append("data-type=\"number\" ");
        }
        // Here the column name is used as the select expression itself, unlike addSortColumn,
        // which wraps it in bf:fld[@id=...]/@val.
        sortInfoBuffer.append("select=\"");
        sortInfoBuffer.append(encodeXMLString(columnName));
        sortInfoBuffer.append("\"/>");
        sortInfoVector.add(index, sortInfoBuffer.toString());

        // Since index is 0, this trims only for a positive limit. With limit 3 and four entries,
        // the old entry at index 3 is dropped.
        if (index < sortColumnCountLimit) {
            for (int i = sortColList.size() - 1;
                    i >= sortColumnCountLimit;
                    i--) {
                sortInfoVector.remove(i);
                sortColList.remove(i);
            }
        }
    }

    /**
     * Adds a sort column
     *
     * @param columnName column name
     * @param direction <code>descending</code> for descending sort,
     *                  ascending otherwise
     * @param sortType data type. string or number
     */
    public void addSortColumn(String columnName, String direction,
                    String sortType) {
        sortColList.add(columnName);
        
        StringBuffer sortInfoBuffer = new StringBuffer();
        sortInfoBuffer.append("<xsl:sort ");
        if ("descending".equalsIgnoreCase(direction)) {
            sortInfoBuffer.append("order=\"descending\" ");
        }

        if ("number".equalsIgnoreCase(sortType)) {
            sortInfoBuffer.append("data-type=\"number\" ");
        }
                
        // Columns prefixed "pv:" are read from inside the rlvntdatalist field instead of from a
        // field of their own.
        if (!columnName.startsWith("pv:")) {
            if ("number".equalsIgnoreCase(sortType)) {
                // A numeric sort uses the raw value, so translate() does not alter the text before
                // it is converted to a number.
                sortInfoBuffer.append("select=\"bf:fld[@id=");
                sortInfoBuffer.append(encodeXMLString(toXPathLiteral(columnName)));
                sortInfoBuffer.append("]/@val\" />\n");
            } else {
                sortInfoBuffer.append("select=\"translate(bf:fld[@id=");
                sortInfoBuffer.append(encodeXMLString(toXPathLiteral(columnName)));
                // ' ' -> '!'의 이유는 스트링 비교시에 !이면 ' ' 보다 큼.
                sortInfoBuffer.append("]/@val, ' ','!')\" />\n");
            }
            
        } else {
            // For "pv:abc" the key is the text between "abc=" and the next "~\_" in
            // rlvntdatalist's val. It is empty when "abc=" is absent.
            sortInfoBuffer.append("select=\"substring-before("
                                  + "substring-after(bf:fld[@id='rlvntdatalist']/@val, ");
            // substring(3) strips the "pv:" prefix.
            sortInfoBuffer.append(encodeXMLString(
                    toXPathLiteral(columnName.substring(3) + "=")));
            // The Java "\\" writes a single backslash into the stylesheet.
            sortInfoBuffer.append("), '~\\_')\"/>\n");
        }
        sortInfoVector.addElement(sortInfoBuffer.toString());

        // Trimming runs after the append, so when the list is already at the limit, the entry just
        // added is the one removed. With limit 2 and two entries, a third is dropped at once.
        if (sortColumnCountLimit > 0) {
            for (int i = sortColList.size() - 1;
                    i >= sortColumnCountLimit;
                    i--) {
                sortInfoVector.remove(i);
                sortColList.remove(i);
            }
        }
    }
    
    /**
     * Removes sort column
     *
     * @param columnName column name which will be removed
     */
    public void removeSortColumn(String columnName) {
        cat.debug("start");
        int size = sortInfoVector.size();
        // The loop walks backwards so that a removal does not shift indexes that have not been
        // visited yet.
        for (int i = size - 1; i >= 0; i--) {
            String sortInfo = (String)sortInfoVector.elementAt(i);
            // This matches the literal exactly as addSortColumn encoded it. Every entry with that
            // id is removed, including duplicates.
            if (sortInfo.indexOf("@id="
                    + encodeXMLString(toXPathLiteral(columnName))) > 0) {
                sortInfoVector.removeElementAt(i);
            }
        }
        // List.remove(Object) removes only the first equal name.
        sortColList.remove(columnName);
        cat.debug("end");
    }

    /**
     * Removes all sort column.
     */
    public void removeAllSortColumns() {
        sortInfoVector.removeAllElements();
        sortColList.clear();
    }

    /**
     * Creates pagination xslt from specified condition.
     * 
     * @return Reader pagination xslt
     */
    public Reader getPaginationXSL() {
        cat.debug("start");
        try {
            StringWriter writer = new StringWriter(1024);
            writer.write("<?xml version=\"1.0\" ?>\n");
            writer.write("<xsl:stylesheet\n");
            writer.write("xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\"\n");
            writer.write("xmlns:bf=\"http://www.handysoft.com/bizflow\"\n");
            writer.write("version=\"1.0\">\n");
            
            writer.write("<xsl:param name=\"name\" select=\"");
            // If recordName is unset, toXPathLiteral throws, and the catch below returns null.
            writer.write(encodeXMLString(toXPathLiteral(recordName)));
            writer.write("\"/>\n");
            
            // These are defaults only. The caller of the transform is expected to pass the real
            // page bounds.
            writer.write("<xsl:param name=\"start\" select=\"1\"/>\n");
            writer.write("<xsl:param name=\"end\" select=\"10\"/>\n");
            
            writer.write("<xsl:template match=\"/\">\n");
            writer.write("<xsl:apply-templates select=\"bf:recordset\"/>\n");
            writer.write("</xsl:template>\n");
            
            writer.write("<xsl:template match=\"bf:recordset\">\n");
            writer.write("<bf:recordset name=\"{@name}\">\n");
            writer.write("<xsl:apply-templates "
                         + "select=\"bf:fields[@name=$name]\"/>\n");
            writer.write("<xsl:apply-templates "
                         + "select=\"bf:recs[@name=$name]\"/>\n");
            writer.write("</bf:recordset>\n");
            writer.write("</xsl:template>\n");
            
            writer.write("<xsl:template match=\"bf:fields\">\n");
            writer.write("<bf:fields name=\"{@name}\" "
                         + "count=\"{@count}\">\n");
            writer.write("<xsl:apply-templates/>\n");
            writer.write("</bf:fields>\n");
            writer.write("</xsl:template>\n");
            
            writer.write("<xsl:template match=\"bf:recs\">\n");
            writer.write("<bf:recs name=\"{@name}\" "
                         + "count=\"{@count}\">\n");
            writer.write("<xsl:apply-templates select=\"bf:rec\">\n");
            // xsl:sort element is inserted
            int size = sortInfoVector.size();
            // Entries are written in list order, so entry 0 is the primary sort key.
            for (int i = 0; i < size; i++) {
                writer.write((String)sortInfoVector.elementAt(i));
            }
            writer.write("</xsl:apply-templates>\n");
            writer.write("</bf:recs>\n");
            writer.write("</xsl:template>\n");
            
            // pagination
            writer.write("<xsl:template match=\"bf:rec\">\n");
            writer.write("<xsl:choose>\n");
            writer.write("<xsl:when test=\"../@name = $name\">\n");
            // position() counts records in sorted order, and both bounds are inclusive. start=11
            // and end=20 keep 10 records.
            writer.write("<xsl:if test=\"position() >= $start\">\n");
            writer.write("<xsl:if test=\"$end >= position()\">\n");
            writer.write("<bf:rec>\n");
            writer.write("<xsl:apply-templates/>\n");
            writer.write("</bf:rec>\n");
            writer.write("</xsl:if>\n");
            writer.write("</xsl:if>\n");
            writer.write("</xsl:when>\n");
            // Records under a recs element with another name are copied whole, without paging.
            writer.write("<xsl:otherwise>\n");
            writer.write("<bf:rec>\n");
            writer.write("<xsl:apply-templates/>\n");
            writer.write("</bf:rec>\n");
            writer.write("</xsl:otherwise>\n");
            writer.write("</xsl:choose>\n");
            writer.write("</xsl:template>\n");
            
            // Priority -1 makes this identity copy lose to every bf: template above.
            writer.write("<xsl:template match=\"@*|*|text()|processing-instruction()\" priority=\"-1\">\n");
            writer.write("<xsl:copy>\n");
            writer.write("<xsl:apply-templates select=\"@*|*|text()|processing-instruction()\"/>\n");
            writer.write("</xsl:copy>\n");
            writer.write("</xsl:template>\n");
            
            writer.write("</xsl:stylesheet>\n");

            StringReader reader = new StringReader(writer.toString());
            writer.close();

            return reader;
        } catch (Exception e) {
            cat.debug("end");
            return null;
        }
    }

    /**
     * Creates xsl(extensible stylesheet language) which returns a 
     * recordset which matches a given search condition.
     *
     * @param  searchFilter search filter or record filter
     * @return Reader xsl
     */
    public Reader getSearchXSL(HWFilter searchFilter) {
        cat.debug("start");
        try {
            StringWriter writer = new StringWriter(1024);
            writer.write("<?xml version=\"1.0\" ?>\n");
            writer.write("<xsl:stylesheet\n");
            writer.write("xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\"\n");
            writer.write("xmlns:bf=\"http://www.handysoft.com/bizflow\"\n");
            writer.write("version=\"1.0\">\n");
            
            writer.write("<xsl:param name=\"name\" select=\"");
            writer.write(encodeXMLString(toXPathLiteral(recordName)));
            writer.write("\"/>\n");
            
            writer.write("<xsl:template match=\"/\">\n");
            writer.write("<xsl:apply-templates select=\"bf:recordset\"/>\n");
            writer.write("</xsl:template>\n");
            
            writer.write("<xsl:template match=\"bf:recordset\">\n");
            writer.write("<bf:recordset name=\"{@name}\">\n");
            writer.write("<xsl:apply-templates "
                         + "select=\"bf:fields[@name=$name]\"/>\n");
            writer.write("<xsl:apply-templates "
                         + "select=\"bf:recs[@name=$name]\"/>\n");
            writer.write("</bf:recordset>\n");
            writer.write("</xsl:template>\n");
            
            writer.write("<xsl:template match=\"bf:fields\">\n");
            writer.write("<bf:fields name=\"{@name}\" "
                         + "count=\"{@count}\">\n");
            writer.write("<xsl:apply-templates/>\n");
            writer.write("</bf:fields>\n");
            writer.write("</xsl:template>\n");
            
            writer.write("<xsl:template match=\"bf:recs\">\n");
            writer.write("<bf:recs name=\"{@name}\" "
                         + "count=\"{@count}\">\n");
            writer.write("<xsl:apply-templates select=\"bf:rec\">\n");
            // xsl:sort element is inserted
            cat.debug("will build sortInfos...");
            int size = sortInfoVector.size();
            for (int i = 0; i < size; i++) {
                writer.write((String)sortInfoVector.elementAt(i));
            }
            writer.write("</xsl:apply-templates>\n");
            writer.write("</bf:recs>\n");
            writer.write("</xsl:template>\n");
            
            // search
            writer.write("<xsl:template match=\"bf:rec\">\n");
            writer.write("<xsl:choose>\n");
            writer.write("<xsl:when test=\"../@name = $name\">\n");
            // filter item
            int filterItemCount = searchFilter.getFilterItemCount();
            cat.debug("will build filterInfo...");
            // Each filter item opens one nested xsl:if, so a record is kept only if every item
            // matches by string equality on @val. With zero items, all records are kept.
            for (int i = 0; i < filterItemCount; i++) {
                writer.write("<xsl:if test=\"bf:fld[@id = ");
                writer.write(encodeXMLString(
                        toXPathLiteral(searchFilter.getFilterItemName(i))));
                writer.write("]/@val ");
                writer.write("=");
                writer.write(" ");
                writer.write(encodeXMLString(
                        toXPathLiteral(searchFilter.getFilterItemValue(i))));
                writer.write("\">\n");
            }
            writer.write("<bf:rec>\n");
            writer.write("<xsl:apply-templates/>\n");
            writer.write("</bf:rec>");
            // This closes exactly as many xsl:if elements as were opened above.
            for (int i = 0; i < filterItemCount; i++) {
                writer.write("</xsl:if>\n");
            }
            writer.write("</xsl:when>\n");
            writer.write("<xsl:otherwise>\n");
            writer.write("<bf:rec>\n");
            writer.write("<xsl:apply-templates/>\n");
            writer.write("</bf:rec>\n");
            writer.write("</xsl:otherwise>\n");
            writer.write("</xsl:choose>\n");
            writer.write("</xsl:template>\n");
            
            writer.write("<xsl:template match=\"@*|*|text()|processing-instruction()\" priority=\"-1\">\n");
            writer.write("<xsl:copy>\n");
            writer.write("<xsl:apply-templates select=\"@*|*|text()|processing-instruction()\"/>\n");
            writer.write("</xsl:copy>\n");
            writer.write("</xsl:template>\n");

            writer.write("</xsl:stylesheet>\n");

            StringReader reader = new StringReader(writer.toString());
            writer.close();

            return reader;
        } catch (Exception e) {
            e.printStackTrace();
            cat.debug("end");
            return null;
        }
    }

    /**
     * Xslt for counting record number is null.
     *
     * @return Reader null
     * @see #getSearchXSL
     */
    public Reader getRecordCountXSL() {
        // This method always returns null.
        return null;
    }

    /**
     * Builds an XPath string literal for the value. Single quotes are
     * kept out of the quoted parts by using concat().
     *
     * @param value literal value
     * @return XPath expression for the value
     */
    private static String toXPathLiteral(String value) {
        // XPath 1.0 string literals have no escape character, so a value containing an apostrophe
        // is split and joined with concat().
        if (value.indexOf('\'') < 0) {
            return "'" + value + "'";
        }
        StringBuffer sb = new StringBuffer("concat('");
        for (int i = 0, len = value.length(); i < len; i++) {
            char ch = value.charAt(i);
            if (ch == '\'') {
                // O'Neil becomes concat('O', "'", 'Neil'). After encodeXMLString, the double
                // quotes appear as &quot; inside the attribute.
                sb.append("', \"'\", '");
            } else {
                sb.append(ch);
            }
        }
        sb.append("')");
        return sb.toString();
    }

    /**
     * Escapes characters which are special inside an xsl attribute value.
     * 
     * @param source source string
     * @return encoded string
     */
    private static String encodeXMLString(String source) {
        // Apostrophes are left as they are because every attribute written here is double-quoted.
        // Apply this after toXPathLiteral, so the quotes that concat adds are escaped too.
        StringBuffer sb = new StringBuffer(source.length());
        for (int i = 0, len = source.length(); i < len; i++) {
            char ch = source.charAt(i);
            switch(ch) {
                case '&' : sb.append("&amp;"); break;
                case '<' : sb.append("&lt;"); break;
                case '>' : sb.append("&gt;"); break;
                case '"' : sb.append("&quot;"); break;
                default : sb.append(ch); break;
            }
        }
        return sb.toString();
    }

    public void valueBound(HttpSessionBindingEvent e) {
    }
    
    public void valueUnbound(HttpSessionBindingEvent e) {
        // After dispose the lists are null, so any later sort call on this instance throws
        // NullPointerException.
        dispose();
    }
    
    public void dispose() {
        recordName = null;
        sortInfoVector = null;
        sortColList = null;
    }    
}
