/*
 * Hooks into the WebLogic application lifecycle to prepare and tear down content management state.
 * On start, and running as the kernel identity inside a RepositoryManagerThreadLocal scope, it
 * sets up the generic table schemas and creates the search and virtual caches. It then goes
 * through every configured repository, checks its full-text search database and, for BEA
 * repositories, fetches the default folder. On stop, it shuts down the transactional file
 * managers, but only when txFileSystemEnabled is true.
 */
package com.bea.content.manager.internal;

import com.bea.content.ContentContext;
import com.bea.content.federated.ContentManagerFactory;
import com.bea.content.federated.ContentSecurityHelper;
import com.bea.content.federated.IVirtualRepositoryManager;
import com.bea.content.folder.Folder;
import com.bea.content.folder.FolderFactory;
import com.bea.content.manager.ContentHelper;
import com.bea.content.manager.RepositoryConfig;
import com.bea.content.repo.internal.server.common.schema.TableSchemaHelper;
import com.bea.p13n.cache.Cache;
import com.bea.p13n.cache.CacheFactory;
import com.bea.p13n.util.debug.Debug;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Collection;
import java.util.List;

import weblogic.application.ApplicationException;
import weblogic.application.ApplicationLifecycleEvent;
import weblogic.application.ApplicationLifecycleListener;
import weblogic.security.acl.internal.AuthenticatedSubject;
import weblogic.security.service.PrivilegedActions;
import weblogic.security.service.SecurityServiceManager;

public class ContentListener extends ApplicationLifecycleListener {

	public static final Debug DEBUG = Debug.getInstance(ContentListener.class);

	/**
	 * Nothing shown here sets this to true, so postStopInternal does nothing while it keeps its
	 * false initial value.
	 */
	private static boolean txFileSystemEnabled = false; 
	/**
	 * The kernel identity is fetched once when the class loads and is passed as both subjects to
	 * every runAs call.
	 */
	private static final AuthenticatedSubject kernelId =
		(AuthenticatedSubject) AccessController.doPrivileged(
				PrivilegedActions.getKernelIdentityAction());

	public void postStart(ApplicationLifecycleEvent evt)
	throws ApplicationException {
		try {
			// do the standard postStart()
			super.postStart(evt);
			DEBUG.out("************ Application started, running CM app deployment listener ************");
			// The scope opens before runAs and closes in finally, so it is ended even if the
			// privileged work throws.
			RepositoryManagerThreadLocal.scopeBegin();
			SecurityServiceManager.runAs(kernelId, kernelId,
					new PrivilegedAction() {
				public Object run() {
					postStartInternal();
					return null; // nothing to return
				}
			});
		} finally {
			RepositoryManagerThreadLocal.scopeEnd();
		}
	}

	/**
	 * postStart() with kernelid
	 */
	private void postStartInternal() {
		// Any exception in this method is caught and logged at the bottom, so a setup failure
		// never reaches postStart or the container.
		DEBUG.out("************ Application started, running CM app deployment listener ************");
		DEBUG.out("************ The Current User is : "+ContentSecurityHelper.getUserName());
		// populate repositories with table schemas
		try {
			// run the default/generic table schema generator (i.e. nodes, 
			// versions, streams, perms, etc.)
			TableSchemaHelper.getInstance();

			// ensure search cache exists, create if necessary
			createSearchCache();
			// The caches are set up before the repository loop runs.
			createVirtualCaches();

			// ensure full-text search database (a non-XA DataSource) exists
			IVirtualRepositoryManager vrMgr = 
				ContentManagerFactory.getVirtualRepositoryManager();
			ContentContext ctx = new ContentContext();
			// One ContentContext serves both the name lookup and every per-repository call.
			List<String> repoNames = vrMgr.getRepositoryNames(ctx);
			for (String repoName : repoNames) {
				RepositoryConfig repoConfig = vrMgr.getRepositoryConfig(ctx, repoName);
				// This runs for every repository, whether or not it is a BEA repository, and
				// passes null as its second argument.
				RepositoryHelper.ensureFullTextSearchDatabaseExists(
						repoConfig, null);
				if (repoConfig.isBeaRepository()) {
					try {
						FolderFactory factory = ContentHelper.getFolderFactory(ctx, repoName);
						if (DEBUG.ON) {
                            DEBUG.out("Folder factory: "+factory);
                        }
						// The folder is only written to the debug log. If this fails, the inner
						// catch logs the error and the loop moves on to the next repository.
						Folder folder = factory.getDefaultFolder(ctx);
						DEBUG.out("FOLDER for repo "+repoName+" : "+folder);

					} catch (Exception ignore) {
						DEBUG.out("Cannot create type for repo "+repoName, ignore);
					}
				}
			}
		} catch (Exception e) {
			// An exception outside the inner catch ends the whole loop, so repositories after the
			// failing one are skipped.
			DEBUG.out("caught exception when running CM post-start event listener: ", e.getMessage());
			DEBUG.out(e);
			e.printStackTrace();
		}
	}

	public void postStop(ApplicationLifecycleEvent evt) 
	throws ApplicationException {
		try {
			super.postStop(evt);
			RepositoryManagerThreadLocal.scopeBegin();
			SecurityServiceManager.runAs(kernelId, kernelId,
					new PrivilegedAction() {
				public Object run() {
					postStopInternal();
					return null; // nothing to return
				}
			});
		} finally {
			RepositoryManagerThreadLocal.scopeEnd();
		}
	}

	/**
	 * postStop() wrapped by kernelid
	 */
	private void postStopInternal() {
		if (txFileSystemEnabled) {
			final Collection<TxFileSystemHelper> txHelpers = TxFileSystemFactory.getTxHelpers();
			// Each helper is shut down inside its own try, so one failure does not keep the others
			// from shutting down.
			for (TxFileSystemHelper txHelper : txHelpers) {
				try {
					txHelper.shutDownTxFileManager();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Ensure search cache is available.
	 */
	private void createSearchCache() throws Exception {
		// The value is in milliseconds, the same unit as the ten-minute TTL below, so this is five
		// minutes with at most 200 entries.
		final int TTL = 300000;
		final int MAX_ENTRIES = 200;
		final boolean ENABLED = true;
		Cache c = CacheFactory.getCache("searchCache", MAX_ENTRIES, TTL, ENABLED);
		if (DEBUG.ON)
			DEBUG.out("Created search cache: ", c.toString());
	}

	/**
	 * Ensure VIRTUAL caches are available.
	 * 
	 */
	private void createVirtualCaches() throws Exception {
		final int TTL = 600000;		// 10 min
		final int VERSION_CACHE_SIZE = 1500;
		final int NODE_CACHE_SIZE    = 500;
		final boolean ENABLED = true;
		// Nodes are allowed 500 entries and versions 1500. Both caches share the ten-minute TTL.
		CacheFactory.getCache("virtualNodeCache", 
				NODE_CACHE_SIZE, TTL, ENABLED);
		CacheFactory.getCache("versionCache", VERSION_CACHE_SIZE, TTL, ENABLED);
	}

}
