/*
 * Manages the named caches a content repository uses for nodes, node paths, object classes,
 * object-class names and binary property values, plus one search-result cache shared by all
 * repositories. Each per-repository cache is named by a prefix constant followed by the repository
 * name. Its size, time-to-live and enabled flag come from the RepositoryConfig that
 * RepositoryHelper finds for that name. Create, update and remove methods change both the live
 * cache held by CacheFactory and its entry in the editable P13nCacheConfigBean descriptor; add,
 * get and flush methods work on single entries. Node and type entries are kept in pairs: an ID
 * cache maps a uid to the object, and a path or name cache maps a path or name to that uid, so a
 * lookup by path or name reads both caches in turn.
 */
package com.bea.content.manager.internal;

import com.bea.content.ID;
import com.bea.content.Node;
import com.bea.content.ObjectClass;
import com.bea.content.PathHelper;
import com.bea.content.RepositoryException;
import com.bea.content.RepositoryRuntimeException;
import com.bea.content.expression.Search;
import com.bea.content.federated.internal.NodeValidator;
import com.bea.content.federated.internal.TypeValidator;
import com.bea.content.manager.ContentHelper;
import com.bea.content.manager.RepositoryConfig;
import com.bea.content.manager.i18n.ManagerExceptionTextFormatter;
import com.bea.content.manager.i18n.ManagerLogger;
import com.bea.content.manager.internal.delegate.VCRValidator;
import com.bea.content.repo.i18n.RepoExceptionTextFormatter;
import com.bea.p13n.cache.Cache;
import com.bea.p13n.cache.CacheFactory;
import com.bea.p13n.cache.CacheManager;
import com.bea.p13n.cache.config.CacheBean;
import com.bea.p13n.cache.config.P13nCacheConfigBean;
import com.bea.p13n.descriptor.DescriptorConfigHelper;
import com.bea.p13n.util.debug.Debug;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.enterprise.deploy.spi.exceptions.ConfigurationException;

/**
 * Every member is static, so the class keeps no state of its own beyond its constants and the
 * caches it reaches through CacheFactory and CacheManager.
 */
public class CacheHelper
{


    /**
     * Most methods print keys and values through this channel only when DEBUG.ON is set, while the
     * catch blocks and the binary-stream path call DEBUG.out without that check.
     */
    private static final Debug DEBUG = Debug.getInstance(CacheHelper.class);
    /**
     * Builds the messages placed into the RepositoryExceptions thrown by this class.
     */
    private static final ManagerExceptionTextFormatter textFormatter = new ManagerExceptionTextFormatter();
    private static final RepoExceptionTextFormatter rtextFormatter = new RepoExceptionTextFormatter();
    
    /**
     * Package prefix compared with RepositoryConfig.getClassName() to recognise repositories whose
     * implementation class lies in that package.
     */
    private static final String BEA_PACKAGE = "com.bea.content.spi.internal";

    /**
     * Cache names append the repository name, so repository "docs" uses "nodeCache.docs" for
     * uid-to-node entries and "nodePathCache.docs" for path-to-uid entries.
     */
    public static final String nodePrefix = "nodeCache.";
    public static final String nodePathPrefix = "nodePathCache.";
    /**
     * For repository "docs", "typeCache.docs" holds uid-to-ObjectClass entries and
     * "typeNameCache.docs" maps an object-class name to its uid.
     */
    public static final String typePrefix = "typeCache.";
    public static final String typeNamePrefix = "typeNameCache.";
    /**
     * Binary entries are keyed by nodeUid + "." + propertyUid, so property "p2" of node "n1" is
     * stored under "n1.p2" with a byte array as value.
     */
    public static final String binaryPrefix = "binaryCache.";
    /**
     * This name has no repository part, so search results from every repository share one cache
     * keyed by Search objects.
     */
    public static final String searchCacheId = "searchCache";


    //================================================
    // Creation
    //================================================

    public static void createNodeCache(DescriptorConfigHelper helper,
                                       RepositoryConfig repoConfig)
            throws RepositoryException
    {
        // All four settings are read before the try block, and the node cache and node-path cache
        // are given exactly the same values.
        final String repositoryName = repoConfig.getName();
        final int maxEntries = repoConfig.getNodeCacheMaxEntries();
        final long ttl = repoConfig.getNodeCacheTtl();
        final boolean enabled = repoConfig.getNodeCacheIsEnabled();

        if (repoConfig.getClassName().startsWith(BEA_PACKAGE))
        {
            // internal-delegate repositories get no special handling
        }

        try
        {
            // Removing any cache already registered under the name before calling getCache means
            // the cache obtained afterwards is requested with the current maxEntries, ttl and
            // enabled values rather than left as an earlier instance; the same pair is repeated
            // for the path cache.
            CacheFactory.removeCache(nodePrefix + repositoryName);
            CacheFactory.getCache(nodePrefix + repositoryName, maxEntries, ttl, enabled);

            CacheFactory.removeCache(nodePathPrefix + repositoryName);
            CacheFactory.getCache(nodePathPrefix + repositoryName, maxEntries, ttl, enabled);

            // Besides the live caches, the settings are written into the editable descriptor
            // obtained from helper, where createCache adds one CacheBean per cache name.
            P13nCacheConfigBean p13nJsr88Bean =
                (P13nCacheConfigBean)helper.getEditableDescriptor(P13nCacheConfigBean.class);

            CacheBean cacheConfig = p13nJsr88Bean.createCache(nodePrefix + repositoryName);

            cacheConfig.setTimeToLive( ttl);
            cacheConfig.setMaxEntries(maxEntries);
            cacheConfig.setEnabled(enabled);

            // A second bean carries the same values for the path cache, which in this class is
            // always sized and timed together with the node cache.
            cacheConfig = p13nJsr88Bean.createCache(nodePathPrefix + repositoryName);

            cacheConfig.setTimeToLive( ttl);
            cacheConfig.setMaxEntries(maxEntries);
            cacheConfig.setEnabled(enabled);
        }
        catch (Exception e)
        {
            // Any failure, from CacheFactory or from the descriptor, is logged and rewrapped as a
            // RepositoryException naming the repository; steps completed before the failure are
            // not rolled back.
            DEBUG.out(e);
            throw new RepositoryException
                (textFormatter.createCacheError(repositoryName),e);
        }
    }


