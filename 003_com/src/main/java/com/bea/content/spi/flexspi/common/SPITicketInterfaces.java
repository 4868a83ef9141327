/*
 * String names for the four core ticket interfaces: a short name for each, and V1 names taken from
 * each interface class when this class is initialized.
 */
package com.bea.content.spi.flexspi.common;

import com.bea.content.spi.flexspi.ticket.NodeOpsV1;
import com.bea.content.spi.flexspi.ticket.ObjectClassOpsV1;
import com.bea.content.spi.flexspi.ticket.SearchOpsV1;
import com.bea.content.spi.flexspi.ticket.WorkflowOpsV1;

public final class SPITicketInterfaces {
    
    // Core Interfaces
    public static final String NODE_OPS = "NodeOps";
    public static final String OBJECT_CLASS_OPS = "ObjectClassOps";
    public static final String SEARCH_OPS = "SearchOps";
    public static final String WORKFLOW_OPS = "WorkflowOps";

    // Core Interface Classes
    public static final String NODE_OPS_V1 = NodeOpsV1.class.getName();
    public static final String OBJECT_CLASS_OPS_V1 = ObjectClassOpsV1.class.getName();
    public static final String SEARCH_OPS_V1 = SearchOpsV1.class.getName();
    public static final String WORKFLOW_OPS_V1 = WorkflowOpsV1.class.getName();
    
}
