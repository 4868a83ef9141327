package com.hs.bf.web.pagination;

import com.hs.frmwk.algorithm.sorttable.DoubleComparator;
import com.hs.frmwk.algorithm.sorttable.SortTable;
import com.hs.frmwk.algorithm.sorttable.SortTableRow;
import com.hs.frmwk.algorithm.sorttable.StringComparator;
import com.hs.frmwk.xml.dom.Element;
import com.hs.frmwk.xml.dom.Parser;
import com.hs.frmwk.xml.dom.ParserImpl;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.ListIterator;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

/**
 * Generic XMLGridModel to sort any xml elements
 */
public class XMLGridModel implements HttpSessionBindingListener, Serializable {
	/** Separator for sort info. */
	private static final String SEPARATOR = "~|_";
	/** identifier of element. */
	private static final String eID = "ID";

	/** Roots Xml Element. */
	private transient Element root = null;

	/** The column names to be sorted. */
	private ArrayList columnNames = new ArrayList();

	/** Ascending or Descending. */
	private ArrayList directions = new ArrayList();

	/** Number or String. */
	private ArrayList dataTypes = new ArrayList();

	/** sort info. */
	private String sortInfo = "";
	/** sort table. */
	private transient SortTable table = null;

	/** sorted index. */
	private int[] sortedIndex = null;

	/**
	 * Instantiates a new xML grid model.
	 */
	public XMLGridModel() {
	}

	/**
	 * Instantiates a new xML grid model.
	 * 
	 * @param is
	 *            the is
	 */
	public XMLGridModel(InputStream is) {
		// root is transient. After deserialization it is null until setRoot is called, and
		// sortList needs it.
		Parser parser = new ParserImpl();
		parser.parse(is);
		root = parser.getDocumentElement();
	}

	/**
	 * Instantiates a new xML grid model.
	 * 
	 * @param elem
	 *            the elem
	 */
	public XMLGridModel(Element elem) {
		root = elem;
	}

	/**
	 * Sets the root.
	 * 
	 * @param elem
	 *            the new root
	 */
	public void setRoot(Element elem) {
		root = elem;
		// Clearing sortInfo forces the next sortList to rebuild the table for the new root.
		sortInfo = "";
	}

	/**
	 * Sets the root.
	 * 
	 * @param is
	 *            the new root
	 */
	public void setRoot(InputStream is) {
		Parser parser = new ParserImpl();
		parser.parse(is);
		root = parser.getDocumentElement();
		sortInfo = "";
	}

	/**
	 * Gets the root.
	 * 
	 * @return the root
	 */
	public Element getRoot() {
		return root;
	}

	/**
	 * Adds the sort column.
	 * 
	 * @param name
	 *            the name
	 * @param dataType
	 *            the data type
	 * @param direction
	 *            the direction
	 */
	public void addSortColumn(String name, String dataType, String direction) {
		// Duplicate names are ignored, keeping the first type and direction. The argument order
		// here is name, dataType, direction.
		if (-1 == columnNames.indexOf(name)) {
			columnNames.add(name);
			dataTypes.add(dataType);
			directions.add(direction);
		}
	}

	/**
	 * Removes the sort column.
	 * 
	 * @param name
	 *            the name
	 */
	public void removeSortColumn(String name) {
		int index = columnNames.indexOf(name);
		if (-1 != index) {
			columnNames.remove(index);
			dataTypes.remove(index);
			directions.remove(index);
		}
	}

	/**
	 * Removes the all sort columns.
	 */
	public void removeAllSortColumns() {
		columnNames.clear();
		dataTypes.clear();
		directions.clear();
		sortInfo = "";
	}

	/**
	 * Sets the first sort column.
	 * 
	 * @param name
	 *            the name
	 * @param dataType
	 *            the data type
	 * @param direction
	 *            the direction
	 */
	public void setFirstSortColumn(String name, String dataType,
			String direction) {
		// An existing column moves to the front with its new type and direction, and the count
		// stays the same.
		int index = columnNames.indexOf(name);
		if (-1 != index) {
			columnNames.remove(index);
			dataTypes.remove(index);
			directions.remove(index);
			columnNames.add(0, name);
			dataTypes.add(0, dataType);
			directions.add(0, direction);
		} else {
			// A new column replaces the last one, so the count is kept. [a,b,c] plus d gives
			// [d,a,b]. An empty list grows to one column.
			if (!columnNames.isEmpty()) {
				index = columnNames.size() - 1;
				columnNames.remove(index);
				dataTypes.remove(index);
				directions.remove(index);
			}

			columnNames.add(0, name);
			dataTypes.add(0, dataType);
			directions.add(0, direction);
		}
	}