    public static void createTypeCache(DescriptorConfigHelper helper,
                                       RepositoryConfig repoConfig)
            throws RepositoryException
    {
        // Follows the same remove, get and descriptor steps as createNodeCache, but with the
        // type-cache settings, which the type cache and the type-name cache share.
        final String repositoryName = repoConfig.getName();
        final int maxEntries = repoConfig.getTypeCacheMaxEntries();
        final long ttl = repoConfig.getTypeCacheTtl();
        final boolean enabled = repoConfig.getTypeCacheIsEnabled();

        if (repoConfig.getClassName().startsWith(BEA_PACKAGE))
        {
            // internal-delegate repositories get no special handling
        }

        try
        {
            // Remove-then-get ensures the type cache and type-name cache are obtained with the
            // settings just read from repoConfig.
            CacheFactory.removeCache(typePrefix + repositoryName);
            CacheFactory.getCache(typePrefix + repositoryName, maxEntries, ttl, enabled);

            CacheFactory.removeCache(typeNamePrefix + repositoryName);
            CacheFactory.getCache(typeNamePrefix + repositoryName, maxEntries, ttl, enabled);

            P13nCacheConfigBean p13nJsr88Bean =
                (P13nCacheConfigBean)helper.getEditableDescriptor(P13nCacheConfigBean.class);

            CacheBean cacheConfig = p13nJsr88Bean.createCache(typePrefix + repositoryName);

            cacheConfig.setTimeToLive( ttl);
            cacheConfig.setMaxEntries(maxEntries);
            cacheConfig.setEnabled(enabled);

            cacheConfig = p13nJsr88Bean.createCache(typeNamePrefix + repositoryName);

            cacheConfig.setTimeToLive( ttl);
            cacheConfig.setMaxEntries(maxEntries);
            cacheConfig.setEnabled(enabled);
        }
        catch (Exception e)
        {
            DEBUG.out(e);
            throw new RepositoryException
                (textFormatter.createCacheError(repositoryName),e);
        }
    }


    public static void createBinaryCache(DescriptorConfigHelper helper,
                                         RepositoryConfig repoConfig)
            throws RepositoryException
    {
        // A repository has a single binary cache, so one remove-then-get and one descriptor bean
        // are enough.
        final String repositoryName = repoConfig.getName();
        final int maxEntries = repoConfig.getBinaryCacheMaxEntries();
        final long ttl = repoConfig.getBinaryCacheTtl();
        final boolean enabled = repoConfig.getBinaryCacheIsEnabled();

        try
        {
            CacheFactory.removeCache(binaryPrefix + repositoryName);
            CacheFactory.getCache( binaryPrefix + repositoryName , maxEntries, ttl, enabled);

            P13nCacheConfigBean p13nJsr88Bean =
                (P13nCacheConfigBean)helper.getEditableDescriptor(P13nCacheConfigBean.class);

            CacheBean cacheConfig = p13nJsr88Bean.createCache(binaryPrefix + repositoryName);

            cacheConfig.setTimeToLive( ttl);
            cacheConfig.setMaxEntries(maxEntries);
            cacheConfig.setEnabled(enabled);
        }
        catch (Exception e)
        {
            DEBUG.out(e);
            throw new RepositoryException
                (textFormatter.createCacheError(repositoryName),e);
        }
    }


    //================================================
    // Retrieval
    //================================================

    public static Cache getNodeCache(String repoName)
        throws RepositoryException
    {
        // An unknown repository name yields null rather than an exception, which is why the entry
        // methods below test the returned cache for null.
        RepositoryConfig repoConfig =  RepositoryHelper.getRepositoryConfig(repoName);
        if (repoConfig == null)
            return null;
        return getNodeCache(repoConfig);
    }


    public static Cache getTypeCache(String repoName)
        throws RepositoryException
    {
        RepositoryConfig repoConfig =  RepositoryHelper.getRepositoryConfig(repoName);
        if (repoConfig == null)
            return null;
        return getTypeCache(repoConfig);
    }


    public static Cache getNodeCache(RepositoryConfig repoConfig)
        throws RepositoryException
    {
        // Read outside the try block so the catch can name the repository in its message.
        String repositoryName = repoConfig.getName();

        try
        {
            // The configured limits are passed on every lookup, and the cache is requested under
            // nodePrefix plus the repository name, e.g. "nodeCache.docs".
            Cache cache = CacheFactory.getCache
                ( nodePrefix + repositoryName,
                  repoConfig.getNodeCacheMaxEntries(),
                  repoConfig.getNodeCacheTtl(),
                  repoConfig.getNodeCacheIsEnabled());

            String repoClass = repoConfig.getClassName();
            if (repoClass != null)
            {
                if ( repoClass.startsWith( BEA_PACKAGE) && cache.isEnabled())
                {
                    // internal-delegate repositories keep their cache as configured
                }
            }

            // Only the enabled flag is logged, which is the flag the entry methods check before
            // reading or writing.
            if (DEBUG.ON)
            {
                DEBUG.out("cache.isEnabled(): " + cache.isEnabled());
            }
            return cache;

        }
        catch (Exception e)
        {
            // Any exception from the lookup is rewrapped, so both overloads report failures as a
            // checked RepositoryException carrying the repository name.
            DEBUG.out(e);
            throw new RepositoryException
                (textFormatter.createCacheError(repositoryName),e);
        }
    }

    public static Cache getTypeCache(RepositoryConfig repoConfig)
        throws RepositoryException
    {
        String repositoryName = repoConfig.getName();

        try
        {
            // Same lookup as getNodeCache, but under typePrefix and with the type-cache settings.
            Cache cache = CacheFactory.getCache
                ( typePrefix + repositoryName,
                  repoConfig.getTypeCacheMaxEntries(),
                  repoConfig.getTypeCacheTtl(),
                  repoConfig.getTypeCacheIsEnabled());

            String repoClass = repoConfig.getClassName();
            if (repoClass != null)
            {
                if ( repoClass.startsWith( BEA_PACKAGE) && cache.isEnabled())
                {
                    // internal-delegate repositories keep their cache as configured
                }
            }

            if (DEBUG.ON)
            {
                DEBUG.out("cache.isEnabled(): " + cache.isEnabled());
            }
            return cache;
        }
        catch (Exception e)
        {
            DEBUG.out(e);
            throw new RepositoryException
                (textFormatter.createCacheError(repositoryName),e);
        }
    }

    public static Cache getNodePathCache(String repoName)
        throws RepositoryException
    {
        // Null for an unknown repository, as with the other name-based lookups.
        RepositoryConfig repoConfig =  RepositoryHelper.getRepositoryConfig(repoName);
        if (repoConfig == null)
            return null;
        return getNodePathCache(repoConfig);
    }


     public static Cache getTypeNameCache(String repoName)
        throws RepositoryException
    {
        // Null for an unknown repository; otherwise delegates to the RepositoryConfig overload.
        RepositoryConfig repoConfig =  RepositoryHelper.getRepositoryConfig(repoName);
        if (repoConfig == null)
            return null;
        return getTypeNameCache(repoConfig);
    }


    public static Cache getNodePathCache(RepositoryConfig repoConfig)
        throws RepositoryException
    {
        try
        {
            // The path cache is requested with the node-cache limits, so it always carries the
            // same size, lifetime and enabled state as the node cache whose uids it stores.
            Cache cache = CacheFactory.getCache
                             (nodePathPrefix + repoConfig.getName(),
                              repoConfig.getNodeCacheMaxEntries(),
                              repoConfig.getNodeCacheTtl(),
                              repoConfig.getNodeCacheIsEnabled());

            String repoClass = repoConfig.getClassName();
            if (repoClass != null)
            {
                if ( repoClass.startsWith( BEA_PACKAGE) && cache.isEnabled())
                {
                    // internal-delegate repositories keep their cache as configured
                }
            }

            if (DEBUG.ON)
            {
                DEBUG.out( "cache.isEnabled(): " + cache.isEnabled());
            }
            return cache;

        }
        catch (Exception e)
        {
            DEBUG.out(e);
            throw new RepositoryException
                (textFormatter.createCacheError(repoConfig.getName()),e);
        }
    }


