/*
 * Base for item loaders tied to one repository name, stored at construction, which may be null
 * when a loader has no repository. It answers the context-only queries for natively sortable and
 * filterable properties by passing that stored name to the abstract two-argument forms each
 * subclass supplies. With debug output on, each property returned is logged.
 */
package com.bea.content.federated.internal.itemloader;

import com.bea.content.ContentContext;
import com.bea.content.RepositoryException;
import com.bea.content.paging.internal.IItemLoader;
import com.bea.p13n.util.debug.Debug;

import java.util.Set;

public abstract class ItemLoaderBase<T> implements IItemLoader<T> {


  /** Name of the repository, or null for ItemLoaders that don't have a repo to begin with */
  protected String repositoryName;

  private static final Debug DEBUG =
    Debug.getInstance(WorkflowItemLoaderBase.class);


  /**
   * Package-private, so only loaders in this package can extend it; a null name is stored as is
   * and reaches the two-argument methods unchanged.
   */
  ItemLoaderBase(String repositoryName) {
    this.repositoryName = repositoryName;
  }

  public Set<String> getNativeSortableProperties(ContentContext context) throws RepositoryException {

    if(DEBUG.ON)  DEBUG.out("getNativeSortableProperties called, context="+context);

    // The subclass's set is returned as is; when debug is on it is iterated, so it must not be
    // null then.
    Set<String> nativeSortableProperties = getNativeSortableProperties(context,
                                                                       repositoryName);

    if(DEBUG.ON)  {
      DEBUG.out("native sortable properties:  ");

      for(String prop : nativeSortableProperties ) {
        DEBUG.out(prop);
      }
    }

    return nativeSortableProperties;

  }


  abstract public Set<String> getNativeSortableProperties(ContentContext context,
                                                          String repositoryName)
      throws RepositoryException;

  public Set<String> getNativeFilterableProperties(ContentContext context) throws RepositoryException {

    if(DEBUG.ON)  DEBUG.out("getNativeFilterableProperties called, "+
                            "context="+context);


    Set<String> nativeFilterableProperties = getNativeFilterableProperties(context,
                                                                           repositoryName);

    if(DEBUG.ON)  {
      DEBUG.out("native filterable properties:  ");

      for(String prop : nativeFilterableProperties ) {
        DEBUG.out(prop);
      }
    }

    return nativeFilterableProperties;

  }


  abstract public Set<String> getNativeFilterableProperties(ContentContext context,
                                                            String repositoryName)
      throws RepositoryException;

}
