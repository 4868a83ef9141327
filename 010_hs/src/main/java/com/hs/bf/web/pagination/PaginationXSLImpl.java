/*
 * Builds XSLT 1.0 stylesheets as text and returns them as Readers: one copies a window of record
 * elements from an <HWRECORDSET> document in sorted order, and the other counts the records. Sort
 * columns are held in two index-aligned lists: sortColList holds the names and sortInfoVector the
 * matching, already built <xsl:sort> elements. Every element name is matched through nameTest as
 * *[name()=literal], so a name ends up as a quoted string in the XPath, not as a path step. The
 * page window comes from the stylesheet parameters start and end, which whoever runs the transform
 * can set. Session unbinding calls dispose.
 */
package com.hs.bf.web.pagination;

import com.hs.bf.web.beans.HWFilter;

import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Vector;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

/**
 * Implements HttpSessionBindingListener so that removing it from a session releases its lists
 * through dispose.
 */
class PaginationXSLImpl implements PaginationXSL,
	HttpSessionBindingListener
{
	//
	// Instance variables
	//
	private String recordName = null;
	/**
	 * Each entry is a complete <xsl:sort .../> element for the column at the same index in
	 * sortColList; the two lists are always changed together.
	 */
	private Vector sortInfoVector = new Vector();
	private ArrayList sortColList = new ArrayList();
	/**
	 * Zero or a negative value turns the trimming in the add and insert methods off.
	 */
	private int sortColumnCountLimit = -1;


	//
	// Constructors
	//
	public PaginationXSLImpl()
	{
		
	}

	//
	// Members methods
	//
    /**
     * 傳入資料集(record)名稱。
     * 
     * @param recordName String
     */
	public void setRecordName(String recordName)
	{
		this.recordName = recordName;
	}

    /**
     * 傳回資料集(record)名稱。
     * 
     * @return String
     */
	public String getRecordName()
	{
		return this.recordName;
	}

    /**
     * 傳回目前的資料集排序欄位的個數。
     * 
     * @return int
     */
	public int getSortColumnCount()
	{
		return this.sortColList.size();
	}

    /**
     * 傳回目前的sortInfoVector的第 index 個資料集排序欄位名稱。
     * 
     * @param index int
     * @return String
     */
	public String getSortColumn(int index)
	{
		return (String)this.sortColList.get(index);
	}

    /**
     * 傳回目前的sortInfoVector的第 index 個資料集排序欄位的排序方式。
     * 
     * @param index int
     * @return boolean
     */
	public boolean getSortColumnDescending(int index)
	{
		String sortInfo =
			(String)this.sortInfoVector.elementAt(index);

		// Works with "> 0" because every entry starts with "<xsl:sort ", so a match can never be
		// at position 0. The order attribute is present only for a descending column.
		return (sortInfo.indexOf("order=\"descending") > 0);
	}

    /**
     * 傳回目前的sortInfoVector的第 index 個資料集排序欄位是否為數值型態。
     * 
     * @param index int
     * @return boolean
     */
	public boolean getSortColumnNumeric(int index)
	{
		String sortInfo =
			(String)this.sortInfoVector.elementAt(index);

		// The data-type attribute is written only for numeric columns, so its presence alone
		// decides the answer.
		return (sortInfo.indexOf("data-type=\"number") > 0);
	}

	public void setSortColumnCountLimit(int sortColumnCountLimit)
	{
		this.sortColumnCountLimit = sortColumnCountLimit;
	}

	public int getSortColumnCountLimit()
	{
		return this.sortColumnCountLimit;
	}
    /**
     * 在sortInfoVector陣列的第一位置，加入一個排序欄位。 columnName必須正確，否則xsl不正確。
     * 
     * @param columnName String
     * @param direction String
     * @param dataType String
     */
	public void insertFirstSortColumn(
            String columnName, String direction, String dataType)
	{
		// Unlike the page extractor, a repeated name is not detected: inserting the same column
		// twice gives two sort entries.
		this.sortColList.add(0, columnName);

		StringBuffer sortInfoBuffer = new StringBuffer();

        sortInfoBuffer.append("<xsl:sort " );

        // Compared without regard to case. With no order or data-type attribute, XSLT sorts
        // ascending as text.
        if ("descending".equalsIgnoreCase(direction))
            sortInfoBuffer.append("order=\"descending\" ");

        if ("number".equalsIgnoreCase(dataType))
            sortInfoBuffer.append("data-type=\"number\" ");

        sortInfoBuffer.append("select=\"");
        sortInfoBuffer.append(nameTest(columnName));
        sortInfoBuffer.append("\"/>");

		this.sortInfoVector.add(0, sortInfoBuffer.toString());

		// Entries are dropped from the end. With limit 1 and [A], inserting B gives [B,A] and then
		// removes index 1, leaving [B].
		if (0 < this.sortColumnCountLimit)
		{
			int size = this.sortColList.size();
			for (int i = size - 1; i >= this.sortColumnCountLimit; i--)
			{
				this.sortInfoVector.remove(i);
				this.sortColList.remove(i);
			}
		}
	}

    /**
     * 在sortInfoVector陣列的末尾，加入一個排序欄位。 columnName必須正確，否則xsl不正確。
     * 
     * @param columnName String
     * @param direction String
     * @param dataType String
     */
	public void addSortColumn(
            String columnName, String direction, String dataType)
	{
        this.sortColList.add(columnName);

		StringBuffer sortInfoBuffer = new StringBuffer();

        sortInfoBuffer.append("<xsl:sort " );

        if ("descending".equalsIgnoreCase(direction))
            sortInfoBuffer.append("order=\"descending\" ");

        if ("number".equalsIgnoreCase(dataType))
            sortInfoBuffer.append("data-type=\"number\" ");

        sortInfoBuffer.append("select=\"");
        sortInfoBuffer.append(nameTest(columnName));
        sortInfoBuffer.append("\"/>");

		this.sortInfoVector.addElement(sortInfoBuffer.toString());

		// The new column is appended last, so when the list is over the limit it is the one
		// removed again.
		if (0 < this.sortColumnCountLimit)
		{
			int size = this.sortColList.size();
			for (int i = size - 1; i >= this.sortColumnCountLimit; i--)
			{
				this.sortInfoVector.remove(i);
				this.sortColList.remove(i);
			}
		}
	}

    /**
     * 移除sortInfoVector陣列中指定的的欄位。
     * 
     * @param columnName String
     */
	public void removeSortColumn(String columnName)
	{
		// Scans backwards so that removing an entry does not shift positions still to be checked.
		// An entry matches on its whole select attribute, so a name that is only part of another
		// name does not match.
		int size = this.sortInfoVector.size();

		for (int i = size - 1; i >= 0; i--)
		{
			String sortInfo =
				(String)this.sortInfoVector.elementAt(i);

			if (sortInfo.indexOf("select=\"" + nameTest(columnName) + "\"/>") > 0)
			{
				this.sortInfoVector.removeElementAt(i);
				this.sortColList.remove(i);
			}
		}

		this.sortColList.remove(columnName);
	}

    /**
     * 移除sortInfoVector陣列中所有的欄位。
     */
	public void removeAllSortColumns()
	{
		this.sortInfoVector.removeAllElements();
		this.sortColList.clear();
	}

    /**
     * 傳回資料集的 XML 資料抽出 XSL 樣版。若出現錯誤，傳回null。
     * 
     * @return Reader
     */
	public Reader getPaginationXSL()
	{
		try
		{
			// Records are selected in sorted order. The record template copies only those whose
			// position() in that sorted list lies between $start and $end inclusive: start 11 and
			// end 20 copy the eleventh to twentieth records.
			StringWriter writer = new StringWriter(1024);

            writer.write("<?xml version=\"1.0\" ?>");
            writer.write("<xsl:stylesheet " +
                    "xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\" " +
                    "version=\"1.0\">");

			// Defaults used when the transform is run without parameters: the first ten records.
			writer.write("<xsl:param name=\"start\" select=\"1\"/>");
			writer.write("<xsl:param name=\"end\" select=\"10\"/>");

			writer.write("<xsl:template match=\"/\">");
			writer.write("<xsl:apply-templates select=\"HWRECORDSET\"/>");
			writer.write("</xsl:template>");

			writer.write("<xsl:template match=\"HWRECORDSET\">");
            // Attribute value templates copy the source NAME and RECORD attributes onto the output
            // root.
            writer.write("<HWRECORDSET NAME=\"{@NAME}\" RECORD=\"{@RECORD}\">");
			writer.write("<xsl:apply-templates select=\"HWRECBODY\"/>");
			writer.write("</HWRECORDSET>");
			writer.write("</xsl:template>");

			writer.write("<xsl:template match=\"HWRECBODY\">");
			writer.write("<HWRECBODY>");
			// Only record elements are selected, so whitespace text nodes are not counted by
			// position().
			writer.write("<xsl:apply-templates select=\""
				+ nameTest(this.recordName) + "\">");

			int size = this.sortInfoVector.size();

			// Sort elements are written in list order, and in XSLT the first one is the primary
			// key.
			for (int i = 0; i < size; i++)
			{
				writer.write(
					(String)this.sortInfoVector.elementAt(i));
			}

			writer.write("</xsl:apply-templates>");
			writer.write("</HWRECBODY>");
			writer.write("</xsl:template>");

			writer.write("<xsl:template match=\""
				+ nameTest(this.recordName) + "\">");

			// Two nested tests form the inclusive range. An unescaped '>' is allowed inside an
			// attribute value.
			writer.write("<xsl:if test=\"position() >= $start\">");
			writer.write("<xsl:if test=\"$end >= position()\">");
			writer.write("<xsl:copy-of select=\".\"/>");
			writer.write("</xsl:if>");
			writer.write("</xsl:if>");
			writer.write("</xsl:template>");

			writer.write("</xsl:stylesheet>");

			// The text is copied into the reader before closing; closing a StringWriter has no
			// effect, so the reader is still usable.
			StringReader reader = new StringReader(writer.toString());

			writer.close();
			return reader;
		}
		catch (Exception e)
		{
		}

		return null;
	}

    /**
     * 傳回資料集的 XML 資料查詢 XSL 樣版。目前一律傳回 null。
     * 
     * @param searchFilter HWFilter
     * @return Reader
     */
	public Reader getSearchXSL(HWFilter searchFilter)
	{
		return null;
	}

    /**
     * 傳回資料集的 XML 資料記錄計算的 XSL 樣版。若出現錯誤，傳回null。
     * 
     * @return Reader
     */
	public Reader getRecordCountXSL()
	{
		try
		{
			// Produces <COUNT>n</COUNT>, where n is the number of record children of HWRECBODY.
			// Returns null on any exception.
			StringWriter writer = new StringWriter(512);

            writer.write("<?xml version=\"1.0\" ?>");
            writer.write("<xsl:stylesheet " +
                    "xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\" " +
                    "version=\"1.0\">");

			writer.write("<xsl:template match=\"/\">");
			writer.write("<xsl:apply-templates select=\"HWRECORDSET/HWRECBODY\"/>");
			writer.write("</xsl:template>");

			writer.write("<xsl:template match=\"HWRECBODY\">");
			writer.write("<COUNT><xsl:value-of select=\"count(");
			writer.write(nameTest(this.recordName));
			writer.write(")\"/></COUNT>");
			writer.write("</xsl:template>");

			writer.write("</xsl:stylesheet>");

			StringReader reader = new StringReader(writer.toString());

			writer.close();
			return reader;
		}
		catch (Exception e)
		{
		}

		return null;
	}

	/**
	 * 傳回以元素名稱比對的 XPath 運算式(已轉為 XML 屬性值)。
	 */
	private static String nameTest(String name)
	{
		// A null name becomes the text "null". The literal is chosen by content: no apostrophe
		// means single quotes; an apostrophe but no double quote means double quotes; otherwise
		// concat() joins pieces around each apostrophe. Example: a'b"c becomes
		// concat('','a',"'",'b"c').
		String value = String.valueOf(name);
		String literal;

		if (value.indexOf('\'') < 0)
			literal = "'" + value + "'";
		else if (value.indexOf('"') < 0)
			literal = "\"" + value + "\"";
		else
		{
			StringBuffer concat = new StringBuffer("concat(''");
			int start = 0;
			int idx;
			while ((idx = value.indexOf('\'', start)) >= 0)
			{
				concat.append(",'").append(value.substring(start, idx))
					.append("',\"'\"");
				start = idx + 1;
			}
			concat.append(",'").append(value.substring(start)).append("')");
			literal = concat.toString();
		}

		// Example: ROW gives *[name()='ROW'], which matches any element whose name is ROW.
		String expr = "*[name()=" + literal + "]";
		StringBuffer sb = new StringBuffer(expr.length() + 16);
		// Escapes &, <, > and " so the expression can go inside a double-quoted attribute: a"b
		// becomes *[name()='a&quot;b'].
		for (int i = 0; i < expr.length(); i++)
		{
			char ch = expr.charAt(i);
			switch (ch)
			{
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			default:
				sb.append(ch);
			}
		}
		return sb.toString();
	}

	//
	// Implementation of HttpSessionBindingListener interface
	//
	public void valueBound(HttpSessionBindingEvent e)
	{

	}

	public void valueUnbound(HttpSessionBindingEvent e)
	{
		// After dispose the lists are null, so the sort column methods and getPaginationXSL can no
		// longer use this object.
		this.dispose();
	}

	//
	// Other public methods
	//
	public void dispose()
	{
		// The limit is kept; only the name and the two lists are released.
		this.recordName = null;
		this.sortInfoVector = null;
		this.sortColList = null;
	}
}
// Class PaginationXSLImpl
