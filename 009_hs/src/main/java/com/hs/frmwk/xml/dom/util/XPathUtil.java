/*
 * Evaluates XPath over an Element tree. It copies the whole tree holding the context element into
 * a fresh W3C DOM, tags each copied element with user data pointing back to its source, runs the
 * JDK XPath engine from the copy of the context, and maps the first hit back through that tag.
 * Each call rebuilds the copy, so cost grows with the tree's size.
 */
package com.hs.frmwk.xml.dom.util;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

import com.hs.frmwk.xml.dom.Element;

/** XPath over an Element tree. */
public class XPathUtil {

	/**
	 * User-data key that links each DOM element to the Element it was copied from.
	 */
	private static final String KEY = "com.hs.frmwk.xml.dom.Element";

	/**
	 * The first element that xpath selects, evaluated with context element (an absolute path
	 * starts at the root of the tree element belongs to), or null when nothing matches.
	 */
	public static Element selectSingleElement(Element context, String xpath) {
		if (context == null) return null;
		try {
			Element top = context;
			while (top.getParent() != null) top = top.getParent();
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			org.w3c.dom.Element domTop = copy(doc, top);
			doc.appendChild(domTop);
			Node start = find(domTop, context);
			Node found = (Node) XPathFactory.newInstance().newXPath().evaluate(xpath, start, XPathConstants.NODE);
			while (found != null && found.getUserData(KEY) == null) found = found.getParentNode();
			return found == null ? null : (Element) found.getUserData(KEY);
		} catch (Exception e) {
			// Any failure, a malformed expression included, surfaces as IllegalArgumentException.
			throw new IllegalArgumentException("Cannot evaluate xpath: " + xpath, e);
		}
	}

	private static org.w3c.dom.Element copy(Document doc, Element e) {
		org.w3c.dom.Element d = doc.createElement(e.getName());
		d.setUserData(KEY, e, null);
		String[] names = e.getAttributeNames();
		for (int i = 0; names != null && i < names.length; i++) d.setAttribute(names[i], e.getAttribute(names[i]));
		if (e.getText() != null && e.getText().length() > 0) d.appendChild(doc.createTextNode(e.getText()));
		for (int i = 0; i < e.getChildCount(); i++) d.appendChild(copy(doc, e.childAt(i)));
		return d;
	}

	private static Node find(Node n, Element e) {
		// Matches by identity, so the search lands on the very Element passed as context, not on
		// an equal one.
		if (n.getUserData(KEY) == e) return n;
		for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling()) {
			Node r = find(c, e);
			if (r != null) return r;
		}
		return null;
	}
}
