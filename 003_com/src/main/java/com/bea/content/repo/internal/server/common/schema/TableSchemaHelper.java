package com.bea.content.repo.internal.server.common.schema;

import com.bea.content.ContentContext;
import com.bea.content.RepositoryException;
import com.bea.content.federated.ContentManagerFactory;
import com.bea.content.federated.IVirtualRepositoryManager;
import com.bea.content.internal.server.common.ServiceLocator;
import com.bea.content.manager.RepositoryConfig;
import com.bea.content.repo.i18n.RepoLogger;
import com.bea.p13n.util.debug.Debug;
import com.bea.p13n.util.jdbc.JdbcHelper;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.sql.DataSource;

/**
 * Process-wide cache of JDBC column metadata for each repository's CM_ tables and for the virtual
 * CMV_ tables. Lookups uppercase the repository, table and column names to match the stored keys,
 * so they ignore case.
 */
public class TableSchemaHelper {

  private static final Debug DEBUG = Debug.getInstance(TableSchemaHelper.class);

  /**
   * Keyed by uppercase repository name. An entry is replaced when a repository is added again and
   * dropped when it is removed.
   */
  private Map<String,RepositoryInfo> cachedRepoData = new HashMap<String,RepositoryInfo>();
  // these are indexed using the uppercase data source name
  private Map<String,RepositoryInfo> cachedDatasourceData = new HashMap<String,RepositoryInfo>();
  /**
   * Stays null until loadData finds at least one repository and the virtual tables load. While it
   * is null, every virtual lookup returns -1 or null.
   */
  private VirtualInfo cachedVirtualData = null;

  /**
   * Set in loadData's finally block, so a failed load is not retried on later getInstance calls.
   */
  private boolean attemptedToLoadData = false;

  private static volatile TableSchemaHelper singleton;


  /**
   * Returned only when a value is longer than its column. schemaSize is the COLUMN_SIZE the JDBC
   * driver reported.
   */
  public final static class CheckValueResult {

    /**
     *  The size of the value.
     */
    public int valueSize;
    /**
     *  The column size in the db schema.
     */
    public int schemaSize;

    public CheckValueResult(int aValueSize, int aSchemaSize) {
      valueSize = aValueSize;
      schemaSize = aSchemaSize;
    }
  }


  /**
   * 
   * @param   tableName
   * @param   columnName
   * @param   value
   *
   * @return  CheckValueResult if the value is larger than the value in the
   *          db schema (value larger may mean the value will be truncated),
   *          or null if it is not.
   */
  public static CheckValueResult checkVirtualStringValueSize(
      String tableName, String columnName, String value)
  {
    if (value == null)
      return null; // a null value always fits

    TableSchemaHelper tsh = getInstance();

    // -1 means the table, column or size is unknown, and that counts as fitting. A column that is
    // not a string type throws UnsupportedOperationException here.
    int schemaSize = tsh.getVirtualStringColumnSize(tableName, columnName);
    int valueSize = value.length();
      
    // Example: with schemaSize 254, a 300-character value gives a result of (300, 254), while a
    // 254-character value fits and gives null.
    if ((schemaSize != -1) && (valueSize > schemaSize))
    {
      DEBUG.out("TSH.checkVirtualStringValueSize: for tableName=" + tableName +
              ", columnName=" + columnName + ", schemaSize=" + schemaSize +
              ", valueSize=" + valueSize + " for value=" + value);
      return new CheckValueResult(valueSize, schemaSize);
    }

    return null;
  }
  
  /**
   * 
   * @param   repoName
   * @param   tableName
   * @param   columnName
   * @param   value
   *
   * @return  CheckValueResult if the value is larger than the value in the
   *          db schema (value larger may mean the value will be truncated),
   *          or null if it is not.
   */
  public static CheckValueResult checkRepoStringValueSize(
      String repoName, String tableName, String columnName, String value)
  {
    if (value == null)
      return null; // a null value always fits

    TableSchemaHelper tsh = getInstance();

    int schemaSize = tsh.getRepoStringColumnSize(repoName, tableName, columnName);
    int valueSize = value.length();
      
    return checkRepoStringValueSize(
        repoName, tableName, columnName, schemaSize, valueSize);
  }
  
