package com.bea.content.manager.internal.delegate;

import com.bea.content.RepositoryException;
import com.bea.content.internal.client.common.spi.LatestRepositoryConfigOps;
import com.bea.content.manager.RepositoryConfig;
import com.bea.content.spi.flexspi.repository.RepositoryConfigOpsV1;
import com.bea.p13n.util.debug.Debug;

/**
 * Implementation of a delegator for the RepositoryConfigOps SPI interface.
 *
 */
public class LatestRepositoryConfigOpsDelegate implements IDelegate
{

   // --------------debug, timing variables--------

   public static final Debug DEBUG =
         Debug.getInstance("spi." + LatestRepositoryConfigOpsDelegate.class.getName());

   /**
    * This is a separate channel, so timing can be enabled without the SPI debug output and the
    * other way round.
    */
   public static final Debug DEBUG_TIMING =
         Debug.getInstance("timing." + LatestRepositoryConfigOpsDelegate.class.getName());

   // --------------variable definitions------------------

   private LatestRepositoryConfigOps rcops;

   private String repositoryName;

   private String interfaceName;

   private DelegateHelper delHelper;

   private VCRValidator vcrVal;

   /**
    * Creates a delegate for the given SPI implementation of the named repository.
    *
    * @param aRcops the SPI implementation calls are delegated to
    * @param aRepositoryName the name of the repository
    */
   public LatestRepositoryConfigOpsDelegate(LatestRepositoryConfigOps aRcops, String aRepositoryName) {
     rcops = aRcops;
     repositoryName = aRepositoryName;
     // This fixed name appears in every validation message and identifies the interface to
     // DelegateHelper.
     interfaceName = "RepositoryConfigOps";
     delHelper = new DelegateHelper(repositoryName, interfaceName);
     // The validator is obtained per repository name, and its checks decide which arguments ever
     // reach the SPI.
     vcrVal = VCRValidator.getInstance(repositoryName);
   }

   /**
    * Validates the configuration and passes it on to the SPI to register a new repository.
    *
    * @param config the configuration information for the new repository
    * @throws com.bea.content.RepositoryException if an exception occurs accessing the repository
    */
   public void createRepository(RepositoryConfig config)
         throws RepositoryException
   {
      Enum curMethod =  RepositoryConfigOpsV1.MethodName.createRepository;
      // The support check runs before validation, so an unsupported method fails before its
      // arguments are inspected.
      delHelper.verifyMethodSupported(curMethod);
      // A null config, an empty name or class name, or null properties is rejected here and never
      // reaches rcops.
      vcrVal.verifyRepoConfigFromVCR(repositoryName, interfaceName, curMethod, "config", config);

      DEBUG.out("invoking RepositoryConfigOps.createRepository, config=", config);

      // The clock is read only when timing is on. Otherwise tPre stays 0 and is never used.
      long tPre = DEBUG_TIMING.ON ? System.currentTimeMillis() : 0;

      // If the SPI throws, the exception propagates and no timing is logged for this call.
      rcops.createRepository(config);

      if (DEBUG_TIMING.ON) {
         long tPost = System.currentTimeMillis();
         long tDelta = tPost - tPre;
         DEBUG_TIMING.out("RepositoryConfigOps.createRepository time=", tDelta);
      }

   }

   /**
    * Validates the configuration and passes it on to the SPI to update an existing repository.
    *
    * @param config the configuration information for the repository
    * @throws com.bea.content.RepositoryException if an exception occurs accessing the repository
    */
   public void updateRepository(RepositoryConfig config)
         throws RepositoryException
   {
      Enum curMethod =  RepositoryConfigOpsV1.MethodName.updateRepository;
      delHelper.verifyMethodSupported(curMethod);
      vcrVal.verifyRepoConfigFromVCR(repositoryName, interfaceName, curMethod, "config", config);

      DEBUG.out("invoking RepositoryConfigOps.updateRepository, config=", config);

      long tPre = DEBUG_TIMING.ON ? System.currentTimeMillis() : 0;

      rcops.updateRepository(config);

      if (DEBUG_TIMING.ON) {
         long tPost = System.currentTimeMillis();
         long tDelta = tPost - tPre;
         DEBUG_TIMING.out("RepositoryConfigOps.updateRepository time=", tDelta);
      }

   }

   /**
    * Validates the name and passes it on to the SPI to remove the named repository.
    *
    * @param name the name of the repository to remove
    * @throws com.bea.content.RepositoryException if an exception occurs accessing the repository
    */
   public void removeRepository(String name)
         throws RepositoryException
   {
      Enum curMethod =  RepositoryConfigOpsV1.MethodName.removeRepository;
      delHelper.verifyMethodSupported(curMethod);
      // The name only has to be non-empty. It is not compared with this delegate's repositoryName.
      vcrVal.verifyStringFromVCRNotEmptyString(repositoryName, interfaceName, curMethod, "name", name);

      DEBUG.out("invoking RepositoryConfigOps.removeRepository, name=", name);

      long tPre = DEBUG_TIMING.ON ? System.currentTimeMillis() : 0;

      rcops.removeRepository(name);

      if (DEBUG_TIMING.ON) {
         long tPost = System.currentTimeMillis();
         long tDelta = tPost - tPre;
         DEBUG_TIMING.out("RepositoryConfigOps.removeRepository time=", tDelta);
      }

   }

}
