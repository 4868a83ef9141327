package com.bea.content.manager.internal.delegate;

import com.bea.content.RepositoryException;
import com.bea.content.UnsupportedRepositoryOperationException;
import com.bea.content.internal.client.common.spi.LatestNodeOps;
import com.bea.content.internal.client.common.spi.LatestObjectClassOps;
import com.bea.content.internal.client.common.spi.LatestRepositoryConfigOps;
import com.bea.content.internal.client.common.spi.LatestSearchOps;
import com.bea.content.internal.client.common.spi.LatestWorkflowOps;
import com.bea.content.manager.i18n.ManagerExceptionTextFormatter;
import com.bea.content.manager.internal.RepositoryHelper;
import com.bea.content.manager.internal.RepositoryManagerImpl;

import java.lang.reflect.Proxy;

/**
 * A class to create the manager delegate interface classes, each wrapping
 * a cached dynamic proxy onto the repository's interface implementation.
 *
 */
public class DelegateFactory
{
   /**
    * Shared by every factory method. It only builds the unsupported-operation messages.
    */
   private static final ManagerExceptionTextFormatter textFormatter = new ManagerExceptionTextFormatter();

   /**
    * All members are static, so instances carry no state.
    */
   public DelegateFactory() {
   }

   /**
    * Returns a new delegate on each call. Only the proxy beneath it is cached, per repository
    * name, in the repository manager.
    */
   public static LatestNodeOpsDelegate getNodeOpsDelegate(String repositoryName) throws RepositoryException
   {
      // Checked only when assertions are enabled. Otherwise a null name reaches the session check
      // and the cache lookup unchanged.
      assert (repositoryName!=null);

      // Session validation and proxy creation both happen inside this call, before any delegate
      // exists.
      LatestNodeOps nopsRepoImpl = getLatestNodeOps(repositoryName);

      LatestNodeOpsDelegate nopsDelegate =
         new LatestNodeOpsDelegate(nopsRepoImpl, repositoryName);

      return nopsDelegate;
   }

   public static LatestObjectClassOpsDelegate getObjectClassOpsDelegate(String repositoryName) throws RepositoryException
   {
      assert (repositoryName!=null);

      LatestObjectClassOps ocopsRepoImpl = getLatestObjectClassOps(repositoryName);

      LatestObjectClassOpsDelegate ocopsDelegate =
         new LatestObjectClassOpsDelegate(ocopsRepoImpl, repositoryName);

      return ocopsDelegate;
   }

   public static LatestSearchOpsDelegate getSearchOpsDelegate(String repositoryName) throws RepositoryException
   {
      assert (repositoryName!=null);



      LatestSearchOps sopsRepoImpl = getLatestSearchOps(repositoryName);

      LatestSearchOpsDelegate sopsDelegate =
         new LatestSearchOpsDelegate(sopsRepoImpl, repositoryName);

      return sopsDelegate;
   }

   public static LatestWorkflowOpsDelegate getWorkflowOpsDelegate(String repositoryName) throws RepositoryException
   {
      assert (repositoryName!=null);

      LatestWorkflowOps wopsRepoImpl = getLatestWorkflowOps(repositoryName);

      LatestWorkflowOpsDelegate wopsDelegate =
         new LatestWorkflowOpsDelegate(wopsRepoImpl, repositoryName);

      return wopsDelegate;
   }

   public static LatestRepositoryConfigOpsDelegate getRepositoryConfigOpsDelegate(String repositoryName) throws RepositoryException
   {
      assert (repositoryName!=null);

      LatestRepositoryConfigOps rcopsRepoImpl = getLatestRepositoryConfigOps(repositoryName);

      LatestRepositoryConfigOpsDelegate rcopsDelegate =
         new LatestRepositoryConfigOpsDelegate(rcopsRepoImpl, repositoryName);

      return rcopsDelegate;
   }

