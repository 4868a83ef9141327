package com.bea.content.internal.server.common;

import com.bea.content.RepositoryException;
import com.bea.content.manager.i18n.InternalAPIExceptionTextFormatter;
import com.bea.p13n.util.JndiHelper;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * Service Locator for content service APIs
 * 
 */
public class ServiceLocator {

  /**
   * Caches data sources by JNDI name for the life of the singleton; entries are never removed.
   */
  private Map<String, Object> cache = Collections.synchronizedMap(new HashMap<String, Object>());

  private final static InternalAPIExceptionTextFormatter textFormatter = new InternalAPIExceptionTextFormatter();

  private static ServiceLocator me = new ServiceLocator();

  /**
   * Returns a singleton instance of the ServiceLocator
   * 
   */
  public static ServiceLocator getInstance() {
    return me;
  }

  private ServiceLocator() {
    // hide the constructor
  }

  /**
   * Returns a DataSource object bound to a specified JNDI name.
   * The DataSource object is used to create connections to an underlying database.
   * 
   * @param dsJndiName JNDI name of the DataSource
   * @return a DataSource object
   * 
   * @throws RepositoryException
   */
  public DataSource getDataSource(String dsJndiName) throws RepositoryException {

    // Rejected before the cache is consulted, since the HashMap would otherwise accept a null key.
    if (dsJndiName == null)
      throw new RepositoryException(textFormatter.nullDataSourceNameFound());

    DataSource ds;

    if (cache.containsKey(dsJndiName)) {
      ds = (DataSource) cache.get(dsJndiName);
    } else {
      try {
        ds = JndiHelper.lookupDataSource(dsJndiName);
      } catch (NamingException e) {
        // Failed lookups are not cached, so a later call goes to JNDI again; the NamingException
        // is not attached to the new exception.
        throw new RepositoryException(textFormatter.dataSourceNotFound(dsJndiName));
      }
      cache.put(dsJndiName, ds);
    }

    return ds;
  }

}
