package com.bea.content.internal.server.dao;

import com.bea.content.RepositoryException;
import com.bea.content.internal.server.common.PropertyColumnMap;
import com.bea.content.internal.server.common.dbaction.ExecuteAction;
import com.bea.content.internal.server.common.dbaction.IDatabaseAction;
import com.bea.content.internal.server.common.dbaction.IParameterSetter;
import com.bea.content.internal.server.common.dbaction.IRowDataHandler;
import com.bea.content.internal.server.common.dbaction.IRowDataWithMetadataHandler;
import com.bea.content.internal.server.common.dbaction.QueryAction;
import com.bea.content.internal.server.common.dbaction.QueryWithMetaDataAction;
import com.bea.content.internal.server.common.dbaction.paramtypes.DateSetter;
import com.bea.content.internal.server.common.dbaction.paramtypes.IntegerSetter;
import com.bea.content.internal.server.common.dbaction.paramtypes.SmallIntSetter;
import com.bea.content.internal.server.common.dbaction.paramtypes.VarcharSetter;
import com.bea.content.manager.i18n.InternalAPIExceptionTextFormatter;
import com.bea.content.spi.FilterCriteria;
import com.bea.content.spi.QueryCriteria;
import com.bea.content.spi.SortCriteria;
import com.bea.p13n.pagination.FilterMethod;
import com.bea.p13n.util.debug.Debug;
import com.bea.p13n.util.jdbc.JdbcHelper;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.List;
import java.util.Random;

public class DaoBase {

    private static final Debug DEBUG = Debug.getInstance(DaoBase.class);

    /** our localized string-producing friend... */
    private static final InternalAPIExceptionTextFormatter textFormatter =
            new InternalAPIExceptionTextFormatter();

    protected static final int BATCH_SIZE = 100;

    /**
     * First sleep after a deadlock, in milliseconds.
     */
    public static final long INITIAL_RETRY_SLEEP_TIME_MSEC =  70;

    /**
     * 30 seconds. It bounds both the total retry window in doDatabaseAction and any single sleep.
     */
    public static final long MAX_RETRY_PERIOD_MSEC =  30 /*sec*/ * 1000 /* msec */;

    /**
     * Wait for a sleep period and return a new (larger) sleep period for the
     * next call to this method.
     *
     * <p>
     * We increase the sleep time by random increments. This way, we discourage
     * lock-step repeats of the same sequence of sleep times of the same length
     * for multiple processes trying to do the same thing at the same time (and
     * potentially causing deadlocks by doing so).
     * </p>
     * <p>
     * The next sleep period added in this calculation is based on the previous
     * sleep period, which gives further resistance to repeated multi-process
     * lock-step timing alignment.
     * </p>
     *
     * @param currentRetryTime
     *            the sleep time for the current repeat of this action
     * @param maxRetryPeriod
     *            the absolute maximum retry period
     * @return the sleep time for the next repeat of this action
     */
    public static final long waitRetryPeriod(long currentRetryTime,
                                             long maxRetryPeriod) {
        if (DaoLogger.DEBUG_RETRY.ON) {
            DaoLogger.logRetrySleep(currentRetryTime);
        }
        try {
            // An interrupt ends the sleep early, and the next period is still computed from
            // currentRetryTime.
            Thread.sleep(currentRetryTime);
        } catch (InterruptedException ignored) {
            Thread.currentThread().interrupt();
        }

        //
        // strategy is to increase the retry period by 50% per iteration, plus
        // a random amount from 0 to 50% of the current retry period
        //
        Random r = new Random(System.currentTimeMillis());
        // nextFloat is in [0, 1), so the factor is in [0, 0.5) and the multiplier in [1.5, 2.0).
        // With 70 ms the next period is 105 up to just under 140, and the cast truncates toward
        // zero.
        float extraSleepFactor =  r.nextFloat() * 0.5f;
        long newSleepTime =
                (long) (currentRetryTime * (1.5f + extraSleepFactor));
        // No single sleep exceeds maxRetryPeriod. Once the cap is reached, every later sleep
        // equals it.
        newSleepTime = Math.min(newSleepTime, maxRetryPeriod);

        return newSleepTime;
    }

