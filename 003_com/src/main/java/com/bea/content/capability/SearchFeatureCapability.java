/*
 * Lists four search feature capability constants, sharing the IFeatureCapabilityType interface
 * with the other capability enums.
 */
package com.bea.content.capability;

import com.bea.content.spi.flexspi.common.capability.IFeatureCapabilityType;

public enum SearchFeatureCapability implements IFeatureCapabilityType 
{
    SearchKeyword,
    SearchMetadata,
    SearchKeywordIndexPath,
    SearchKeywordIndexType
}
