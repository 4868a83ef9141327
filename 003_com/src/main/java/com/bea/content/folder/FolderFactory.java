/*
 * Defines the per-repository operations for folder types: resolving the default or a named folder,
 * testing whether a type or type name counts as a folder, and badging a folder with view
 * properties. BaseFolderFactory supplies instances for each repository.
 */
package com.bea.content.folder;

import com.bea.content.ContentContext;
import com.bea.content.NoSuchObjectClassException;
import com.bea.content.ObjectClass;
import com.bea.content.RepositoryException;

/**
 * Interface for handling (repo specific) folder behavior.
 */
public interface FolderFactory {
  public Folder getDefaultFolder(ContentContext context) throws RepositoryException;

  public Folder getFolder(ContentContext context, String folderName) throws RepositoryException, NoSuchObjectClassException;

  public boolean isFolder(ObjectClass oc);

  public boolean isFolder(String ocName);

  public boolean isDefaultFolder(ObjectClass oc);

  /**
   * Returns a Folder that carries view settings; the object passed in is not modified.
   */
  public Folder badgeFolder(Folder folder) throws RepositoryException;
}
