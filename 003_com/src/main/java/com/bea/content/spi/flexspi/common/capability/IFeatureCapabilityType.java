package com.bea.content.spi.flexspi.common.capability;

/**
 * 
 * This is a tagging interface used by feature capabilities
 * 
 *
 */
public interface IFeatureCapabilityType {
    /*
     * Do not define any methods
     */
}
