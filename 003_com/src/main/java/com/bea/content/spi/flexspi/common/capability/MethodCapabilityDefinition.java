/*
 * Identifies one method of a service interface as a capability, with a name of the form
 * "interface:method" and an id that adds the "Method:" prefix, both fixed at construction. The two
 * constructors differ only in taking the method as text or as an enum constant, such as a nested
 * MethodName value. Equality and hash code use the id alone.
 */
package com.bea.content.spi.flexspi.common.capability;

/**
 * Defines a capability definition for a method of a service interface
 *
 */
public final class MethodCapabilityDefinition implements ICapabilityDefinition {
    
    private String capabilityName;
    private String capabilityId;
    private String methodName;
    private String interfaceName;
    
    public MethodCapabilityDefinition(String interfaceName, String methodName) {
        super();
        this.methodName = methodName;
        this.interfaceName = interfaceName;
        capabilityName = buildName(interfaceName, methodName);
        capabilityId = buildId(interfaceName, methodName);
    }
    
    /**
     * The enum's toString supplies the method text, so NodeOpsV1.MethodName.save with interface
     * "NodeOpsV1" gives the name "NodeOpsV1:save" and the id "Method:NodeOpsV1:save"; a null enum
     * throws NullPointerException.
     */
    public MethodCapabilityDefinition(String interfaceName, Enum methodName) {
        super();
        this.methodName = methodName.toString();
        this.interfaceName = interfaceName;
        capabilityName = buildName(interfaceName, methodName.toString());
        capabilityId = buildId(interfaceName, methodName.toString());
    }
    
    public String getName() {return capabilityName;}
    
    public CapabilityType getType() {return CapabilityType.Method;}
    
    public String getId() {return capabilityId;}
    
    public String toString() {return getId();}
    
    public static String buildName(String interfaceName, String methodName) {
        return interfaceName + ":" + methodName;
    }
    
    public static String buildId(String interfaceName, String methodName) {
        return CapabilityType.Method.name() + ":" + buildName(interfaceName, methodName);
    }
    
    public String getMethodName() {
        return methodName;
    }
    
    public String getInterfaceName() {
        return interfaceName;
    }
    
    /**
     * Only another MethodCapabilityDefinition can be equal, so a feature definition built from the
     * same strings never is.
     */
    public boolean equals(Object obj) {
        boolean result = false;
        
        if (obj instanceof MethodCapabilityDefinition) {
            MethodCapabilityDefinition mcd = (MethodCapabilityDefinition) obj;
            result = mcd.capabilityId.equals(this.capabilityId);
        }
        
        return result;
    }
    
    public int hashCode() {
        return capabilityId.hashCode();
    } 
 }
