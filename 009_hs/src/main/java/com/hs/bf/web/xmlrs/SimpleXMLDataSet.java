/*
 * Builds one self-closing XML element with a UTF-8 declaration, keeping its attributes in the
 * order they were first set.
 */
package com.hs.bf.web.xmlrs;

import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Iterator;
import java.util.Map;

/** One named element with attributes, written as {@code <Name a="v" .../>} (e.g. a sub-process definition). */
public class SimpleXMLDataSet {

    private String name = "DATA";
    /**
     * An insertion-ordered map: setting a name a second time replaces its value but keeps its
     * first position.
     */
    private final Map attributes = new LinkedHashMap();

    public void setName(String name) {
        this.name = name;
    }

    public void setAttribute(String attrName, String value) {
        attributes.put(attrName, value);
    }

    public void serialize(OutputStream out) throws IOException {
        out.write(toString().getBytes("UTF-8"));
    }

    public String toString() {
        // The declaration and the element are written with no whitespace between them, and the
        // element is "DATA" until setName is called.
        StringBuffer sb = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?><").append(name);
        for (Iterator it = attributes.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            // Values go through XMLResultSetImpl.escape, so a null value is written as "" and a
            // value a<b as a&lt;b.
            sb.append(' ').append(e.getKey()).append("=\"")
              .append(XMLResultSetImpl.escape((String) e.getValue())).append('"');
        }
        return sb.append("/>").toString();
    }
}
