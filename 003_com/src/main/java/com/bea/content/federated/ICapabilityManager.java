package com.bea.content.federated;

import com.bea.content.AuthenticationException;
import com.bea.content.ContentContext;
import com.bea.content.RepositoryException;
import com.bea.content.spi.flexspi.common.capability.CapabilityLevel;
import com.bea.content.spi.flexspi.common.capability.CapabilityType;
import com.bea.content.spi.flexspi.common.capability.ICapabilityDefinition;

import java.util.Set;

/**
 * The ICapabilityManager provides methods for managing the capabilities
 * of the backing repositories.
 *
 * @see ICapabilityDefinition
 */
public interface ICapabilityManager {
	
	/**
	 * Return a set of ICapabilityDefinition objects that identify
	 * all of the capabilities defined for the repository. 
	 * @param context Context
	 * @param repositoryName repository name
	 * @return Return a set of ICapabilityDefinition objects that identify
	 * all of the capabilities for the repository.
	 * @throws AuthenticationException if the user is not authenticated
	 * @throws RepositoryException if the repository name is invalid or capabilities cannot be retrieved
	 */
	public Set<ICapabilityDefinition> getRepositoryDefinedCapabilities (ContentContext context, String repositoryName) 
    throws AuthenticationException, RepositoryException;
	
	
	/**
	 * Returns the capability definitions of a given type.
	 * @param context Context
	 * @param capabilityType Capability type
	 * @param repositoryName repository name
	 * @return Set of capability definitions of a given type.
	 * @throws AuthenticationException if the user is not authenticated
	 * @throws RepositoryException if the repository name is invalid or capabilites cannot be retrieved
	 */
	public Set<ICapabilityDefinition> getCapabilityDefsOfType (ContentContext context, CapabilityType capabilityType,  String repositoryName) 
    throws AuthenticationException, RepositoryException;
	

	
	/**
	 * Return the capability level for the specified definition.
	 *
	 * @param context Context
	 * @param capabilityDef The capability definition to inspect.
	 * @param repositoryName repository name that defines the capability
	 * @return Return the CapabilityLevel value for this capability. 
	 * @throws AuthenticationException if the user is not authenticated
	 * @throws RepositoryException if the repository name is invalid or capabilites cannot be retrieved
	 */
	public CapabilityLevel checkRepositoryCapability (
			ContentContext context, 
			ICapabilityDefinition capabilityDef,
			String repositoryName) throws AuthenticationException, RepositoryException;
	
}
