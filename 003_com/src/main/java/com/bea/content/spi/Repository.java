package com.bea.content.spi;

import com.bea.content.AuthenticationException;
import com.bea.content.Credentials;
import com.bea.content.RepositoryException;

import java.io.Serializable;
import java.util.Properties;

/**
 * An SPI for a repository that callers connect to
 */
@Deprecated
public interface Repository extends Serializable
{
    /**
     * Connect to the repository with the given credentials. The repository must
     * return a ticket that has not been authenticated.
     */
    Ticket connect(Credentials credentials) throws AuthenticationException,
                                            RepositoryException;

    /**
     * Connect to the repository with the given name and password. The
     * repository must return a ticket that has not been authenticated.
     */
    Ticket connect(String name, String password)
        throws AuthenticationException, RepositoryException;
    
    /**
     * @return Returns the deploymentName
     */
    public String getName();

    /**
     * @param deploymentName .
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
}
