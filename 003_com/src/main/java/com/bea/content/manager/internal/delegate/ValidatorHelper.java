package com.bea.content.manager.internal.delegate;

import com.bea.content.RepositoryException;
import com.bea.content.RepositoryRuntimeException;
import com.bea.content.manager.RepositoryConfig;
import com.bea.content.manager.RepositoryOps;
import com.bea.content.manager.internal.IRepoConfigListener;
import com.bea.content.manager.internal.RepositoryConfigNotifier;
import com.bea.content.manager.internal.RepositoryHelper;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * A helper class for getting repository config specific VCR validator settings.
 */
public class ValidatorHelper implements IRepoConfigListener {
	// map of repositories which are configured to validate VCR params
	private Map<String, Boolean> vcrValidationEnabled = Collections.synchronizedMap(new HashMap<String, Boolean>());
	// map of repositories which are configured to use RepositoryValidation for
	// fedidVerify
	private Map<String, Boolean> repoValidationEnabled = Collections.synchronizedMap(new HashMap<String, Boolean>());
	
	
	// singleton instance of this class
	private static volatile ValidatorHelper instance;
	
	//////////////////////////////////////////////////////////////////////
	// CONSTRUCTION
	//////////////////////////////////////////////////////////////////////
	/**
	 * Private; use getInstance().
	 */
	private ValidatorHelper() {
	}

	//////////////////////////////////////////////////////////////////////
	// IREPOCONFIGLISTENER
	//////////////////////////////////////////////////////////////////////
	/**
	 * @see IRepoConfigListener#repoConfigUpdated(String, RepositoryConfig)
	 */
	public void repoConfigUpdated(String repositoryName, RepositoryConfig newRepoConfig) {
		assert repositoryName != null;
		assert newRepoConfig != null;
		updateData(repositoryName, newRepoConfig);
	}

	/**
	 * @see IRepoConfigListener#repoConfigAdded(String, RepositoryConfig)
	 */
	public void repoConfigAdded(String repositoryName, RepositoryConfig newRepoConfig) {
		assert repositoryName != null;
		assert newRepoConfig != null;
		updateData(repositoryName, newRepoConfig);
	}

