package com.bea.content.spi.flexspi.repository;

import com.bea.content.RepositoryException;
import com.bea.content.manager.RepositoryConfig;
import com.bea.content.spi.flexspi.common.ISPIRepositoryMarker;

import java.io.Serializable;

/**
 * Describes the methods for creating, removing and managing repository configurations.
 * 
 *  
 */
public interface RepositoryConfigOpsV1 extends Serializable, ISPIRepositoryMarker {

    /**
     * Create a new repository.
     * 
     * @param repositoryConfig the repository configuration
     * @throws RepositoryException
     */
    public void createRepository(RepositoryConfig repositoryConfig) throws RepositoryException;

    /**
     * Update an existing repository.
     * 
     * @param repositoryConfig the repository configuration
     * @throws RepositoryException
     */
    public void updateRepository(RepositoryConfig repositoryConfig) throws RepositoryException;

    /**
     * Remove an existing repository.
     * 
     * @param name the repository name
     * @throws RepositoryException
     */
    public void removeRepository(String name) throws RepositoryException;
    
    /**
     * The constants are spelled exactly like this interface's methods. Rename them together with
     * the methods, because MethodCapabilityDefinition stores a constant's toString() as the method
     * name.
     */
    public enum MethodName {
        createRepository,
        removeRepository,
        updateRepository
    } 
}