    public static Cache getTypeNameCache(RepositoryConfig repoConfig)
        throws RepositoryException
    {
        try
        {
            // The type-name cache borrows the type-cache limits in the same way the node-path
            // cache borrows the node-cache limits.
            Cache cache = CacheFactory.getCache
                             (typeNamePrefix + repoConfig.getName(),
                              repoConfig.getTypeCacheMaxEntries(),
                              repoConfig.getTypeCacheTtl(),
                              repoConfig.getTypeCacheIsEnabled());

            String repoClass = repoConfig.getClassName();
            if (repoClass != null)
            {
                if ( repoClass.startsWith( BEA_PACKAGE) && cache.isEnabled())
                {
                    // internal-delegate repositories keep their cache as configured
                }
            }

            if (DEBUG.ON)
            {
                DEBUG.out( "cache.isEnabled(): " + cache.isEnabled());
            }
            return cache;
        }
        catch (Exception e)
        {
            DEBUG.out(e);
            throw new RepositoryException
                (textFormatter.createCacheError(repoConfig.getName()),e);
        }
    }


    public static Cache getBinaryCache(String repoName)
        throws RepositoryException
    {
        // Null for an unknown repository, which addBinaryCacheEntry and getBinaryCacheEntry treat
        // as nothing to cache.
        RepositoryConfig repoConfig =  RepositoryHelper.getRepositoryConfig(repoName);
        if (repoConfig == null)
            return null;
        return getBinaryCache(repoConfig);
    }


    public static Cache getBinaryCache(RepositoryConfig repoConfig)
        throws RepositoryException
    {
        try
        {
            // The binary cache is returned directly, without the class-name check or debug output
            // of the other lookups.
            return CacheFactory.getCache
                       ( binaryPrefix + repoConfig.getName(),
                         repoConfig.getBinaryCacheMaxEntries(),
                         repoConfig.getBinaryCacheTtl(),
                         repoConfig.getBinaryCacheIsEnabled());
        }
        catch (Exception e)
        {
            DEBUG.out(e);
            throw new RepositoryException
                (textFormatter.createCacheError(repoConfig.getName()),e);
        }
    }


    public static Cache getSearchCache()
        throws RepositoryException
    {
        try
        {
            // Looked up by name alone, so this call passes no limits; the search cache's size and
            // lifetime are set through updateSearchCacheConfig.
            return CacheFactory.getCache(searchCacheId);
        }
        catch (Exception e)
        {
            DEBUG.out(e);
            throw new RepositoryException
                (textFormatter.searchCacheError(), e);
        }
    }


    //================================================
    // Update
    //================================================

    public static void updateNodeCacheConfig(DescriptorConfigHelper helper,
                                             RepositoryConfig repoConfig)
        throws RepositoryException
    {
        // An update changes two places: the live cache through its setters, and the descriptor
        // bean found by lookupCache or added by createCache.
        final String repositoryName = repoConfig.getName();
        final int maxEntries = repoConfig.getNodeCacheMaxEntries();
        final long ttl = repoConfig.getNodeCacheTtl();
        final boolean enabled = repoConfig.getNodeCacheIsEnabled();

        if (repoConfig.getClassName().startsWith(BEA_PACKAGE))
        {
            // internal-delegate repositories get no special handling
        }


        try
        {
            // The running cache is adjusted in place through its setters, without the remove step
            // that createNodeCache uses.
            Cache c = getNodeCache( repoConfig);
            c.setMaxEntries( maxEntries);
            c.setTtl( ttl);
            c.setEnabled( enabled);

            P13nCacheConfigBean p13nJsr88Bean =
                (P13nCacheConfigBean)helper.getEditableDescriptor(P13nCacheConfigBean.class);

            // When the descriptor has no bean for this cache name yet, one is created so the new
            // values are still recorded.
            CacheBean cacheConfig = p13nJsr88Bean.lookupCache(nodePrefix + repositoryName);
            if (cacheConfig == null)
            {
                cacheConfig = p13nJsr88Bean.createCache(nodePrefix + repositoryName);
            }
            if (cacheConfig != null)
            {
                cacheConfig.setMaxEntries(maxEntries);
                cacheConfig.setTimeToLive(ttl);
                cacheConfig.setEnabled(enabled);
            }
        }
        catch (Exception e)
        {
            // The message names the specific cache, e.g. "nodeCache.docs"; a failure here ends the
            // method before the path cache is updated.
            DEBUG.out(e);
            throw new RepositoryException
                ( textFormatter.getConfigCacheError(nodePrefix + repositoryName), e);
        }


        // Separate block for the path cache, given the same node settings so both caches stay
        // aligned.
        try
        {
            Cache c = getNodePathCache( repoConfig);
            c.setMaxEntries( maxEntries);
            c.setTtl( ttl);
            c.setEnabled( enabled);

            P13nCacheConfigBean p13nJsr88Bean =
                (P13nCacheConfigBean)helper.getEditableDescriptor(P13nCacheConfigBean.class);
            CacheBean cacheConfig= p13nJsr88Bean.lookupCache(nodePathPrefix + repositoryName);

            if (cacheConfig == null)
            {
                cacheConfig = p13nJsr88Bean.createCache(nodePathPrefix + repositoryName);
            }
            if (cacheConfig != null)
            {
                cacheConfig.setMaxEntries(maxEntries);
                cacheConfig.setTimeToLive(ttl);
                cacheConfig.setEnabled(enabled);
            }
        }
        catch (Exception e)
        {
            DEBUG.out(e);
            throw new RepositoryException
                ( textFormatter.getConfigCacheError(nodePathPrefix + repositoryName), e);
        }
    }


