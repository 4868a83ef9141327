package com.bea.xml;

import java.math.BigInteger;

/** Stand-in for the XML-binding library's simple (text) value of an element or attribute. */
public interface SimpleValue extends XmlObject {
    String getStringValue();

    void setStringValue(String value);

    BigInteger getBigIntegerValue();

    void setBigIntegerValue(BigInteger value);
}