  /**
   * 
   * @param   repoName
   * @param   tableName
   * @param   columnName
   * @param   valueSize
   *
   * @return  CheckValueResult if the value is larger than the value in the
   *          db schema (value larger may mean the value will be truncated),
   *          or null if it is not.
   */
  public static CheckValueResult checkRepoStringValueSize(
      String repoName, String tableName, String columnName, int valueSize)
  {
    // Zero or negative sizes count as fitting and skip the schema lookup.
    if (valueSize <= 0)
      return null;

    TableSchemaHelper tsh = getInstance();

    int schemaSize = tsh.getRepoStringColumnSize(repoName, tableName, columnName);
      
    return checkRepoStringValueSize(
        repoName, tableName, columnName, schemaSize, valueSize);
  }
  
  /**
   * Shared check for both public overloads. A schemaSize of -1 never reports an overflow.
   */
  private static CheckValueResult checkRepoStringValueSize(
      String repoName, String tableName, String columnName, int schemaSize, int valueSize)
  {
    if ((schemaSize != -1) && (valueSize > schemaSize))
    {
      DEBUG.out("TSH.checkVirtualStringValueSize: for repoName=" + repoName +
              ", tableName=" + tableName +
              ", columnName=" + columnName + ", schemaSize=" + schemaSize +
              ", valueSize=" + valueSize);
      return new CheckValueResult(valueSize, schemaSize);
    }

    return null;
  }
  

  /**
   * On the first call this creates the helper and loads all schema data under the class lock.
   * loadData takes the same lock again, which is reentrant. The first caller pays for the metadata
   * queries.
   */
  public static TableSchemaHelper getInstance() {
    if (singleton != null)
      return singleton;

    synchronized (TableSchemaHelper.class) {
      if (singleton != null)
        return singleton;

      DEBUG.out("TSH.getInstance: initializing TSH");
      TableSchemaHelper helper = new TableSchemaHelper();
      // force the initial load of data
      helper.loadData();
      singleton = helper;
    }

    return singleton;
  }

  /**
   * add schema data to this helper for the specified repository.
   *
   * @param   repoConfig   the config info for the repo that we want to add info for.
   */
  public void addRepositorySchemaData(RepositoryConfig repoConfig) {
    // Reads the repository's data source tables and caches them under both the repository name and
    // the data source name.
    assert (repoConfig != null);

    DEBUG.out("TSH.addRepositorySchemaData called, repoConfig=" + repoConfig);

    // Uppercased so that names differing only in case share one cache entry.
    String repoName = repoConfig.getName().toUpperCase();
    String dataSourceName = null;

    try {
      // The old entry is dropped before reloading, so a failed reload leaves no stale schema for
      // the repository.
      if ((cachedRepoData != null) && (cachedRepoData.get(repoName) != null))
      {
        // we need to update, flush the existing cache for the repository first
        cachedRepoData.remove(repoName);
      }

      Properties props = repoConfig.getProperties();

      // need to figure out which datasource to use
      dataSourceName = "contentDataSource"; // default, if not specified

      if (props != null)
      {
        // A repository without a CM_DATA_SOURCE property uses contentDataSource.
        dataSourceName = props.getProperty("CM_DATA_SOURCE", "contentDataSource");
      }

      RepositoryInfo repoInfo = loadRepositoryTableInfo(repoName, dataSourceName);
      if (repoInfo != null)
      {
        // store the retrieved repository definition
        cachedRepoData.put(repoName, repoInfo);
        // Keyed separately by uppercase data source name. When several repositories share a data
        // source, the last one loaded wins. Removing a repository does not clear this entry.
        cachedDatasourceData.put(dataSourceName.toUpperCase(), repoInfo);
      }

      // A result with no column data is still cached, so lookups return -1, but the failure is
      // logged.
      if ((repoInfo == null) || (!repoInfo.hasData()))
      {
        RepoLogger.unableToRetrieveSchemaInfo(repoConfig.getName(), dataSourceName);

        DEBUG.out("unable to retrieve schema information for repo " +
                     repoConfig.getName() +
          ", dataSource=" + dataSourceName + ", repoInfo=" + repoInfo);
      }

    }
    catch (SQLException sqlExc)
    {
      // Failures are logged rather than thrown, so loadData carries on with the other
      // repositories.
      RepoLogger.unableToRetrieveSchemaInfoDueToSQLException(
        repoConfig.getName(), dataSourceName, sqlExc);

      DEBUG.out("unable to retrieve schema information for repo " +
                   repoConfig.getName() +
        ", dataSource=" + dataSourceName + ", due to exc=" + sqlExc);
    }
    catch (RepositoryException repoExc)
    {
      RepoLogger.unableToRetrieveSchemaInfoDueToRepositoryException(
        repoConfig.getName(), dataSourceName, repoExc);

      DEBUG.out("unable to retrieve schema information for repo " + 
                   repoConfig.getName() +
        ", dataSource=" + dataSourceName + ", due to exc=" + repoExc);
    }
  }