   /**
    * Session validation runs on every call, ahead of the cache lookup, so a cached proxy never
    * lets a call skip it.
    */
   private static LatestNodeOps getLatestNodeOps(String repositoryName)
      throws RepositoryException
   {
      // Ensure that the user's session has been authenticated
      RepositoryHelper.validateSessionAuthenticated(repositoryName);

      // check the repository manager for a cached LatestNodeOps proxy
      RepositoryManagerImpl rm =
         (RepositoryManagerImpl)RepositoryHelper.selectRepositoryManager();

      // The cache is keyed by repository name, so each repository gets its own proxy, built once
      // and then reused.
      LatestNodeOps lnoProxy = rm.getLatestNodeOpsProxy(repositoryName);
      // On a miss the proxy is built with the implementation's class loader, so that loader must
      // also see LatestNodeOps or Proxy.newProxyInstance throws IllegalArgumentException. Nothing
      // locks between this lookup and the set below, so concurrent first calls may each build a
      // proxy and each return its own.
      if (lnoProxy == null)
      {
         // get the repository NodeOps implementation
         Object repoNodeOps =
            RepositoryHelper.getInterface(repositoryName, "NodeOps");

         // there must be a configured NodeOps
         if (repoNodeOps == null)
         {
            // Nothing is cached on this path, so a later call for the same repository looks up the
            // implementation again.
            throw new UnsupportedRepositoryOperationException(textFormatter.unsupportedRepoOperation(repositoryName, "NodeOps", RepositoryHelper.dumpDescription(repositoryName)));

         }

         // create a dynamic proxy instance on the interface to call its implementation
         lnoProxy = (LatestNodeOps)Proxy.newProxyInstance(
            repoNodeOps.getClass().getClassLoader(),
            new Class[] { LatestNodeOps.class },
            new LatestInterfaceVersionWrapper(repositoryName, repoNodeOps));

         // This method stores only a freshly built, non-null proxy.
         rm.setLatestNodeOpsProxy(repositoryName, lnoProxy);
      }

      return lnoProxy;
   }

   /**
    * Same steps as getLatestNodeOps. The key "ObjectClassOps" drops the Latest prefix and is used
    * both for the lookup and in the error message, so the two must stay equal.
    */
   private static LatestObjectClassOps getLatestObjectClassOps(String repositoryName)
      throws RepositoryException
   {
      // Ensure that the user's session has been authenticated
      RepositoryHelper.validateSessionAuthenticated(repositoryName);

      // check the repository manager for a cached LatestObjectClassOps proxy
      RepositoryManagerImpl rm =
         (RepositoryManagerImpl)RepositoryHelper.selectRepositoryManager();

      LatestObjectClassOps locoProxy = rm.getLatestObjectClassOpsProxy(repositoryName);
      if (locoProxy == null)
      {
         // get the repository ObjectClassOps implementation
         Object repoObjectClassOps =
            RepositoryHelper.getInterface(repositoryName, "ObjectClassOps");

         // there must be a configured ObjectClassOps
         if (repoObjectClassOps == null)
         {
            throw new UnsupportedRepositoryOperationException(textFormatter.unsupportedRepoOperation(repositoryName, "ObjectClassOps", RepositoryHelper.dumpDescription(repositoryName)));

         }

         // create a dynamic proxy instance on the interface to call its implementation
         locoProxy = (LatestObjectClassOps)Proxy.newProxyInstance(
            repoObjectClassOps.getClass().getClassLoader(),
            new Class[] { LatestObjectClassOps.class },
            new LatestInterfaceVersionWrapper(repositoryName, repoObjectClassOps));

         rm.setLatestObjectClassOpsProxy(repositoryName, locoProxy);
      }

      return locoProxy;
   }

