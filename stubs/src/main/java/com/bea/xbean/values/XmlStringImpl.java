package com.bea.xbean.values;

import com.bea.xml.SchemaType;
import com.bea.xml.XmlString;

/** Stand-in for the XML-binding library's xs:string value (see XmlAnySimpleTypeImpl). */
public class XmlStringImpl extends XmlAnySimpleTypeImpl implements XmlString {
    public XmlStringImpl(SchemaType type) {
        super(type);
    }
}
