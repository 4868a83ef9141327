package com.bea.content.federated.internal;

import com.bea.content.ID;
import com.bea.content.RepositoryException;
import com.bea.content.RepositoryRuntimeException;
import com.bea.content.manager.i18n.ManagerExceptionTextFormatter;
import com.bea.content.virtual.VirtualNode;
import com.bea.content.virtual.version.Version;
import com.bea.p13n.cache.Cache;
import com.bea.p13n.cache.CacheFactory;
import com.bea.p13n.cache.CacheManager;
import com.bea.p13n.util.debug.Debug;

import java.util.Iterator;

/**
 * Utility methods for caching virtual nodes and versions.
 */
public class VirtualCacheHelper {

  private static final Debug DEBUG = Debug.getInstance(VirtualCacheHelper.class);
  private static final ManagerExceptionTextFormatter textFormatter = new ManagerExceptionTextFormatter();

  /**
   * These names are the keys used with both CacheFactory and CacheManager, so the lookup methods
   * and the flush methods address the same caches only while these strings stay as they are.
   */
  public static final String virtualNodeCacheId = "virtualNodeCache";
  public static final String versionCacheId = "versionCache";

  /**
   * Get the virtualNodeCache from the CacheFactory
   * @return The virtualNodeCache
   */
  public static Cache getVirtualNodeCache() throws RepositoryException {
    // Any failure to obtain the cache is logged and rethrown as a checked RepositoryException
    // naming the cache.
    try {
      return CacheFactory.getCache(virtualNodeCacheId);
    }
    catch (Exception e) {
      DEBUG.out(e);
      throw new RepositoryException(textFormatter.createCacheError(virtualNodeCacheId), e);
    }
  }

  /**
   * Get the versionCache from the CacheFactory
   * @return The versionCache
   */
  public static Cache getVersionCache() throws RepositoryException {
    try {
      return CacheFactory.getCache(versionCacheId);
    }
    catch (Exception e) {
      DEBUG.out(e);
      throw new RepositoryException(textFormatter.createCacheError(versionCacheId), e);
    }
  }


  //
  // Cache management methods
  //

  /**
   * Flush the virtualNodeCache
   */
  public static void flushVirtualNodeCache() {
    CacheManager.flushAll(virtualNodeCacheId, null);
  }

  /**
   * Flush the versionCache
   */
  public static void flushVersionCache() {
    CacheManager.flushAll(versionCacheId, null);
  }

  /**
   * Flushes a cache entry from the virtualNodeCache.
   * @param nodeId Flush the virtualNodeCache entry associated with this ID
   */
  public static void flushVirtualNodeCacheEntry(ID nodeId) {
    // Only the entry keyed by this ID is flushed; version entries for the node live in the version
    // cache and stay untouched.
    CacheManager.flushAll(virtualNodeCacheId, nodeId);
  }

  /**
   * Flushes all cache entries for versions corresponding to the given node ID from the version cache
   * @param nodeId
   */
  public static void flushVersionsByNodeId(ID nodeId) throws RepositoryException {
    Cache cache = getVersionCache();
    // cache keys have the form "nodeId:versionName"
    String prefix = getVersionKey(nodeId, "");
    for (Iterator iterator = cache.keySet().iterator(); iterator.hasNext();) {
      String cacheKey = (String) iterator.next();
      if (cacheKey.startsWith(prefix)) {
        // The key is rebuilt from nodeId and the stripped suffix, so flushVersionCacheEntry
        // computes the same string that matched here.
        flushVersionCacheEntry(nodeId, cacheKey.substring(prefix.length()));
      }
    }
  }

  /**
   * Flushes a cache entry from the versionCache.
   * @param nodeId Flush the cache entry associated with this ID
   * @param versionName Flush the version cache entry with this name.
   */
  public static void flushVersionCacheEntry(ID nodeId, String versionName) {
    CacheManager.flushAll(versionCacheId, getVersionKey(nodeId, versionName));
  }

  //
  // Methods that find in the cache
  //