	/**
	 * Gets the first sort column name.
	 * 
	 * @return the first sort column name
	 */
	public String getFirstSortColumnName() {
		// This throws IndexOutOfBoundsException when no sort column is set.
		return columnNames.get(0).toString();
	}

	/**
	 * Gets the first sort column direction.
	 * 
	 * @return the first sort column direction
	 */
	public String getFirstSortColumnDirection() {
		return directions.get(0).toString();
	}

	/**
	 * Gets the sort info.
	 * 
	 * @return the sort info
	 */
	private String getSortInfo() {
		// Builds the cache key. Column a, number, descending gives "a~|_number~|_descending~|_".
		StringBuffer sb = new StringBuffer();

		for (int i = 0; i != columnNames.size(); i++) {
			sb.append(columnNames.get(i).toString());
			sb.append(SEPARATOR);
			sb.append(dataTypes.get(i).toString());
			sb.append(SEPARATOR);
			sb.append(directions.get(i).toString());
			sb.append(SEPARATOR);
		}

		return sb.toString();
	}

	/**
	 * Sort list.
	 */
	public void sortList() {
		// get row count.
		int rowCount = root.getChildCount();

		// get column names count.
		int columnCount = columnNames.size();

		String newSortInfo = getSortInfo();

		// The sort is skipped when the columns, types and directions are unchanged. Edits made
		// inside the same root are not seen until setRoot or removeAllSortColumns.
		if (!newSortInfo.equals(sortInfo)) {
			sortInfo = newSortInfo;

			// The extra last column carries each row's original position.
			table = new SortTable(columnCount + 1);

			String[] fieldNames = new String[columnCount];
			boolean[] isNumbers = new boolean[columnCount];
			boolean[] isAscendings = new boolean[columnCount];

			for (int i = 0; i != columnCount; i++) {
				fieldNames[i] = (String) columnNames.get(i);
				isNumbers[i] = "number".equals(dataTypes.get(i));
				// Matching is case-sensitive here. Any value other than exactly "descending" sorts
				// ascending.
				isAscendings[i] = !"descending".equals(directions.get(i));

				if (isNumbers[i]) {
					table.setColumnComparator(i, new DoubleComparator(
							isAscendings[i]));
				} else {
					table.setColumnComparator(i, new StringComparator(
							isAscendings[i], true));
				}
			}

			for (int i = 0; i != rowCount; i++) {
				Object[] row = new Object[columnCount + 1];
				Element curElem = root.childAt(i);

				for (int j = 0; j != columnCount; j++) {
					if (isNumbers[j]) {
						Double value = null;

						try {
							value = Double.valueOf(curElem
									.getChildText(fieldNames[j]));
						} catch (Exception e) {
							// A missing or non-numeric value sorts as 0.
							value = new Double(0);
						}

						row[j] = value;
					} else {
						String value = "";
						value = curElem.getChildText(fieldNames[j]);
						row[j] = value;
					}
				}

				// last column keeps the original row position
				row[columnCount] = new Integer(i);
				table.addRow(row);
			}

			// Columns are passed in list order, so column 0 is the primary key.
			int[] columnIndexes = new int[columnCount];

			for (int i = 0; i != columnCount; i++) {
				columnIndexes[i] = i;
			}

			table.sort(columnIndexes);
			sortedIndex = new int[rowCount];

			ListIterator rowIterator = table.rowIterator(0);

			// sortedIndex[i] is the original position of the i-th sorted row. Values 30, 10, 20
			// ascending give [1, 2, 0].
			for (int i = 0; i < rowCount; i++) {
				if (rowIterator.hasNext()) {
					SortTableRow row = (SortTableRow) rowIterator.next();
					sortedIndex[i] = ((Integer) row.getColumn(columnCount))
							.intValue();
				} else {
					sortedIndex[i] = 0;
				}
			}
		}
	}

	/**
	 * Gets the sorted index.
	 * 
	 * @return the sorted index
	 */
	public int[] getSortedIndex() {
		// This stays null if sortList has never sorted, for example when no sort column was ever
		// set.
		return sortedIndex;
	}

	public void valueBound(HttpSessionBindingEvent event) {
	}

	/**
	 * Unbinding from the session does not call dispose.
	 */
	public void valueUnbound(HttpSessionBindingEvent event) {
	}

	public void dispose() {
		root = null;
		columnNames = null;
		directions = null;
		dataTypes = null;
		sortInfo = null;
		table = null;
	}
}
