/*
 * Base for loaders of ObjectClass items. For a named repository it gets the native sortable and
 * filterable property sets from TypeManagerHelper, and with no repository name it reports an empty
 * set. With debug output on, each property returned is logged.
 */
package com.bea.content.federated.internal.itemloader;

import com.bea.content.ContentContext;
import com.bea.content.ObjectClass;
import com.bea.content.RepositoryException;
import com.bea.content.federated.internal.TypeManagerHelper;
import com.bea.p13n.util.debug.Debug;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public abstract class TypeItemLoaderBase 
  extends ItemLoaderBase<ObjectClass>
  implements Serializable {


  private static final Debug DEBUG =
    Debug.getInstance(TypeItemLoaderBase.class);


  /**
   * Package-private; the name may be null for loaders with no repository, and the methods below
   * turn that into empty sets.
   */
  TypeItemLoaderBase(String repositoryName) {
    super(repositoryName);
  }


  public Set<String> getNativeSortableProperties(ContentContext context,
                                                 String repositoryName)
    throws RepositoryException {

    if(DEBUG.ON)  DEBUG.out("getNativeSortableProperties called, "+
                            "context="+context +
                            ", repositoryName="+repositoryName);
    
    Set<String> nativeSortableProperties;

    // A null name returns a new empty set without calling TypeManagerHelper, so nothing counts as
    // natively sortable; since the set is new on each call, callers may change it.
    if(repositoryName == null) {
      nativeSortableProperties = new HashSet<String>();
    } else {
      nativeSortableProperties = TypeManagerHelper.getNativeSortableProperties(context, 
                                                                               repositoryName);
    }
    
    if(DEBUG.ON)  {
      DEBUG.out("native sortable properties:  ");
      
      for(String prop : nativeSortableProperties ) {
        DEBUG.out(prop);
      }
    }
    
    return nativeSortableProperties;

  }


  public Set<String> getNativeFilterableProperties(ContentContext context,
                                                   String repositoryName)
    throws RepositoryException {

    if(DEBUG.ON)  DEBUG.out("getNativeFilterableProperties called, "+
                            "context="+context+
                            ", repositoryName="+repositoryName);

    Set<String> nativeFilterableProperties;

    // Same null rule as for sorting: with no repository, nothing is reported as natively
    // filterable.
    if(repositoryName == null) {
      nativeFilterableProperties = new HashSet<String>();
    } else {
      nativeFilterableProperties = TypeManagerHelper.getNativeFilterableProperties(context, 
                                                                                   repositoryName);
    }

    if(DEBUG.ON)  {
      DEBUG.out("native filterable properties:  ");
      
      for(String prop : nativeFilterableProperties ) {
        DEBUG.out(prop);
      }
    }
    
    return nativeFilterableProperties;



  }


}