    public static void updateTypeCacheConfig(DescriptorConfigHelper helper,
                                             RepositoryConfig repoConfig)
        throws RepositoryException
    {
        final String repositoryName = repoConfig.getName();
        final int maxEntries = repoConfig.getTypeCacheMaxEntries();
        final long ttl = repoConfig.getTypeCacheTtl();
        final boolean enabled = repoConfig.getTypeCacheIsEnabled();

        if (repoConfig.getClassName().startsWith(BEA_PACKAGE))
        {
            // internal-delegate repositories get no special handling
        }


        try
        {
            // Type cache first, with the same in-place and descriptor steps as
            // updateNodeCacheConfig.
            Cache c = getTypeCache( repoConfig);
            c.setMaxEntries( maxEntries);
            c.setTtl( ttl);
            c.setEnabled( enabled);

            P13nCacheConfigBean p13nJsr88Bean =
                (P13nCacheConfigBean)helper.getEditableDescriptor(P13nCacheConfigBean.class);

            CacheBean cacheConfig = p13nJsr88Bean.lookupCache(typePrefix + repositoryName);
            if (cacheConfig == null)
            {
                cacheConfig = p13nJsr88Bean.createCache(typePrefix + repositoryName);
            }
            if (cacheConfig != null)
            {
                cacheConfig.setMaxEntries(maxEntries);
                cacheConfig.setTimeToLive(ttl);
                cacheConfig.setEnabled(enabled);
            }
        }
        catch (Exception e)
        {
            DEBUG.out(e);
            // A failure names "typeCache." plus the repository and stops before the type-name
            // cache is touched.
            throw new RepositoryException
                ( textFormatter.getConfigCacheError(typePrefix + repositoryName), e);
        }


        try
        {
            // The type-name cache receives the same type settings so it matches the type cache it
            // points into.
            Cache c = getTypeNameCache( repoConfig);
            c.setMaxEntries( maxEntries);
            c.setTtl( ttl);
            c.setEnabled( enabled);

            P13nCacheConfigBean p13nJsr88Bean =
                (P13nCacheConfigBean)helper.getEditableDescriptor(P13nCacheConfigBean.class);
            CacheBean cacheConfig= p13nJsr88Bean.lookupCache(typeNamePrefix + repositoryName);

            if (cacheConfig == null)
            {
                cacheConfig = p13nJsr88Bean.createCache(typeNamePrefix + repositoryName);
            }
            if (cacheConfig != null)
            {
                cacheConfig.setMaxEntries(maxEntries);
                cacheConfig.setTimeToLive(ttl);
                cacheConfig.setEnabled(enabled);
            }
        }
        catch (Exception e)
        {
            DEBUG.out(e);
            throw new RepositoryException
                ( textFormatter.getConfigCacheError(typeNamePrefix + repositoryName), e);
        }
    }


    public static void updateBinaryCacheConfig(DescriptorConfigHelper helper,
                                               RepositoryConfig repoConfig)
        throws RepositoryException
    {
        // Checked only when assertions are enabled; otherwise a null repoConfig raises
        // NullPointerException at getName, before the try block.
        assert repoConfig != null;

        final String repositoryName = repoConfig.getName();
        final int maxEntries = repoConfig.getBinaryCacheMaxEntries();
        final long ttl = repoConfig.getBinaryCacheTtl();
        final boolean enabled = repoConfig.getBinaryCacheIsEnabled();

        try
        {
            // Applies the binary-cache values to the running cache, then records them in the
            // descriptor, creating the bean when lookupCache finds none.
            Cache c = getBinaryCache( repoConfig);
            c.setMaxEntries( maxEntries);
            c.setTtl( ttl);
            c.setEnabled( enabled);

            P13nCacheConfigBean p13nJsr88Bean =
                (P13nCacheConfigBean)helper.getEditableDescriptor(P13nCacheConfigBean.class);
            CacheBean cacheConfig= p13nJsr88Bean.lookupCache(binaryPrefix + repositoryName);

            if (cacheConfig == null)
            {
                cacheConfig = p13nJsr88Bean.createCache(binaryPrefix + repositoryName);
            }
            if (cacheConfig != null)
            {
                cacheConfig.setMaxEntries(maxEntries);
                cacheConfig.setTimeToLive(ttl);
                cacheConfig.setEnabled(enabled);
            }

        }
        catch (Exception e)
        {
            DEBUG.out(e);
            throw new RepositoryException
                ( textFormatter.configCacheError(repositoryName), e);
        }
    }


    /**
     * Settings arrive as arguments because the search cache is shared and has no RepositoryConfig
     * to read them from.
     */
    public static void updateSearchCacheConfig(DescriptorConfigHelper helper,
                                               int maxEntries,
                                               long ttl,
                                               boolean enabled)
        throws RepositoryException
    {
        try
        {
            // getSearchCache already wraps lookup failures, and any such RepositoryException is
            // caught again below and rethrown with the search-cache message.
            Cache c = getSearchCache();
            c.setMaxEntries(maxEntries);
            c.setTtl(ttl);
            c.setEnabled( enabled);

            P13nCacheConfigBean p13nJsr88Bean =
                (P13nCacheConfigBean)helper.getEditableDescriptor(P13nCacheConfigBean.class);
            CacheBean cacheConfig= p13nJsr88Bean.lookupCache(searchCacheId);

            if (cacheConfig == null)
            {
                cacheConfig = p13nJsr88Bean.createCache(searchCacheId);
            }
            if (cacheConfig != null)
            {
                cacheConfig.setMaxEntries(maxEntries);
                cacheConfig.setTimeToLive(ttl);
                cacheConfig.setEnabled(enabled);
            }
        }
        catch (Exception e)
        {
            DEBUG.out(e);
            throw new RepositoryException
                ( textFormatter.searchCacheError(), e);
        }
    }

    //================================================
    // Remove
    //================================================

    public static void removeNodeCache(DescriptorConfigHelper helper, String repositoryName)
        throws RepositoryException
    {
        // Entries of both node caches are flushed through CacheManager before the caches are
        // removed from CacheFactory and their descriptor beans destroyed.
        flushNodeCache(repositoryName);
        try
        {
            CacheFactory.removeCache(nodePrefix + repositoryName);
            CacheFactory.removeCache(nodePathPrefix + repositoryName);

            P13nCacheConfigBean p13nJsr88Bean =
                (P13nCacheConfigBean)helper.getEditableDescriptor(P13nCacheConfigBean.class);

            // Beans are destroyed only when lookupCache finds one, so removing caches that were
            // never recorded in the descriptor does not fail.
            CacheBean cacheConfig = p13nJsr88Bean.lookupCache(nodePrefix + repositoryName);
            if (cacheConfig != null)
            {
                p13nJsr88Bean.destroyCache(cacheConfig);
            }

            cacheConfig = p13nJsr88Bean.lookupCache(nodePathPrefix + repositoryName);
            if (cacheConfig != null)
            {
                p13nJsr88Bean.destroyCache(cacheConfig);
            }
        }
        catch (ConfigurationException e)
        {
            // Only ConfigurationException is caught and rewrapped; runtime exceptions from
            // CacheFactory or the descriptor propagate unchanged.
            DEBUG.out(e);
            throw new RepositoryException(
                textFormatter.repositoryConfigurationError(),
                e);
        }
    }


    public static void removeTypeCache(DescriptorConfigHelper helper, String repositoryName)
        throws RepositoryException
    {
        // Clears both type caches before removing them and their descriptor beans, in the same
        // order as removeNodeCache.
        flushTypeCaches(repositoryName);
        try
        {
            CacheFactory.removeCache(typePrefix + repositoryName);
            CacheFactory.removeCache(typeNamePrefix + repositoryName);

            P13nCacheConfigBean p13nJsr88Bean =
                (P13nCacheConfigBean)helper.getEditableDescriptor(P13nCacheConfigBean.class);

            CacheBean cacheConfig = p13nJsr88Bean.lookupCache(typePrefix + repositoryName);
            if (cacheConfig != null)
            {
                p13nJsr88Bean.destroyCache(cacheConfig);
            }

            cacheConfig = p13nJsr88Bean.lookupCache(typeNamePrefix + repositoryName);
            if (cacheConfig != null)
            {
                p13nJsr88Bean.destroyCache(cacheConfig);
            }
        }
        catch (ConfigurationException e)
        {
            DEBUG.out(e);
            throw new RepositoryException(
                textFormatter.repositoryConfigurationError(),
                e);
        }
    }


