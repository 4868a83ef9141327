/*
 * Declares writing an Element tree as XML to a character or byte stream, with optional
 * indentation.
 */
package com.hs.frmwk.xml.dom;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

/** Writes an Element tree as XML. */
public interface Serializer {
	void setIndenting(boolean indenting);
	void serialize(Writer writer, Element element) throws IOException;
	void serialize(OutputStream out, Element element) throws IOException;
}
