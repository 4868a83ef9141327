package com.bea.content.spi.flexspi.common.capability;

/**
 * Defines the various types of capabilities
 *
 * 
 */
public enum CapabilityType {
    //Defines a capability for a feature
    Feature,
    //Defines a capability for a method of an interface
    Method
}
