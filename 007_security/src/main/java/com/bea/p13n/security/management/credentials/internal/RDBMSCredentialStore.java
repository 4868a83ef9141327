/*
 * Stores credential entries in a database through RDBMSCredentialPersistence and keeps looked-up
 * entries in the cache named by CREDENTIAL_ENTRY_CACHE, keyed by CredentialEntryLocator. Create,
 * fetch and remove build their key the same way: system entries get an empty caller, and only
 * resource entries carry the binding resource id, so one entry always maps to one key. Create
 * looks in the cache and then the database before inserting and caching. Fetch can fall back one
 * scope level for user and system entries, listing reads the database only, and removal deletes
 * rows, evicts the cache key and marks the evicted instance invalid.
 */
package com.bea.p13n.security.management.credentials.internal;

import com.bea.p13n.cache.Cache;
import com.bea.p13n.cache.CacheFactory;
import com.bea.p13n.cache.CacheManager;
import com.bea.p13n.i18n.CredentialVaultExceptionTextFormatter;
import com.bea.p13n.security.management.credentials.AlreadyExistsException;
import com.bea.p13n.security.management.credentials.CredentialAccessException;
import com.bea.p13n.security.management.credentials.CredentialEntry;
import com.bea.p13n.security.management.credentials.CredentialEntry.EntryType;
import com.bea.p13n.security.management.credentials.CredentialVaultException;
import com.bea.p13n.security.management.credentials.CredentialVaultService;
import com.bea.p13n.security.management.credentials.ResourceKey;
import com.bea.p13n.security.management.credentials.Scope;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Iterator;

public class RDBMSCredentialStore implements CredentialVaultService
{

  /**
   * Stands in the key for "no caller" on system entries and "no binding" on user and system
   * entries.
   */
  static final String EMPTY_STRING ="";
  private static final String CREDENTIAL_ENTRY_CACHE = "credentialEntryCache";
  private static final CredentialVaultExceptionTextFormatter textFormatter = CredentialVaultExceptionTextFormatter.getInstance();

  /**
   * Holds no instance state; everything lives in the shared cache and the database.
   */
  public  RDBMSCredentialStore() {
  }

  public CredentialEntry createCredentialEntry(String entryName,
          EntryType type,
          String description,
          final ResourceKey requestResource)
          throws
          AlreadyExistsException,
          CredentialAccessException,
          CredentialVaultException,
          IllegalArgumentException    {
    // An empty or missing entry name is rejected before any privilege check is made.
    if (requestResource == null || entryName == null || entryName.length() == 0) {
        throw new IllegalArgumentException(textFormatter.illegalArgument());    
    }
    // Anonymous callers may create no entry at all; system entries also need an administrator.
    if (CredentialAccessHelper.isCallerAnonymousUser()) {
        throw new CredentialAccessException(textFormatter.insufficientPrivilege(CredentialAccessHelper.getCallerNameFromContext()));
    }
    if (type == EntryType.SYSTEM_TYPE && ! CredentialAccessHelper.isCallerAdminUser()) {
        throw new CredentialAccessException(textFormatter.requireAdminPrivilege());
    }
    Scope scope = requestResource.getScope();

    //prepare necessary info for the new entry
    String caller = (
      type == EntryType.SYSTEM_TYPE ? 
        EMPTY_STRING : CredentialAccessHelper.getCallerNameFromContext());
    // For example, a user entry of caller alice requested against resource R gets binding "", so
    // it has the same key whichever resource it is requested for.
    String bindingRcId = (
      type == EntryType.RESOURCE_TYPE ? 
       requestResource.getResourceId() : "" /*for user and system type entries */);
    
    try {
      //check the existing entry using full information on the new entry, i.e. without EMPTY_STRING wildcard
      //and then create a new one if no any entry exists.
      CredentialEntryLocator cacheKey = 
        new CredentialEntryLocator(entryName, type, scope.getApplicationName(), scope.getWebAppName(), caller, bindingRcId);
      // The cache is checked first; when it holds nothing, or no cache exists, the database
      // decides whether the entry already exists.
      RDBMSCredentialEntry exist = getCachedEntry(cacheKey);
      if(exist == null) {
        exist = (RDBMSCredentialEntry)RDBMSCredentialPersistence.getEntry(entryName, type.ordinal(), scope.getApplicationName(), scope.getWebAppName(), caller,  bindingRcId);
      }
      if( exist != null ) {
        // The conflict is reported with the normalized binding id, not necessarily the one the
        // caller passed.
        throw new AlreadyExistsException(entryName, type, scope, bindingRcId);
      }

      // create a new entry if none exists by using the entry info generated above
      exist = (RDBMSCredentialEntry)RDBMSCredentialPersistence.createEntry(entryName, type.ordinal(), scope, description, caller, bindingRcId);

      // put new entry into cache before return
      cacheEntry(cacheKey, exist);
      // The instance returned is the one put in the cache, so a later removal that marks it
      // invalid affects this caller's reference too.
      return exist;
              
    }
    catch(SQLException e) {
      throw new CredentialVaultException(e);
    }
  }


