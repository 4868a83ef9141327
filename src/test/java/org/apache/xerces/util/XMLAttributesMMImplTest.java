package org.apache.xerces.util;

import static org.junit.Assert.assertEquals;

import org.apache.xerces.xni.QName;
import org.junit.Test;

public class XMLAttributesMMImplTest {
    private static QName name(String raw) {
        return new QName(null, raw, raw, null);
    }

    @Test
    public void keepsALineNumberPerAttributeAcrossGrowthAndReuse() {
        XMLAttributesMMImpl attributes = new XMLAttributesMMImpl();
        for (int i = 0; i < 6; i++) {
            int index = attributes.addAttribute(name("a" + i), "CDATA", "v" + i);
            attributes.setLineNumber(index, 10 + i);
        }
        assertEquals(6, attributes.getLength());
        assertEquals(15, attributes.getLineNumber(5));
        assertEquals("v4", attributes.getValue("a4"));

        // a repeated name reuses its slot
        assertEquals(2, attributes.addAttribute(name("a2"), "CDATA", "again"));
        assertEquals(6, attributes.getLength());
        assertEquals("again", attributes.getValue(2));
        assertEquals(-1, attributes.getLineNumber(6));
    }
}