    public static void removeBinaryCache(DescriptorConfigHelper helper, String repositoryName)
        throws RepositoryException
    {
        // Flushes the binary entries, then removes the cache and its descriptor bean.
        flushBinaryCache(repositoryName);
        try
        {
            CacheFactory.removeCache(binaryPrefix + repositoryName);

            P13nCacheConfigBean p13nJsr88Bean =
                (P13nCacheConfigBean)helper.getEditableDescriptor(P13nCacheConfigBean.class);

            CacheBean cacheConfig = p13nJsr88Bean.lookupCache(binaryPrefix + repositoryName);
            if (cacheConfig != null)
            {
                p13nJsr88Bean.destroyCache(cacheConfig);
            }
        }
        catch (ConfigurationException e)
        {
            DEBUG.out(e);
            throw new RepositoryException(
                textFormatter.repositoryConfigurationError(),
                e);
        }
    }



    //================================================
    // Addition
    //================================================


    public static void addNodeCacheEntry
        ( String repositoryName, String nodeUid, Node node)
        throws RepositoryException
    {

        // The uid is validated on every call, while the node and its federated path are checked
        // only when the repository's VCRValidator has ON set.
        NodeValidator.validateRepositoryUid(nodeUid);
        VCRValidator vcrVal = VCRValidator.getInstance(repositoryName);
        if (vcrVal.ON)
        {
            NodeValidator.validateNodeNotNull(node);
            NodeValidator.validateFederatedPath(node.getPath(), repositoryName);
        }

        // A null cache (unknown repository) or a disabled cache skips the uid-to-node put, but the
        // path cache below is still considered on its own terms.
        Cache cache = getNodeCache(repositoryName);

        if ((cache != null) && cache.isEnabled())
        {
            // A null node or a null or empty uid also skips the put, so "" is never used as a key
            // in the node cache.
            if ((node != null) && (nodeUid != null) && (nodeUid.length() > 0))
            {
                try
                {
                    // The value stored is node.clone(), not the caller's reference; if clone
                    // throws CloneNotSupportedException nothing is stored under the uid, yet the
                    // debug line and the path mapping below still run.
                    cache.put( nodeUid, node.clone());
                }
                catch (CloneNotSupportedException ignore)
                {
                    // ignored
                }
                if (DEBUG.ON)
                {
                    DEBUG.out("Cache '" + nodePrefix + repositoryName + "'"
                              + ", key: " + nodeUid
                              + ", value: " + node);
                }
            }
        }

        // Second half of the pair: node path to uid, which getNodeCacheEntryByPath reads before
        // fetching the node by uid.
        cache = getNodePathCache(repositoryName);

        // Unlike the block above, an empty uid is not excluded here, so "" can be stored as a
        // path's uid; getNodeCacheEntryByPath treats such a value as a miss.
        if (cache != null && nodeUid != null && node != null && cache.isEnabled())
        {
            cache.put(node.getPath(), nodeUid);
            if (DEBUG.ON)
            {
                DEBUG.out("Cache '" + nodePathPrefix + repositoryName + "'"
                          + ", key: " + node.getPath()
                          + ", value: " + nodeUid);
            }
        }
    }


    public static void addTypeCacheEntry
        ( String repositoryName, String ocUid, ObjectClass objectClass)
        throws RepositoryException
    {

        // The uid is always validated; null and missing-uid checks on the ObjectClass run only
        // when the repository's VCRValidator has ON set.
        NodeValidator.validateRepositoryUid(ocUid);
        VCRValidator vcrVal = VCRValidator.getInstance(repositoryName);
        if (vcrVal.ON)
        {
            TypeValidator.validateObjectClassNotNull(objectClass);
            TypeValidator.validateObjectClassHasUid(objectClass);
        }

        Cache cache = getTypeCache(repositoryName);

        if ((cache != null) && cache.isEnabled())
        {
            if ((objectClass != null) && (ocUid != null) && (ocUid.length() > 0))
            {
                try
                {
                    // Stores the clone; when cloning is not supported nothing is stored under the
                    // uid, but the name mapping below is still written.
                    cache.put( ocUid, objectClass.clone());
                }
                catch (CloneNotSupportedException ignore)
                {
                    // ignored
                }
                if (DEBUG.ON)
                {
                    DEBUG.out("Cache '" + typePrefix + repositoryName + "'"
                              + ", key: " + ocUid
                              + ", value: " + objectClass);
                }
            }
        }

        cache = getTypeNameCache(repositoryName);

        if (cache != null && ocUid != null && objectClass != null && cache.isEnabled())
        {
            // Maps the class name to its uid so getTypeCacheEntryByName can reach the ObjectClass
            // through the type cache.
            String objectClassName = objectClass.getName();
            cache.put(objectClassName, ocUid);
            if (DEBUG.ON)
            {
                DEBUG.out("Cache '" + typeNamePrefix + repositoryName + "'"
                          + ", key: " + objectClassName
                          + ", value: " + ocUid);
            }
        }

    }


    public static void addBinaryCacheEntry
        ( String repositoryName, String nodeUid, String propertyUid, byte[] bytes)
        throws RepositoryException
    {

        NodeValidator.validateRepositoryUid(nodeUid);
        NodeValidator.validateRepositoryUid(propertyUid);

        // No enabled check is made here; the entry is put whenever the cache exists and all three
        // values are non-null.
        Cache cache = getBinaryCache(repositoryName);

        if (cache != null && nodeUid != null && propertyUid != null && bytes != null)
        {
            cache.put(nodeUid + "." + propertyUid, bytes);
        }
    }


    public static InputStream addBinaryCacheEntry
        ( String repositoryName, String nodeUid, String propertyUid, InputStream is)
        throws RepositoryException
    {

        NodeValidator.validateRepositoryUid(nodeUid);
        NodeValidator.validateRepositoryUid(propertyUid);

        try
        {
            // Each early return hands back the caller's stream without reading it, so the caller
            // can still consume the data when nothing is cached.
            if ( is == null)
            {
                return is;
            }

            Cache cache = getBinaryCache(repositoryName);
            if ( cache == null)
            {
                return is;
            }

            RepositoryConfig repoConfig =  RepositoryHelper.getRepositoryConfig(repositoryName);
            if ( repoConfig == null)
            {
                return is;
            }

            // The configured maximum entry size is narrowed from long to int; a value of zero or
            // less turns off caching for streams, e.g. 0 returns the stream untouched.
            int cacheSize = (int)repoConfig.getBinaryCacheMaxEntrySize();
            if ( cacheSize <= 0)
            {
                return is;
            }

            is = is.markSupported() ? is : new BufferedInputStream( is);
            // The stream is first made one that supports mark, wrapping it in a
            // BufferedInputStream when needed, before toByteArray reads up to cacheSize bytes from
            // it.
            byte[] bytes = ContentHelper.toByteArray( is, cacheSize);

            // A null array is treated as a stream larger than cacheSize; the stream, not a copy,
            // is returned to the caller.
            if ( bytes == null)
            {
                DEBUG.out("Unable to add entry to binary cache -- inputstream too large to cache, cacheSize was ", cacheSize);
                DEBUG.out("Bytes array: null.");
                DEBUG.out("InputStream: ", is);
                return is;
            }

            DEBUG.out("Adding entry to binary cache, entry size=", bytes.length);
            // Stores the bytes under "nodeUid.propertyUid" through the byte-array overload, then
            // returns a ByteArrayInputStream over those bytes because the original stream has been
            // read into the array.
            addBinaryCacheEntry( repositoryName, nodeUid, propertyUid, bytes);
            is = new ByteArrayInputStream( bytes);
        }
        catch ( RepositoryException e)
        {
            // A repository error is logged with the repository and property uid, then rethrown
            // with the same message and the original as cause.
            ManagerLogger.getBinaryError( repositoryName, propertyUid, e);
            throw new RepositoryException( e.getMessage(), e);
        }

        return is;
    }


