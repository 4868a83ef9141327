/*
 * Keeps an ordered list of sort columns, each a name, a direction and a data type, and on
 * extract() writes one page of an XMLResultSet as a UTF-8 <HWRECORDSET> XML document, returned as
 * an InputStream. With no sort columns, rows are written in their stored order. Otherwise
 * sortAndExtractPart loads the sort values of every row, plus the row's original index, into a
 * SortTable, sorts it and writes the page by following the original indexes. The sorted table is
 * kept between calls and reused while the sort key from getSortInfo() still equals the stored
 * sortInfo. Set the result set, name, record name, start row and row length before calling
 * extract; session unbinding calls dispose, which clears this state.
 */
package com.hs.bf.web.pagination;

import com.hs.bf.web.xmlrs.XMLResultSet;
import com.hs.frmwk.algorithm.sorttable.DoubleComparator;
import com.hs.frmwk.algorithm.sorttable.SortTable;
import com.hs.frmwk.algorithm.sorttable.SortTableRow;
import com.hs.frmwk.algorithm.sorttable.StringComparator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.ListIterator;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

import org.apache.log4j.Logger;

/**
 * Registered as a session binding listener so that removing it from an HTTP session releases the
 * result set and sort table through dispose.
 */
public class PageExtractorImpl implements PageExtractor,
        HttpSessionBindingListener {
  //
  // 静态变量
  //
  static Logger logger = Logger.getLogger(PageExtractorImpl.class);

  /**
   * Joins name, data type and direction in the sort key, and also ends each column's triple, so
   * two keys match only when every column's three values match in the same order.
   */
  private static final char SEPARATOR = '|';

  //
  // 臨時域
  //
  // 待抽出的 <HWRECORDSET> 資料集合物件
  private transient XMLResultSet resultSet = null;

  // 資料集合名稱
  private String name = null;

  // 資料集合內記錄元素名稱
  private String recordName = null;

  // 排序欄位數
  private int columnCount = 0;

  // 排序欄位名 ( 0 base Array List )
  private ArrayList columnNames = new ArrayList();

  // 排序方向 ( 0 base Array List )
  private ArrayList directions = new ArrayList();

  // 元素資料型態 ( 0 base Array List )
  private ArrayList dataTypes = new ArrayList();

  // 資料集目前排序狀態
  private String sortInfo = null;

  /**
   * Cached sorted table: each row holds the sort field values in column order, followed by the
   * original result set row index as an Integer in the last column.
   */
  private SortTable table = null;

  // 起始抽出列號
  private int startRow = 0;

  // 抽出列數
  private int rowLength = 0;

  // 排序欄位數上限 (-1: 無限制)
  private int sortColumnCountLimit = -1;

  //
  // Public methods
  //

  /**
   * 傳入資料集名稱。
   * 
   * @param name
   *          String
   */
  public void setName(String name) {
    this.name = name;
  }

  /**
   * 傳回資料集名稱。
   * 
   * @return String
   */
  public String getName() {
    return this.name;
  }

  /**
   * 傳入記錄名稱。
   * 
   * @param recordName
   *          String
   */
  public void setRecordName(String recordName) {
    this.recordName = recordName;
  }

  /**
   * 傳回記錄名稱。
   * 
   * @return String
   */
  public String getRecordName() {
    return this.recordName;
  }

  /**
   * 傳入起始抽出列號(由1開始)。
   * 
   * @param startRow
   *          int
   */
  public void setStartRow(int startRow) {
    this.startRow = startRow;
  }

  /**
   * 傳回起始抽出列號(由1開始)。
   * 
   * @return int
   */
  public int getStartRow() {
    return this.startRow;
  }

  /**
   * 傳入抽出列數。
   * 
   * @param rowLength
   *          int
   */
  public void setRowLength(int rowLength) {
    this.rowLength = rowLength;
  }

  /**
   * 傳回抽出列數。
   * 
   * @return int
   */
  public int getRowLength() {
    return this.rowLength;
  }

  /**
   * 傳入待抽出的資料集合物件。
   * 
   * @param resultSet
   *          XMLResultSet
   */
  public void setXMLResultSet(XMLResultSet resultSet) {
    this.resultSet = resultSet;
    // Clearing the key makes the next sorted extract rebuild the table, which would otherwise hold
    // row indexes and values read from the previous result set.
    this.sortInfo = null;
  }

  /**
   * 傳回待抽出的資料集合物件。
   * 
   * @return XMLResultSet
   */
  public XMLResultSet getXMLResultSet() {
    return this.resultSet;
  }

  /**
   * 傳入最大排序欄位數量。
   * 
   * @param sortColumnCountLimit
   *          int
   */
  public void setSortColumnCountLimit(int sortColumnCountLimit) {
    this.sortColumnCountLimit = sortColumnCountLimit;
  }

  /**
   * 傳回最大排序欄位數量。
   * 
   * @return int
   */
  public int getSortColumnCountLimit() {
    return this.sortColumnCountLimit;
  }

  /**
   * 在排序欄位陣列的第一位置，加入一個排序欄位。
   * 
   * @param columnName
   *          String
   * @param direction
   *          String
   * @param dataType
   *          String
   */
  public void insertFirstSortColumn(String columnName, String direction,
      String dataType) {

    // A column already in the list is updated where it stands, not moved to the front: with [A,B],
    // inserting B as descending leaves [A,B] with only B's settings changed.
    int index = this.columnNames.indexOf(columnName);
    if (-1 == index) {
      this.columnNames.add(0, columnName);
      this.dataTypes.add(0, dataType);
      this.directions.add(0, direction);
      this.columnCount++;
    }
    else {
      this.columnNames.set(index, columnName);
      this.dataTypes.set(index, dataType);
      this.directions.set(index, direction);
    }

    // Trimming runs only for a positive limit and drops entries from the end. With limit 2 and
    // [A,B], inserting C gives [C,A,B]; the loop starts at index 2, removes B and stops, leaving
    // [C,A].
    if (0 < this.sortColumnCountLimit) {
      for (int i = this.columnCount - 1; i >= this.sortColumnCountLimit; i--) {
        this.columnCount--;
        this.columnNames.remove(i);
        this.dataTypes.remove(i);
        this.directions.remove(i);
      }
    }
  }

  /**
   * 在排序欄位陣列的末尾，加入一個排序欄位。
   * 
   * @param columnName
   *          String
   * @param direction
   *          String
   * @param dataType
   *          String
   */
  public void addSortColumn(String columnName, String direction, String dataType) {

    // As with insertion, a repeated name keeps its position and only its type and direction are
    // replaced.
    int index = this.columnNames.indexOf(columnName);
    if (-1 == index) {
      this.columnNames.add(columnName);
      this.dataTypes.add(dataType);
      this.directions.add(direction);
      this.columnCount++;
    }
    else {
      this.columnNames.set(index, columnName);
      this.dataTypes.set(index, dataType);
      this.directions.set(index, direction);
    }

    if (0 < this.sortColumnCountLimit) {
      // Because the new column sits at the end, going over the limit drops that same column: with
      // limit 2 and [A,B], adding C gives [A,B,C] and index 2 is removed again.
      for (int i = this.columnCount - 1; i >= this.sortColumnCountLimit; i--) {
        this.columnCount--;
        this.columnNames.remove(i);
        this.dataTypes.remove(i);
        this.directions.remove(i);
      }
    }
  }

  /**
   * 移除排序陣列中指定的的欄位。
   * 
   * @param columnName
   *          String
   */
  public void removeSortColumn(String columnName) {
    // An unknown name leaves everything unchanged. The three lists are shortened at the same index
    // so later positions stay aligned across them.
    int index = this.columnNames.indexOf(columnName);
    if (-1 != index) {
      this.columnNames.remove(index);
      this.dataTypes.remove(index);
      this.directions.remove(index);
      this.columnCount--;
    }
  }

  /**
   * 移除排序陣列中所有的欄位。
   */
  public void removeAllSortColumns() {
    this.directions.clear();
    this.dataTypes.clear();
    this.columnNames.clear();
    this.columnCount = 0;
  }

  /**
   * 抽出資料集合中一正確範圍的區段資料。
   * 
   * @return InputStream
   */
  public InputStream extract() {
    // Stays null when an exception reaches the catch below, so a caller can receive null.
    // Exceptions inside the XML-writing helpers are caught there instead, and the stream then
    // holds whatever was written before the failure.
    ByteArrayInputStream pageXMLByteStream = null;

    try {
      //
      // 執行排序抽出動作
      //
      ByteArrayOutputStream pageXMLStream = new ByteArrayOutputStream(2048);
      OutputStreamWriter pageXMLWriter = new OutputStreamWriter(pageXMLStream,
          "UTF-8");

      // The sort count picks the path: zero columns writes rows in stored order, any other count
      // sorts first.
      if (0 != this.columnCount) {
        if (logger.isDebugEnabled()) {
          logger.debug("will call sortAndExtractPart...");
        }
        sortAndExtractPart(pageXMLWriter);
      }
      else {
        if (logger.isDebugEnabled()) {
          logger.debug("will call extractPart...");
        }

        extractPart(pageXMLWriter);
      }

      // The writer buffers characters, so it must be flushed before the bytes are copied;
      // otherwise the tail of the document would be missing from the array.
      pageXMLWriter.flush();
      byte[] pageXMLBytes = pageXMLStream.toByteArray();
      pageXMLWriter.close();
      pageXMLStream.close();

      pageXMLByteStream = new java.io.ByteArrayInputStream(pageXMLBytes);
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    return pageXMLByteStream;
  }

  //
  // Private methods
  //
  private void sortAndExtractPart(Writer writer) {
    // Read on every call, even when the cached table is reused, because the page bounds below
    // depend on it.
    int rowCount = this.resultSet.getRowCount();

    String newSortInfo = this.getSortInfo();
    // The key covers only the sort columns; setXMLResultSet clears it, so a new result set always
    // rebuilds the table. setSortInfo(null) forces a rebuild, because the new key is never null.
    if (!newSortInfo.equals(this.sortInfo)) {

      this.sortInfo = newSortInfo;
      // One more column than there are sort fields, to carry each row's original index through the
      // sort.
      this.table = new SortTable(this.columnCount + 1);

      String[] fieldNames = new String[this.columnCount];
      boolean[] isNumbers = new boolean[this.columnCount];
      boolean[] isAscendings = new boolean[this.columnCount];

      if (logger.isDebugEnabled()) {
        logger.debug("rowCount: " + rowCount);
        logger.debug("columnCount: " + this.columnCount);
      }

      //
      // 設定比較(排序)方式
      //
      for (int i = 0; i != this.columnCount; i++) {
        fieldNames[i] = (String) this.columnNames.get(i);
        // Only the exact value "number" selects numeric comparison, and only exactly "descending"
        // reverses order; null or any other value means string comparison and ascending order.
        isNumbers[i] = "number".equals(this.dataTypes.get(i));
        isAscendings[i] = !"descending".equals(this.directions.get(i));

        if (logger.isDebugEnabled()) {
          logger.debug("fieldNames[" + i + "]: " + fieldNames[i]);
          logger.debug("isNumbers[" + i + "]: " + isNumbers[i]);
          logger.debug("directions[" + i + "]: " + this.directions.get(i));
          logger.debug("isAscendings[" + i + "]: " + isAscendings[i]);
        }

        if (isNumbers[i]) {
          this.table.setColumnComparator(i, new DoubleComparator(
              isAscendings[i]));
        }
        else {
          this.table.setColumnComparator(i, new StringComparator(
              isAscendings[i], true));
        }
      }

      //
      // 將資料放入排序用的資料結構暫存空間中
      //
      for (int i = 0; i != rowCount; i++) {
        Object[] row = new Object[this.columnCount + 1];

        for (int j = 0; j != this.columnCount; j++) {
          if (isNumbers[j]) {
            Double value = null;

            try {
              // A value that cannot be parsed, null included, is sorted as 0: "abc" in a number
              // column compares equal to "0".
              value = Double.valueOf(this.resultSet.getFieldValueAt(i,
                  fieldNames[j]));
            }
            catch (Exception e) {
              value = new Double(0);
            }

            row[j] = value;
          }
          else {
            String value = this.resultSet.getFieldValueAt(i, fieldNames[j]);
            row[j] = value;
          }
        }

        // The original index lets generateRow read the complete record from the result set once
        // the sort has reordered the table.
        row[this.columnCount] = new Integer(i);
        this.table.addRow(row);
      }

      if (logger.isDebugEnabled()) {
        logger.debug("tablee:\n" + this.table.toString());
      }

      //
      // Sort the table
      //
      int[] columnIndexes = new int[this.columnCount];
      // Every sort column is passed to the sort, in list order 0 to columnCount-1.
      for (int i = 0; i != this.columnCount; i++) {
        columnIndexes[i] = i;
      }

      this.table.sort(columnIndexes);

      if (logger.isDebugEnabled()) {
        logger.debug("table:\n" + this.table.toString());
      }
    }

    //
    // 輸出部分的 <HWRECORDSET> 資料
    //
    try {
      writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
      writer.write("<HWRECORDSET NAME=\"");
      writer.write(this.name);
      writer.write("\" RECORD=\"");
      writer.write(this.recordName);
      writer.write("\">");
      writer.write("<HWRECBODY>");
    }
    catch (Exception e) {
    }

    // A start row past the last row yields an empty <HWRECBODY>. startRow is 1-based, so the
    // iterator starts at position startRow-1.
    if (rowCount >= this.startRow) {
      int cnt = 0;
      int rowIndex;

      ListIterator rowIterator = this.table.rowIterator(this.startRow - 1);
      while (rowIterator.hasNext()) {
        // cnt is increased before the test, so at most rowLength rows are written. Example:
        // startRow 11, rowLength 10, 15 rows: the iterator starts at position 10 and runs out
        // after 5 rows.
        if (++cnt > this.rowLength || cnt > rowCount) {
          break;
        }

        SortTableRow row = (SortTableRow) rowIterator.next();
        // The trailing column holds the row's position in the unsorted result set.
        rowIndex = ((Integer) row.getColumn(this.columnCount)).intValue();

        generateRow(writer, rowIndex);
      }
    }

    try {
      writer.write("</HWRECBODY>");
      writer.write("</HWRECORDSET>");
    }
    catch (Exception e) {
    }
  }

  private void extractPart(Writer writer) {
    try {
      //
      // 輸出 <HWRECORDSET> 資料
      //
      writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
      writer.write("<HWRECORDSET NAME=\"");
      writer.write(this.name);
      writer.write("\" RECORD=\"");
      writer.write(this.recordName);
      writer.write("\">");
      writer.write("<HWRECBODY>");

      // Here startRow is 1-based, as in sortAndExtractPart, and the range stops early at the
      // last row: startRow 11, rowLength 10 and 15 rows give indexes 10 to 14.
      int endRow = Math.min(this.startRow - 1 + this.rowLength,
          this.resultSet.getRowCount());

      // The body is empty when startRow-1 is not below endRow, such as a start row past the last
      // row or a row length of zero.
      for (int i = this.startRow - 1; i < endRow; i++) {
        generateRow(writer, i);
      }

      writer.write("</HWRECBODY>");
      writer.write("</HWRECORDSET>");
    }
    catch (Exception e) {

    }
  }

  /**
   * Writes one record element with a child for every field of the result set, not only the sort
   * fields. A null or empty value becomes a self-closing element such as <PRICE/>. Only values are
   * escaped; names are written as they are.
   */
  private void generateRow(Writer writer, int row) {
    try {
      writer.write('<');
      writer.write(this.recordName);
      writer.write('>');

      int fieldCount = this.resultSet.getFieldCount();
      for (int i = 0; i != fieldCount; i++) {
        String fieldName = this.resultSet.getFieldName(i);
        String fieldValue = this.resultSet.getFieldValueAt(row, i);

        writer.write('<');
        writer.write(fieldName);

        if (null != fieldValue && !"".equals(fieldValue)) {
          writer.write('>');
          writer.write(encodeXMLString(fieldValue));
          writer.write('<');
          writer.write('/');
          writer.write(fieldName);
          writer.write('>');
        }
        else {
          writer.write('/');
          writer.write('>');
        }
      }

      writer.write('<');
      writer.write('/');
      writer.write(this.recordName);
      writer.write('>');

      // Flushed after each row, so earlier rows are already written if a later row fails.
      writer.flush();
    }
    catch (Exception e) {
    }
  }

  /**
   * Escapes only <, > and &, which is enough for element text but not for attribute values.
   * Example: "a<b&c" becomes "a&lt;b&amp;c". The caller never passes null, which would fail on
   * length().
   */
  private static String encodeXMLString(String source) {
    StringBuffer sb = new StringBuffer(source.length());
    int len = source.length();

    for (int i = 0; i < len; i++) {
      char ch = source.charAt(i);

      switch (ch) {
      case '<':
        sb.append("&lt;");
        break;
      case '>':
        sb.append("&gt;");
        break;
      case '&':
        sb.append("&amp;");
        break;
      default:
        sb.append(ch);
      }
    }
    return sb.toString();
  }

  /**
   * 傳入目前的資料集排序資訊。
   * 
   * @param sortInfo
   *          String
   */
  public void setSortInfo(String sortInfo) {
    // sortAndExtractPart compares this value with getSortInfo(); only an equal string lets it
    // reuse the cached table.
    this.sortInfo = sortInfo;
  }

  /**
   * 傳回目前的資料集排序資訊。 Format: <columnName>|<dataType>|<sortOrder>|... (<dataType>:
   * number, <sortOrder>: ascending, descending)
   * 
   * @return String
   */
  public String getSortInfo() {
    // Example: column A as number ascending, then B as string descending, gives
    // "A|number|ascending|B|string|descending|". No columns give "". Each stored value must be
    // non-null because toString() is called on it.
    StringBuffer sb = new StringBuffer();

    for (int i = 0; i != columnCount; i++) {
      sb.append(this.columnNames.get(i).toString());
      sb.append(PageExtractorImpl.SEPARATOR);
      sb.append(this.dataTypes.get(i).toString());
      sb.append(PageExtractorImpl.SEPARATOR);
      sb.append(this.directions.get(i).toString());
      sb.append(PageExtractorImpl.SEPARATOR);
    }

    return sb.toString();
  }

  /**
   * 傳回目前的資料集排序欄位的個數。
   * 
   * @return int
   */
  public int getSortColumnCount() {
    return this.columnCount;
  }

  /**
   * 傳回目前的第 index 個資料集排序欄位名稱。
   * 
   * @param index
   *          int
   * @return String
   */
  public String getSortColumn(int index) {
    // Index is 0-based; an index outside 0 to getSortColumnCount()-1 is rejected by the ArrayList.
    return (String) this.columnNames.get(index);
  }

  /**
   * 傳回目前的第 index 個資料集排序欄位的排序方式。
   * 
   * @param index
   *          int
   * @return boolean
   */
  public boolean getSortColumnDescending(int index) {
    // Exact, case-sensitive match, the same test the sort uses.
    return "descending".equals(this.directions.get(index));
  }

  /**
   * 傳回目前的第 index 個資料集排序欄位是否為數值型態。
   * 
   * @param index
   *          int
   * @return boolean
   */
  public boolean getSortColumnNumeric(int index) {
    return "number".equals(this.dataTypes.get(index));
  }

  //
  // Implementation of HttpSessionBindingListener interface
  //
  public void valueBound(HttpSessionBindingEvent e) {

  }

  public void valueUnbound(HttpSessionBindingEvent e) {
    // After unbinding, the column lists are null, so the sort column methods can no longer be
    // called on this object.
    dispose();
  }

  //
  // Other public methods
  //
  public void dispose() {
    // Counts, start row, row length and limit keep their values; only references are cleared.
    this.resultSet = null;
    this.name = null;
    this.recordName = null;
    this.columnNames = null;
    this.directions = null;
    this.dataTypes = null;
    this.sortInfo = null;
    this.table = null;
  }
}
// Class PageExtractorImpl
