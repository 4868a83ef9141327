package com.hs.frmwk.xml.dom;

import java.io.InputStream;
import java.io.Reader;

import org.xml.sax.InputSource;

/** Reads an XML document into an Element tree (implemented by ParserImpl). */
public interface Parser {
	void parse(InputSource input);
	void parse(Reader reader);
	void parse(InputStream is);
	void parse(InputStream is, String encoding);
	Element getDocumentElement();
	void dispose();
}