    /**
     * Is the given SQLException a transient deadlock exception?
     *
     * @param sqle
     *            the SQLException under consideration
     * @return <b>true</b> if the exception is a deadlock exception, otherwise
     *         <b>false</b>
     */
    public static final boolean isDeadlockException(SQLException sqle) {
        // When assertions are disabled, a null fails with NullPointerException at the first
        // getErrorCode call.
        assert sqle != null;
        if (DEBUG.ON) {
            DEBUG.out("caught sqle=" + sqle + ", errorCode="
                    + sqle.getErrorCode()
                    + ", sqlState=" + sqle.getSQLState());
        }
        // Only the vendor error code is consulted, not the SQLState. Exactly these three codes
        // count as deadlock, and any other code makes doDatabaseAction give up at once.
        switch(sqle.getErrorCode()) {
          case 60 :
          case 1205 :
          case 84005 :
              if (DaoLogger.DEBUG_RETRY.ON) {
                DaoLogger.logDeadlockDetected();
             }
            return true;
          default:
            return false;
        }
    }

    /**
     * Do database action and close the connection.
     *
     * @param da
     *            IDatabaseAction action to execute
     * @param conn
     *            Connection to use as datasource
     * @return number of rows affected by the action
     * @throws RepositoryException
     */
    public static int doDatabaseActionAndCloseConnection(IDatabaseAction da,
                                                         Connection conn)
            throws RepositoryException {
        // The connection is closed in finally whether the action succeeds, hits a non-deadlock
        // error, or runs out its retry window.
        try {
            return doDatabaseAction(da, conn);
        } finally {
            JdbcHelper.close(conn);
        }
    }

    /**
     * Do query action.  Results will be processed by the outputHandler, which
     * is responsible for extracting fields from the retrieved ResultSet.
     * Connection will be closed.
     */
    public static int doQueryActionAndCloseConnection(Connection conn, String sql,
                                                      IParameterSetter[] parms,
                                                      IRowDataHandler outputHandler)
        throws RepositoryException {
        try {
            // The QueryAction is released by doDatabaseAction. Only the connection is closed by
            // this method.
            return doDatabaseAction(new QueryAction(sql, parms, outputHandler), conn);
        } finally {
            JdbcHelper.close(conn);
        }
    }

    /**
     * Do query action.  Results will be processed by the outputHandler, which
     * is responsible for extracting fields from the retrieved ResultSet.
     * Connection will be closed.
     */
    public static int doQueryWithMetaDataActionAndCloseConnection(Connection conn,
                                                                  String sql,
                                                                  IParameterSetter[] parms,
                                                                  IRowDataWithMetadataHandler outputHandler)
        throws RepositoryException {
        try {
            return doDatabaseAction(new QueryWithMetaDataAction(sql, parms, outputHandler), conn);
        } finally {
            JdbcHelper.close(conn);
        }
    }

    /**
     * Do execute action.  Connection will be closed.
     *
     * @param conn connection to use
     * @param sql sql to execute
     * @param parms parameters to use with the above sql
     * @return  number of rows to affect
     * @throws RepositoryException in case of deadlocks, etc.
     */
    public static int doExecuteActionAndCloseConnection(Connection conn, String sql,
                                                        IParameterSetter[] parms)
        throws RepositoryException {
        try {
            return doDatabaseAction(new ExecuteAction(sql, parms), conn);
        } finally {
            JdbcHelper.close(conn);
        }
    }

