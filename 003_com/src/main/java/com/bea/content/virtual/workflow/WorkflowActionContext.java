/*
 * Holds what a WorkflowAction sees during a transition: the ContentContext given at construction,
 * plus node, content, repository manager and workflow, which only subclasses or same-package code
 * can set through the protected fields. It also carries a property bag in which actions can pass
 * values.
 */
package com.bea.content.virtual.workflow;

import com.bea.content.ContentContext;
import com.bea.content.manager.RepositoryManager;
import com.bea.content.virtual.VirtualNode;
import com.bea.content.virtual.i18n.VirtualExceptionTextFormatter;
import com.bea.content.virtual.version.VersionableContent;

import java.io.Serializable;
import java.util.Properties;

public class WorkflowActionContext {
    private static final VirtualExceptionTextFormatter textFormatter = new VirtualExceptionTextFormatter();

    protected VirtualNode virtualNode = null;
    protected VersionableContent versionableContent = null;
    protected RepositoryManager repositoryManager = null;
    protected Workflow workflow = null;
    private ContentContext context;
    /**
     * Keys are property names; addProperty only lets Serializable values in.
     */
    private Properties userProperties = new Properties();

    public WorkflowActionContext(ContentContext context) {
        this.context = context;
    }

    public VirtualNode getVirtualNode() {
        return virtualNode;
    }

    public VersionableContent getVersionableContent() {
        return versionableContent;
    }

    public RepositoryManager getRepositoryManager() {
        return repositoryManager;
    }

    public Workflow getWorkflow() {
        return workflow;
    }

    public ContentContext getContentContext() {
        return context;
    }

    /**
     * Adds a property; the value must be serializable. A null value clears the property.
     */
    public void addProperty(String property, Object value) {
        if (value != null && !(value instanceof Serializable)) {
            throw new IllegalArgumentException(textFormatter.nonSerializableProperty());
        }

        // A null value removes the key rather than being stored, because Properties, a Hashtable,
        // throws on null values.
        if (value == null) {
            userProperties.remove(property);
            return;
        }
        userProperties.put(property, value);
    }

    public void removeProperty(String property) {
        userProperties.remove(property);
    }

    public Object getProperty(String property) {
        // Returns null when the property was never added or has been cleared.
        return userProperties.get(property);
    }
}
