package com.bea.content.internal.server.common;

import com.bea.p13n.util.debug.Debug;

import java.util.HashMap;
import java.util.Map;

import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

/**
 * Caches one EntityManagerFactory per repository and data source, in a static map shared by every
 * caller.
 */
public class EntityManagerFactoryCache {

  private static final Debug debug = Debug.getInstance(EntityManagerFactoryCache.class);
  
  // Singleton Instance
  private static EntityManagerFactoryCache emfCache;
  
  // Factory Map, keyed by repository name + data source
  private static Map <String,EntityManagerFactory> factoryMap = new HashMap<String,EntityManagerFactory>();

  /**
   * Accessor method to the singleton object.
   * @return the singleton object
   */
  public static EntityManagerFactoryCache getInstance(){
    if (emfCache == null)
      emfCache = new EntityManagerFactoryCache();
    return emfCache;
  }

  private EntityManagerFactoryCache() {
  }
  
  /**
   * Set up Properties map to use to make EntityManagerFactory.
   * @param repoName Name of the repository
   * @param dataSource Datasource
   * @return EntityManagerFactory needed to create EntityManager.
   */
  public EntityManagerFactory getEntityManagerFactory(String repoName, String dataSource){
    EntityManagerFactory emf = null;
    // The key is the plain concatenation, e.g. repository "cms" with data source "jdbc/ds" gives
    // "cmsjdbc/ds".
    String emfKey = repoName + dataSource;
    //check for existence in Map of Factories
    synchronized (factoryMap) {
    if (factoryMap.get(emfKey)!= null)
      emf = factoryMap.get(emfKey);
    else {
      //HashMap to populate settings for EntityManagerFactory
      HashMap<String,String> kodoSettingsMap = new HashMap<String,String>();
      kodoSettingsMap.put("openjpa.TransactionMode","managed");
      kodoSettingsMap.put("kodo.IgnoreChanges","true");
      kodoSettingsMap.put("kodo.jdbc.SchemaFactory","native(ForeignKeys=true)");
      kodoSettingsMap.put("kodo.jdbc.MappingDefaults","ForeignKeyDeleteAction=restrict");
      kodoSettingsMap.put("javax.persistence.jtaDataSource",dataSource);
      // No persistence unit name is passed; the settings map supplies managed transactions and the
      // given data source as the JTA data source.
      emf = Persistence.createEntityManagerFactory(null,kodoSettingsMap);   
      factoryMap.put(emfKey, emf);
    }
    }
    return emf;
  }
  
  
  /**
   * Removes the cached factory stored under the given key.
   * @param persistenceUnit key of the cached factory
   */
  public void removeEntityManagerFactory(String persistenceUnit) {
    // The key must be the same concatenated form built in getEntityManagerFactory, or nothing is
    // removed.
    synchronized (factoryMap) {
      factoryMap.remove(persistenceUnit);
    }
  }

}