    /*
     * Execute the given database action on the connection. Do it
     * repeatedly, in case of deadlock.
     */
    public static int doDatabaseAction(IDatabaseAction da, Connection conn)
        throws RepositoryException {
        // The connection is not closed here. Only the ...AndCloseConnection wrappers close it.
        assert da != null;
        assert conn != null;
        int tryNum = 1;
        long tPre = System.currentTimeMillis();
        long baseRetrySleepTime = INITIAL_RETRY_SLEEP_TIME_MSEC;
        // Retries are bounded by elapsed time, not by count. A deadlocked attempt is retried only
        // while less than MAX_RETRY_PERIOD_MSEC (30000 ms) has passed since the first try. The
        // check comes before each attempt, so the last sleep can carry the total past the limit
        // before the loop ends.
        while (System.currentTimeMillis() - tPre < MAX_RETRY_PERIOD_MSEC) {
            if (DaoLogger.DEBUG_RETRY.ON) {
                DaoLogger.logRetryInfo(tryNum);
            }
            try {
                // The action is prepared again on every attempt because closeAll in the finally
                // block has released the previous statement.
                da.prepare(conn);
                return da.execute();
            } catch (SQLException sqle) {
                da.closeStatement();
                // Only deadlocks are retried. Any other SQLException ends the loop at once,
                // wrapped in RepositoryException.
                if (isDeadlockException(sqle)) {
                    // do nothing; we'll retry
                } else {
                    throw new RepositoryException(sqle); /* rethrow */
                }
            } catch (IOException ioe) {
                // An IOException is never retried.
                da.closeStatement();
                throw new RepositoryException(ioe); /* rethrow */
            } finally {
                // Runs on every path, including a successful return, so the action's statement and
                // results are released before the row count reaches the caller. execute() must
                // have finished with its rows by then.
                da.closeAll();
            }
            //
            // if we get to here, we failed because of deadlock, and the
            // loop will go around again.
            //
            baseRetrySleepTime = waitRetryPeriod(baseRetrySleepTime,
                                                 MAX_RETRY_PERIOD_MSEC);
            if (Thread.currentThread().isInterrupted()) {
                throw new RepositoryException(new InterruptedException());
            }

            tryNum++;
        }
        if (DaoLogger.DEBUG_RETRY.ON) {
            DaoLogger.logDeadlockRetriesFailed(tryNum, tPre,
                    System.currentTimeMillis());
        }

        // The limit is reported in whole seconds: 30000 / 1000 gives 30.
        throw new RepositoryException(textFormatter
                                      .deadlockErrorWithCount(tryNum,
                                                              (int)(MAX_RETRY_PERIOD_MSEC / 1000)));
    }

    /**
     * A struct that holds data used in database queries.
     */
    public static final class QueryData {
        /**
         * Fields are public and mutable. getQueryData fills the SQL fragments with empty strings
         * rather than null.
         */
        public QueryCriteria queryCriteria;
        public String fromSql;
        public String whereSql;
        public String filterValue;
        public String orderBySql;

        public QueryData(QueryCriteria queryCriteria,
                         String fromSql, String whereSql,
                         String filterValue,
                         String orderBySql) {
            this.queryCriteria = queryCriteria;
            this.fromSql = fromSql;
            this.whereSql = whereSql;
            this.filterValue = filterValue;
            this.orderBySql = orderBySql;
        }
    }

