package com.bea.content.internal.client.common.spi;

import com.bea.content.spi.flexspi.ticket.WorkflowOpsV1;

/**
 * The "LatestXxxOps" interfaces identify the most recent version of the given operation interface.
 */
public interface LatestWorkflowOps extends WorkflowOpsV1 {

}
