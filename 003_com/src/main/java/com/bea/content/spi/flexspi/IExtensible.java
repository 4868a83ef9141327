package com.bea.content.spi.flexspi;

import com.bea.content.spi.flexspi.common.ISPIMarker;
import com.bea.content.spi.flexspi.common.capability.CapabilityLevel;
import com.bea.content.spi.flexspi.common.capability.ICapabilityDefinition;

import java.util.Map;
import java.util.Set;

/**
 * An object that exposes further SPI interfaces by name and reports how well it supports given
 * capabilities. getInterface returns null when no interface matches the name.
 */
public interface IExtensible {

    /**
     * Get all of the interface support for this "object"
     * 
     * @return Map of interface names to Interfaces
     */
    public Map<String, ISPIMarker> getAllInterfaces();

    /**
     * Get the interface by name
     * 
     * @param interfaceName
     *            Name of the interface
     * @return ISPIMarker matching the interface name or null
     */
    public ISPIMarker getInterface(String interfaceName);

    /**
     * Get support levels for a set of capabilities
     * 
     * @param capabilities
     * @return Map with the capability support for the supplied set of
     *         capability definitions
     */
    public Map<ICapabilityDefinition, CapabilityLevel> getCapabilitySupport(
            Set<ICapabilityDefinition> capabilities);
}
