/*
 * Checks XMLResultSetImpl and HWFilter through parse and toByteArray round trips. Each row carries
 * a dirty flag: 'A' after add, 'M' after a field change, and 'D' after remove. An integer filter
 * mask picks which flags are visible to getRowCount, index lookups and add. A removed row is
 * hidden rather than dropped until removeDeleteMarkedItem. merge copies the rows of another set
 * that pass a mask, and HWFilter's document keeps its items in order, each with its sub-filter.
 */
package com.hs.bf.web.xmlrs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;

import org.junit.Test;

import com.hs.bf.web.beans.HWFilter;

/** The record-set rules the object model rests on: dirty flags, the filter mask, merging, and the filter document. */
public class XMLResultSetImplTest {

	/**
	 * Wraps the row XML in a record set header (set HWUsers, rows HWUSER) and parses it as UTF-8.
	 */
	private static XMLResultSetImpl read(String body) throws Exception {
		XMLResultSetImpl xrs = new XMLResultSetImpl();
		xrs.parse(new ByteArrayInputStream(("<HWRECORDSET NAME=\"HWUsers\" RECORD=\"HWUSER\"><HWRECBODY>" + body
				+ "</HWRECBODY></HWRECORDSET>").getBytes("UTF-8")));
		return xrs;
	}

	@Test
	public void changesAreFlaggedFilteredAndWrittenBack() throws Exception {
		// &amp; is decoded on parse; an empty element reads as "" and an absent field as null.
		XMLResultSetImpl xrs = read("<HWUSER><ID>1</ID><NAME>Kim &amp; Co</NAME></HWUSER><HWUSER><ID>2</ID><NAME/></HWUSER>");
		assertEquals(2, xrs.getRowCount());
		assertEquals("Kim & Co", xrs.getFieldValueAt(0, "NAME"));
		assertEquals("", xrs.getFieldValueAt(1, "NAME"));
		assertNull(xrs.getFieldValueAt(0, "EMAIL"));

		xrs.setFieldValueAt(1, "NAME", "Lee");
		assertEquals('M', xrs.getRowDirty(1));
		assertEquals('M', xrs.getFieldDirty(1, "NAME"));
		int added = xrs.add();
		xrs.setFieldValueAt(added, "ID", "3");
		assertEquals('A', xrs.getRowDirty(added));
		// Row 0 was unchanged, and removing it hides it: the visible count drops from 3 to 2 (the
		// modified and added rows) and getDeleteMarkedIndex reports 0.
		xrs.remove(0);
		assertEquals(2, xrs.getRowCount());
		assertArrayEquals(new int[] {0}, xrs.getDeleteMarkedIndex());
		// Visible indices shift after the hide, so index 1 is now the added row; removing it
		// leaves only the modified row visible.
		xrs.remove(1);
		assertEquals(1, xrs.getRowCount());

		// Mask 14 lets deleted and modified rows into toByteArray. The parsed copy has the deleted
		// row, then the modified one, and the added-then-removed row is not written at all.
		xrs.setFilter(14);
		XMLResultSetImpl sent = new XMLResultSetImpl();
		sent.parse(new ByteArrayInputStream(xrs.toByteArray()));
		sent.setFilter(15);
		assertEquals(2, sent.getRowCount());
		assertEquals('D', sent.getRowDirty(0));
		assertEquals('M', sent.getRowDirty(1));
		assertEquals("Lee", sent.getFieldValueAt(1, "NAME"));

		// removeDeleteMarkedItem drops the hidden deleted row, so even mask 15 shows only the
		// modified row, now at index 0.
		xrs.removeDeleteMarkedItem();
		xrs.setFilter(15);
		assertEquals(1, xrs.getRowCount());
		assertEquals(0, xrs.lookupField("NAME", "Lee"));
	}

	@Test
	public void addUnderAMaskThatHidesAddedRowsGivesNoIndex() throws Exception {
		XMLResultSetImpl xrs = read("<HWUSER><ID>1</ID></HWUSER>");
		xrs.setFilter(1);
		// add returns -1 when the current mask would not show the new row.
		assertEquals(-1, xrs.add());
	}

	@Test
	public void mergesOnlyTheRowsOfTheMask() throws Exception {
		XMLResultSetImpl page = read("<HWUSER><ID>1</ID></HWUSER><HWUSER DIRTY=\"A\"><ID>2</ID><EMAIL>x</EMAIL></HWUSER>");
		XMLResultSetImpl all = read("<HWUSER><ID>0</ID></HWUSER>");
		// Only page's 'A' row passes mask 14. It is appended to all with its fields and flag,
		// while the unflagged row is skipped, and page's own mask reads 7 afterwards.
		all.merge(page, 14);
		assertEquals(2, all.getRowCount());
		assertEquals("x", all.getFieldValueAt(1, "EMAIL"));
		assertEquals('A', all.getRowDirty(1));
		assertEquals(7, page.getFilter());
	}

	@Test
	public void filterDocumentKeepsItemsAndTheirSubFilters() {
		HWFilter f = new HWFilter();
		f.setName("HWProcess");
		// An IN item takes an array, which is stored as the quoted list ('A','T').
		f.addFilter("STATE", "IN", new String[] {"A", "T"});
		HWFilter sub = new HWFilter();
		sub.addFilter("VARIABLENAME", "E", "amount");
		// Items 1 and 2 are both VARIABLE EXIST. addSubFilter attaches sub to item 1, added just
		// before it, so after the round trip item 1 has it and item 2 has none.
		f.addFilter("VARIABLE", "EXIST", "");
		f.addSubFilter("VARIABLE", sub);
		f.addFilter("VARIABLE", "EXIST", "");

		HWFilter back = new HWFilter(f.toByteArray());
		assertEquals("HWProcess", back.getName());
		assertEquals(3, back.getFilterItemCount());
		assertEquals("('A','T')", back.getFilterItemValue(0));
		assertEquals("amount", back.getSubFilter(1).getFilterItemValue(0));
		assertNull(back.getSubFilter(2));
	}
}