  /**
   * Unlike create, bad arguments give null instead of an exception, and no privilege check is
   * made.
   */
  public CredentialEntry fetchCredentialEntry( 
          String entryName,
          EntryType type,
          final ResourceKey requestResource)
  throws  CredentialVaultException  {

    // quick return if parameter is invalid
    if (requestResource == null || entryName == null || entryName.length() == 0) {
      return null;
    }

    Scope scope = requestResource.getScope();
    
    //prepare necessary info for the lookup
    String caller = (
      type == EntryType.SYSTEM_TYPE ? 
        EMPTY_STRING : CredentialAccessHelper.getCallerNameFromContext());
    String bindingRcId = (
      type == EntryType.RESOURCE_TYPE ? 
       requestResource.getResourceId() : EMPTY_STRING /*for user and system type entries */);
    
    try {
      CredentialEntryLocator cacheKey = 
        new CredentialEntryLocator(entryName, type, scope.getApplicationName(), scope.getWebAppName(), caller, bindingRcId);
      RDBMSCredentialEntry rtnValue = getCachedEntry(cacheKey);
      if (rtnValue == null) {
        rtnValue = (RDBMSCredentialEntry)RDBMSCredentialPersistence.getEntry(
                entryName, type.ordinal(), scope.getApplicationName(), scope.getWebAppName(), caller,  bindingRcId);
      }
      
      // search the next broader scope for non-resource entries if none exist.
      if (rtnValue == null && ! type.equals(EntryType.RESOURCE_TYPE)) {
        // The fallback goes up exactly one level: a web-app scope (A, W) retries (A, null), an
        // application scope (A, null) retries (null, null), and a global scope gets no retry.
        if (scope.getWebAppName() != null)  {
            cacheKey = new CredentialEntryLocator(entryName, type, scope.getApplicationName(), null, caller, bindingRcId);
            rtnValue = getCachedEntry(cacheKey);
            if (rtnValue == null) {
              rtnValue = (RDBMSCredentialEntry)RDBMSCredentialPersistence.getEntry(
                      entryName, type.ordinal(), scope.getApplicationName(), null, caller,  bindingRcId);
            }
        } else if (scope.getApplicationName() != null)  {
            cacheKey = new CredentialEntryLocator(entryName, type, null, null, caller, bindingRcId);
            rtnValue = getCachedEntry(cacheKey);
            if (rtnValue == null) {
              rtnValue = (RDBMSCredentialEntry)RDBMSCredentialPersistence.getEntry(
                      entryName, type.ordinal(), null, null, caller,  bindingRcId);
            }
        }            
      }
      
      // put the result into cache under the last searched key, only if it is not null
      if (rtnValue != null) {
        // The hit is cached under the key searched last, so a fallback hit is stored under the
        // broader key and a later fetch of the narrower key misses the cache again.
        cacheEntry(cacheKey, rtnValue);
      }
      return rtnValue;
    }
    catch(SQLException e) {
      throw new CredentialVaultException(e);
    }
  }


