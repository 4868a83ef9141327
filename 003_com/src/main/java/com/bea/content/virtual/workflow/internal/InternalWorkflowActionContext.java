/*
 * Extends the base workflow action context so internal code can assign the content, node,
 * repository manager and workflow fields it inherits, and adds a Virtual reference kept only in
 * this subclass.
 */
package com.bea.content.virtual.workflow.internal;

import com.bea.content.ContentContext;
import com.bea.content.manager.RepositoryManager;
import com.bea.content.virtual.VirtualNode;
import com.bea.content.virtual.internal.client.common.Virtual;
import com.bea.content.virtual.version.VersionableContent;
import com.bea.content.virtual.workflow.Workflow;
import com.bea.content.virtual.workflow.WorkflowActionContext;
import com.bea.p13n.util.debug.Debug;

public class InternalWorkflowActionContext extends WorkflowActionContext {

    private static final Debug DEBUG =
            Debug.getInstance(InternalWorkflowActionContext.class);

    /**
     * Stays null until setVirtual is called; getVirtual returns whatever was last set, including
     * null.
     */
    protected Virtual virtual;

    public InternalWorkflowActionContext(ContentContext context) {
        super(context);
    }

    public Virtual getVirtual() { return this.virtual; }

    public void setVirtual(Virtual virtual) { this.virtual = virtual; }

    /**
     * Writes a field inherited from WorkflowActionContext rather than one declared here; the
     * setters below do the same.
     */
    public void setVersionableContent(VersionableContent versionableContent) {
        this.versionableContent = versionableContent;
    }

    public void setVirtualNode(VirtualNode virtualNode) {
        this.virtualNode = virtualNode;
    }

    public void setRepositoryManager(RepositoryManager repositoryManager) {
        this.repositoryManager = repositoryManager;
    }

    public void setWorkflow(Workflow workflow) {
        this.workflow = workflow;
    }
}
