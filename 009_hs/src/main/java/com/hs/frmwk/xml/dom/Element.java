/*
 * Declares a mutable XML tree node: a name, string attributes with typed setters and getters,
 * optional text, an ordered child list and a parent link, plus lookups by tag name, cloning,
 * comparison and disposal.
 */
package com.hs.frmwk.xml.dom;

import java.util.List;

/** An XML element with attributes, text and child elements (implemented by ElementImpl). */
public interface Element {
	void setName(String name);
	String getName();
	void setAttribute(String attrName, String attrVal);
	void setAttribute(String attrName, int attrVal);
	void setAttribute(String attrName, long attrVal);
	void setAttribute(String attrName, boolean attrVal);
	void removeAttribute(String attrName);
	/**
	 * Callers such as SerializerImpl and XPathUtil treat a null result as no attributes.
	 */
	String[] getAttributeNames();
	String getAttribute(String attrName);
	int getIntAttribute(String attrName);
	long getLongAttribute(String attrName);
	boolean getBooleanAttribute(String attrName);
	int getChildCount();
	int childIndexOf(Element child);
	void addChild(int index, Element child);
	void addChild(Element child);
	Element childAt(int index);
	Element getChild(String childElementName);
	Element getFirstChild();
	Element getLastChild();
	void removeChild(Element child);
	void removeChildAt(int index);
	void removeAllChildren();
	void setText(String text);
	void appendText(String text);
	void appendText(char[] ch, int start, int length);
	/**
	 * May be null; SerializerImpl and XPathUtil treat null and empty text alike as no text.
	 */
	String getText();
	void setChildText(String childElementName, String text);
	String getChildText(String childElementName);
	/**
	 * XPathUtil climbs this link to reach the root, taking a null parent as the top of the tree.
	 */
	Element getParent();
	void setParent(Element parent);
	Element[] getElementsByTagName(String tagName);
	void getElementsByTagName(String tagName, List list);
	Element cloneElement(boolean deep);
	boolean equalsName(Object element);
	boolean equalsText(Object element);
	boolean equalsAttributes(Object element);
	void dispose();
}