  /*
   * Brings up the list from the database without caching.
   */
  public Iterator<? extends CredentialEntry> listAccessibleCredentialEntries(final ResourceKey requestResource)
                 throws CredentialVaultException {
    // Resource entries are read only at the exact scope and bound to the requested resource id,
    // while user and system entries are also read at broader scopes. For scope (A, W) that means
    // three levels: (A, W), (A, null) and (null, null).
    String entAppName = requestResource.getScope().getApplicationName();
    String webAppName = requestResource.getScope().getWebAppName();
    String caller = CredentialAccessHelper.getCallerNameFromContext();
    
    try {
      Collection<RDBMSCredentialEntry> lists = RDBMSCredentialPersistence.getEntries(
                  EntryType.RESOURCE_TYPE.ordinal(), entAppName, webAppName, caller, requestResource.getResourceId());
      lists.addAll(RDBMSCredentialPersistence.getEntries(
                  EntryType.USER_TYPE.ordinal(), entAppName, webAppName, caller, ""));
      lists.addAll(RDBMSCredentialPersistence.getEntries(
                  EntryType.SYSTEM_TYPE.ordinal(), entAppName, webAppName, "", ""));

      if (webAppName != null) {
          lists.addAll(RDBMSCredentialPersistence.getEntries(
                  EntryType.USER_TYPE.ordinal(), entAppName, null, caller, ""));
          lists.addAll(RDBMSCredentialPersistence.getEntries(
                  EntryType.SYSTEM_TYPE.ordinal(), entAppName, null, "", ""));
      }
      if (entAppName != null) {
          lists.addAll(RDBMSCredentialPersistence.getEntries(
                  EntryType.USER_TYPE.ordinal(), null, null, caller, ""));
          lists.addAll(RDBMSCredentialPersistence.getEntries(
                  EntryType.SYSTEM_TYPE.ordinal(), null, null, "", ""));
      }

      return lists.iterator();
    }
    catch(SQLException e) {
      throw new CredentialVaultException(e);
    }
  }

  
  /**
   * Each case deletes rows and then evicts the key built exactly as create and fetch build it, so
   * the cached instance is found and invalidated.
   */
  public boolean removeCredentialEntry(String entryName,
                                       EntryType type,
                                       final ResourceKey requestResource)
    throws CredentialAccessException, CredentialVaultException {
    // Only type and resource are checked here; the entry name is passed on as given.
    if (type == null || requestResource == null) {
        throw new IllegalArgumentException(textFormatter.illegalArgument());  
    }
    
    Scope scope = requestResource.getScope();
    String caller = CredentialAccessHelper.getCallerNameFromContext();
    
    int removedCount = 0;
    RDBMSCredentialEntry removedEntry = null;

    try {
      CredentialEntryLocator cacheKey;
      switch(type) {
        case RESOURCE_TYPE :
          String bindingRcId = requestResource.getResourceId();  
          removedCount = RDBMSCredentialPersistence.removeEntry(entryName, type.ordinal(), scope, bindingRcId, caller);

          // remove from cache
          cacheKey = new CredentialEntryLocator(entryName, type, scope.getApplicationName(), scope.getWebAppName(), caller, bindingRcId);
          removedEntry = removeCachedEntry(cacheKey);
          
          break;
        case USER_TYPE :
          removedCount = RDBMSCredentialPersistence.removeEntry(entryName, type.ordinal(), scope, "", caller);

          // remove from cache
          cacheKey = new CredentialEntryLocator(entryName, type, scope.getApplicationName(), scope.getWebAppName(), caller, "");
          removedEntry = removeCachedEntry(cacheKey);
          
          break;
        case SYSTEM_TYPE :
          // Only administrators may remove system entries, and the database removal is done
          // without a caller name.
          if (!CredentialAccessHelper.isCallerAdminUser()) {
              throw new CredentialAccessException(textFormatter.requireAdminPrivilege());
          }
          removedCount = RDBMSCredentialPersistence.removeMasterEntry(entryName, type.ordinal(), scope , "");

          // remove from cache
          cacheKey = new CredentialEntryLocator(entryName, type, scope.getApplicationName(), scope.getWebAppName(), "", "");
          removedEntry = removeCachedEntry(cacheKey);

          break;
      }
    }
    catch(SQLException e) {
      throw new CredentialVaultException(e);
    }

    // mark removed entry invalid
    if (removedEntry != null) removedEntry.markInvalid();

    // The evicted instance was marked invalid just above; the result reflects only the database,
    // so an entry evicted from the cache but with no rows deleted still gives false.
    return (removedCount > 0);
  }