    /**
     * Returns a struct of QueryData in order to perform sorting and filtering
     * in the database.
     *
     * The table that represents the object has an alias, table1Alias. Its actual table name
     * is table1Name. The sort and filter properties may be join properties on other tables.
     *
     * If the sort or filter cannot be handled natively, queryData.queryCriteria holds
     * the unsorted or unfiltered criteria for it.
     * The fromSql, whereSql, orderBySql values will be empty if not needed.
     *
     * @param queryCriteria the query criteria
     * @param conn   JDBC connection
     * @param table1Alias table1 alias associated with this object
     * @param table1Name table1 name associated with this object
     * @param propertyColumnMap JDBC property and column information associated with object's table1 name
     * @return QueryData object
     */
    protected static final QueryData getQueryData(QueryCriteria queryCriteria,
                                                  Connection conn,
                                                  String table1Alias,
                                                  String table1Name,
                                                  PropertyColumnMap propertyColumnMap)
        throws SQLException {
        assert propertyColumnMap !=null;
        assert queryCriteria != null;

        String ORDER_BY = " ORDER BY ";
        String DESC = " DESC";

        FilterCriteria filterCriteria = queryCriteria.getFilterCriteria();
        assert filterCriteria != null;
        // These start as the caller's criteria. They are replaced by UNFILTERED or UNSORTED only
        // when the property has no column, and the caller then has to filter or sort the results
        // itself.
        FilterCriteria resultsFilterCriteria = filterCriteria; // assume native filter
        SortCriteria sortCriteria = queryCriteria.getSortCriteria();
        assert sortCriteria != null;
        SortCriteria resultsSortCriteria = sortCriteria; // assume native sort

        // Joins are chosen from the property names alone, before filterResults() or sortResults()
        // is checked. A join property therefore brings its table in even when no filtering or
        // sorting is requested.
        String from = getFromClause(sortCriteria.getProperty(), filterCriteria.getProperty(),
                                    table1Alias, table1Name, propertyColumnMap);
        // The where clause starts with the join conditions, and the filter condition is appended
        // after them with AND.
        StringBuffer where = new StringBuffer();

        // check the where clause
        where.append(getJoinClause(sortCriteria.getProperty(), filterCriteria.getProperty(),
                                   table1Alias, propertyColumnMap));

        // order by clause
        StringBuffer orderBy = new StringBuffer();

        // filter
        String filterValue = filterCriteria.getFilterValue();
        // When filterResults() is false, filterValue keeps the criteria's raw value and no
        // condition is added.
        if (filterCriteria.filterResults()) {
            String filterPropertyName = filterCriteria.getProperty();
            String columnName = propertyColumnMap.getColumn(filterPropertyName);
            if (columnName == null) {
                // can't handle this filter natively
                if (DEBUG.ON) {
                    DEBUG.out("unable to filter natively on property "
                              + filterPropertyName
                              + " -- returning unfiltered results");
                }
                resultsFilterCriteria = FilterCriteria.UNFILTERED;
            } else {
                if (where.length() > 0) {
                    where.append(" AND ");
                }
                // getFilterWhereClause may add wildcards, e.g. CONTAINS on abc returns %abc%. That
                // value, not the raw one, is what QueryData carries.
                Pair<String, String> filter = getFilterWhereClause(conn,
                                                                   filterCriteria,
                                                                   table1Alias,
                                                                   propertyColumnMap);
                where.append(filter.o1);

                // we update filterValue as it may need to be reformatted
                filterValue = filter.o2;
            }
        }

        // sort
        if (sortCriteria.sortResults()) {
            String sortPropertyName = sortCriteria.getProperty();
            String columnName = propertyColumnMap.getColumn(sortPropertyName);
            if (columnName == null) {
                // can't handle this sort natively
                if (DEBUG.ON) {
                    DEBUG.out("unable to sort natively on property "
                              + sortPropertyName
                              + " -- returning unsorted results");
                }
                resultsSortCriteria = SortCriteria.UNSORTED;
            } else {
                // Produces e.g. " ORDER BY t1.NAME DESC". The leading space lets the fragment
                // follow other SQL without a separator.
                orderBy.append(ORDER_BY);
                // A join property sorts on the joined table's alias, which has to match the alias
                // getFromClause put in the from clause.
                if (propertyColumnMap.isJoinProperty(sortPropertyName)) {
                    orderBy.append(propertyColumnMap
                                   .getJoinTable2Alias(sortPropertyName));
                } else {
                    orderBy.append(table1Alias);
                }
                orderBy.append('.').append(columnName);
                if (!sortCriteria.sortAscending()) {
                    orderBy.append(DESC);
                }
            }
        }

        // The returned criteria hold only what was left undone natively. fromSql, whereSql and
        // orderBySql are empty strings, never null, when unused.
        QueryCriteria resultsQueryCriteria =
            new QueryCriteria(resultsSortCriteria, resultsFilterCriteria);

        return new QueryData(resultsQueryCriteria,
                             from, where.toString(), filterValue,
                             orderBy.toString());
    }

