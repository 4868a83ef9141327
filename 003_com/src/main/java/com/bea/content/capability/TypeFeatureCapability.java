/*
 * Lists seventeen type feature capability constants implementing IFeatureCapabilityType; as with
 * any Java enum, ordinal() follows declaration order, so reordering or inserting constants changes
 * the ordinals of those after them.
 */
package com.bea.content.capability;

import com.bea.content.spi.flexspi.common.capability.IFeatureCapabilityType;

public enum TypeFeatureCapability implements IFeatureCapabilityType 
{
    TypeCreate,
    TypeInheritance,
    TypePropertyBinary,
    TypePropertyNested,
    TypePropertyLink,
    TypeRemove,
    TypeUpdate,
    TypeRetrieval,
    TypePropertyDefinitionMandatory,
    TypePropertyDefinitionPropertyChoices,
    TypePropertyDefinitionMultiValued,
    TypePropertyDefinitionPrimary,
    TypePropertyDefinitionReadOnly,
    TypePropertyDefinitionRestricted,
    TypePropertyDefinitionSearchable,
    TypeAbstract,
    TypeSearchable
}
