package com.bea.content.federated.internal;

import com.bea.content.AuthenticationException;
import com.bea.content.ContentContext;
import com.bea.content.RepositoryException;
import com.bea.content.federated.ICapabilityManager;
import com.bea.content.manager.internal.RepositoryHelper;
import com.bea.content.spi.flexspi.common.capability.CapabilityLevel;
import com.bea.content.spi.flexspi.common.capability.CapabilityType;
import com.bea.content.spi.flexspi.common.capability.ICapabilityDefinition;

import java.util.Set;

/**
 * Query repositories for capability info
 */
public class CapabilityManagerImpl implements ICapabilityManager {

    /**
     *
     * @param context
     * @param repositoryName
     * @return a set of capability definitions
     * @throws AuthenticationException
     * @throws RepositoryException
     */
    @Override
    public Set<ICapabilityDefinition> getRepositoryDefinedCapabilities(ContentContext context, String repositoryName)
            throws AuthenticationException, RepositoryException {
        // The context parameter is not used, so the result depends only on the repository name and
        // not on the caller.
        return RepositoryHelper.getRepositoryDefinedCapabilities(repositoryName);
    }

    /**
     *
     * @param context
     * @param type
     * @param repositoryName
     * @return a set capability definitions of a specified type
     * @throws AuthenticationException
     * @throws RepositoryException
     */
    @Override
    public Set<ICapabilityDefinition> getCapabilityDefsOfType(ContentContext context, CapabilityType type, String repositoryName)
            throws AuthenticationException, RepositoryException {
        // Filtering by capability type is done by the helper, and the context is again ignored.
        return RepositoryHelper.getCapabilityDefsOfType(type, repositoryName);
    }

    /**
     *
     * @param context
     * @param capabilityDef
     * @param repositoryName
     * @return the capability level
     * @throws AuthenticationException
     * @throws RepositoryException
     */
    @Override
    public CapabilityLevel checkRepositoryCapability(ContentContext context, ICapabilityDefinition capabilityDef, String repositoryName)
            throws AuthenticationException, RepositoryException {
        // The helper takes the repository name first and the definition second, the reverse of
        // this method's parameter order.
        return RepositoryHelper.checkRepositoryCapability(repositoryName, capabilityDef);
    }
}