    public static void addSearchCacheEntry( Search search, ID[] ids)
        throws RepositoryException
    {
        // No enabled check is made; results are cached whenever the cache, search and ids are all
        // non-null.
        Cache cache = getSearchCache();

        if (cache != null && search != null && ids != null)
        {
            cache.put( search, ids);
        }
    }


    //================================================
    // Flush One or Several Entries
    //================================================

    public static void flushNodeCacheEntry
        ( String repositoryName, String nodeUid, String federatedPath)
    {
        // Path validation runs only when the repository's VCRValidator has ON set and a path was
        // given; its checked exception is wrapped in RepositoryRuntimeException because this
        // method declares none.
        VCRValidator vcrVal = VCRValidator.getInstance(repositoryName);
        if (vcrVal.ON && (federatedPath != null))
        {
            try
            {
                NodeValidator.validateFederatedPath(federatedPath, repositoryName);
            }
            catch (RepositoryException re)
            {
                throw new RepositoryRuntimeException( re);
            }
        }

        // A null or empty uid returns before either cache is flushed, including the path cache.
        if (nodeUid == null || nodeUid.length() == 0)
        {
            return;
        }

        // Flushes the uid from the node cache and the path from the path cache, clearing both
        // halves of the pair together.
        CacheManager.flushAll(nodePrefix + repositoryName, nodeUid);
        CacheManager.flushAll(nodePathPrefix + repositoryName, federatedPath);
    }


    public static void flushNodeCacheEntry( String repositoryName, String nodeUid)
    {
        // Only the uid-to-node entry is flushed; any path entry pointing at this uid stays in the
        // path cache.
        CacheManager.flushAll(nodePrefix + repositoryName, nodeUid);
    }


    public static void flushTypeCacheEntry
        ( String repositoryName, String ocUid, String ocName)
    {
        // The uid check applies only when the repository's VCRValidator has ON set.
        VCRValidator vcrVal = VCRValidator.getInstance(repositoryName);
        if (vcrVal.ON)
        {
            TypeValidator.validateRepositoryUid(ocUid);
        }

        // Flushes the uid from the type cache and the name from the type-name cache.
        CacheManager.flushAll(typePrefix + repositoryName, ocUid);
        CacheManager.flushAll(typeNamePrefix + repositoryName, ocName);
    }


    public static void flushTypeCacheEntriesByTypePath(String repositoryName, String ocUid, String ocPath)
            throws RepositoryException
    {
        // The uid check applies only when the repository's VCRValidator has ON set, and ocUid
        // itself is not used further.
        VCRValidator vcrVal = VCRValidator.getInstance(repositoryName);
        if (vcrVal.ON)
        {
            TypeValidator.validateRepositoryUid(ocUid);
        }

        // Without a path, both type caches are flushed completely.
        if ( ocPath == null)
        {
            flushTypeCaches( repositoryName );
            return;
        }

        // Each element of the type cache's entry set is cast to ObjectClass, and its path is
        // tested as a plain string prefix.
        Cache typeCache = getTypeCache( repositoryName);
        List<String> typeNamesToRemove = new ArrayList<String>();
        
        for(Object entry : typeCache.entrySet()){
            ObjectClass oc = (ObjectClass)entry;
            // Prefix matching is by characters, so ocPath "/types/a" matches "/types/a/b" and also
            // "/types/ab"; each match is flushed by uid and its name kept for the second pass.
            if (oc.getPath().startsWith( ocPath))
            {
                String curOcUid = oc.getId().getUid(); 
                typeNamesToRemove.add( oc.getName());
                CacheManager.flush(typeCache.getName(), curOcUid);
            }
        }
        
        
        // Second pass removes only the names gathered above, so name entries of types outside
        // ocPath are left in the type-name cache.
        Cache typeNameCache = getTypeNameCache( repositoryName);
        
        for(Object key : typeNameCache.keySet()){
            String typeName = (String) key;
            if (!typeNamesToRemove.contains(typeName))
                continue;
            CacheManager.flush( typeNameCache.getName(), typeName);            
        }
        
    }
    
    
    public static void flushTypeCacheEntry
        ( String repositoryName, String ocUid)
    {
        // Flushes only the type cache; the name-to-uid entry for this type remains in the
        // type-name cache.
        VCRValidator vcrVal = VCRValidator.getInstance(repositoryName);
        if (vcrVal.ON)
        {
            TypeValidator.validateRepositoryUid(ocUid);
        }
        CacheManager.flushAll(typePrefix + repositoryName, ocUid);
    }


    public static void flushBinaryCacheEntry
        ( String repositoryName, String nodeUid, String propertyUid)
    {
        // Both uids are validated without regard to VCRValidator, then combined into the same
        // "nodeUid.propertyUid" key used when adding.
        NodeValidator.validateRepositoryUid(nodeUid);
        NodeValidator.validateRepositoryUid(propertyUid);

        CacheManager.flushAll(binaryPrefix + repositoryName, nodeUid + "." + propertyUid);
    }


    public static void flushSearchCacheEntries( ID nodeId)
        throws RepositoryException
    {
        // Rather than dropping whole results, this removes one node's ID from every cached search
        // result that contains it.
        Cache cache = getSearchCache();

        if (cache != null && nodeId != null)
        {
            // The key set is iterated while cache.put replaces values of existing keys; no key is
            // added or removed during the loop.
            Iterator<Search> itSearch = (Iterator<Search>)cache.keySet().iterator();
            while (itSearch.hasNext())
            {
                Search search = itSearch.next();
                ID[] ids = (ID[]) cache.get(search);
                List<ID> newIds = new ArrayList<ID>();
                boolean foundNode = false;
                // Builds the remaining IDs; e.g. ids [A, B, A] with nodeId A become [B], and every
                // occurrence of A is removed.
                for (ID id : ids)
                {
                    if (id.equals(nodeId))
                    {
                        foundNode = true;
                    }
                    else
                    {
                        newIds.add(id);
                    }
                }
                // Only results that held the node are written back; a result that becomes empty is
                // stored as an empty array, not removed.
                if (foundNode)
                {
                    cache.put( search, newIds.toArray( new ID[] {}));
                }
            }
        }
    }