  /**
   * remove the cached schema data for a repository.
   *
   * @param   repoName   the name of the repo that we want to remove info for.
   */
  public void removeRepositorySchemaData(String repoName) {
    // Only the repository map is cleared here. The data source map keeps its entry.
    assert (repoName != null);

    DEBUG.out("TSH.removeRepositorySchemaData called, repoName=" + repoName);

    // Matches the uppercase keys used by addRepositorySchemaData.
    repoName = repoName.toUpperCase();

    if ((cachedRepoData != null) && (cachedRepoData.get(repoName) != null))
    {
      cachedRepoData.remove(repoName);
    }
  }

  /**
   * update the cached schema data for a repository.
   *
   * @param   origRepoConfig   the original config info for the repo that we want to update.
   * @param   newRepoConfig   the new config info for the repo that we want to update.
   */
  public void updateRepositorySchemaData(RepositoryConfig origRepoConfig,
    RepositoryConfig newRepoConfig)
  {
    // Chooses remove, add or both by comparing the name, the extended flag and the data source. A
    // config with none of these changed is left alone.
    assert (origRepoConfig != null);
    assert (newRepoConfig != null);

    DEBUG.out("TSH.updateRepositorySchemaData called, origConfig=" +
      origRepoConfig + ", newConfig=" + newRepoConfig);

    String origConfigRepoName = origRepoConfig.getName().toUpperCase();
    String newConfigRepoName = newRepoConfig.getName().toUpperCase();

    boolean madeChange = false;

    boolean needToRemoveAndAdd = false;
    boolean needToRemove = false;
    boolean needToAdd = false;

    // On a rename, the old name is removed and the new config is added. The add does not depend on
    // whether the new config is extended.
    if (!origConfigRepoName.equals(newConfigRepoName))
    {
      // repository name changed, need to remove old and add new repo schema data
      needToRemoveAndAdd = true;
      madeChange = true;
    }

    if (origRepoConfig.isExtended() && !newRepoConfig.isExtended())
    {
      // removing extension, need to remove cached schema data
      needToRemove = true;
      madeChange = true;
    }

    if (!origRepoConfig.isExtended() && newRepoConfig.isExtended())
    {
      // adding extension, need to add new cached schema data
      needToAdd = true;
      madeChange = true;
    }

    // Both configs must return non-null properties here, unlike in addRepositorySchemaData, which
    // checks for null.
    Properties origConfigProps = origRepoConfig.getProperties();
    Properties newConfigProps = newRepoConfig.getProperties();

    String origConfigDataSourceName =
      origConfigProps.getProperty("CM_DATA_SOURCE", "contentDataSource");
    String newConfigDataSourceName =
      newConfigProps.getProperty("CM_DATA_SOURCE", "contentDataSource");

    // The data source is compared only when both configs are extended and nothing else changed. A
    // rename already reloads with the new data source.
    if (!madeChange && origRepoConfig.isExtended() && newRepoConfig.isExtended())
    {
      // need to check for change in datasource
      if (!origConfigDataSourceName.equals(newConfigDataSourceName))
      {
        // datasource changed, need to remove old and add new repo schema data
        needToRemoveAndAdd = true;
        madeChange = true;
      }
    }

    DEBUG.out("TSH.updateRepositorySchemaData: madeChange=" + madeChange + ", called, needToRemove=" + needToRemove +
                ", needToAdd=" + needToAdd +
                ", needToRemoveAndAdd=" + needToRemoveAndAdd);

    if (madeChange)
    {
      // Removal must run before the add. When the name is unchanged and only the data source
      // differs, removing afterwards would delete the freshly loaded entry.
      if (needToRemove || needToRemoveAndAdd)
      {
        removeRepositorySchemaData(origConfigRepoName);
      }

      if (needToAdd || needToRemoveAndAdd)
      {
        addRepositorySchemaData(newRepoConfig);
      }
    }
  }

