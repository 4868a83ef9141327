package com.hs.bf.wf.util;

import java.io.InputStream;
import java.util.ArrayList;

import com.hs.bf.web.beans.HWException;
import com.hs.bf.web.xmlrs.XMLResultSet;
import com.hs.bf.web.xmlrs.XMLResultSetImpl;

/**
 * A list of object IDs with their types (the HWIDS record set: ID, TYPE), e.g. the folders of a
 * project or the objects that depend on another. The elements are the IDs; each row keeps a dirty
 * flag so that only the changed rows are sent back.
 */
public class HWIDList extends ArrayList {

	private final XMLResultSet xrs = new XMLResultSetImpl();

	public HWIDList() {
		xrs.createResultSet("HWIDS", "HWID");
		xrs.addField("ID");
		xrs.addField("TYPE");
		xrs.setFilter(15);
	}

	public HWIDList(InputStream in) throws HWException {
		this();
		xrs.parse(in);
		xrs.setFilter(15);
		for (int i = 0; i < xrs.getRowCount(); i++) super.add(xrs.getFieldValueAt(i, "ID"));
	}

	/** Adds an ID of the given type as a new row ('A'). */
	public void addObject(String id, char type) {
		int r = xrs.add();
		xrs.setFieldValueAt(r, "ID", id);
		xrs.setFieldValueAt(r, "TYPE", String.valueOf(type));
		xrs.setRowDirty(r, 'A');
		super.add(id);
	}

	public void setRowDirty(int index, char dirty) {
		xrs.setRowDirty(index, dirty);
	}

	/** The rows added, modified or marked deleted, as a record set. */
	public XMLResultSet toModifiedXMLResultSet() {
		XMLResultSetImpl result = new XMLResultSetImpl();
		result.createResultSet("HWIDS", "HWID");
		result.merge(xrs, 14);
		result.setFilter(15);
		return result;
	}
}