    public static void flushSearchCacheEntry( Search search)
    {
        // Removes the whole cached result for one Search key.
        CacheManager.flushAll(searchCacheId, search);
    }


    public static void flushAllBinaryCacheEntries
        ( String repositoryName, String nodeUid)
        throws RepositoryException
    {
        // The uid is validated; a null uid still reaches the null check below, which then skips
        // the scan.
        NodeValidator.validateRepositoryUid(nodeUid);
        Cache cache = getBinaryCache(repositoryName);

        List<String> removalKeys = new ArrayList<String>();

        if (cache != null && nodeUid != null)
        {
            Set keys = cache.keySet();
            Iterator it = keys.iterator();
            while (it.hasNext())
            {
                String nodeKey = (String) it.next();
                // The trailing dot keeps uid "n1" from matching keys of another node, e.g. it
                // matches "n1.p2" but not "n10.p2".
                if (nodeKey.startsWith(nodeUid + "."))
                {
                    removalKeys.add(nodeKey);
                }
            }

            // Keys are gathered first and flushed after the scan, so no entry is flushed while the
            // key set is still being iterated.
            for (int i = 0; i < removalKeys.size(); i++)
            {
                CacheManager.flushAll(binaryPrefix + repositoryName, removalKeys.get(i));
            }
        }
    }



    //================================================
    // Flush All Entries
    //================================================


    public static void flushNodeCache(String repositoryName)
    {
        // A null key is passed to flushAll for each cache, the form this class uses whenever a
        // whole cache is cleared.
        CacheManager.flushAll(nodePrefix + repositoryName, null);
        CacheManager.flushAll(nodePathPrefix + repositoryName, null);
    }


    public static void flushNodeCacheByPath( String path)
        throws RepositoryException
    {
        Cache cache;
 
        // The repository is chosen from the path's first element as returned by
        // PathHelper.getFirst; the path itself is then used as a string prefix.
        cache = getNodeCache(PathHelper.getFirst( path));
        
        // Each element of the entry set is cast to Node, and nodes whose path begins with the
        // given path are flushed by uid.
        for(Object entry : cache.entrySet()){
            Node node = (Node) entry;
            if (!node.getPath().startsWith( path) )
                continue;
            CacheManager.flush(cache.getName(), node.getId().getUid());
        }
        

        // Path keys with the same prefix are flushed from the path cache, so both halves of each
        // pair under the path are cleared.
        cache = getNodePathCache(PathHelper.getFirst( path));
        
        for(Object key : cache.keySet()){
            String entryPath = (String) key;
            if (!entryPath.startsWith( path))
                continue;
            CacheManager.flush(cache.getName(), entryPath);
        }
        
    }


    public static void flushTypeCaches(String repositoryName)
    {
        // Clears both the type cache and the type-name cache of the repository.
        CacheManager.flushAll(typePrefix + repositoryName, null);
        CacheManager.flushAll(typeNamePrefix + repositoryName, null);
    }


    public static void flushTypeNameCache(String repositoryName)
    {
        // Clears only the name-to-uid mappings; ObjectClass entries stay in the type cache.
        CacheManager.flushAll( typeNamePrefix + repositoryName, null);
    }


    public static void flushTypeCache(String repositoryName)
    {
        // Clears only the uid-to-ObjectClass entries; name mappings remain and resolve to uids no
        // longer cached, which getTypeCacheEntryByName then returns as null.
        CacheManager.flushAll( typePrefix + repositoryName, null);
    }

    public static void flushTypeCacheByName(String repositoryName, String ocName)
        throws RepositoryException
    {
        VCRValidator vcrVal = VCRValidator.getInstance(repositoryName);
        if (vcrVal.ON)
        {
            // The name check applies only when the repository's VCRValidator has ON set.
            TypeValidator.validateObjectClassNameNotNull(ocName);
        }

        Cache cache = getTypeCache(repositoryName);
        if ( cache != null)
        {
            // Every type entry with the given name is flushed by its uid, so several entries
            // carrying the same name are all removed.
            for(Object entry : cache.entrySet()){
                ObjectClass oc = (ObjectClass) entry;
                if (!oc.getName().equals( ocName))
                    continue;
                CacheManager.flush(cache.getName(), oc.getId().getUid());
            }
        }

        cache = getTypeNameCache( repositoryName);

        // Then the name-to-uid mapping itself is flushed.
        if ( cache != null)
            CacheManager.flush( cache.getName(), ocName);
    }


    public static void flushBinaryCache(String repositoryName)
    {
        CacheManager.flushAll(binaryPrefix + repositoryName, null);
    }


    public static void flushSearchCache()
    {
        CacheManager.flushAll(searchCacheId, null);
    }


    //================================================
    // GetCacheEntry
    //================================================


    public static Node getCachedNodeCacheEntry
        ( String repositoryName, String nodeUid)
            throws RepositoryException
    {

        // Returns the cached node itself, without cloning it.

        NodeValidator.validateRepositoryUid(nodeUid);

        Node node = null;
        Cache cache = getNodeCache( repositoryName);

        // Same gating as getNodeCacheEntry: null when the cache is missing or disabled, or the uid
        // is null.
        if ((cache != null) && (nodeUid != null) && cache.isEnabled())
        {
            node = (Node) cache.get(nodeUid);
            if (DEBUG.ON)
            {
                DEBUG.out("Cache '" + nodePrefix + repositoryName + "'"
                          + ", key: " + nodeUid
                          + ", value: " + node);
            }
        }

        return node;
    }


    public static Node getNodeCacheEntry
        ( String repositoryName, String nodeUid)
            throws RepositoryException
    {
        // The uid is validated whatever the repository's VCRValidator setting.
        NodeValidator.validateRepositoryUid(nodeUid);

        Node node = null;
        Cache cache = getNodeCache( repositoryName);

        if ((cache != null) && (nodeUid != null) && cache.isEnabled())
        {
            node = (Node) cache.get(nodeUid);
            if (DEBUG.ON)
            {
                DEBUG.out("pre-clone() Cache '" + nodePrefix + repositoryName + "'"
                          + ", key: " + nodeUid
                          + ", value: " + node);
            }
            // The caller receives node.clone() instead of the cached instance; if cloning is not
            // supported, the cached instance itself is returned.
            try
            {
                if (node != null)
                {
                    node = (Node)node.clone();
                }
            }
            catch (CloneNotSupportedException ignore)
            {
                // ignored
            }
            if (DEBUG.ON)
            {
                DEBUG.out("post-clone() Cache '" + nodePrefix + repositoryName + "'"
                          + ", key: " + nodeUid
                          + ", value: " + node);
            }
        }

        return node;
    }


