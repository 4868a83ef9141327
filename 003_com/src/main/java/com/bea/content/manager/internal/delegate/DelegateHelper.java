package com.bea.content.manager.internal.delegate;

import com.bea.content.RepositoryException;
import com.bea.content.UnsupportedRepositoryOperationException;
import com.bea.content.manager.i18n.ManagerExceptionTextFormatter;
import com.bea.content.manager.internal.RepositoryHelper;
import com.bea.p13n.util.debug.Debug;

/**
 * Delegate helper class.
 *
 */
public class DelegateHelper
{

   /** The debugging logger */
   private static final Debug DEBUG = Debug.getInstance(DelegateHelper.class);
   private static final ManagerExceptionTextFormatter textFormatter = new ManagerExceptionTextFormatter();

   /**
    * Both fields are set once in the constructor and name the repository and interface that every
    * check applies to.
    */
   private String repositoryName;
   private String interfaceName;

   public DelegateHelper(String repoName, String interfaceName) {
      assert (repoName != null);
      assert (interfaceName != null);
      repositoryName = repoName;
      this.interfaceName = interfaceName;
   }

   /**
    * Make sure that this repository (interface, method) can be called.
    * @param methodName the non-null enum value of the method
    * @throws RepositoryException if the method cannot be called on this repository
    */
   public void verifyMethodSupported(Enum methodName) throws RepositoryException
   {
      assert (methodName != null);
      // Asked on every call. Nothing here caches the answer.
      boolean methodSupported = RepositoryHelper.methodSupported(repositoryName, interfaceName,methodName);
      if(!methodSupported){
        String msg = textFormatter.unsupportedRepoMethod(repositoryName, interfaceName, methodName.toString());
        // The unsupported-operation exception travels as the cause of a plain RepositoryException,
        // so callers that test the thrown type see only RepositoryException.
        throw new RepositoryException(new UnsupportedRepositoryOperationException(msg));
      }
   }
}
