package com.bea.content.manager.internal;

import com.bea.content.internal.client.common.Pair;
import com.bea.content.spi.flexspi.common.ISPIMarker;
import com.bea.content.spi.flexspi.common.capability.CapabilityLevel;
import com.bea.content.spi.flexspi.common.capability.CapabilityType;
import com.bea.content.spi.flexspi.common.capability.ICapabilityDefinition;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * <code>RepositoryMetadata</code> class
 * 
 */
final class RepositoryMetadata {

    //
    // Instance Fields
    //

    // Registry key
    private String repositoryName;

    // Repository instance specific repository.propeties
    private String className;
    private Properties properties;
    
    // Associated capability info for the repository
    private Map<String, ICapabilityDefinition> capabilityDefinitions;
    private Map<String, CapabilityLevel> capabilityLevels;
    /**
     * Holds the same ids as the keys of both maps above, because addCapabilityInfo always writes
     * all three together.
     */
    private Set<String> capabilityIds;
    
    // SPI Interfaces
    private Map<String, ISPIMarker> repositoryInterfaces;
    private Map<String, ISPIMarker> ticketInterfaces;
    
    // Cached
    private Map<String, ISPIMarker> allInterfaces;

    // Description
    private Map<String, String> description;


    //
    // Constructors
    //

    /**
     * Constructs a RepositoryMetadata
     * 
     * @param repositoryName the name of the repository
     */
    public RepositoryMetadata(String repositoryName) {
        // The description is not set here and stays null until setDescription is called.
        this.repositoryName = repositoryName;
        this.className = null;
        this.properties = null;
        // Creates the capability collections here so they are never null, which addCapabilityInfo
        // and all the getters rely on.
        clearCapabilityInfo();
        this.repositoryInterfaces = null;
        this.ticketInterfaces = null;
        this.allInterfaces = null;
    }
    
    
    /**
     * Removes the capability info
     */
    public void clearCapabilityInfo() {
        // Replaces the collections with new empty ones instead of clearing them; nothing outside
        // this class holds them.
        this.capabilityDefinitions = new HashMap<String, ICapabilityDefinition>();
        this.capabilityLevels = new HashMap<String, CapabilityLevel>();
        this.capabilityIds = new HashSet<String>();
    }

    
    /**
     * Sets the metadata about the capabilities
     * @param capInfo pairs of capability definition and capability level
     */
    public void addCapabilityInfo(Set<Pair<ICapabilityDefinition, CapabilityLevel>> capInfo) {
        // A capability id seen again overwrites the stored definition and level. Within one call,
        // which duplicate wins follows the set's iteration order. A null set or a null definition
        // throws NullPointerException.
        for (Pair<ICapabilityDefinition, CapabilityLevel> cap : capInfo) {
            ICapabilityDefinition capDef = cap.o1;
            CapabilityLevel capLevel = cap.o2;
            String capId = capDef.getId();
            capabilityDefinitions.put(capId, capDef);
            capabilityLevels.put(capId, capLevel);
            capabilityIds.add(capId);
        }
    }

    
    /**
     * Returns the capability definitions for all the capabilities
     * @return set of definitions
     */
    public Set<ICapabilityDefinition> getCapabilityDefinitions() {
        // Builds a new set on each call, so callers can change it without touching the stored
        // definitions; it is empty when no capabilities were added.
        Set<ICapabilityDefinition> capDefSet = new HashSet<ICapabilityDefinition>();
        for (ICapabilityDefinition capDef : capabilityDefinitions.values()) {
            capDefSet.add(capDef);
        }
        return capDefSet;
    }    

    
    /**
     * Returns the definitions for the capabilities related to the given type
     * @param type the capability type
     * @return set of filtered definitions
     */
    public Set<ICapabilityDefinition> getCapabilityDefinitions(CapabilityType type) {
        Set<ICapabilityDefinition> capDefSet = new HashSet<ICapabilityDefinition>();
        for (ICapabilityDefinition capDef : capabilityDefinitions.values()) {
            if (capDef.getType().equals(type)) {
                capDefSet.add(capDef);
            }
        }
        return capDefSet;
    }    
    

