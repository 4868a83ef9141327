/*
 * Writes an Element tree as XML text. Both serialize methods end in the Writer overload, which
 * writes the declaration and then recurses depth-first through write, once per element.
 */
package com.hs.frmwk.xml.dom;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import com.hs.bf.web.xmlrs.XMLResultSetImpl;

/**
 * Writes an Element tree as UTF-8 XML: the declaration, then each element with its attributes,
 * its text and its children; with indenting on (the default) each element starts a new line.
 */
public class SerializerImpl implements Serializer {

	private boolean indenting = true;

	public void setIndenting(boolean indenting) {
		this.indenting = indenting;
	}

	public void serialize(OutputStream out, Element element) throws IOException {
		// The stream is not closed here, only flushed by the Writer overload, so the caller keeps
		// ownership of out.
		serialize(new OutputStreamWriter(out, "UTF-8"), element);
	}

	public void serialize(Writer writer, Element element) throws IOException {
		writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		write(writer, element, 0);
		if (indenting) writer.write("\n");
		writer.flush();
	}

	private void write(Writer w, Element e, int depth) throws IOException {
		if (indenting) {
			w.write("\n");
			for (int i = 0; i < depth; i++) w.write("  ");
		}
		w.write("<" + e.getName());
		String[] names = e.getAttributeNames();
		for (int i = 0; names != null && i < names.length; i++)
			w.write(" " + names[i] + "=\"" + XMLResultSetImpl.escape(e.getAttribute(names[i])) + "\"");
		String text = e.getText();
		int count = e.getChildCount();
		// An element with neither text nor children is self-closed, e.g. <a x="1"/>.
		if ((text == null || text.length() == 0) && count == 0) {
			w.write("/>");
			return;
		}
		w.write(">");
		// Text goes right after the start tag, ahead of every child.
		if (text != null) w.write(XMLResultSetImpl.escape(text));
		for (int i = 0; i < count; i++) write(w, e.childAt(i), depth + 1);
		// The end tag gets its own indented line only after children, so a text-only element stays
		// on one line, e.g. <n>v</n>.
		if (indenting && count > 0) {
			w.write("\n");
			for (int i = 0; i < depth; i++) w.write("  ");
		}
		w.write("</" + e.getName() + ">");
	}
}
