/*
 * Holds a single repository feature capability constant, typed as IFeatureCapabilityType.
 */
package com.bea.content.capability;

import com.bea.content.spi.flexspi.common.capability.IFeatureCapabilityType;

public enum RepositoryFeatureCapability implements IFeatureCapabilityType 
{
    RepositoryMultipleUsers
}
