package com.bea.p13n.management.data.repository.internal;

import com.bea.p13n.management.data.repository.XmlMarshalException;
import com.bea.p13n.management.data.repository.XmlMarshalable;
import com.bea.p13n.management.data.repository.XmlMarshallingContext;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/** Writes an XmlMarshalable to a stream as an XML document in UTF-8, its root element named by its XML name. */
public class XmlMarshalableOutputStreamer {
    private final OutputStream out;

    public XmlMarshalableOutputStreamer(OutputStream out) {
        this.out = out;
    }

    public void write(XmlMarshalable object) throws XmlMarshalException, IOException {
        Writer writer = new OutputStreamWriter(out, StandardCharsets.UTF_8);
        writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        new XmlMarshallingContext(writer, "").marshal(object.getXmlName(), object);
        writer.flush();
    }
}