    /**
     * Get the from clause for a SQL statement.
     *
     * @param sortPropertyName object property to sort by
     * @param filterPropertyName object property to filter by
     * @param table1Alias target table's alias
     * @param table1Name target table's name
     * @param propertyColumnMap column mapping info
     * @return the from clause
     */
    private static String getFromClause(String sortPropertyName, String filterPropertyName,
                                        String table1Alias, String table1Name,
                                        PropertyColumnMap propertyColumnMap) {
        // When both properties are joins, one from clause must cover both without listing table1
        // twice. For the same property, or the same joined table name, only the filter property's
        // table is added.
        if (propertyColumnMap.isJoinProperty(filterPropertyName) && propertyColumnMap.isJoinProperty(sortPropertyName)) {
            if (filterPropertyName.equals(sortPropertyName)) {
                // this is fine
                return getFromString(filterPropertyName, table1Alias, table1Name, propertyColumnMap, true);
            } else if (propertyColumnMap.getJoinTable2Name(filterPropertyName).equals(propertyColumnMap.getJoinTable2Name(sortPropertyName))) {
                // so long as they're on the same table name we're ok.
                return getFromString(filterPropertyName, table1Alias, table1Name, propertyColumnMap, true);
            } else if (!propertyColumnMap.getJoinTable2Alias(filterPropertyName).equals(propertyColumnMap.getJoinTable2Alias(sortPropertyName))) {
                // we include table1 with the first one and skip it for the second
                if (propertyColumnMap.getJoinType(filterPropertyName).equals(PropertyColumnMap.JoinType.STANDARD)) {
                    // A STANDARD fragment ends with table1, so placing it first leaves table1
                    // last. The second fragment, a comma entry or a LEFT OUTER JOIN on a table1
                    // column, follows it, e.g. "T2 a2, T1 t1 , T3 a3".
                    return getFromString(filterPropertyName, table1Alias, table1Name, propertyColumnMap, true) +
                            " " + getFromString(sortPropertyName, table1Alias, table1Name, propertyColumnMap, false);
                } else {
                    // The filter property is not STANDARD, so the sort property's fragment comes
                    // first with table1 and the filter's join is chained after it.
                    return getFromString(sortPropertyName, table1Alias, table1Name, propertyColumnMap, true) +
                            " " + getFromString(filterPropertyName, table1Alias, table1Name, propertyColumnMap, false);
                }
            }
        } else if (propertyColumnMap.isJoinProperty(filterPropertyName)) {
            return getFromString(filterPropertyName, table1Alias, table1Name, propertyColumnMap, true);
        } else if (propertyColumnMap.isJoinProperty(sortPropertyName)) {
            return getFromString(sortPropertyName, table1Alias, table1Name, propertyColumnMap, true);
        }
        // Empty when neither property is a join property.
        return "";
    }

    /**
     * Builds one table's part of the from clause. STANDARD gives a comma join, "T2 a2, T1 t1",
     * whose condition comes from getJoinString in the where clause. OUTER gives "T1 t1 LEFT OUTER
     * JOIN T2 a2 ON t1.c = a2.c" with the condition inline. With includeTable1 false, table1 is
     * left out so it appears once overall.
     */
    private static String getFromString(String propertyName,
                                        String table1Alias,
                                        String table1Name,
                                        PropertyColumnMap propertyColumnMap,
                                        boolean includeTable1) {
        StringBuffer sb = new StringBuffer();
        if (propertyColumnMap.getJoinType(propertyName).equals(PropertyColumnMap.JoinType.STANDARD)) {
            if (!includeTable1) {
                // The leading comma separates this entry from the previous fragment, which already
                // named table1.
                sb.append(", ");
            }
            sb.append(propertyColumnMap.getJoinTable2Name(propertyName))
                    .append(" ")
                    .append(propertyColumnMap.getJoinTable2Alias(propertyName));
            if (includeTable1) {
                sb.append(", ").append(table1Name)
                        .append(" ")
                        .append(table1Alias);
            }
        } else if (propertyColumnMap.getJoinType(propertyName).equals(PropertyColumnMap.JoinType.OUTER)) {
            if (includeTable1) {
                sb.append(table1Name)
                    .append(" ")
                    .append(table1Alias);
            }
            // Starts with a space, so without table1 the join attaches to whatever the previous
            // fragment ended with.
            sb.append(" LEFT OUTER JOIN ")
                    .append(propertyColumnMap.getJoinTable2Name(propertyName))
                    .append(" ")
                    .append(propertyColumnMap.getJoinTable2Alias(propertyName))
                    .append(" ON ");
            PropertyColumnMap.ColumnType castType = propertyColumnMap.getJoinTable1CastType(propertyName);
            // The cast applies only to table1's column, e.g. "CAST(t1.c AS <type>) = a2.c", and
            // castType is appended in its string form.
            if (castType != null) {
                sb.append("CAST(");
            }
            sb.append(table1Alias)
                    .append(".")
                    .append(propertyColumnMap.getJoinTable1ColumnName(propertyName));
            if (castType != null) {
                sb.append(" AS ").append(castType).append(")");
            }
            sb.append(" = ")
                    .append(propertyColumnMap.getJoinTable2Alias(propertyName))
                    .append(".")
                    .append(propertyColumnMap.getJoinTable2ColumnName(propertyName));
        }
        return sb.toString();
    }