  /**
   * Loads every repository, then the virtual tables. The flag is checked before and inside the
   * lock, so the load runs only once per helper.
   */
  private void loadData() {
    if (attemptedToLoadData)
      return;

    synchronized (TableSchemaHelper.class) {

      DEBUG.out("TSH.loadData: loading schema data for repositories");

      if (attemptedToLoadData)
        return;

      String curRepoName = null;
      // Tells the catch blocks whether the failure came from a repository or from the virtual
      // tables.
      boolean processingRepos = true;

      try {
        // get all the repositories
        IVirtualRepositoryManager vrMgr = ContentManagerFactory.getVirtualRepositoryManager();
        ContentContext ctx = new ContentContext();

        List<String> repoNames = vrMgr.getRepositoryNames(ctx);
        RepositoryConfig repoConfig;

        DEBUG.out("TSH.loadData: read repoNames=" + repoNames);

        boolean foundBEARepo = false;

        // addRepositorySchemaData logs its own failures. An exception from getRepositoryConfig
        // ends the loop instead, skipping the remaining repositories and the virtual tables.
        for (String repoName : repoNames) {
          curRepoName = repoName;
          repoConfig = vrMgr.getRepositoryConfig(ctx, repoName);

          // Set for any repository name returned, whatever its config holds.
          foundBEARepo = true;

          DEBUG.out("TSH.loadData: loading schema info for repo with name " + repoName);

          addRepositorySchemaData(repoConfig);
        }

        // now the virtual tablespace
        processingRepos = false;

        // the virtual tablespace is only loaded if any repositories were found
        if (foundBEARepo)
        {
          DEBUG.out("TSH.loadData: loading schema info for virtual tablespace");

          // The virtual tables are always read from contentVersioningDataSource, whatever data
          // sources the repositories use.
          VirtualInfo virtualInfo = loadVirtualTableInfo("contentVersioningDataSource");
          if (virtualInfo != null)
          {
            cachedVirtualData = virtualInfo;
          }

          if ((virtualInfo == null) || (!virtualInfo.hasData()))
          {
            RepoLogger.unableToLoadVirtualSchemaInfo();

            DEBUG.out("unable to retrieve virtual schema information, " +
              "virtualInfo=" + virtualInfo);
          }
        }
      }
      catch (SQLException sqlExc)
      {
        if (processingRepos)
        {
          RepoLogger.unableToLoadSchemaInfoDueToSQLException(
            curRepoName, sqlExc);

          DEBUG.out("unable to retrieve schema information for repo " +
                     curRepoName + ", due to exc=" + sqlExc);
        }
        else
        {
          RepoLogger.unableToLoadVirtualSchemaInfoDueToSQLException(
           sqlExc);

          DEBUG.out("unable to retrieve virtual schema information due to exc=" +
            sqlExc);
        }
      }
      catch (RepositoryException repoExc)
      {
        if (processingRepos)
        {
          RepoLogger.unableToLoadSchemaInfoDueToRepositoryException(
              curRepoName, repoExc);

          DEBUG.out("unable to retrieve schema information for repo " +
                       curRepoName + ", due to exc=" + repoExc);
        }
        else
        {
          RepoLogger.unableToLoadVirtualSchemaInfoDueToRepositoryException(
              repoExc);

          DEBUG.out("unable to retrieve virtual schema information due to exc=" +
            repoExc);
        }
      }
      finally {
        // Set even after a failure, so the load is attempted only once per instance.
        attemptedToLoadData = true;
      }
    }
  }

  private VirtualInfo getVirtualInfo() {

    VirtualInfo virtualInfo = null;
    
    if (cachedVirtualData != null)
    {
      virtualInfo = cachedVirtualData;
    }

    if (virtualInfo == null)
      return null;

    return virtualInfo;
  }

  private RepositoryInfo getRepositoryInfo(String repoName) {
    assert (repoName != null);

    RepositoryInfo repoInfo = null;

    if (cachedRepoData == null)
      return null;

    repoInfo = cachedRepoData.get(repoName);

    if (repoInfo == null)
      return null;

    return repoInfo;
  }

