package com.bea.content.spi.flexspi.common.capability;

/**
 * Defines the possible capability levels. This effectively defines how a given method or
 * feature/service is supported.
 *
 */
public enum CapabilityLevel {
    /**
     * Only these two levels exist; there is no partial-support level.
     */
    NotSupported,
    FullySupported 
}
