/*
 * Exposes two computed properties, typeName and hasChildren, for Node containers as bean property
 * descriptors whose read methods belong to this provider rather than to Node. A caller stores one
 * node with setState, reads the values through getTypeName and getHasChildren, and clears the node
 * with reset. The node field is the only per-instance state, so one instance serves one node at a
 * time.
 */
package com.bea.content.paging.internal.propertyprovider;

import com.bea.content.ContentContext;
import com.bea.content.Node;
import com.bea.content.ObjectClass;
import com.bea.content.RepositoryException;
import com.bea.content.manager.i18n.InternalAPIExceptionTextFormatter;
import com.bea.content.paging.IPropertyProvider;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class NodeTypePropertyProvider 
  implements IPropertyProvider {
    /**
     * Written by setState and cleared by reset; both getters dereference it, so calling either
     * while it is null throws NullPointerException.
     */
    private Node node;

    private static final InternalAPIExceptionTextFormatter textFormatter =
      new InternalAPIExceptionTextFormatter();

    /**
     * The context is ignored; the instance starts with no node.
     */
    public NodeTypePropertyProvider(ContentContext ctx) {
    }

    public Set<Class> getSupportedTypes(ContentContext ctx)
        throws RepositoryException {
        Set<Class> supportedTypes = new HashSet<Class>();
        supportedTypes.add(Node.class);
        return supportedTypes;
    }

    public Map<String, PropertyDescriptor> getExtendedProperties(
        ContentContext ctx, Class propertyContainerType)
        throws RepositoryException {
        // Only the exact Node class passes; a subclass of Node fails equals and is rejected as
        // well.
        if (!propertyContainerType.equals(Node.class))
            throw new IllegalArgumentException(
                textFormatter.invalidPropertyContainerType());

        Map<String, PropertyDescriptor> extendedProps =
            new HashMap<String, PropertyDescriptor>();

        try {
            // A null write method name makes the property read-only; introspection fails unless a
            // public no-argument getter with this name exists on this class.
            PropertyDescriptor typeNameProperty =
                new PropertyDescriptor("typeName",
                    NodeTypePropertyProvider.class, "getTypeName", null);
            extendedProps.put("typeName", typeNameProperty);
            PropertyDescriptor hasChildrenProperty =
                new PropertyDescriptor("hasChildren",
                    NodeTypePropertyProvider.class, "getHasChildren", null);
            extendedProps.put("hasChildren", hasChildrenProperty);
            return extendedProps;
        } catch (IntrospectionException e) {
            // An introspection failure is rethrown as an unchecked exception that keeps the
            // original as its cause.
            throw new UnsupportedOperationException(
                textFormatter.intropectBeanError(e.toString()), e);
        }
    }

    public void setState(ContentContext ctx, Object propertyContainer)
        throws RepositoryException {
        // Any container that is not a Node throws ClassCastException here.
        this.node = (Node) propertyContainer;
    }

    public void reset() throws RepositoryException {
        this.node = null;
    }

    public String getTypeName() {
        ObjectClass oc = node.getObjectClass();
        // A node without an object class reports null instead of a name.
        if (oc == null) {
            return null;
        } else {
            return oc.getName();
        }
    }

    public boolean getHasChildren() {
        return node.hasChildren();
    }
}
