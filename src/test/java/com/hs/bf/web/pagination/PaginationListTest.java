/*
 * Builds a PaginationList over three processes of definition 500, created in the order b, a, c.
 * Each page is read back by parsing its stream into an XMLResultSetImpl and collecting the NAME
 * values. Unsorted lists keep server order, so page 1 of size 2 is b, a. Sorting NAME descending
 * gives c, b and then a. Every call to processes resets the backend first, so each test sees only
 * these three rows.
 */
package com.hs.bf.web.pagination;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.hs.bf.web.beans.HWSessionFactory;
import com.hs.bf.web.beans.HWSessionInfo;
import com.hs.bf.web.beans.HWSessionJNIImpl;
import com.hs.bf.web.beans.HWSessionJNIImplAccess;
import com.hs.bf.web.beans.HWString;
import com.hs.bf.web.xmlrs.XMLResultSetImpl;

/** The server's processes paged and sorted, by XSL (list call) and in memory (file call). */
public class PaginationListTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private static List<String> names(PaginationList list, int page) throws Exception {
		// The page is set before its stream is read. Pages are numbered from 1.
		list.setAbsolutePage(page);
		return names(list.getPageStream());
	}

	private static List<String> names(java.io.InputStream page) throws Exception {
		XMLResultSetImpl xrs = new XMLResultSetImpl();
		xrs.parse(page);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < xrs.getRowCount(); i++) names.add(xrs.getFieldValueAt(i, "NAME"));
		return names;
	}

	/** A list of the processes b, a and c, made in that order, by the given method. */
	private PaginationList processes(String method) throws Exception {
		HWSessionJNIImplAccess.reset();
		HWSessionJNIImpl server = new HWSessionJNIImpl();
		String session = server.logIn("localhost", 7201, "admin", "admin01", true, new HWString());
		// The creation order b, a, c differs from name order, so the assertions can tell server
		// order apart from sorted order.
		for (String n : new String[] {"b", "a", "c"})
			server.createProcessInstance(session, "STANDIN", 500, n, "", false, false, 53, 55, false, true, false, "", null, null, null, null, null);
		HWSessionInfo info = new HWSessionInfo();
		info.setSessionInfo(session);
		PaginationList list = new PaginationList();
		list.setHWSessionFactory(new HWSessionFactory());
		list.setSessionInfo(info);
		// The list's temporary files go to the JUnit folder, which is deleted after each test.
		list.setTempDir(dir.getRoot().getPath());
		list.setListName("HWPROCESS");
		list.setMethod(method);
		com.hs.bf.web.beans.HWFilter filter = new com.hs.bf.web.beans.HWFilter();
		filter.setName("HWProcess");
		// A filter on PROCESSDEFINITIONID with the value 500 matches exactly the processes created
		// above.
		filter.addFilter("PROCESSDEFINITIONID", "E", "500");
		list.setFilter(filter);
		return list;
	}

	@Test
	public void pagesAndRowsInServerOrder() throws Exception {
		for (boolean raw : new boolean[] {false, true}) {
			PaginationList list = processes("getProcessesExFile");
			list.setUseRawFile(raw);
			list.setPageSize(2);
			list.getData();
			assertEquals("raw " + raw, List.of("b", "a"), names(list, 1));
			// getRow takes a zero-based index across the whole list, so row 1 is a, the second
			// process created.
			assertEquals("raw " + raw, List.of("a"), names(list.getRow(1)));
		}
	}

	@Test
	public void countsTheRecordsOfEarlierServerPagesOnce() throws Exception {
		PaginationList list = processes("getProcessesEx");
		list.setPageSize(1);
		// With a page size of 1 and server pages of 2, page 3 falls in the second server page.
		// Reading pages 1 to 3 in turn must still count three records, not add the first server
		// page's two again.
		list.setServerPageSize(2);
		list.getData();
		for (int page = 1; page <= 3; page++) names(list, page);
		assertEquals(List.of("c"), names(list, 3));
		assertEquals(3, list.getRecordCount());
	}

	@Test
	public void removesEverySortEntryOfAColumn() {
		PaginationList list = new PaginationList();
		// Two sort entries for NAME; removing the column must drop both, leaving zero.
		list.addSortColumn("NAME", "descending", "text");
		list.addSortColumn("NAME", "ascending", "text");
		list.removeSortColumn("NAME");
		assertEquals(0, list.getSortColumnCount());
	}

	@Test
	public void pagesSortedProcesses() throws Exception {
		for (String method : new String[] {"getProcesses", "getProcessesExFile"}) {
			PaginationList list = processes(method);
			list.setPageSize(2);
			list.addSortColumn("NAME", "descending", "text");
			list.getData();
			// Both the XSL-sorted path and the in-memory path must report three records.
			assertEquals(method, 3, list.getRecordCount());
			assertEquals(method, List.of("c", "b"), names(list, 1));
			assertEquals(method, List.of("a"), names(list, 2));
		}
	}
}