  private RepositoryInfo getRepositoryInfoByDatasource(String dsName) {
    assert (dsName != null);

    RepositoryInfo repoInfo = null;

    if (cachedDatasourceData == null)
      return null;

    repoInfo = cachedDatasourceData.get(dsName.toUpperCase());

    if (repoInfo == null)
      return null;

    return repoInfo;
  }

  /**
   * A null repoName selects the virtual tables. repoName and tableName must already be uppercase,
   * because the map lookups are exact.
   */
  private TableInfo getTableInfo(String repoName, String tableName) {
    assert (tableName != null);

    Map<String,TableInfo> tableInfoMap = null;

    if (repoName == null)
    {
      // virtual table info

      if (cachedVirtualData == null)
        return null;

      VirtualInfo virtualInfo = getVirtualInfo();
      if (virtualInfo == null)
        return null;

      tableInfoMap = virtualInfo.getTableInfo();
    }
    else
    {
      // repository table info

      if (cachedRepoData == null)
        return null;

      RepositoryInfo repoInfo = getRepositoryInfo(repoName);
      if (repoInfo == null)
        return null;

      tableInfoMap = repoInfo.getRepositoryTableInfo();
    }

    if (tableInfoMap == null)
      return null;

    TableInfo tableInfo = tableInfoMap.get(tableName);

    if (tableInfo == null)
      return null;

    return tableInfo;
  }

  private TableInfo getTableInfoByDatasource(String dsName, String tableName) {
    assert (tableName != null);

    RepositoryInfo repoInfo = null;

    if (cachedDatasourceData == null)
      return null;

    // A null dsName throws NullPointerException here.
    repoInfo = getRepositoryInfoByDatasource(dsName.toUpperCase());
    if (repoInfo == null)
      return null;

    Map<String,TableInfo> tableInfoMap = repoInfo.getRepositoryTableInfo();

    if (tableInfoMap == null)
      return null;

    TableInfo tableInfo = tableInfoMap.get(tableName);

    if (tableInfo == null)
      return null;

    return tableInfo;
  }

  /**
   * A null repoName means virtual tables. All names must already be uppercase; the public callers
   * uppercase them first.
   */
  private ColumnInfo getColumnInfo(
    String repoName, String tableName, String columnName)
  {
    assert (tableName != null);
    assert (columnName != null);

    if (repoName == null)
    {
      if (cachedVirtualData == null)
        return null;
    }
    else
    {
      if (cachedRepoData == null)
        return null;
    }

    TableInfo tableInfo = getTableInfo(repoName, tableName);
    if (tableInfo == null)
      return null;

    Map<String,ColumnInfo> columnInfoMap = tableInfo.getColumnInfo();
    if (columnInfoMap == null)
      return null;

    ColumnInfo columnInfo = columnInfoMap.get(columnName);

    if (columnInfo ==null)
      return null;

    return columnInfo;
  }

  /**
   * get the size of a string column.  if the column is not a string column, then throw
   * an exception.  if the table or column does not exist in our data then return -1.
   * if we know the table and column but can't get the column size then return -1.
   *
   *
   * @param   repoName    the name of the repository that the table belongs to.
   * @param   tableName   the name of a table in a repository.
   * @param   columnName   the name of a column in the table in a repository.
   *
   * @return  the legal size of the column (the repository does not allow more than N chars in this field),
   * or -1 if we do not have schema info so the maximum can not be determined--which probably
   * means unlimited.
   */
  public int getRepoStringColumnSize(
    String repoName, String tableName, String columnName)
  {
    assert (repoName != null);
    assert (tableName != null);
    assert (columnName != null);

    // Uppercased to match the cache keys, so callers may pass any case.
    repoName = repoName.toUpperCase();
    tableName = tableName.toUpperCase();
    columnName = columnName.toUpperCase();

    ColumnInfo columnInfo = getColumnInfo(repoName, tableName, columnName);

    if (columnInfo == null)
      return -1;

    // we only support returning sizes for string columns

    if ((columnInfo.dataType.intValue() != java.sql.Types.VARCHAR) &&
        (columnInfo.dataType.intValue() != java.sql.Types.LONGVARCHAR) &&
        (columnInfo.dataType.intValue() != java.sql.Types.CHAR) &&
        (columnInfo.dataType.intValue() != java.sql.Types.CLOB))
    {
      // Only VARCHAR, LONGVARCHAR, CHAR and CLOB report a size. Callers must not ask about other
      // column types.
      throw new UnsupportedOperationException(
        "attempted to read string column size for a non-string column, column type is " +
        columnInfo.dataType);
    }

    Integer columnSize = columnInfo.columnSize;

    if (columnSize == null)
      return -1;

    return columnSize.intValue();
  }

