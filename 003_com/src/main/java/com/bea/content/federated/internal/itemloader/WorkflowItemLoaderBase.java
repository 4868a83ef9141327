/*
 * Base class for item loaders that return Workflow items. It takes the repository name through
 * ItemLoaderBase and answers the native sortable and filterable property queries from
 * WorkflowManagerHelper, leaving the actual fetching to subclasses.
 */
package com.bea.content.federated.internal.itemloader;

import com.bea.content.ContentContext;
import com.bea.content.RepositoryException;
import com.bea.content.federated.internal.WorkflowManagerHelper;
import com.bea.content.virtual.workflow.Workflow;

import java.io.Serializable;
import java.util.Set;

public abstract class WorkflowItemLoaderBase extends ItemLoaderBase<Workflow>
   implements Serializable {

   /**
    * Package-private, so only loaders in this package can subclass it.
    */
   WorkflowItemLoaderBase(String repositoryName){
      super(repositoryName);
   }

   @Override
   public Set<String> getNativeSortableProperties(ContentContext context, String repositoryName)
      throws RepositoryException {
      // Unlike the version and virtual-node loaders, this one passes the repository name through
      // to the helper.
      return WorkflowManagerHelper.getNativeSortableProperties(context, repositoryName);
   }

   @Override
   public Set<String> getNativeFilterableProperties(ContentContext context, String repositoryName)
      throws RepositoryException {
      return WorkflowManagerHelper.getNativeFilterableProperties(context, repositoryName);
   }
}