   /**
    * Same steps as getLatestNodeOps, keyed by "WorkflowOps" for both the lookup and the error
    * message.
    */
   private static LatestWorkflowOps getLatestWorkflowOps(String repositoryName)
      throws RepositoryException
   {
      // Ensure that the user's session has been authenticated
      RepositoryHelper.validateSessionAuthenticated(repositoryName);

      // check the repository manager for a cached LatestWorkflowOps proxy
      RepositoryManagerImpl rm =
         (RepositoryManagerImpl)RepositoryHelper.selectRepositoryManager();

      LatestWorkflowOps lwoProxy = rm.getLatestWorkflowOpsProxy(repositoryName);
      if (lwoProxy == null)
      {
         // get the repository WorkflowOps implementation
         Object repoWorkflowOps =
            RepositoryHelper.getInterface(repositoryName, "WorkflowOps");

         // there must be a configured WorkflowOps
         if (repoWorkflowOps == null)
         {
            throw new UnsupportedRepositoryOperationException(textFormatter.unsupportedRepoOperation(repositoryName, "WorkflowOps", RepositoryHelper.dumpDescription(repositoryName)));

         }

         // create a dynamic proxy instance on the interface to call its implementation
         lwoProxy = (LatestWorkflowOps)Proxy.newProxyInstance(
            repoWorkflowOps.getClass().getClassLoader(),
            new Class[] { LatestWorkflowOps.class },
            new LatestInterfaceVersionWrapper(repositoryName, repoWorkflowOps));

         rm.setLatestWorkflowOpsProxy(repositoryName, lwoProxy);
      }

      return lwoProxy;
   }

   /**
    * Same steps as getLatestNodeOps, keyed by "RepositoryConfigOps" for both the lookup and the
    * error message.
    */
   private static LatestRepositoryConfigOps getLatestRepositoryConfigOps(String repositoryName)
      throws RepositoryException
   {
      // Ensure that the user's session has been authenticated
      RepositoryHelper.validateSessionAuthenticated(repositoryName);

      // check the repository manager for a cached LatestRepositoryConfigOps proxy
      RepositoryManagerImpl rm =
         (RepositoryManagerImpl)RepositoryHelper.selectRepositoryManager();

      LatestRepositoryConfigOps lrcoProxy = rm.getLatestRepositoryConfigOpsProxy(repositoryName);
      if (lrcoProxy == null)
      {
         // get the repository RepositoryConfigOps implementation
         Object repoConfigOps =
            RepositoryHelper.getInterface(repositoryName, "RepositoryConfigOps");

         // there must be a configured RepositoryConfigOps
         if (repoConfigOps == null)
         {
            throw new UnsupportedRepositoryOperationException(textFormatter.unsupportedRepoOperation(repositoryName, "RepositoryConfigOps", RepositoryHelper.dumpDescription(repositoryName)));

         }

         // create a dynamic proxy instance on the interface to call its implementation
         lrcoProxy = (LatestRepositoryConfigOps)Proxy.newProxyInstance(
            repoConfigOps.getClass().getClassLoader(),
            new Class[] { LatestRepositoryConfigOps.class },
            new LatestInterfaceVersionWrapper(repositoryName, repoConfigOps));

         rm.setLatestRepositoryConfigOpsProxy(repositoryName, lrcoProxy);
      }

      return lrcoProxy;
   }

   /**
    * Same steps as getLatestNodeOps, keyed by "SearchOps" for both the lookup and the error
    * message.
    */
   private static LatestSearchOps getLatestSearchOps(String repositoryName)
      throws RepositoryException
   {
      // Ensure that the user's session has been authenticated
      RepositoryHelper.validateSessionAuthenticated(repositoryName);

      // check the repository manager for a cached LatestSearchOps proxy
      RepositoryManagerImpl rm =
         (RepositoryManagerImpl)RepositoryHelper.selectRepositoryManager();

      LatestSearchOps lsoProxy = rm.getLatestSearchOpsProxy(repositoryName);
      if (lsoProxy == null)
      {
         // get the repository SearchOps implementation
         Object repoSearchOps =
            RepositoryHelper.getInterface(repositoryName, "SearchOps");

         // there must be a configured SearchOps
         if (repoSearchOps == null)
         {
            throw new UnsupportedRepositoryOperationException(textFormatter.unsupportedRepoOperation(repositoryName, "SearchOps", RepositoryHelper.dumpDescription(repositoryName)));

         }

         // create a dynamic proxy instance on the interface to call its implementation
         lsoProxy = (LatestSearchOps)Proxy.newProxyInstance(
            repoSearchOps.getClass().getClassLoader(),
            new Class[] { LatestSearchOps.class },
            new LatestInterfaceVersionWrapper(repositoryName, repoSearchOps));

         rm.setLatestSearchOpsProxy(repositoryName, lsoProxy);
      }

      return lsoProxy;
   }
}