    /**
     * Returns the capability definitions and levels for the repository
     * @return set of capability info + levels
     */
    public Set<Pair<ICapabilityDefinition, CapabilityLevel>> getCapabilityInfo() {
        Set<Pair<ICapabilityDefinition, CapabilityLevel>> capInfoSet = new HashSet<Pair<ICapabilityDefinition, CapabilityLevel>>();
        // Each id here was added together with a definition and a level, so both lookups find an
        // entry; a level is null only if a null level was passed in.
        for (String capId : capabilityIds) {
            ICapabilityDefinition capDef = capabilityDefinitions.get(capId);
            CapabilityLevel capLevel = capabilityLevels.get(capId);
            Pair<ICapabilityDefinition, CapabilityLevel> capInfo = new Pair<ICapabilityDefinition, CapabilityLevel>(capDef, capLevel);
            capInfoSet.add(capInfo);
        }
        return capInfoSet;
    }    

    
    /**
     * Returns the capability definition for the repository
     * @param capabilityId the capability
     * @return the capability definition, or null if none
     */
    public ICapabilityDefinition getMethodCapabilityDefinition(String capabilityId) {
        return capabilityDefinitions.get(capabilityId);
    }
    

    /**
     * Returns the capability level for the repository
     * @param capabilityId the capability
     * @return the capability level, or null if none
     */
    public CapabilityLevel getMethodCapabilityLevel(String capabilityId) {
        return capabilityLevels.get(capabilityId);
    }


    /**
     * Sets the class name
     * @param repositoryClassName the class name
     */
    public void setClassName(String repositoryClassName) {
        this.className = repositoryClassName;
    }


    /**
     * Returns the repository class name
     * @return the class name
     */
    public String getClassName() {
        return className;
    }

    
    /**
     * Sets the properties specific to the repository
     * @param repositoryProperties the properties
     */
    public void setProperties(Properties repositoryProperties) {
        this.properties = repositoryProperties;
    }


    /**
     * Returns the properties specific to the repository
     * @return the properties
     */
    public Properties getProperties() {
        return properties;
    }


    /**
     * Sets the internal repository interfaces
     * @param interfaces
     */
    public void setRepositoryInterfaces(Map<String, ISPIMarker> interfaces) {
        // Must go through updateAllInterfaces; assigning the field alone would leave the merged
        // view returned by getInterfaces out of date.
        repositoryInterfaces = interfaces;
        updateAllInterfaces();
    }


    /**
     * Sets the ticket interfaces
     * @param interfaces
     */
    public void setTicketInterfaces(Map<String, ISPIMarker> interfaces) {
        ticketInterfaces = interfaces;
        updateAllInterfaces();
    }

    
    /**
     * Rebuilds the merged view from scratch on every call. Ticket interfaces are added last, so if
     * a name appears in both maps the ticket entry wins. A null map is skipped, and a new map
     * replaces the old one, so a map already handed out by getInterfaces does not change.
     */
    private void updateAllInterfaces() {
        Map<String, ISPIMarker> interfaces = new HashMap<String, ISPIMarker>();
        if (repositoryInterfaces != null) {
            interfaces.putAll(repositoryInterfaces);
        }
        if (ticketInterfaces != null) {
            interfaces.putAll(ticketInterfaces);
        }
        allInterfaces = interfaces;
    }

    
    /**
     * Returns all of the repository interfaces
     * @return map of interfaces mapped by name and the interface instance
     */
    public Map<String, ISPIMarker> getInterfaces() {
        // Null until setRepositoryInterfaces or setTicketInterfaces has been called at least once;
        // after that, never null.
        return allInterfaces;
    }
    
    
    /**
     * Returns the interfaces on the internal repository
     * @return map of interfaces mapped by get method name and the interface instance
     */
    public Map<String, ISPIMarker> getRepositoryInterfaces() {
        return repositoryInterfaces;
    }
    
    
    /**
     * Returns the intefaces on the internal repository ticket
     * @return map of interfaces mapped by get method name and the interface instance
     */
    public Map<String, ISPIMarker> getTicketInterfaces() {
        return ticketInterfaces;
    }


    /**
     * Returns the repository description
     * @return description map 
     */
    public Map<String, String> getDescription() {
        return description;
    }


    /**
     * Sets the repository description
     * @param description the descriptions map
     */
    public void setDescription(Map<String, String> description) {
        this.description = description;
    }

    
    //
    // Override Methods
    //

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Leaves out the capability data and the merged interface map.
        return "[" + super.toString() + " (RepositoryMetadata) repositoryName=" + repositoryName + ", className=" + className
                + ", properties=" + properties + ", description=" + description + ", repositoryInterfaces=" + repositoryInterfaces 
                + ", ticketInterfaces=" + ticketInterfaces + "]";
    }
    
    
}