  /**
   * get the size of a string column in one of our virtual tables.  if the column is not a string column, then throw
   * an exception.  if the table or column does not exist in our data then return -1.
   * if we know the table and column but can't get the column size then return -1.
   *
   * @param   tableName   the name of a virtual table
   * @param   columnName   the name of a column in the table in a virtual table.
   *
   * @return  the legal size of the column (the virtual repositories do not allow more than N chars in this field),
   * or -1 if we do not have schema info so the maximum can not be determined--which probably
   * means unlimited.
   */
  public int getVirtualStringColumnSize(
    String tableName, String columnName)
  {
    assert (tableName != null);
    assert (columnName != null);

    tableName = tableName.toUpperCase();
    columnName = columnName.toUpperCase();

    ColumnInfo columnInfo = getColumnInfo(null, tableName, columnName);
    if (columnInfo == null)
      return -1;

    // we only support returning sizes for string columns

    if ((columnInfo.dataType.intValue() != java.sql.Types.VARCHAR) &&
        (columnInfo.dataType.intValue() != java.sql.Types.LONGVARCHAR) &&
        (columnInfo.dataType.intValue() != java.sql.Types.CHAR) &&
        (columnInfo.dataType.intValue() != java.sql.Types.CLOB))
    {
      throw new UnsupportedOperationException(
        "attempted to read string column size for a non-string column, column type is " +
        columnInfo.dataType);
    }

    Integer columnSize = columnInfo.columnSize;

    if (columnSize == null)
      return -1;

    return columnSize.intValue();
  }

  /**
   * get the type of a column.
   *
   * @param   repoName    the name of the repository that the table belongs to.  set to null for virtual tables.
   * @param   tableName   the name of a table in a repository.
   * @param   columnName   the name of a column in a table in a repository.
   *
   * @return  the java.sql.Types type or -1 if not found.
   */
  public int getColumnType(
    String repoName, String tableName, String columnName)
  {
    assert (tableName != null);
    assert (columnName != null);

    // A null repoName selects the virtual tables and is passed through unchanged.
    if (repoName != null)
    {
      repoName = repoName.toUpperCase();
    }
    tableName = tableName.toUpperCase();
    columnName = columnName.toUpperCase();

    ColumnInfo columnInfo = getColumnInfo(repoName, tableName, columnName);
    if (columnInfo == null)
      return -1;

    return columnInfo.dataType.intValue();
  }

  /**
   * Removes the entry by the name exactly as given. Keys are uppercase, so a mixed-case name
   * removes nothing.
   */
  public void flushRepoCache(String repoName) {
    cachedRepoData.remove(repoName);
  }

  /**
   * get the names of all the columns in the specified table in the specified repository.
   *
   * @param   repoName    the name of the repository that the table belongs to.  set to null for virtual tables.
   * @param   tableName   the name of a table in a repository.
   *
   * @return  the names of all columns in the table or null if we have no info for this table/repo.
   */
  public List<String> getColumnNames(
    String repoName, String tableName)
  {
    assert (tableName != null);

    if (repoName != null)
    {
      repoName = repoName.toUpperCase();
    }
    tableName = tableName.toUpperCase();

    TableInfo tableInfo = getTableInfo(repoName, tableName);
    if (tableInfo == null)
      return null;

    Map<String,ColumnInfo> columnInfoMap = tableInfo.getColumnInfo();
    if (columnInfoMap == null)
      return null;

    // Names are the uppercase keys, in HashMap iteration order, which is unspecified.
    List<String> columnNames = new ArrayList<String>();

    for (String columnName : columnInfoMap.keySet())
    {
      if (columnName != null)
      {
        columnNames.add(columnName);
      }
    }

    return columnNames;
  }
  
