package com.bea.xml;

/** Stand-in for the XML-binding library's parse and save options: Apache XMLBeans' options. */
public class XmlOptions extends org.apache.xmlbeans.XmlOptions {
    private static final long serialVersionUID = 1L;
}