  /**
   * Get a virtual node from the virtualNodeCache given its ID. If not found, null is returned.
   * @param nodeId ID of the virtual node we're looking for
   * @return The virtual node with key if found in the virtualNodeCache, null otherwise.
   * @throws RepositoryException
   */
  public static VirtualNode getVirtualNodeCacheEntry(ID nodeId) throws RepositoryException {
    // A null ID, or one without a uid, throws an unchecked exception here rather than producing a
    // null result.
    validateID(nodeId);
    VirtualNode vNode = null;
    Cache cache = getVirtualNodeCache();
    if (cache != null && nodeId != null)
      vNode = (VirtualNode) cache.get(nodeId);
    VirtualNode returnValue = null;
    if (vNode != null) {
      try {
        // Callers get a clone, not the instance held by the cache.
        returnValue = (VirtualNode) vNode.clone();
      }
      catch (CloneNotSupportedException ex) {
        throw new RepositoryException(textFormatter.virtualNodeFindByIdFailed(nodeId.toString()));
      }
      if (DEBUG.ON)
        DEBUG.out("Found virtual node, id " + nodeId + ", name: " + vNode.getName() + " in the virtualNode cache; returning clone");
    }
    else
      DEBUG.out("DID NOT FIND in the virtualNode cache.", nodeId);

    return returnValue;
  }

  /**
   * Rejects both null IDs and IDs that have no uid.
   */
  private static void validateID(ID nodeId) {
    if (nodeId == null || !nodeId.hasUid())
      throw new RepositoryRuntimeException(textFormatter.nullIdError());
  }

  /**
   * Whitespace-only names count as blank. nodeId is dereferenced for the message, so it must
   * already have passed validateID.
   */
  private static void validateVersionName(ID nodeId, String versionName) {
    if (versionName == null || versionName.trim().length() == 0)
      throw new RepositoryRuntimeException(textFormatter.noVersionNameError(nodeId.toString()));
  }

  private static void validateVirtualNode(VirtualNode vNode) {
    if (vNode == null)
      throw new RepositoryRuntimeException(textFormatter.nullVirtualNodeError());
  }

  private static void validateVersion(Version version) {
    if (version == null)
      throw new RepositoryRuntimeException(textFormatter.nullVersionError());
  }

  /**
   * Get a Version from the versionCache given the node ID and version name. If not found, null is returned.
   * @param nodeId The ID of the virtual node to which the version belongs
   * @param versionName The name of the version we're looking for.
   * @return The Version with key if found in the versionCache, null otherwise.
   * @throws RepositoryException 
   */
  public static Version getVersionCacheEntry(ID nodeId, String versionName) throws RepositoryException {
    validateID(nodeId);
    validateVersionName(nodeId, versionName);
    Version version = null;
    Cache cache = getVersionCache();
    String key = null;
    if (cache != null && nodeId != null && versionName != null) {
      key = getVersionKey(nodeId, versionName);
      version = (Version) cache.get(key);
    }
    Version returnValue = null;
    if (version != null) {
      try {
        returnValue = (Version) version.clone();
      }
      catch (CloneNotSupportedException ex) {
        throw new RepositoryException(textFormatter.versionFindByIdFailed(nodeId.toString(), versionName));
      }
      if (DEBUG.ON)
        DEBUG.out("Found version, key " + key + " in the version cache; returning clone");
    }
    else
      DEBUG.out("DID NOT FIND in the version cache.", key);

    return returnValue;
  }


  // Methods that add to the cache

  public static void addVirtualNodeCacheEntry(VirtualNode virtualNode) throws RepositoryException {
    // A null node throws. A node whose ID is null is skipped without error.
    validateVirtualNode(virtualNode);
    Cache cache = getVirtualNodeCache();
    ID key = null;
    Object value = null;
    if (cache != null && virtualNode != null && virtualNode.getId() != null)
    {
      try {
        key = virtualNode.getId();
        // The cache holds a clone, not the caller's object. If clone is not supported, put is
        // skipped and the method returns normally.
        value = virtualNode.clone();
        cache.put(key, value);
      }
      catch (CloneNotSupportedException ex) {
      }
      if (DEBUG.ON)
        DEBUG.out("Cache virtualNodeCache, key=" + key + ", value=" + value);
    }
  }

  public static void addVersionCacheEntry(ID nodeId, Version version) throws RepositoryException {
    validateID(nodeId);
    validateVersion(version);
    Cache cache = getVersionCache();
    Object value = null;
    // Versions with a null name are not cached, because the key is built from the name.
    if (cache != null && version != null && nodeId != null && version.getVersionName() != null)
    {
      String key = null;
      try {
        key = getVersionKey(nodeId, version.getVersionName());
        value = version.clone();
        cache.put(key, value);
      }
      catch (CloneNotSupportedException ex) {
      }
      if (DEBUG.ON)
        DEBUG.out("Cache versionCache, key=" + key + ", value=" + value);

    }
  }

  /**
   * Get the cache key for a version given the node ID and version name
   * @param nodeId
   * @param versionName
   * @return the key "nodeId:versionName"
   */
  private static String getVersionKey(ID nodeId, String versionName) {
    // For example, an ID whose string form is 7 and version "v2" give the key "7:v2".
    return nodeId + ":" + versionName;
  }

}