  /**
   * get the names of all the columns in the specified table in the table space identified by the data source name
   *
   * @param   dsName    the name of the data source.
   * @param   tableName   the name of a table in the table space.
   *
   * @return  the names of all columns in the table or null if we have no info for this table/repo.
   */
  public List<String> getColumnNamesByDatasource(
    String dsName, String tableName)
  {
    assert (tableName != null);

    tableName = tableName.toUpperCase();

    // dsName must not be null. It is uppercased during the lookup.
    TableInfo tableInfo = getTableInfoByDatasource(dsName, tableName);
    if (tableInfo == null)
      return null;

    Map<String,ColumnInfo> columnInfoMap = tableInfo.getColumnInfo();
    if (columnInfoMap == null)
      return null;

    List<String> columnNames = new ArrayList<String>();

    for (String columnName : columnInfoMap.keySet())
    {
      if (columnName != null)
      {
        columnNames.add(columnName);
      }
    }

    return columnNames;
  }

  /**
   * Reads the fixed CMV_ table list. An exception on any table aborts the whole load, and no
   * VirtualInfo is returned.
   */
  private VirtualInfo loadVirtualTableInfo(String dataSourceName)
      throws SQLException, RepositoryException {
    assert (dataSourceName != null);

    DEBUG.out("TSH.loadVirtualTableInfo called, dataSourceName=" + dataSourceName);

    final String[] VIRTUAL_CM_TABLES = {
      "CMV_NODE",
      "CMV_NODE_ASSIGNED_ROLE",
      "CMV_NODE_VERSION",
      "CMV_NODE_VERSION_PROPERTY",
      "CMV_PROPERTY",
      "CMV_VALUE",
      "CMV_VALUE_TEXT",
      "CMV_VALUE_V",
      "CMV_JOB_SCHEDULE",
      "CMV_JOB_RESULTS"
    };

    // we need to load the schema pattern information only if we have not
    // initialized it
    boolean schemaPatternSet = false;
    String schemaPattern = null;

    Map<String,TableInfo> tableInfoMap = new HashMap<String,TableInfo>();

    for (String curTableName : VIRTUAL_CM_TABLES)
    {
      Connection conn = null;
      try {
        // A new connection is opened for each table because loadTableInfo closes the connection it
        // is given.
        conn = getConnection(dataSourceName);

        // The schema pattern is looked up once, on the first connection, and reused for every
        // table.
        if (!schemaPatternSet)
        {
          schemaPattern = getSchemaPattern(conn);
          schemaPatternSet = true;
        }

        // call common node, property, etc table process method
        TableInfo tableInfo = loadTableInfo(conn, schemaPattern, curTableName);

        String tableNameUppercase = curTableName.toUpperCase();
        tableInfoMap.put(tableNameUppercase, tableInfo);
      }
      finally {
        // Also closes the connection when loadTableInfo throws before closing it.
        JdbcHelper.close(conn);
      }
    }
    
    return new VirtualInfo(tableInfoMap);
  }

  /**
   * The caller owns the returned connection and must close it.
   */
  private Connection getConnection(String dsJndiName)
      throws SQLException, RepositoryException {
    assert (dsJndiName != null);
    ServiceLocator sl = ServiceLocator.getInstance();
    DataSource ds = sl.getDataSource(dsJndiName);
    Connection c = ds.getConnection();
    return c;
  }

  // SQL Server and PointBase use no schema pattern; other databases
  // use the connection's user name as the schema pattern
  private String getSchemaPattern(Connection conn)
      throws SQLException {
        // The product name is compared exactly and case-sensitively.
        String dbProductName = conn.getMetaData().getDatabaseProductName();
        DEBUG.out("TSH.getSchemaPattern: detected dbProductName=" + dbProductName);
        String schemaPattern = null;

        if (dbProductName.equals("SQL Server") || dbProductName.equals("PointBase"))
        {
          schemaPattern = null;
        }
        else
        {
          // JDBC getColumns treats a null schema pattern as no schema filter at all.
          schemaPattern = conn.getMetaData().getUserName();
        }

        DEBUG.out("TSH.getSchemaPattern: using " +
                                     "schemaPattern=" + schemaPattern);

        return schemaPattern;
  }

