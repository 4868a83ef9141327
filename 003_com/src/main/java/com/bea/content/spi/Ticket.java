package com.bea.content.spi;

import java.io.Serializable;

/**
 * This interface is the SPI for the ticket that the repository
 * returned when a connect is made using the {@link Repository} object.
 * 
 * Through this object, a caller can access the sets of operations 
 * (such as node, object class and search operations) on the repository.
 * 
 */
@Deprecated
public interface Ticket extends Serializable
{    
    /** 
     * @return Returns the node operations
     */
    NodeOps getNodeOps(); 
    
    /**
     * Gets the interface to be used to handle object class
     * operations.
     */
    public ObjectClassOps getObjectClassOps();

    /**
     * Gets the interface to be used to handle
     * search operations.
     */
    public SearchOps getSearchOps();

}
