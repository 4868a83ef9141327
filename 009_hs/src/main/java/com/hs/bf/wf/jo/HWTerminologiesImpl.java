/*
 * Loads the terminology entries for one language into a list keyed by the NAME field. The
 * constructor checks the session and language strings and asks the session for a terminology
 * stream. It parses that stream to get a file path and parses the file into the inherited list. It
 * then deletes the file. Items are HWTerminologyImpl instances, whose class is resolved once
 * through reflection and kept in a static field. Lookups by index or by name go through the list
 * base.
 */
package com.hs.bf.wf.jo;

import com.hs.bf.web.beans.HWString;
import com.hs.frmwk.xml.dom.Element;
import com.hs.frmwk.xml.dom.Parser;
import com.hs.frmwk.xml.dom.ParserImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A class representing HWTerminologies object.
 * This class has HWTerminologies interface.
 */
public class HWTerminologiesImpl extends HWList implements HWTerminologies {

	protected String languageID = null;

	public HWTerminologiesImpl() {
		// On the first construction the item class is resolved and stored; later constructions
		// reuse the stored Class.
		super(terminologyImplClass == null
				? (terminologyImplClass = loadClass("com.hs.bf.wf.jo.HWTerminologyImpl"))
				: terminologyImplClass, "NAME");
	}

	public HWTerminologiesImpl(String sessionInfo, String languageID) throws HWException {

		this();

		if(!super.isValidValue(sessionInfo)) {
			throw new HWException(3101);
		}

		if(!super.isValidValue(languageID)) {
			throw new HWException(19000);
		}

		this.languageID = languageID;

		try{
			super.setSessionInfo(sessionInfo);

			HWString locales= new HWString("");

			// The HWString passed in starts empty, and its value is not read after the call here.
			InputStream is= super.getSession().getTerminology(super.getServerIP(), super.getServerPort(), languageID, locales);

			// The server answers with a document whose first child names a temporary file holding the terminology data
			Parser parser = new ParserImpl();
			parser.parse(is);

			is.close();

			Element root = parser.getDocumentElement();
			String path = root.childAt(0).getAttribute("PATH");
			super.parse(new FileInputStream(path),sessionInfo);

			// Runs only after the file's contents have been parsed into the list, so the data is
			// in memory before the file is removed.
			File f = new File(path);
			if (f.exists())
					f.delete();
		}
		catch(com.hs.bf.web.beans.HWException ex) {
			// Failures from the bean layer and from I/O are both wrapped in this package's
			// HWException, so callers handle a single checked type.
			throw new HWException(ex);
		}
		catch(IOException io) {
			throw new HWException(io);
		}

	}

	public HWTerminology getItem(int index) {
		return (HWTerminology)super.getListItem(index);
	}
	public HWTerminology getItem(String name) {
		return (HWTerminology)super.getListItem(name);
	}


	public int getCount() {
		return super.getCount();
	}

	public String toString() {
		return super.toString();
	}
	public byte[] toByteArray() {
		return super.toByteArray();
	}
	static Class terminologyImplClass;
	/**
	 * Turns ClassNotFoundException into NoClassDefFoundError, which is unchecked, so the
	 * no-argument constructor need not declare it.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		}
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
