package com.bea.content.spi.flexspi;

import com.bea.content.AuthenticationException;
import com.bea.content.Credentials;
import com.bea.content.RepositoryException;
import com.bea.content.spi.flexspi.common.capability.ICapabilityDefinition;

import java.io.Serializable;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * The SPI for a repository that callers connect to
 */
public interface Repository extends Serializable, IExtensible {
    /**
     * Connect to the repository with the given credentials. The repository must return a ticket that
     * has not been authenticated.
     */
    Ticket connect(Credentials _credentials) throws AuthenticationException, RepositoryException;

    /**
     * Connect to the repository with the given name and password. The repository must return a
     * ticket that has not been authenticated.
     */
    Ticket connect(String _name, String _password) throws AuthenticationException, RepositoryException;

    /**
     * @return Returns the deploymentName
     */
    public String getName();

    /**
     * @param deploymentName
     *            .
     */
    public void setName(String deploymentName);

    /**
     * @return Returns the deployment properties
     */
    public Properties getProperties();

    /**
     * Sets the deployment properties.
     * 
     * @param deploymentProperties
     */
    public void setProperties(Properties deploymentProperties);

    /**
     * Get the Capabilities defined by the Repository
     * 
     * @return Set of the capability definitions defined by the Repository
     */
    public Set<ICapabilityDefinition> getRepositoryDefinedCapabilities();

    /**
     * Get the Repository version, vendor, and optional long description
     * 
     * @return Description of the Repository
     */
    public Map<String, String> getDescription();
}