  /**
   * Administrator rights are checked before the arguments. On the cache side, a null or blank
   * entry name evicts every resource entry cached under this resource key.
   */
  public boolean cleanupResourceCredentialEntries(ResourceKey requestResource, String entryName)
      throws CredentialAccessException, CredentialVaultException {
    if (!CredentialAccessHelper.isCallerAdminUser()) {
        throw new CredentialAccessException(textFormatter.requireAdminPrivilege());
    }
    
    if (requestResource == null ) {
        throw new IllegalArgumentException(textFormatter.illegalArgument());
    }
    
    Scope scope = requestResource.getScope();

    int removedCount = 0;
    try {
      String bindingRcId = requestResource.getResourceId();
      removedCount = RDBMSCredentialPersistence.removeMasterEntry(
              entryName, EntryType.RESOURCE_TYPE.ordinal(), scope , bindingRcId);
    }
    catch(SQLException e) {
      throw new CredentialVaultException(e);
    }

    // The cache is only scanned when the database reported removed rows.
    if (removedCount > 0) {
      Cache cache = CacheFactory.getCache(CREDENTIAL_ENTRY_CACHE);
      if (cache != null) {
        Iterator keyIter = cache.keySet().iterator();
        while (keyIter.hasNext()) {
          CredentialEntryLocator cacheKey = (CredentialEntryLocator)keyIter.next();
          // A key matches when its resource key equals the request, it is a resource entry, and
          // either the name matches or no name was given.
          if (cacheKey.getResourceKey().equals(requestResource)
                  && EntryType.RESOURCE_TYPE.equals(cacheKey.getType())
                  && (cacheKey.getEntryName().equals(entryName)
                         || entryName == null || entryName.trim().length() == 0 )) {
            ((RDBMSCredentialEntry)cache.remove(cacheKey)).markInvalid();
            // Each evicted key is also flushed through CacheManager, as removeCachedEntry does.
            CacheManager.flushAll(CREDENTIAL_ENTRY_CACHE, cacheKey);
          }
        }

      }
    }

    return removedCount > 0;
  }

  /**
   * With no cache available this returns null, which makes callers query the database.
   */
  private static RDBMSCredentialEntry getCachedEntry(CredentialEntryLocator key) {
    RDBMSCredentialEntry cachedEntry = null;
    Cache cache = CacheFactory.getCache(CREDENTIAL_ENTRY_CACHE);
    if (cache != null) {
      cachedEntry = (RDBMSCredentialEntry)cache.get(key);
    }
    return cachedEntry;
  }

  /**
   * Caching is skipped without error when no cache exists.
   */
  private static void cacheEntry(CredentialEntryLocator key, RDBMSCredentialEntry entry) {
    Cache cache = CacheFactory.getCache(CREDENTIAL_ENTRY_CACHE);
    if (cache != null) {
      cache.put(key, entry);
    }
  }

  private static RDBMSCredentialEntry removeCachedEntry(CredentialEntryLocator key) {
    RDBMSCredentialEntry cachedEntry = null; 
    Cache cache = CacheFactory.getCache(CREDENTIAL_ENTRY_CACHE);
    if (cache != null) {
      cachedEntry = (RDBMSCredentialEntry)cache.remove(key);
    }
    //also flush the key through the cache manager
    CacheManager.flushAll(CREDENTIAL_ENTRY_CACHE, key);
    return cachedEntry;
  }
}