    /**
     * Where-clause counterpart of getFromClause. Its branches mirror that method so each table in
     * the from clause gets its join condition. OUTER joins contribute "" because their condition
     * is already in the ON clause, hence the emptiness checks below.
     */
    private static String getJoinClause(String sortPropertyName, String filterPropertyName,
                                        String table1Alias, PropertyColumnMap propertyColumnMap) {
        String result = "";
        if (propertyColumnMap.isJoinProperty(filterPropertyName) && propertyColumnMap.isJoinProperty(sortPropertyName)) {
            if (filterPropertyName.equals(sortPropertyName)) {
                // this is fine
                return getJoinString(filterPropertyName, table1Alias, propertyColumnMap);
            } else if (propertyColumnMap.getJoinTable2Name(filterPropertyName).equals(propertyColumnMap.getJoinTable2Name(sortPropertyName))) {
                // so long as they're on the same table name we're ok.
                return getJoinString(filterPropertyName, table1Alias, propertyColumnMap);
            } else if (!propertyColumnMap.getJoinTable2Alias(filterPropertyName).equals(propertyColumnMap.getJoinTable2Alias(sortPropertyName))) {
                // combine both join conditions
                String filterJoin = getJoinString(filterPropertyName, table1Alias, propertyColumnMap);
                String sortJoin = getJoinString(sortPropertyName, table1Alias, propertyColumnMap);
                // E.g. with both STANDARD: "t1.a = a2.a AND t1.b = a3.b". If one is OUTER, only
                // the other's condition remains.
                if (filterJoin.length() > 0) {
                    result = filterJoin;
                    if (sortJoin.length() > 0) {
                        result += " AND " + sortJoin;
                    }
                } else {
                    result = sortJoin;
                }
                return result;
            }
        } else if (propertyColumnMap.isJoinProperty(filterPropertyName)) {
            return getJoinString(filterPropertyName, table1Alias, propertyColumnMap);
        } else if (propertyColumnMap.isJoinProperty(sortPropertyName)) {
            return getJoinString(sortPropertyName, table1Alias, propertyColumnMap);
        }
        return "";
    }

    private static String getJoinString(String propertyName,
                                        String table1Alias,
                                        PropertyColumnMap propertyColumnMap) {
        StringBuffer sb = new StringBuffer();
        // Only STANDARD joins produce a condition. Every other join type returns "".
        if (propertyColumnMap.getJoinType(propertyName).equals(PropertyColumnMap.JoinType.STANDARD)) {
            PropertyColumnMap.ColumnType castType = propertyColumnMap.getJoinTable1CastType(propertyName);
            if (castType != null) {
                sb.append("CAST(");
            }
            sb.append(table1Alias)
                    .append(".")
                    .append(propertyColumnMap.getJoinTable1ColumnName(propertyName));
            if (castType != null) {
                sb.append(" AS ").append(castType).append(")");
            }
            sb.append(" = ")
                    .append(propertyColumnMap.getJoinTable2Alias(propertyName))
                    .append(".")
                    .append(propertyColumnMap.getJoinTable2ColumnName(propertyName));
        }
        return sb.toString();
    }



