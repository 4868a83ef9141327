/*
 * Base class for item loaders that return VirtualNode items. It takes the repository name through
 * ItemLoaderBase and answers the native sortable and filterable property queries from
 * VersionManagerHelper, leaving the actual fetching to subclasses.
 */
package com.bea.content.federated.internal.itemloader;

import com.bea.content.ContentContext;
import com.bea.content.RepositoryException;
import com.bea.content.federated.internal.VersionManagerHelper;
import com.bea.content.virtual.VirtualNode;

import java.io.Serializable;
import java.util.Set;

public abstract class VirtualNodeItemLoaderBase extends ItemLoaderBase<VirtualNode>
   implements Serializable {

   /**
    * Package-private, so only loaders in this package can subclass it.
    */
   VirtualNodeItemLoaderBase(String repositoryName){
      super(repositoryName);
   }

   @Override
   public Set<String> getNativeSortableProperties(ContentContext context, String repositoryName)
      throws RepositoryException {
      // The repositoryName argument is ignored; the helper works from the context alone.
      return VersionManagerHelper.getVirtualNodeNativeSortableProperties(context);
   }

   @Override
   public Set<String> getNativeFilterableProperties(ContentContext context, String repositoryName)
      throws RepositoryException {
      return VersionManagerHelper.getVirtualNodeNativeFilterableProperties(context);
   }
}
