package com.bea.content.spi.internal;

import com.bea.content.spi.ExtendedTicket;
import com.bea.content.spi.NodeOps;
import com.bea.content.spi.ObjectClassOps;
import com.bea.content.spi.SearchOps;
import com.bea.content.spi.WorkflowOps;

import java.util.Properties;

/** A connection to a repository of {@link ExtendedRepositoryImpl}: its node, type, search and workflow operations. */
public class ExtendedTicketImpl implements ExtendedTicket {
    private static final long serialVersionUID = 1L;

    private final ExtendedObjectClassOpsImpl objectClassOps;
    private final ExtendedNodeOpsImpl nodeOps;
    private final ExtendedSearchOpsImpl searchOps;
    private final ExtendedWorkflowOpsImpl workflowOps;

    ExtendedTicketImpl(RepositoryStore store, Properties properties) {
        objectClassOps = new ExtendedObjectClassOpsImpl(store);
        nodeOps = new ExtendedNodeOpsImpl(store, objectClassOps);
        searchOps = new ExtendedSearchOpsImpl(store, properties);
        workflowOps = new ExtendedWorkflowOpsImpl(store, properties);
    }

    public NodeOps getNodeOps() {
        return nodeOps;
    }

    public ObjectClassOps getObjectClassOps() {
        return objectClassOps;
    }

    public SearchOps getSearchOps() {
        return searchOps;
    }

    public WorkflowOps getWorkflowOps() {
        return workflowOps;
    }
}
