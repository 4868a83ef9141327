package com.bea.xbean.values;

import com.bea.xml.SchemaType;
import com.bea.xml.XmlInteger;

/** Stand-in for the XML-binding library's xs:integer value (see XmlAnySimpleTypeImpl). */
public class XmlIntegerImpl extends XmlAnySimpleTypeImpl implements XmlInteger {
    public XmlIntegerImpl(SchemaType type) {
        super(type);
    }
}
