/*
 * Parses an XML string into a DelegationHierarchy tree. The root element must have exactly one
 * role child. Each role element becomes a node named by its name attribute, and its role children
 * are added to it recursively. Text, comments and elements of other names are skipped at every
 * level.
 */
package com.bea.p13n.delegation.management.internal;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import com.bea.p13n.delegation.common.DelegationHierarchy;

/**
 * Reads a delegation hierarchy document: nested role elements with a name under one root, for
 * example {@code <delegation-hierarchy><role name="A"><role name="B"/></role></delegation-hierarchy>}.
 */
public final class DelegationHierarchyParser {
    private DelegationHierarchyParser() {
    }

    public static DelegationHierarchy getDelegationHierarchy(String xml) throws Exception {
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(xml))).getDocumentElement();
        Element top = null;
        // Only the direct children of the root are scanned, and a second role among them fails the
        // parse.
        for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (isRole(n)) {
                if (top != null) {
                    throw new IllegalArgumentException("A delegation hierarchy has one top role");
                }
                top = (Element) n;
            }
        }
        if (top == null) {
            throw new IllegalArgumentException("A delegation hierarchy has a top role");
        }
        return role(top);
    }

    private static DelegationHierarchy role(Element e) {
        String name = e.getAttribute("name");
        // getAttribute returns an empty string rather than null when the attribute is absent, so
        // this check rejects both a missing name and an empty one.
        if (name.isEmpty()) {
            throw new IllegalArgumentException("A role without a name");
        }
        DelegationHierarchy role = new DelegationHierarchy(name);
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (isRole(n)) {
                // The recursion is depth first, so children are added in document order, and deep
                // nesting grows the call stack.
                role.addChild(role((Element) n));
            }
        }
        return role;
    }

    private static boolean isRole(Node n) {
        return n.getNodeType() == Node.ELEMENT_NODE && n.getNodeName().equals("role");
    }
}
