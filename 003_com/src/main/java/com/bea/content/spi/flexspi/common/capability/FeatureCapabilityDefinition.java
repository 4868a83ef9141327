/*
 * Identifies one feature of a service interface as a capability. The constructor builds a name and
 * an id once and never changes them. The name joins the interface name and the feature's toString
 * with a colon, and the id puts "Feature:" in front of that name. Equality and hash code use only
 * the id, so two definitions built from the same two strings match in sets and maps.
 */
package com.bea.content.spi.flexspi.common.capability;

public final class FeatureCapabilityDefinition implements ICapabilityDefinition {
     
    private String capabilityName;
     private String capabilityId;
     private IFeatureCapabilityType featureCapability;
    private String interfaceName;
    
     public FeatureCapabilityDefinition(String interfaceName, IFeatureCapabilityType featureCapability) {
         super();
         this.featureCapability = featureCapability;
        this.interfaceName = interfaceName;
        // featureCapability.toString() is called here, so a null feature throws
        // NullPointerException, while a null interfaceName becomes the text "null".
        capabilityName = buildName(interfaceName, featureCapability.toString());
         capabilityId = buildId(interfaceName, featureCapability.toString());
     }
     
     public String getName() {return capabilityName;}
     
     public CapabilityType getType() {return CapabilityType.Feature;}
     
     public String getId() {return capabilityId;}
     
     public String toString() {return getId();}
    
    public static String buildName(String interfaceName, String featureName) {
        return interfaceName + ":" + featureName;
    }
     
     /**
      * For example, buildId("A", "b") gives "Feature:A:b"; the prefix keeps it apart from the
      * method id "Method:A:b".
      */
     public static String buildId(String interfaceName, String featureName) {
         return CapabilityType.Feature.name() + ":" + buildName(interfaceName, featureName);
     }
     
     public IFeatureCapabilityType getFeatureCapability() {
         return featureCapability;
     }
     
    public String getInterfaceName() {
        return interfaceName;
    }
    
    public boolean equals(Object obj) {
        boolean result = false;
        
        if (obj instanceof FeatureCapabilityDefinition) {
            FeatureCapabilityDefinition mcd = (FeatureCapabilityDefinition) obj;
            result = mcd.capabilityId.equals(this.capabilityId);
        }
        
        return result;
    }
    
    public int hashCode() {
        return capabilityId.hashCode();
    }     
 }