    /**
     * Get the where clause that will handle filtering for a database query.
     *
     * @param conn JDBC connection
     * @param filterCriteria the Filter specifies the filter method
     * @param alias the table alias via which the object we are filtering by is accessed
     * @param propertyColumnMap the table's property/column map
     * @return a pair of the filter String and the possibly reformatted filter value
     */
    private static Pair<String,String> getFilterWhereClause(Connection conn,
                                                            FilterCriteria filterCriteria,
                                                            String alias,
                                                            PropertyColumnMap propertyColumnMap)
        throws SQLException {

        StringBuffer filterBy = new StringBuffer();

        String propertyName = filterCriteria.getProperty();

        FilterMethod filterMethod = filterCriteria.getFilterMethod();
        String filterValue = filterCriteria.getFilterValue();

        boolean oranvl = false;
        // An exact, case-sensitive match on the driver's product name. The NVL wrap applies only
        // to NOT_EQUALS with a non-null value, giving e.g. "NVL(t1.NAME , 'NULL') <> ?".
        if (conn.getMetaData().getDatabaseProductName().equals("Oracle") &&
            filterMethod.equals(FilterMethod.NOT_EQUALS) && filterValue != null) {
            // on Oracle, wrap the column in NVL so that NULL values
            // also satisfy the not-equals condition
            oranvl = true;
            filterBy.append("NVL(");
        }

        // This alias has to match the one getFromClause used for this property.
        if (propertyColumnMap.isJoinProperty(propertyName)) {
            filterBy.append(propertyColumnMap.getJoinTable2Alias(propertyName));
        } else {
            filterBy.append(alias);
        }
        filterBy.append('.')
            .append(propertyColumnMap.getColumn(propertyName))
            .append(" ");

        if (oranvl) {
            filterBy.append(", 'NULL') ");
        }

        switch (filterMethod) {
        case EQUALS:
            // A null value yields IS NULL with no placeholder, so nothing may be bound for it.
            // bindFilterValue and bindFilterParams skip null VARCHAR values for this reason.
            if (filterValue != null) {
                filterBy.append("= ?");
            } else {
                filterBy.append("IS NULL");
            }
            break;
        case NOT_EQUALS:
            if (filterValue != null) {
                filterBy.append("<> ?");
            } else {
                filterBy.append("IS NOT NULL");
            }
            break;
        case CONTAINS:
            // E.g. abc becomes %abc%. Any % or _ inside the value is passed through and acts as a
            // LIKE wildcard.
            filterValue = '%' + filterValue + '%';
            filterBy.append("LIKE ?");
            break;
        case NOT_CONTAINS:
            filterValue = '%' + filterValue + '%';
            filterBy.append("NOT LIKE ?");
            break;
        case BEGINS_WITH:
            // E.g. ab becomes ab%.
            filterValue += '%';
            filterBy.append("LIKE ?");
            break;
        case ENDS_WITH:
            filterValue = '%' + filterValue;
            filterBy.append("LIKE ?");
            break;
        // LESS_THAN and GREATER_THAN keep the value unchanged. It is converted by column type when
        // bound.
        case LESS_THAN:
            filterBy.append("< ?");
            break;
        case GREATER_THAN:
            filterBy.append("> ?");
            break;
        }

        // o1 is the condition and o2 the value to bind.
        return new Pair<String, String>(filterBy.toString(), filterValue);
    }


