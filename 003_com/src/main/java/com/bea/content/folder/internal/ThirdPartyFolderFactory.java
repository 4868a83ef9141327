/*
 * Builds, badges and caches Folder wrappers around in-memory object classes for one repository,
 * keyed by object-class name in the inherited knownFolders map. createFolder and getFolder check
 * the cache, require isFolder to accept the name, build an ObjectClass with
 * createFolderObjectClass, badge it with the repository's folder property definitions and cache
 * the result. getDefaultFolder picks the first configured badge name or "CM_FOLDER_BADGE", tries
 * the type manager before building one, and records defaultFolderId, which isDefaultFolder then
 * compares against. ocLock serializes the build-and-cache step shared by getFolder and
 * getDefaultFolder.
 */
package com.bea.content.folder.internal;

import com.bea.content.ContentContext;
import com.bea.content.ID;
import com.bea.content.NoSuchObjectClassException;
import com.bea.content.ObjectClass;
import com.bea.content.ObjectClassExistsException;
import com.bea.content.PropertyDefinition;
import com.bea.content.RepositoryException;
import com.bea.content.federated.ContentManagerFactory;
import com.bea.content.folder.Folder;
import com.bea.content.manager.RepositoryConfig;
import com.bea.p13n.util.debug.Debug;

public class ThirdPartyFolderFactory extends BaseFolderFactory {
	private static final Debug debug =
		Debug.getInstance(ThirdPartyFolderFactory.class);
	/**
	 * Guards only the build-and-put blocks; the cache reads before them are outside the lock.
	 */
	private final Object ocLock = new Object();
	

	public ThirdPartyFolderFactory(RepositoryConfig repoConfig) {
		super(repoConfig);
		// Both inherited fields are passed to every Folder that badgeFolder builds.
		viewPropertyName = "beatools_defaultView";
		displayName = Folder.Choice.ORDERED_POSITION.getDisplayName();
	}

  /**
   * Creates a new folder given a context, repository and new object class name.
   *
   * @param context contains security and extended connection information
   * @param repositoryName name of the repository 
   * @param ocName name of the object class to create
   * @return Folder containing the ObjectClass that was created
   * @exception RepositoryException if ObjectClass could not be created
   */
	public Folder createFolder(ContentContext context, String repositoryName, String ocName)
			throws RepositoryException, ObjectClassExistsException {
		// A cached name is rejected here, whereas getFolder returns the cached folder for the same
		// name.
		Folder folder = knownFolders.get(ocName);
		if (folder != null) {
			throw new RepositoryException(ocName + " already exists as a folder");
		} else if (! isFolder(ocName)) {
			throw new RepositoryException(ocName + 
					" must be listed for this repository in content-config.xml");
		}
		// No property definitions are passed, so the class starts empty and badgeFolder adds the
		// folder ones.
		ObjectClass folderOC = createFolderObjectClass(context, ocName, null);
		folder = new Folder(folderOC, repoName);
		folder = badgeFolder(folder);
		knownFolders.put(ocName, folder);
	                 
		return folder;
	}

	@Override
	public Folder getFolder(ContentContext context, String ocName)
      throws RepositoryException, NoSuchObjectClassException {
		// A cache hit skips the isFolder check, so only names not yet cached are validated.
		Folder folder = knownFolders.get(ocName);
		if (folder != null) {
			return folder;
		} else if (! isFolder(ocName)) {
			throw new RepositoryException(ocName + 
					" must be listed for this repository in content-config.xml");
		}
		synchronized (ocLock) {
			ObjectClass folderOC = createFolderObjectClass(context, ocName, null);
			folder = new Folder(folderOC, repoName);
			folder = badgeFolder(folder);
			knownFolders.put(ocName, folder);
		}

		return folder;
	}

	@Override
	public Folder getDefaultFolder(ContentContext context) throws RepositoryException {
		String folderName = null;
		// Only the first configured badge counts; with badges ["A", "B"] the default folder is
		// "A".
		if (!folderBadges.isEmpty()) {
			folderName = folderBadges.get(0);
		}
		if (folderName == null) {
			debug.out("No folder ObjectClass names designated in content-config.xml."+
					"  Using CM_FOLDER_BADGE as the default folder");
			folderName = "CM_FOLDER_BADGE";
		} else {
			debug.out("Using the first folder badge configured in content-config.xml: ", folderName);
		}
		if (knownFolders.containsKey(folderName)) {
			return knownFolders.get(folderName);
		}
		Folder folder = null;
		synchronized (ocLock) {
			// first try to get it from the TypeManager
			try {
				// A folder found through the type manager is returned without badging or caching,
				// so later calls reach the type manager again.
				ObjectClass folderOc = ContentManagerFactory.getTypeManager().getType(context, repoName, folderName);
				folder = new Folder(folderOc, repoName);
			} catch (NoSuchObjectClassException ignore) {
				ObjectClass oc = createFolderObjectClass(context, folderName, null);
				folder = new Folder(oc, repoName);
				folder = badgeFolder(folder);
				knownFolders.put(folderName, folder);
			}
			// Set on both paths; isDefaultFolder switches from name matching to ID matching once
			// this is set.
			defaultFolderId = folder.getObjectClass().getId();
		}
		return folder;
	}

	@Override
	public boolean isDefaultFolder(ObjectClass oc) {
		// Classes without an ID or UID never count as the default folder.
		if (oc.getId() == null || !oc.getId().hasUid()) {
			return false;
		}
		
		if (defaultFolderId != null) {
			return defaultFolderId.equals(oc.getId());
		}
		
		// With no badges configured this returns false even though getDefaultFolder would fall
		// back to "CM_FOLDER_BADGE".
		if (folderBadges.isEmpty()) {
			debug.out("No folder ObjectClass names designated in content-config.xml");
			return false;
		}
		String folderName = folderBadges.get(0);
		// Name fallback used before getDefaultFolder has run; with badges ["A", "B"] a class named
		// "A" with a UID returns true.
		return (oc.getName() != null && oc.getName().equals(folderName));
	}

	@Override
	public Folder badgeFolder(Folder folder) throws RepositoryException {
		debug.out("Folder in: ", folder);
		ObjectClass oc = folder.getObjectClass();
		// Checked before any definitions are added, so a class without a UID is left unchanged.
		if (oc.getId() == null || !oc.getId().hasUid()) {
			throw new RepositoryException("Folder does not have valid ID " + oc.getId());
		}
		PropertyDefinition[] folderPdefs = getFolderPdefs(repId);
		for (PropertyDefinition pdef : folderPdefs) {
			// Matching is by name, so a definition the class already has under that name is kept
			// and the folder one is skipped.
			if (oc.getPropertyDefinition(pdef.getName()) == null) {
				// Changes the object class in place; the Folder passed in shares it.
				oc.addPropertyDefinition(pdef);
			}
		}
		folder = new Folder(oc, repoName, true, displayName, viewPropertyName);
		debug.out("Folder out: ", folder);
		
		return  folder;
	}
	

	@Override
	protected ObjectClass createFolderObjectClass(ContentContext context, String ocName, PropertyDefinition[] pdefs)
			throws RepositoryException {

		// The ID is made from the repository name and the class name, so the same name always
		// gives an equal ID.
		ID id = new ID(repId.getRepositoryName(), ocName);
		ObjectClass oc = new ObjectClass(id, ocName);

		// Every folder class built here is marked searchable.
		oc.setSearchable(true);
		
		if (pdefs != null) {
			oc.setPropertyDefinitions(pdefs);
		}
		
		
		return oc;
	}
		

}
