package com.bea.content.internal.server.common;

import com.bea.content.RepositoryException;
import com.bea.p13n.util.debug.Debug;
import com.bea.p13n.util.jdbc.JdbcHelper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Query;

import weblogic.transaction.Transaction;

/**
 * Hands out one EntityManager per transaction and data source. The manager is held in a static map
 * by its hash code, and the manager itself is stored on the transaction.
 */
public class EntityManagerHelper {

  private static final Debug debug = Debug.getInstance(EntityManagerHelper.class);
  
  // Singleton Instance
  private static EntityManagerHelper emh;
  
  // EntityManager Map
  private static Map<Integer,EntityManager> entityManagerMap = new ConcurrentHashMap<Integer,EntityManager>();

  /**
   * Accessor method to the singleton object.
   * @return the singleton object
   */
  public static EntityManagerHelper getInstance(){
    if (emh == null)
      emh = new EntityManagerHelper();
    return emh;
  }

  /**
   * Private constructor to enforce singleton pattern.
   */
  private EntityManagerHelper() {
  }

  
  /**
   * Get the EntityManager for the given repository and data source.  If the transaction has no
   * EntityManager yet, create one and add content synchronization so it can be closed at the end.
   * @param name repository name
   * @param dataSourceName data source name
   * @return the EntityManager bound to the current transaction
   */
  public EntityManager getEntityManager(String name, String dataSourceName) throws RepositoryException {
    // The factory is fetched, and created on first use, even when the transaction already has a
    // manager.
    EntityManagerFactory emf = EntityManagerFactoryCache.getInstance().getEntityManagerFactory(
        name, dataSourceName);
    
    //Create EntityManager
    //check if Entity Manager exists in transaction 
    Transaction trans = (Transaction) JdbcHelper.getTransaction();
    // The key uses only the data source name, so repositories sharing a data source share one
    // manager within a transaction.
    EntityManager transEm = (EntityManager) trans.getLocalProperty(getTransKey(dataSourceName));
    if (transEm != null) {
     return transEm;
    }
    
    //if it doesn't exist, create a new one
    EntityManager em = emf.createEntityManager();
    entityManagerMap.put(em.hashCode(),em);
    trans.setLocalProperty(getTransKey(dataSourceName), em);

    //Register for content synchronization so it will be closed at the end of transaction
    try {
      // A failed registration is only logged; the manager is still returned and stays in the map.
      trans.registerSynchronization(new ContentSynchronization(em));
    }
    catch (Exception e) {
      debug.out("Exception with registering synchronization on transaction : " + e);
    }
    
    return em;
  }
  
  
 
  public void removeEntityManager(EntityManager em) {
    entityManagerMap.remove(em.hashCode());
  }
  
  public Query getNamedQuery(String name, String dataSourceName, Class<?> entity, String namedQuery) 
      throws RepositoryException {

    EntityManager em = null;
    try {
      em = getEntityManager(name,dataSourceName);
      // The find result and any exception are discarded; the call only uses the entity class with
      // this manager before the named query is created.
      em.find(entity, Integer.valueOf(1));
    } catch (Exception e) {
    }
    // Returns the manager stored on the transaction by the call above, or tries again if that call
    // threw before storing one.
    em = getEntityManager(name,dataSourceName);
    return em.createNamedQuery(namedQuery);
  }

  private String getTransKey(String dataSourceName){
    return "EntityManager-" + dataSourceName;
  }
}
