package com.bea.content.folder.internal;

import com.bea.content.ContentContext;
import com.bea.content.ID;
import com.bea.content.ObjectClass;
import com.bea.content.PropertyDefinition;
import com.bea.content.RepositoryException;
import com.bea.content.federated.ContentManagerFactory;
import com.bea.content.folder.Folder;
import com.bea.content.manager.RepositoryConfig;
import com.bea.p13n.util.debug.Debug;

/**
 * On-demand factory for handling (repo specific) folder behavior.
 *
 */
public class BeaFolderFactory extends BaseFolderFactory {
  private static final Debug debug = Debug.getInstance(BeaFolderFactory.class);

  /**
   * Per-factory lock for fetching the base folder type, separate from the static factory lock.
   */
  private final Object ocLock = new Object();

  private final PropertyDefinition [] folderPdefs;

  public BeaFolderFactory(RepositoryConfig repoConfig, boolean hasPropDefs) {
    super(repoConfig);

    // Without property definitions, as in the SharePoint case, badgeFolder never alters or saves
    // the object class.
    folderPdefs = hasPropDefs ? getFolderPdefs(repId) : new PropertyDefinition [] {};
    // set up the defaults...
    viewPropertyName = FOLDERTYPE_DEFAULTVIEW_PROPNAME;
    displayName = Folder.Choice.ORDERED_POSITION.getDisplayName();
  }


  public Folder getFolder(ContentContext context, String folderName) throws RepositoryException {
    // The base folder is handled before the cache lookup, so it is always badged.
    if (folderName.equals("CM_FOLDER_BADGE")) {
      return getDefaultFolder(context);
    }

    // see if this is a known folder
    Folder folder = knownFolders.get(folderName);
    if (folder != null) {
      return folder;
    }

    // otherwise get the folderOC
    ObjectClass folderOC = ContentManagerFactory.getTypeManager().getType(context, repoName, folderName);

    // Accepts types listed in folderBadges, the base folder name, or a type whose path contains
    // it.
    if (! isFolder(folderName) && ! isFolder(folderOC)) {
      throw new RepositoryException(folderName + " must be listed for this repository in content-config.xml or extend ObjectClass.FOLDER");
    }
    // Badged only if the type already has the view property, since this method does not add it.
    // Results here are not stored in knownFolders.
    if (folderOC.getPropertyDefinition(viewPropertyName) != null ){
      return new Folder(folderOC, repoName, true, displayName, viewPropertyName);
    }

    return new Folder(folderOC, repoName);
  }

  public Folder badgeFolder(Folder folder) throws RepositoryException {
    debug.out("Folder in: ", folder);
    // this just adds the new form attributes and return the folder...
    ObjectClass oc = folder.getObjectClass();

    // Adds only missing definitions. If none were missing, nothing is saved.
    boolean update = false;
    for (PropertyDefinition pdef : folderPdefs) {
      if (oc.getPropertyDefinition(pdef.getName()) == null) {
        update = true;
        oc.addPropertyDefinition(pdef);
      }
    }
    if (update) {
      // save to backend, reset the folder to point to result of the save
      ContentContext context = new ContentContext();
      ObjectClass saved = ContentManagerFactory.getTypeManager().save(context, oc);
      // The folder wraps the type returned by save, not the edited oc.
      folder = new Folder(saved, repoName, true, displayName, viewPropertyName);
    }
    else {
      folder = new Folder(oc, repoName, true, displayName, viewPropertyName);
    }
    debug.out("Folder out: ", folder);

    return folder;
  }

  /**
  * Returns the badged base folder of this repository, caching it and
  * remembering its id.
  *
  * @param context
  * @return
  */
  public Folder getDefaultFolder(ContentContext context) throws RepositoryException {

    // trying to avoid excess synchronization
    Folder folder = knownFolders.get("CM_FOLDER_BADGE");
    if (folder != null) {
      // need this for non-default test
      defaultFolderId = folder.getObjectClass().getId();
      return folder;
    }

    synchronized (ocLock) {
      //If the folder was added while we were waiting on the lock
      //Our end-result is the same.

      // fetch the base folder type and badge it
      ObjectClass folderOC = ContentManagerFactory.getTypeManager().getType(context, repoName, "CM_FOLDER_BADGE");
      debug.out("Returning folder ", "CM_FOLDER_BADGE");

      folder = new Folder(folderOC, repoName);
      folder = badgeFolder(folder);
      knownFolders.put("CM_FOLDER_BADGE", folder);
      // need this for non-default test
      defaultFolderId = folderOC.getId();
    }
    return folder;
  }

  public boolean isFolder(ObjectClass oc) {
    boolean isFolder = super.isFolder(oc);

    return isFolder || isInstanceOfFolder(oc);
  }


  public boolean isBaseFolder(ID id){
    // An id without a uid is never the base folder.
    if (id == null || ! id.hasUid()) {
      return false;
    }

    // Once set, defaultFolderId is reused without fetching again.
    if (defaultFolderId != null) {
      return id.equals(defaultFolderId);
    }

    // need to get and test the current defaultFolderId
    try {
      synchronized (ocLock) {
        // Looks up the base type in this factory's repository, repoName.
        ObjectClass folderOc = ContentManagerFactory.getTypeManager().getType(new ContentContext(), repoName, "CM_FOLDER_BADGE");
        defaultFolderId = folderOc.getId();

      }
      return defaultFolderId.equals(id);
    }
    catch (Exception e) {
      debug.out(e);
      return false;
    }
  }

  public boolean isBaseFolder(ObjectClass oc){
      if (oc == null) {
        return false;
      }

      String name = oc.getName();
      // A name match alone is enough. Otherwise the ids are compared.
      if (name != null && "CM_FOLDER_BADGE".equals(name)) {

        return true;
      }
      return isBaseFolder(oc.getId());
    }

  private static boolean isInstanceOfFolder(ObjectClass oc){
    if (oc == null) {
      return false;
    }
    // we got the result - now see if it is an instance of Folder...
    String path = oc.getPath();
    // Counts as a folder if the path contains the base folder name anywhere.
    return path != null && path.contains("CM_FOLDER_BADGE");
  }

  /**
   * Returns true if objectClassName  was one of the folderBadges from content-config
   * @param ocName
   * @return
   */
  public boolean isLegacyFolder(String ocName){
    return folderBadges.contains(ocName);
  }


  public static boolean isNewFolder(ObjectClass oc){
    return isInstanceOfFolder(oc);
  }

  @Override
  public boolean isDefaultFolder(ObjectClass oc){
    // Stays false until getDefaultFolder or isBaseFolder has set defaultFolderId.
    if (oc.getId() == null || defaultFolderId == null) {
      return false;
    }

    return oc.getId().equals(defaultFolderId);
  }


}