    public static Node getNodeCacheEntryByPath
        ( String repositoryName, String federatedPath)
        throws RepositoryException
    {
        // Path validation applies only when the repository's VCRValidator has ON set.
        VCRValidator vcrVal = VCRValidator.getInstance(repositoryName);
        if (vcrVal.ON)
        {
            NodeValidator.validateFederatedPath(federatedPath, repositoryName);
        }

        Node node = null;
        Cache cache = getNodePathCache( repositoryName);

        // Only the path cache's enabled flag gates this lookup; the node cache below is read
        // without checking its own flag.
        if (cache != null && federatedPath != null && cache.isEnabled())
        {
            String uid = (String) cache.get(federatedPath);
            if (DEBUG.ON)
            {
                DEBUG.out("Path Cache '" + nodePathPrefix + repositoryName + "'"
                          + ", key (path): " + federatedPath
                          + ", value (uid): " + uid);
            }


            // A missing or empty uid counts as a miss, which also covers "" uids that
            // addNodeCacheEntry may have stored in the path cache.
            if (uid == null || uid.length() < 1)
                return null;

            // Second step fetches the node by uid; a uid whose node has since been flushed gives
            // null.
            cache = getNodeCache(repositoryName);

            if (cache != null)
            {
                node = (Node) cache.get(uid);
                try
                {
                    if (node != null)
                    {
                        node = (Node) node.clone();
                    }
                }
                catch (CloneNotSupportedException ignore)
                {
                    // ignored
                }
                if (DEBUG.ON)
                {
                    DEBUG.out("Node ID Cache '" + nodePrefix + repositoryName + "'"
                              + ", key (uid): " + uid
                              + ", value (node): " + (node != null? "(a Node object)" : "null"));
                }
            }
        }

        return node;
    }


    public static ObjectClass getTypeCacheEntry
        ( String repositoryName, String ocUid)
            throws RepositoryException
    {

        // The uid is validated whatever the repository's VCRValidator setting.
        TypeValidator.validateRepositoryUid(ocUid);

        ObjectClass oc = null;
        Cache cache = getTypeCache( repositoryName);

        if ((cache != null) && (ocUid != null) && cache.isEnabled())
        {
            oc = (ObjectClass) cache.get(ocUid);
            if (DEBUG.ON)
            {
                DEBUG.out("pre-clone() Cache '" + typePrefix + repositoryName + "'"
                          + ", key: " + ocUid
                          + ", value: " + oc);
            }
            // Returns a clone of the cached ObjectClass, or the cached instance itself when
            // cloning is not supported.
            try
            {
                if (oc != null)
                {
                    oc = (ObjectClass)oc.clone();
                }
            }
            catch (CloneNotSupportedException ignore)
            {
                // ignored
            }
            if (DEBUG.ON)
            {
                DEBUG.out("post-clone() Cache '" + typePrefix + repositoryName + "'"
                          + ", key: " + ocUid
                          + ", value: " + oc);
            }
        }

        return oc;
    }


    public static ObjectClass getTypeCacheEntryByName(
        String repositoryName, String ocName)
        throws RepositoryException
    {
        // The name check applies only when the repository's VCRValidator has ON set.
        VCRValidator vcrVal = VCRValidator.getInstance(repositoryName);
        if (vcrVal.ON)
        {
            TypeValidator.validateObjectClassNameNotNull(ocName);
        }

        ObjectClass oc = null;
        Cache cache = getTypeNameCache( repositoryName);

        if (cache != null && ocName != null && cache.isEnabled())
        {
            String uid = (String) cache.get(ocName);
            if (DEBUG.ON)
            {
                DEBUG.out("TypeName Cache '" + typeNamePrefix + repositoryName + "'"
                          + ", key (path): " + ocName
                          + ", value (uid): " + uid);
            }


            // A missing or empty uid for the name is a miss and returns null at once.
            if (uid == null || uid.length() < 1)
                return null;

            // Resolves the uid through the type cache and returns a clone, as getTypeCacheEntry
            // does.
            cache = getTypeCache(repositoryName);

            if (cache != null)
            {
                oc = (ObjectClass) cache.get(uid);
                try
                {
                    if (oc != null)
                    {
                        oc = (ObjectClass) oc.clone();
                    }
                }
                catch (CloneNotSupportedException ignore)
                {
                    // ignored
                }
                if (DEBUG.ON)
                {
                    DEBUG.out("Type Cache '" + typePrefix + repositoryName + "'"
                              + ", key (uid): " + uid
                              + ", value (ObjectClass): "
                              + (oc != null ? "(an ObjectClass object)" : "null"));
                }
            }
        }

        return oc;
    }


    public static byte[] getBinaryCacheEntry
        ( String repositoryName, String nodeUid, String propertyUid)
        throws RepositoryException
    {

        // Both uids are validated, then joined as "nodeUid.propertyUid" to match the key written
        // by addBinaryCacheEntry.
        NodeValidator.validateRepositoryUid(nodeUid);
        NodeValidator.validateRepositoryUid(propertyUid);

        byte[] bytes = null;
        Cache cache = getBinaryCache(repositoryName);

        if (cache != null  && nodeUid != null && propertyUid != null)
        {
            // The cached array is returned as stored, with no enabled check.
            bytes = (byte[]) cache.get(nodeUid + "." + propertyUid);
        }

        return bytes;
    }


    public static ID[] getSearchCacheEntry( Search search)
        throws RepositoryException
    {
        ID[] ids = null;
        Cache cache = getSearchCache();

        if (cache != null && search != null)
        {
            // Returns the cached IDs for this search, or null when nothing is cached.
            ids = (ID[]) cache.get(search);
        }

        return ids;
    }

    //================================================
    // Debugging
    //================================================

    public static void showNodeCaches( String repositoryName)
        throws RepositoryException
    {
        // Prints every key and its value to System.err, node ID cache first, then node path cache.
        Cache cache = getNodeCache( repositoryName);
        Set set = cache.keySet();
        
        System.err.println( "\n Node ID cache contents: ");
        Object o, v;
        for (Iterator it = set.iterator(); it.hasNext();) {
            o = it.next();
            v = cache.get(o);
            System.err.println( o + " == " + v);
        }
        
        cache = getNodePathCache( repositoryName);
        set = cache.keySet();
        
        System.err.println( "\n Node Path cache contents: ");
        for (Iterator it = set.iterator(); it.hasNext();) {
            o = it.next();
            v = cache.get(o);
            System.err.println( o + " == " + v);
        }
        System.err.println( "\n\n");        
    }



    public static void showTypeCaches( String repositoryName)
        throws RepositoryException
    {
        // Prints every key and value to System.err, type ID cache first, then type-name cache.
        Cache cache = getTypeCache( repositoryName);
        Set set = cache.keySet();
        
        System.err.println( "\n Type ID cache contents: ");
        Object o, v;
        for (Iterator it = set.iterator(); it.hasNext();) {
            o = it.next();
            v = cache.get(o);
            System.err.println( o + " == " + v);
        }
        
        cache = getTypeNameCache( repositoryName);
        set = cache.keySet();
        System.err.println( "\n Type Name cache contents: ");
        for (Iterator it = set.iterator(); it.hasNext();) {
            o = it.next();
            v = cache.get(o);
            System.err.println( o + " == " + v);
        }
        System.err.println( "\n\n"); 
    }    
}
