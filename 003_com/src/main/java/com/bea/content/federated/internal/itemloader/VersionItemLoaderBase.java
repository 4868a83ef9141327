/*
 * Base for loaders of Version items, whose native sortable and filterable properties come from
 * VersionManagerHelper, based only on the context.
 */
package com.bea.content.federated.internal.itemloader;

import com.bea.content.ContentContext;
import com.bea.content.RepositoryException;
import com.bea.content.federated.internal.VersionManagerHelper;
import com.bea.content.virtual.version.Version;
import com.bea.p13n.util.debug.Debug;

import java.io.Serializable;
import java.util.Set;

public abstract class VersionItemLoaderBase 
  extends ItemLoaderBase<Version>
  implements Serializable {


  private static final Debug DEBUG =
    Debug.getInstance(VersionItemLoaderBase.class);



  // Name of the repository that versions are being loaded for

  protected String repositoryName;



  /**
   * Sets both the inherited field and this class's own field of the same name, which hides the
   * inherited one inside this class.
   */
  VersionItemLoaderBase(String repositoryName) {
    super(repositoryName);
    this.repositoryName = repositoryName;
  }



  public Set<String> getNativeSortableProperties(ContentContext context,
                                                 String repositoryName)
    throws RepositoryException {
    // The repositoryName argument is not used, so every repository gets the same set for a given
    // context.
    return VersionManagerHelper.getVersionNativeSortableProperties(context);
  }


  public Set<String> getNativeFilterableProperties(ContentContext context,
                                                   String repositoryName)
    throws RepositoryException {
    return VersionManagerHelper.getVersionNativeFilterableProperties(context);
  }




}
