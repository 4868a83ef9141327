package com.bea.content.spi;

/**
 * Extends Ticket; its only addition is access to workflow operations.
 */
@Deprecated
public interface ExtendedTicket extends Ticket {

	/**
	 * Returns a handle for performing workflow operations
	 */
	WorkflowOps getWorkflowOps();
}
