package com.hs.frmwk.util;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Flattens an XML file into a map keyed by paths: "/theme/active/#text" holds the text of
 * &lt;active&gt; under &lt;theme&gt;, "/theme/@version" an attribute. A repeated path keeps
 * the last value. "#name" holds the theme's name.
 */
public class XML2Map {

	public static Map parseThemeXML(String name, String path) throws IOException, SAXException, ParserConfigurationException {
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path)).getDocumentElement();
		Map map = new HashMap();
		map.put("#name", name);
		put(map, "", root);
		return map;
	}

	private static void put(Map map, String parent, Element e) {
		String path = parent + "/" + e.getTagName();
		NamedNodeMap attrs = e.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++) {
			Attr a = (Attr) attrs.item(i);
			map.put(path + "/@" + a.getName(), a.getValue());
		}
		StringBuffer text = new StringBuffer();
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) put(map, path, (Element) n);
			else if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE) text.append(n.getNodeValue());
		}
		if (text.toString().trim().length() > 0) map.put(path + "/#text", text.toString().trim());
	}
}
