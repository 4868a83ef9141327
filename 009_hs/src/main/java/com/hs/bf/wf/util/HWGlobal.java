package com.hs.bf.wf.util;

import java.io.InputStream;

import com.hs.frmwk.xml.dom.Element;
import com.hs.frmwk.xml.dom.Parser;
import com.hs.frmwk.xml.dom.ParserImpl;

/**
 * Global information of the object model, loaded once when the first HWObject is made: the
 * licence-group functions document (the functions of each licence group, the authorities a
 * function offers and the default folder authorities), read from the class-path resource
 * {@code com/hs/bf/wf/util/licensegroup-functions.xml}.
 */
public class HWGlobal {

	private static Element licenseGroupFunctionsRoot;

	public HWGlobal() {
		load();
	}

	private static synchronized void load() {
		if (licenseGroupFunctionsRoot != null) return;
		InputStream in = HWGlobal.class.getResourceAsStream("licensegroup-functions.xml");
		if (in == null) return;
		try {
			Parser parser = new ParserImpl();
			parser.parse(in);
			licenseGroupFunctionsRoot = parser.getDocumentElement();
		} finally {
			try { in.close(); } catch (Exception e) {}
		}
	}

	/** The root element of the licence-group functions document. */
	public static Element getLicenseGroupFunctionsRoot() {
		load();
		return licenseGroupFunctionsRoot;
	}
}
