/*
 * Provides the shared state and lookup logic for per-repository folder factories. getFactory
 * returns a cached factory for a repository or builds one from its RepositoryConfig: a
 * BeaFolderFactory for BEA repositories, a BeaFolderFactory without the default-view property
 * definitions for SharePoint, and a ThirdPartyFolderFactory otherwise. The two static maps hold
 * these instances. removeRepositoryEntry and updateRepositoryEntry evict or rebuild them when a
 * repository is removed or reconfigured. All map changes made by the static methods happen under
 * one lock, and each instance keeps its own cache of resolved folders.
 */
package com.bea.content.folder.internal;

import com.bea.content.ContentContext;
import com.bea.content.ID;
import com.bea.content.ObjectClass;
import com.bea.content.PropertyChoice;
import com.bea.content.PropertyDefinition;
import com.bea.content.RepositoryException;
import com.bea.content.federated.ContentManagerFactory;
import com.bea.content.federated.IVirtualRepositoryManager;
import com.bea.content.folder.Folder;
import com.bea.content.folder.FolderFactory;
import com.bea.content.manager.RepositoryConfig;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * On-demand factory for handling (repo specific) folder behavior.
 *
 */
public abstract class BaseFolderFactory implements FolderFactory {

  // per-repository instances of the two implementing classes
  private static Map<String, FolderFactory> beaFactoryMap = new ConcurrentHashMap<String, FolderFactory>();
  /**
   * Holds ThirdPartyFolderFactory instances keyed by repository name. A name is expected to appear
   * in at most one of the two maps.
   */
  private static Map<String, FolderFactory> tpFactoryMap = new ConcurrentHashMap<String, FolderFactory>();

  protected final String repoName;
  protected final ID repId;
  /**
   * Subclasses fill these in; BeaFolderFactory sets them to the default-view property name and the
   * "Order" label.
   */
  protected String viewPropertyName;
  protected String displayName;
  protected final List<String> folderBadges;
  /**
   * Guards the check-then-create and remove sequences on both maps so that two callers cannot
   * build separate factories for the same repository.
   */
  private static final Object lock = new Object();

  // cache of folders by object class name
  protected Map<String, Folder> knownFolders = new ConcurrentHashMap<String, Folder>();
  protected boolean repoIsReadOnly;

  // default related stuff for both...
  protected static final String FOLDERTYPE_DEFAULTVIEW_PROPNAME = "beatools_defaultView";

  /**
   * Stays null until a subclass resolves the repository's base folder type.
   */
  protected ID defaultFolderId;

  public abstract Folder badgeFolder(Folder folder) throws RepositoryException;

  public abstract Folder getFolder(ContentContext context, String objectClassName) throws RepositoryException;

   /**
    * Copies the name, folder badges and read-only flag from the config and builds an ID that
    * carries only the repository name, used when creating folder types.
    */
   protected BaseFolderFactory(RepositoryConfig repoConfig){
    repoName = repoConfig.getName();
    folderBadges = repoConfig.getFolderBadges();
    repId = new ID();
    repId.setRepositoryName(repoName);
    repoIsReadOnly = repoConfig.getReadOnly();
  }

  public static FolderFactory getFactory(ContentContext context, final String repositoryName) throws RepositoryException {
    // This check comes first because ConcurrentHashMap does not accept null keys and the lookup
    // below would fail.
    if (repositoryName == null) {
      throw new RepositoryException("Cannot get folder factory without a repository name");
    }

    synchronized (lock) {
      // first see if exist
      FolderFactory folderFactory = getFolderFactory(repositoryName);
      if (folderFactory != null){
        return folderFactory;
      }

      // otherwise, add
      IVirtualRepositoryManager vrm = ContentManagerFactory.getVirtualRepositoryManager();
      // Only reached on a cache miss; the new factory is stored in one of the maps before it is
      // returned.
      RepositoryConfig repoConfig = vrm.getRepositoryConfig(context, repositoryName);

      if (repoConfig.isBeaRepository() == true){
        folderFactory = getBeaFolderFactory(repositoryName, repoConfig, true);
      }
      else if (isSharePointConfig(repoConfig)) {
          // use Bea logic but don't need the property defs
        folderFactory = getBeaFolderFactory(repositoryName, repoConfig, false);
      }
      else {
          folderFactory = getTPFolderFactory(repositoryName, repoConfig);
      }
      return folderFactory;
    }
  }