    /**
     * Set the filter value to be bound.  Nothing is bound for the methods CONTAINS,
     * NOT_CONTAINS, BEGINS_WITH and ENDS_WITH.
     */
    protected static final void bindFilterValue(PreparedStatement stmt, QueryData queryData,
                                                PropertyColumnMap pcm, int index) throws SQLException {
        FilterCriteria fc = queryData.queryCriteria.getFilterCriteria();
        FilterMethod filterMethod = fc.getFilterMethod();
        // Uses the criteria's raw value, not QueryData.filterValue, so wildcard forms are not
        // available here.
        if (fc.filterResults() &&
            (filterMethod != FilterMethod.CONTAINS) &&
            (filterMethod != FilterMethod.NOT_CONTAINS) &&
            (filterMethod != FilterMethod.BEGINS_WITH) &&
            (filterMethod != FilterMethod.ENDS_WITH)) {
            String filter = fc.getFilterValue();
            // INTEGER, TIMESTAMP and SMALLINT parse the string as a decimal number, and a null or
            // non-numeric value throws NumberFormatException. TIMESTAMP expects milliseconds since
            // the epoch.
            switch (pcm.getColumnType(fc.getProperty())) {
            case VARCHAR:
                if (filter != null) {
                    stmt.setString(index, filter);
                } // else, handled in getFilterWhereClause
                break;
            case INTEGER:
                stmt.setLong(index, new Long(filter));
                break;
            case TIMESTAMP:
                stmt.setTimestamp(index, new Timestamp(new Long(filter)));
                break;
            case SMALLINT:
                stmt.setInt(index, new Integer(filter));
                break;
            case BOOLEAN:
                // Only "true", in any case, binds true. Anything else, null included, binds false.
                stmt.setBoolean(index, Boolean.parseBoolean(filter));
                break;
            default:
                break;
            }
        }
    }

    /**
     * Set the filter value to be bound.
     */
    protected static void bindFilterParams(List<IParameterSetter> params, QueryData queryData,
                                           PropertyColumnMap pcm) {
        // queryData.queryCriteria is the criteria built by getQueryData, FilterCriteria.UNFILTERED
        // when the filter property had no column.
        FilterCriteria fc = queryData.queryCriteria.getFilterCriteria();
        if (fc.filterResults()) {
            // Uses the possibly reformatted value, so LIKE filters are bound here with their
            // wildcards, unlike bindFilterValue.
            String filter = queryData.filterValue;
            switch (pcm.getColumnType(fc.getProperty())) {
                case VARCHAR:
                    if (filter != null) {
                        params.add(new VarcharSetter(filter));
                    } // else, handled in getFilterWhereClause
                    break;
                case INTEGER:
                    params.add(new IntegerSetter(new Long(filter)));
                    break;
                case TIMESTAMP:
                    params.add(new DateSetter(new Timestamp(new Long(filter))));
                    break;
                case SMALLINT:
                    params.add(new IntegerSetter(new Integer(filter)));
                    break;
                case BOOLEAN:
                    // A boolean column is bound through SmallIntSetter, not as a JDBC boolean.
                    params.add(new SmallIntSetter(Boolean.valueOf(Boolean.parseBoolean(filter))));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Convenience type for tracking pairs of objects.
     *
     * @param <T> the type of the first object
     * @param <Q> the type of the second object
     */
    public static final class Pair<T,Q> {
        public T o1;
        public Q o2;

        public Pair(T o1, Q o2) {
            this.o1 = o1;
            this.o2 = o2;
        }
    }

    /**
     * Convenience type for tracking triplets of objects.
     *
     * @param <T> the type of the first object
     * @param <Q> the type of the second object
     * @param <R> the type of the third object
     */
    public static final class Triplet<T,Q,R> {
        public T o1;
        public Q o2;
        public R o3;

        public Triplet(T o1, Q o2, R o3) {
            this.o1 = o1;
            this.o2 = o2;
            this.o3 = o3;
        }
    }

    /**
     * Convenience type for mutable boolean types.
     */
    public static final class MutableBoolean {
        public boolean b;
        /**
         * Neither constructor sets hasValue, so it starts false whatever b is.
         */
        public boolean hasValue;

        public MutableBoolean(boolean val) {
            b = val;
        }
        public MutableBoolean() {
            b = false;
        }
    }

    /**
     * Convenience type for mutable-object types.
     *
     * @param <T> the type of the object
     */
    public static final class MutableObject<T> {
        public T o;

        public MutableObject() {
            o = null;
        }

        public MutableObject(T o) {
            this.o = o;
        }
    }
}
