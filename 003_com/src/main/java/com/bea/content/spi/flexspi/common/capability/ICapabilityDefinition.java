package com.bea.content.spi.flexspi.common.capability;

/**
 * 
 * Defines the service for the capability definitions
 * 
 *
 */
public interface ICapabilityDefinition {

    public String getName();
    public CapabilityType getType();
    /**
     * As built by the implementations, the id is the type name, a colon, then the name.
     */
    public String getId();


}