  /**
   * Builds the default-view property definition for folder types.
   * @param repId
   * @return
   */
   public static PropertyDefinition[] getFolderPdefs(ID repId) {
    // Builds one choice per Folder.Choice, using the label as the display text and null as the
    // value, in declaration order: Order, Name, Last Modified.
    PropertyChoice[] propertyChoices = new PropertyChoice[Folder.Choice.values().length];
    int i = 0;
    for (Folder.Choice c : Folder.Choice.values()) {
      propertyChoices[i] = new PropertyChoice(null, c.getDisplayName());
      i++;
    }
    // Returns a single definition named after the default-view property, offering those choices.
    PropertyDefinition [] newDefs = new PropertyDefinition[]{
      new PropertyDefinition(propertyChoices,
                             repId,
                             FOLDERTYPE_DEFAULTVIEW_PROPNAME,
                             null,
                             3,
                             false,
                             true,
                             false,
                             false,
                             false,
                             FOLDERTYPE_DEFAULTVIEW_PROPNAME)
    };

      return newDefs;
    }

  private static boolean isSharePointConfig(RepositoryConfig repoConfig) {
    String cname = repoConfig.getClassName();
    // SharePoint is recognised by the exact implementation class name in the config; a null class
    // name means the repository is not SharePoint.
    return cname != null && cname.equals("com.bea.content.sharepoint.spi.SharePointRepositoryImpl");
  }

  /**
   * Checks the BEA map first and touches the third-party map only when the name is not found
   * there.
   */
  public static void removeRepositoryEntry(final String repositoryName) {
    synchronized (lock) {
      FolderFactory fb = beaFactoryMap.get(repositoryName);
      if (fb != null) {
        beaFactoryMap.remove(repositoryName);
      }
      else {
        fb = tpFactoryMap.get(repositoryName);
        if (fb != null) {
          tpFactoryMap.remove(repositoryName);
        }

      }
    }
  }

    /**
     * Removes the entry and builds a new factory right away, so later getFactory calls see the new
     * config. The entry is removed only from the map matching the new config's kind, and
     * repoConfig must be non-null.
     */
    public static void updateRepositoryEntry(final String repositoryName, RepositoryConfig repoConfig) {
    synchronized (lock) {
      if (repoConfig.isBeaRepository() == true){
        beaFactoryMap.remove(repositoryName);
        getBeaFolderFactory(repositoryName, repoConfig, true);
      }
      else if (isSharePointConfig(repoConfig)) {
        beaFactoryMap.remove(repositoryName);
        getBeaFolderFactory(repositoryName, repoConfig, false);
      }
      else {
        tpFactoryMap.remove(repositoryName);
        getTPFolderFactory(repositoryName, repoConfig);
      }
    }
  }

  /**
   * @param ocName
   * @return if the objectClassName is one of the folderBadges from content-config or the base folder type
   */
  public boolean isFolder(String ocName) {
    // ocName must be non-null. The base folder type name counts as a folder even if it is not
    // listed in the configured badges.
    return folderBadges.contains(ocName) || ocName.equals("CM_FOLDER_BADGE");
  }


  public boolean isFolder(ObjectClass oc) {
    // Unlike the String overload, this accepts only configured badge names; BeaFolderFactory
    // widens it.
    return oc != null && oc.getName() != null && folderBadges.contains(oc.getName());
  }

   protected ObjectClass createFolderObjectClass(ContentContext context, String ocName, PropertyDefinition[] pdefs) throws RepositoryException {
    // Uses repId, so the new type is created in this factory's repository and is marked
    // searchable.
    ObjectClass oc = new ObjectClass(repId, ocName);
    oc.setSearchable(true);

    if (pdefs != null) {
      oc.setPropertyDefinitions(pdefs);
    }

    // Returns the type as saved by the type manager, not the local object built above.
    return ContentManagerFactory.getTypeManager().addType(context, oc);

  }

  private static FolderFactory getBeaFolderFactory(String repoName, RepositoryConfig repoConfig, boolean hasPropDefs) {
    FolderFactory beaFactory = new BeaFolderFactory(repoConfig, hasPropDefs);
    // put overwrites any existing entry for the name, which is how updateRepositoryEntry replaces
    // a factory.
    beaFactoryMap.put(repoName, beaFactory);
    return beaFactory;
  }
  private static FolderFactory getTPFolderFactory(String repoName, RepositoryConfig repoConfig) {
    FolderFactory tpFactory = new ThirdPartyFolderFactory(repoConfig);
    tpFactoryMap.put(repoName, tpFactory);
    return tpFactory;
  }

  private  static FolderFactory getFolderFactory(String repositoryName) {
    FolderFactory fb = beaFactoryMap.get(repositoryName);
    // The BEA map takes precedence; null means neither map has the repository.
    return fb != null ? fb : tpFactoryMap.get(repositoryName);
  }
}
