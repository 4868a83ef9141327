package com.bea.p13n.management.data.repository;

import java.io.IOException;
import java.io.Writer;
import java.util.Base64;

/**
 * Writes values as XML elements, one a line, indented: an XmlMarshalable as an element holding
 * what it writes, a byte array in base64, anything else as its text. A null value is left out.
 */
public class XmlMarshallingContext {
    private final Writer writer;
    private final String indent;

    public XmlMarshallingContext(Writer writer, String indent) {
        this.writer = writer;
        this.indent = indent;
    }

    public void marshal(String name, Object value) throws XmlMarshalException {
        if (value == null) {
            return;
        }
        try {
            writer.write(indent + "<" + name + ">");
            if (value instanceof XmlMarshalable) {
                writer.write("\n");
                ((XmlMarshalable) value).xmlMarshal(new XmlMarshallingContext(writer, indent + "  "));
                writer.write(indent);
            } else if (value instanceof byte[]) {
                writer.write(Base64.getEncoder().encodeToString((byte[]) value));
            } else {
                writer.write(String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
            }
            writer.write("</" + name + ">\n");
        } catch (IOException e) {
            throw new XmlMarshalException(e);
        }
    }
}