	/**
	 * @see IRepoConfigListener#repoConfigRemoved(String)
	 */
	public void repoConfigRemoved(String repositoryName) {
		assert repositoryName != null;
		// Dropping both entries forces the next lookup to reload from repository ops. A repository
		// that is no longer listed then reports false.
		vcrValidationEnabled.remove(repositoryName);
		repoValidationEnabled.remove(repositoryName);
	}

		
	//////////////////////////////////////////////////////////////////////
	// PUBLIC
	//////////////////////////////////////////////////////////////////////
	/**
	 * Returns true if the repositoryName is configured for repositoryValidation.
	 * 
	 * @param repositoryName - the repository for which the check is being made
	 * @return true if repositoryName is configured for repositoryValidation
	 */
	public boolean isRepoValidationEnabled(String repositoryName) {
		assert repositoryName != null;
		
		// A missing entry means no config has been read yet, not that validation is off. A cached
		// entry, true or false, is returned without touching the repository.
		Boolean val = repoValidationEnabled.get(repositoryName);
		if (val != null)
			return val.booleanValue();
		else{
			//not cached yet, so get the config from the repository ops
			List<String> repoNames = RepositoryHelper.getRepositoryNames();
			// Unknown repositories return false without caching anything, so every such call
			// re-reads the name list.
			if (!repoNames.contains(repositoryName))
				return false;
			RepositoryOps rOps;
			rOps = RepositoryHelper.getRepositoryOps();
			
			RepositoryConfig repoConfig;
			try {
				repoConfig = rOps.getRepositoryConfig(repositoryName);
			} catch (RepositoryException re) {
				// The checked exception is wrapped so callers need not declare it.
				throw new RepositoryRuntimeException(re);
			}
			// A null config also returns false uncached, so the next call queries again.
			if (repoConfig == null)
				return false;

			// updateData stores both flags, so this also fills the VCR validation entry for the
			// same repository.
			updateData(repositoryName, repoConfig);
			val = repoValidationEnabled.get(repositoryName);
			// updateData always stores a non-null Boolean, so this returns the value it just
			// stored.
			if (val != null)
				return val.booleanValue();
			else
				return false;
		}
	}

	
	/**
	 * Returns true if the repositoryName is configured for VCRValidation.
	 * 
	 * @param repositoryName - the repository for which the check is being made
	 * @return true if repositoryName is configured for VCRValidation
	 */
	public boolean isVCRValidationEnabled(String repositoryName) {
		assert repositoryName != null;

		// Same lookup order as isRepoValidationEnabled: cache, then the list of names, then the
		// repository config.
		Boolean val = vcrValidationEnabled.get(repositoryName);
		if (val != null)
			return val.booleanValue();
		else{
			//not cached yet, so get the config from the repository ops
			List<String> repoNames = RepositoryHelper.getRepositoryNames();
			if (!repoNames.contains(repositoryName))
				return false;
			RepositoryOps rOps;
			rOps = RepositoryHelper.getRepositoryOps();
			
			RepositoryConfig repoConfig;
			try {
				repoConfig = rOps.getRepositoryConfig(repositoryName);
			} catch (RepositoryException re) {
				throw new RepositoryRuntimeException(re);
			}
			// A null config returns false and caches nothing.
			if (repoConfig == null)
				return false;

			// Also fills the repository validation entry, because updateData writes both maps.
			updateData(repositoryName, repoConfig);
			val = vcrValidationEnabled.get(repositoryName);
			if (val != null)
				return val.booleanValue();
			else
				return false;
		}
	}

	

	
	//////////////////////////////////////////////////////////////////////
	// PRIVATE
	//////////////////////////////////////////////////////////////////////
	/**
	 * Populates the repositoryName to config setting map entries with the newRepoConfig
	 * settings.
	 * 
	 * @param repositoryName - the repository to update config data
	 * @param newRepoConfig - the repository config data to associate with repositoryName
	 */
	private void updateData(String repositoryName, RepositoryConfig newRepoConfig) {
		assert repositoryName != null;
		assert newRepoConfig != null;
		
		// Both flags default to false. Null Properties, a missing key, or any value other than
		// "true" in any letter case leaves them false. For example, "TRUE" gives true and "yes"
		// gives false.
		boolean vcrValidationOn = false;
		boolean repoValidationOn = false;
		Properties props = newRepoConfig.getProperties();
		if (props != null) {
			// vcrValidation
			String propVal = props.getProperty("vcrValidation", "false");
			if (propVal != null) {
				vcrValidationOn = Boolean.parseBoolean(propVal);
			}
			// repositoryValidation
			propVal = props.getProperty("repositoryValidation", "false");
			if (propVal != null) {
				repoValidationOn = Boolean.parseBoolean(propVal);
			}
		}
		// Both maps always get an entry here, even when the properties are null, so later lookups
		// are answered from the cache.
		vcrValidationEnabled.put(repositoryName, Boolean.valueOf(vcrValidationOn));
		repoValidationEnabled.put(repositoryName, Boolean.valueOf(repoValidationOn));
	}
	
	/**
	 * Gets an instance of the singleton ValidatorHelper and registers it to be
	 * notified of repository config changes.
	 * 
	 * @return the singleton instance of the helper class
	 */
	public static ValidatorHelper getInstance() {
		// The check is repeated inside the lock so that only one helper is created. The listener
		// is registered once, right after creation.
		if (instance == null) {
			synchronized (ValidatorHelper.class) {
				if (instance == null) {
					instance = new ValidatorHelper();
					RepositoryConfigNotifier.getInstance().registerListener(instance);
				}
			}
		}
		return instance;
	}
}