  private RepositoryInfo loadRepositoryTableInfo(
      String repoName,
      String dataSourceName)
      throws SQLException, RepositoryException {

    DEBUG.out("TSH.loadRepositoryTableInfo called, repoName=" +
      repoName + ", dataSourceName=" + dataSourceName);

    assert (repoName != null);
    assert (dataSourceName != null);

    repoName = repoName.toUpperCase();

    // The table list is fixed. A table missing from the database yields a TableInfo with no
    // columns rather than an error.
    final String[] STANDARD_CM_TABLES = {
        "CM_NODE",
        "CM_PROPERTY",
        "CM_PROPERTY_TEXT",
        "CM_PROPERTY_V",
        "CM_OBJECT_CLASS",
        "CM_PROPERTY_DEFINITION",
        "CM_PROPERTY_CHOICE",
        "CM_WORKFLOW"
    };

    // we need to load the schema pattern information only if we have not
    // initialized it
    boolean schemaPatternSet = false;
    String schemaPattern = null;

    Map<String,TableInfo> tableInfoMap = new HashMap<String,TableInfo>();

    for (String curTableName : STANDARD_CM_TABLES)
    {
      Connection conn = null;
      try {
        conn = getConnection(dataSourceName);

        if (!schemaPatternSet)
        {
          schemaPattern = getSchemaPattern(conn);
          schemaPatternSet = true;
        }

        // call common node, property, etc table process method
        TableInfo tableInfo = loadTableInfo(conn, schemaPattern, curTableName);

        String tableNameUppercase = curTableName.toUpperCase();
        tableInfoMap.put(tableNameUppercase, tableInfo);

      }
      finally {
        JdbcHelper.close(conn);
      }
    }
    
    return new RepositoryInfo(repoName, tableInfoMap);
  }

  /**
   * Takes ownership of conn and closes it, together with the result set, on both the normal and
   * the failure path. The table name is uppercased first.
   */
  private TableInfo loadTableInfo(Connection conn,
      String schemaPattern, String tableName)
      throws SQLException {

    assert (conn != null);
    assert (tableName != null);

    DEBUG.out("TSH.loadTableInfo: loading schema info for tableName=" + tableName);

    tableName = tableName.toUpperCase();

    DatabaseMetaData dmd;
    ResultSet rs = null;

    TableInfo tableInfo = new TableInfo(tableName);

    try {
      dmd = conn.getMetaData();

      rs = dmd.getColumns(conn.getCatalog(), schemaPattern, tableName, null);
      while (rs.next()) {

        String columnName = rs.getString("COLUMN_NAME");

        // With a null schema pattern, getColumns can return the same column from several schemas.
        // Only the first row is kept.
        if (tableInfo.hasColumn(columnName.toUpperCase())) {
          // only add the column if we have not seen this before
          continue;
        }

        ColumnInfo columnInfo = new ColumnInfo(columnName);
        columnInfo.schemaName = rs.getString("TABLE_SCHEM");
        columnInfo.tableName = rs.getString("TABLE_NAME");
        columnInfo.typeName = rs.getString("TYPE_NAME");

        // getInt returns 0 for SQL NULL, so wasNull is what tells a missing type apart.
        columnInfo.dataType = rs.getInt("DATA_TYPE");
        if (rs.wasNull())
          columnInfo.dataType = null;

        // A size the driver does not report is stored as null, which reads as unknown.
        columnInfo.columnSize = rs.getInt("COLUMN_SIZE");
        if (rs.wasNull())
          columnInfo.columnSize = null;

        columnInfo.decimalDigits = rs.getInt("DECIMAL_DIGITS");
        if (rs.wasNull())
          columnInfo.decimalDigits = 0;

        // columns are keyed by their uppercase name
        String upperColumnName = columnInfo.columnName.toUpperCase();
        tableInfo.setColumn(upperColumnName, columnInfo);
      }
      // Closed on the normal path, then set to null so the finally block does not close them a
      // second time.
      JdbcHelper.close(rs, null, conn);
      rs = null;
      conn = null;
    }
    finally {
      JdbcHelper.close(rs, null, conn);
      DEBUG.out("TSH.loadTableInfo: returning tableInfo=" + tableInfo);
    }

    return tableInfo;
  }
}
