/*
 * Checks whether a repository supports a named feature at a given capability type, using the
 * capability manager from ContentManagerFactory. checkCapability gives the yes-or-no answer, and
 * verifyCapability turns a no into an exception.
 */
package com.bea.content.federated.internal;

import com.bea.content.AuthenticationException;
import com.bea.content.ContentContext;
import com.bea.content.RepositoryException;
import com.bea.content.UnsupportedRepositoryFeatureException;
import com.bea.content.federated.ContentManagerFactory;
import com.bea.content.federated.ICapabilityManager;
import com.bea.content.manager.i18n.InternalAPIExceptionTextFormatter;
import com.bea.content.spi.flexspi.common.capability.CapabilityLevel;
import com.bea.content.spi.flexspi.common.capability.FeatureCapabilityDefinition;
import com.bea.content.spi.flexspi.common.capability.ICapabilityDefinition;
import com.bea.content.spi.flexspi.common.capability.IFeatureCapabilityType;

public class ManagerImplCapabilityHelper
{
    private static final InternalAPIExceptionTextFormatter  textFormatter = new InternalAPIExceptionTextFormatter();

    /**
     * Throws UnsupportedRepositoryFeatureException, whose message names the repository, the
     * feature and capType.toString(), whenever checkCapability returns false.
     */
    public static void verifyCapability(ContentContext context, String featureName, IFeatureCapabilityType capType, String repName)
            throws AuthenticationException, RepositoryException
    {
        if(!checkCapability(context, featureName, capType, repName))
        {
            throw new UnsupportedRepositoryFeatureException(
                            textFormatter.featureCapabilityNotSupported(repName, featureName, capType.toString()));
        }
    }
    
    public static boolean checkCapability(ContentContext context, String featureName, IFeatureCapabilityType capType, String repName)
            throws AuthenticationException, RepositoryException
    {
        ICapabilityManager capMgr = ContentManagerFactory.getCapabilityManager();
        ICapabilityDefinition capDef = new FeatureCapabilityDefinition(featureName, capType);
        
        // Only FullySupported counts as true; any other level the manager returns gives false.
        return (capMgr.checkRepositoryCapability(context, capDef, repName) == CapabilityLevel.FullySupported);
    }
    
    
}
