/*
 * Lists node feature capabilities as constants of the IFeatureCapabilityType interface, which the
 * other capability enums here also implement.
 */
package com.bea.content.capability;

import com.bea.content.spi.flexspi.common.capability.IFeatureCapabilityType;

public enum NodeFeatureCapability implements IFeatureCapabilityType 
{
    NodeChildNodeReordering,
    NodeCreate,
    NodeMove,
    NodeCopy,
    NodeRemove,
    NodeUpdate,
    NodeRetrieval
}
