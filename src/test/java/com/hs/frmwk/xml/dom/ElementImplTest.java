/*
 * Exercises the DOM wrapper through ParserImpl, XPathUtil and SerializerImpl on small inline
 * documents.
 */
package com.hs.frmwk.xml.dom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;

import org.junit.Test;

import com.hs.frmwk.xml.dom.util.XPathUtil;

/** The XML element wrapper: parse, navigate (also by XPath), serialize and read back. */
public class ElementImplTest {

	/**
	 * Parses the UTF-8 bytes of the text and returns the document element, which may be null.
	 */
	private static Element parse(String xml) throws Exception {
		Parser p = new ParserImpl();
		p.parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
		return p.getDocumentElement();
	}

	@Test
	public void aReusedParserLeavesTheFirstTreeAndKeepsInnerNamespaces() throws Exception {
		Parser p = new ParserImpl();
		p.parse(new ByteArrayInputStream("<a><b/></a>".getBytes("UTF-8")));
		Element first = p.getDocumentElement();
		// Parsing again with the same parser must not alter the tree returned before, and a
		// namespace declaration on an inner element stays readable as an xmlns attribute.
		p.parse(new ByteArrayInputStream("<c><d xmlns:x=\"urn:x\"/></c>".getBytes("UTF-8")));
		assertEquals(1, first.getChildCount());
		assertEquals("urn:x", p.getDocumentElement().childAt(0).getAttribute("xmlns:x"));
	}

	@Test
	public void aCutOffDocumentGivesNoRoot() throws Exception {
		// An unterminated document yields a null root from getDocumentElement instead of an
		// exception from parse.
		assertNull(parse("<a><b/><c>"));
	}

	@Test
	public void anEmptiedElementHasNoFirstOrLastChild() throws Exception {
		Element root = parse("<a><b/></a>");
		root.removeAllChildren();
		assertNull(root.getFirstChild());
		assertNull(root.getLastChild());
	}

	@Test(expected = IllegalArgumentException.class)
	public void aMalformedXPathIsAnError() throws Exception {
		// The unclosed predicate must be reported as IllegalArgumentException.
		XPathUtil.selectSingleElement(parse("<a/>"), "/a[");
	}

	@Test
	public void parsesNavigatesAndWritesBack() throws Exception {
		Element root = parse("<themes default=\"blue\"><theme id=\"blue\"><name>Blue &amp; grey</name></theme>"
				+ "<theme id=\"red\"><name>Red</name>warm</theme></themes>");
		assertEquals("blue", root.getAttribute("default"));
		assertEquals(2, root.getElementsByTagName("theme").length);
		assertEquals("Blue & grey", root.childAt(0).getChildText("name"));

		Element red = XPathUtil.selectSingleElement(root, "/themes/theme[@id='red']");
		assertEquals("Red", red.getChildText("name"));
		// getText returns only the text directly inside the element, not the text of its name
		// child.
		assertEquals("warm", red.getText());
		// A relative path is evaluated from the element passed in.
		assertEquals("Red", XPathUtil.selectSingleElement(red, "name").getText());
		assertNull(XPathUtil.selectSingleElement(root, "/themes/theme[@id='green']"));

		Serializer out = new SerializerImpl();
		out.setIndenting(false);
		StringWriter w = new StringWriter();
		out.serialize(w, root);
		// Writing without indentation and parsing the output again must give the same content,
		// with the ampersand escaped on output and restored on input.
		Element again = parse(w.toString());
		assertEquals("Blue & grey", again.childAt(0).getChildText("name"));
		assertEquals("red", again.childAt(1).getAttribute("id"));
	}
}
