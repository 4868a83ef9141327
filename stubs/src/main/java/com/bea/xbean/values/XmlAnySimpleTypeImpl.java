package com.bea.xbean.values;

import java.math.BigInteger;

import com.bea.xml.SchemaType;
import com.bea.xml.SimpleValue;

/** Stand-in for the XML-binding library's simple value: the text of an Apache XMLBeans value. */
public class XmlAnySimpleTypeImpl extends XmlObjectBase implements SimpleValue {
    public XmlAnySimpleTypeImpl(SchemaType type) {
        super(type);
    }

    private org.apache.xmlbeans.SimpleValue value() {
        return (org.apache.xmlbeans.SimpleValue) node();
    }

    public String getStringValue() {
        return value().getStringValue();
    }

    public void setStringValue(String value) {
        value().setStringValue(value);
    }

    public BigInteger getBigIntegerValue() {
        return value().getBigIntegerValue();
    }

    public void setBigIntegerValue(BigInteger value) {
        value().setBigIntegerValue(value);
    }
}
