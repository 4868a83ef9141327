/*
 * Node loaders extending this class get their native sortable and filterable property sets from
 * NodeManagerHelper, which receives the context and a repository name.
 */
package com.bea.content.federated.internal.itemloader;

import com.bea.content.ContentContext;
import com.bea.content.Node;
import com.bea.content.RepositoryException;
import com.bea.content.federated.internal.NodeManagerHelper;

import java.io.Serializable;
import java.util.Set;

public abstract class NodeItemLoaderBase extends ItemLoaderBase<Node>
  implements Serializable {


  NodeItemLoaderBase(String repositoryName) {
    super(repositoryName);
  }


  public Set<String> getNativeSortableProperties(ContentContext context,
                                                 String repositoryName)
    throws RepositoryException {

    // The repositoryName used here is the parameter, not the stored field; the base class's
    // one-argument form passes the field in.
    return NodeManagerHelper.getNativeSortableProperties(context, 
                                                         repositoryName);
  }


  public Set<String> getNativeFilterableProperties(ContentContext context,
                                                   String repositoryName)
    throws RepositoryException {

    return NodeManagerHelper.getNativeFilterableProperties(context, 
                                                           repositoryName);
  }



}
