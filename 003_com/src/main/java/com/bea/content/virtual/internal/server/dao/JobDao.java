/*
 * Stores and reads content jobs in two tables: one schedule row per job and one result row per
 * node the job covers, linked by the job name. Every method is static, gets its own connection
 * from the same data source, and builds parameterized SQL whose setter list must follow the
 * placeholder order. A job is written by createJob for its schedule row and createJobResults for
 * its node rows, and removed by deleteJob and deleteJobResults. getJobList and
 * getScheduledJobNameForNode read both tables through an inner join, so a job without result rows
 * is never returned. Listing filters are turned into SQL through getPropertyColumnMap and
 * getCondition.
 */
package com.bea.content.virtual.internal.server.dao;

import com.bea.content.ID;
import com.bea.content.RepositoryException;
import com.bea.content.federated.ContentJob;
import com.bea.content.federated.ContentSecurityHelper;
import com.bea.content.internal.server.common.PropertyColumnMap;
import com.bea.content.internal.server.common.dbaction.AddBatchAction;
import com.bea.content.internal.server.common.dbaction.Batcher;
import com.bea.content.internal.server.common.dbaction.IParameterSetter;
import com.bea.content.internal.server.common.dbaction.IRowDataHandler;
import com.bea.content.internal.server.common.dbaction.SqlStatementAction;
import com.bea.content.internal.server.common.dbaction.paramtypes.DateSetter;
import com.bea.content.internal.server.common.dbaction.paramtypes.IntegerSetter;
import com.bea.content.internal.server.common.dbaction.paramtypes.SmallIntSetter;
import com.bea.content.internal.server.common.dbaction.paramtypes.VarcharSetter;
import com.bea.content.internal.server.dao.DaoBase;
import com.bea.content.internal.server.dao.Environ;
import com.bea.content.repo.internal.server.common.schema.TableSchemaHelper;
import com.bea.content.spi.flexspi.common.FilterCriteria;
import com.bea.content.spi.flexspi.common.QueryCriteria;
import com.bea.content.spi.flexspi.common.QueryResult;
import com.bea.content.virtual.i18n.VirtualExceptionTextFormatter;
import com.bea.p13n.pagination.FilterMethod;
import com.bea.p13n.util.debug.Debug;
import com.bea.p13n.util.jdbc.JdbcHelper;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/*
 *
 * JobDao.java
 * Provides queries and updates against the repository business objects for the Virtual
 * Repository Content Provider system.
 *
 * 
*/
public class JobDao extends DaoBase {
    /**
     * Table names; the two read queries join them as J and R on the job name column.
     */
    public static final String JOB_TABLE_NAME = "CMV_JOB_SCHEDULE";
    public static final String JOB_RESULTS_NAME = "CMV_JOB_RESULTS";

    /**
     * Column names shared by the insert, update and select statements and by getPropertyColumnMap,
     * so renaming one changes the SQL of every method that uses it.
     */
    public static final String COL_JOB_NAME = "JOB_NAME";
    public static final String COL_CREATION_DATE = "CREATION_DATE";
    public static final String COL_USER_NAME = "USER_NAME";
    public static final String COL_SCHEDULE_DATE = "SCHEDULE_DATETIME";
    public static final String COL_JOB_STATUS = "JOB_STATUS";
    public static final String COL_WORKFLOW_STATUS = "WORKFLOW_END_STATUS";
    public static final String COL_JOB_DESCRIPTION = "JOB_DESCRIPTION";
    public static final String COL_NODE_ID = "NODE_ID";
    public static final String COL_REPOSITORY_NAME = "REPOSITORY_NAME";
    public static final String COL_FAILURE_MESSAGE = "FAILURE_MESSAGE";

    private static final Debug DEBUG = Debug.getInstance(JobDao.class);

    /**
     * Builds the localized messages for the RepositoryExceptions thrown by this class.
     */
    private static final VirtualExceptionTextFormatter textFormatter = new VirtualExceptionTextFormatter();

    /**
     *
     * Returns the job properties that can be natively sorted and filtered on.
     *
     */
	public static Set<String> getNativeSortableFilterableProperties() throws RepositoryException {
		// getPropertyColumnMap builds a fresh map on each call, so this returns the seven property
		// names registered there, from name to description.
		return getPropertyColumnMap().getProperties();
	}

    /**
     *
     * Creates a new job instance in the repository.
     *
     * @throws RepositoryException if data for the job instance does not validate
     *
     */
    public static void createJob(Environ env, ContentJob job) throws com.bea.content.RepositoryException {
        try {
            Connection conn = env.getConnection("contentVersioningDataSource");
            String sql =
                    "insert into " + JOB_TABLE_NAME + " (" + COL_JOB_NAME + ", " + COL_USER_NAME + ", " +
                    COL_SCHEDULE_DATE + ", " + COL_JOB_STATUS + ", " + COL_WORKFLOW_STATUS + ", " + COL_JOB_DESCRIPTION +
                    ") values ( ?, ?, ?, ?, ?, ? )";
            // Setters are added in the order of the six placeholders: name, user, schedule date,
            // status, end status, description.
            List<IParameterSetter> params = new ArrayList<IParameterSetter>();
            params.add(new VarcharSetter(job.getName()));
            // The user name comes from the current security context, not from the job object.
            params.add(new VarcharSetter(ContentSecurityHelper.getUserName()));
            params.add(new DateSetter(job.getScheduleDate()));
            // A new job always starts with status 1, the value getScheduledJobNameForNode matches,
            // so it counts as scheduled until updateJob or cancelJob changes the status.
            params.add(new SmallIntSetter(1));
            params.add(new SmallIntSetter(job.getEndStatus()));

            // verify that we can store all of the description in the column.  If we can't
            // then throw an exception indicating that the description has to be shortened
			String stringValue = job.getDescription();
			// A non-null result means the description is longer than the column; its schemaSize
			// and valueSize go into the message. The connection is closed by hand because the
			// throw skips the execute call below.
			TableSchemaHelper.CheckValueResult result = TableSchemaHelper.checkVirtualStringValueSize(JOB_TABLE_NAME,
					COL_JOB_DESCRIPTION, stringValue);
			if (result != null) {
				JdbcHelper.close(conn);
				throw new RepositoryException(textFormatter.insertUpdateJobDescriptionTooLarge(job.getName(), result.schemaSize, result.valueSize, stringValue));
			}
            
            params.add(new VarcharSetter(stringValue));

            IParameterSetter[] parms = params.toArray(new IParameterSetter[params.size()]);
            doExecuteActionAndCloseConnection(conn, sql, parms);

        } catch (SQLException e) {
            // Only SQLException is caught, so the RepositoryException from the size check reaches
            // the caller unchanged.
            throw new RepositoryException(textFormatter.createJobError(job.getName()), e);
        }
    }


    /**
     * Inserts one result row per node ID of the job, each with the failure message the job result
     * holds for that node. The reading methods only find a job once both this and createJob have
     * run for the same name.
     */
    public static void createJobResults (Environ env, ContentJob job) throws com.bea.content.RepositoryException {
        Connection conn = null;

        try {
            conn = env.getConnection("contentVersioningDataSource");
            String sql =
                    "insert into " + JOB_RESULTS_NAME + " (" + COL_JOB_NAME + ", " + COL_NODE_ID + ", " + COL_REPOSITORY_NAME + ", " +
                            COL_FAILURE_MESSAGE +
                            ") values ( ?, ?, ?, ? )";

            // Use the Batcher object so that the inserts are pushed to the database
            // in batches using the database API for batch processing.
            Batcher batcher = null;
            try
            {
            	SqlStatementAction da = new AddBatchAction(sql);

	            // Rows are grouped in batches of 100 under the job's error message; with 250
	            // nodes, two full batches go out while adding and the last 50 wait for
	            // processAnyRemainingItems.
	            batcher = new Batcher(conn, da,
	                textFormatter.createJobError(job.getName()),
	                100);


                // An empty node set adds no rows, leaving only the schedule row, which the joined
                // queries then never return.
                for ( ID nodeId : job.getNodeIds() ) {

		            // Build the parameters for one job result row.
		            List<IParameterSetter> params = new ArrayList<IParameterSetter>();
		            params.add(new VarcharSetter(job.getName()));
		            params.add(new VarcharSetter(nodeId.getUid()));
		            params.add(new VarcharSetter(nodeId.getRepositoryName()));

		            params.add(new VarcharSetter(job.getJobResult().getFailureMessage(nodeId)));

		            IParameterSetter[] parms = params.toArray(new IParameterSetter[params.size()]);
		            batcher.add(parms);

                }

                // Push any remaining items to the database which are in the batch queue, but did not meet
                // the maximum batch size count.
                batcher.processAnyRemainingItems();

            }
            finally {

            	// The batcher is closed even when an add or the final flush throws; an error from
            	// close itself is rethrown after the reference is cleared, and reaches the outer
            	// catch if it is an SQLException.
            	if (batcher != null) {
            		try
            		{
						batcher.close();
	            		batcher = null;
            		}
            		catch (Throwable e)
            		{
            			batcher = null;
            			throw e;
            		}
            	}
            }

        } catch (SQLException e) {
            throw new RepositoryException(textFormatter.createJobError(job.getName()), e);
        } finally {
        	// The connection is closed on every path, after the batcher that uses it has been
        	// closed.
        	JdbcHelper.close(conn);
        	conn = null;
        }

    }

	/*
	* Returns the name of the Job that is scheduled for a node with a particular id.
	* @param env
	* @param nodeUid UID of the node
	* @return name of the scheduled job for this node or null if there is none
	*/
	public static String getScheduledJobNameForNode(Environ env, final String nodeUid)
		throws com.bea.content.RepositoryException
	{
		Connection conn = null;
		// One-element array because the anonymous handler below can only use effectively final
		// locals; it stays null when no row matches.
		final String [] jobName = new String[1];
		try {
			conn = env.getConnection("contentVersioningDataSource");

            StringBuffer sql = new StringBuffer();
            // Only jobs with status 1 count, the value createJob writes and cancelJob replaces
            // with 3. Only the node UID is bound, so the repository name plays no part in the
            // match.
            sql.append("SELECT R.NODE_ID, J.JOB_NAME FROM CMV_JOB_SCHEDULE J,CMV_JOB_RESULTS R \n WHERE J.JOB_NAME = R.JOB_NAME AND J.JOB_STATUS = 1 \n AND R.NODE_ID = ?");
            DEBUG.out("Before SQL=", sql);
            List<IParameterSetter> params = new ArrayList<IParameterSetter>();
			params.add(new VarcharSetter(nodeUid));
			doQueryActionAndCloseConnection(conn, sql.toString(),
				params.toArray(new IParameterSetter[params.size()]),
				new IRowDataHandler()
			{
				// Each matching row overwrites jobName[0], so if several rows are processed the
				// last one's job name is returned.
				public boolean processRow(ResultSet rs)
					throws SQLException, RepositoryException
				{
					rs.getString(1);
					jobName[0] = rs.getString(2);
					return true;
				}
			});
		}
        catch(SQLException ne)
        {
			// The SQLException is wrapped keeping its own message.
			throw new com.bea.content.RepositoryException(ne.getMessage(), ne);
        }
        finally
        {
        	JdbcHelper.close(conn);
        }

		// Null when the query found no scheduled job for the node.
		return (jobName[0]);
	}


    /**
     *
     * Delete an instance of a job in the repository
     *
     * @param jobName Name of the instance
     * @throws RepositoryException if error occurs during delete
     *
     */
    public static void deleteJob(Environ env, String jobName)
            throws RepositoryException {
        DEBUG.out("JobDao.deleteJob called, name=", jobName);
        // Removes only the schedule row; the job's result rows stay until deleteJobResults is
        // called with the same name.
        String sql = "DELETE FROM " + JOB_TABLE_NAME + " WHERE " + COL_JOB_NAME + " = ?";
        DEBUG.out("SQL=", sql);
        Connection conn = null;
        try {
            conn = env.getConnection("contentVersioningDataSource");
            doExecuteActionAndCloseConnection(conn, sql, new IParameterSetter[]{new VarcharSetter(jobName)});
        } catch (Exception e) {
            throw new RepositoryException(e.getMessage(), e);
        }
    }

    /**
     * Delete each entries about a job in the
     * repository Job Results table
     *
     * @param jobName Name of the instance
     * @throws RepositoryException if error occurs during delete
     */
    public static void deleteJobResults(Environ env, String jobName)
            throws RepositoryException {
        DEBUG.out("JobDao.deleteJob called, name=", jobName);
        // Removes every result row of the job, one per node, and leaves the schedule row
        // untouched.
        String sql = "DELETE FROM " + JOB_RESULTS_NAME + " WHERE " + COL_JOB_NAME + " = ?";
        DEBUG.out("SQL=", sql);
        Connection conn = null;
        try {
            conn = env.getConnection("contentVersioningDataSource");
            doExecuteActionAndCloseConnection(conn, sql, new IParameterSetter[]{new VarcharSetter(jobName)});
        } catch (Exception e) {
            throw new RepositoryException(e.getMessage(), e);
        }
    }

	/**
	*
	* Cancel an instance of a job in the repository.
	*
	* @param jobName Name of the instance
	* @throws RepositoryException if an error occurs during update
	*
	*/
	public static void cancelJob(Environ env, String jobName)
		throws RepositoryException
	{
		DEBUG.here();
		DEBUG.out("JobDao.cancelJob called, jobName=" + jobName);
		// Sets the status to 3 without deleting rows, so the job leaves getScheduledJobNameForNode
		// matches but still appears in getJobList with the new status.
		String sql = "UPDATE " + JOB_TABLE_NAME + " SET " + COL_JOB_STATUS + " = ? "
			+ " WHERE " + COL_JOB_NAME + " = ?";
		DEBUG.out("SQL=", sql);
		Connection conn = null;
		try
		{
			conn = env.getConnection("contentVersioningDataSource");
            doExecuteActionAndCloseConnection(conn, sql,
				new IParameterSetter[] { new IntegerSetter(Integer.valueOf(3)),
				new VarcharSetter(jobName) });
        }
		catch(Exception ne)
		{
			// Any Exception raised while connecting or executing is wrapped with its message.
			throw new RepositoryException(ne.getMessage(), ne);
		}
		DEBUG.here();
	}

    /**
     *
     * Updates an existing job instance in the repository.
     *
     * @throws RepositoryException if data for the job instance does not validate or
     *                             an update fails. An example of when an update could fail is if the value exceeds
     *                             what could be stored in the database schema. This is done by looking up the schema
     *                             definition and comparing that to the value to be inserted / updated into this
     *                             column.  If the data is larger than the schema value then the function should
     *                             throw an exception indicating the value is larger than the schema definition.
     *
     */
    public static void updateJob(Environ env, ContentJob job) throws com.bea.content.RepositoryException {
        try {
            Connection conn = env.getConnection("contentVersioningDataSource");
            // Five placeholders in order: description, status, failure message, end status, name.
            // The job is matched by name, and its name, user and schedule date are not changed.
            String sql = "UPDATE " + JOB_TABLE_NAME + " SET " + COL_JOB_DESCRIPTION + " = ?, " +
                    COL_JOB_STATUS + " = ?, " + COL_FAILURE_MESSAGE + " = ?, " + COL_WORKFLOW_STATUS +
                    " = ? WHERE " + COL_JOB_NAME + " = ?";
            List<IParameterSetter> params = new ArrayList<IParameterSetter>();

			String stringValue = job.getDescription();
			// Same description size check as createJob, closing the connection before throwing
			// since the execute call is skipped.
			TableSchemaHelper.CheckValueResult result = TableSchemaHelper.checkVirtualStringValueSize(JOB_TABLE_NAME,
					COL_JOB_DESCRIPTION, stringValue);
			if (result != null) {
				JdbcHelper.close(conn);
				throw new RepositoryException(textFormatter.insertUpdateJobDescriptionTooLarge(job.getName(), result.schemaSize, result.valueSize, stringValue));
			}
			
            params.add(new VarcharSetter(stringValue));

            params.add(new SmallIntSetter(job.getJobStatus()));

            String stringValue1 = job.getErrorMessage();

            // truncate the failure message so that it fits in the column
            int size = TableSchemaHelper.getInstance().getVirtualStringColumnSize(JOB_TABLE_NAME,
            		COL_FAILURE_MESSAGE);
            if ((stringValue1 != null) && (size != -1) && (stringValue1.length() > size))
            {
            	stringValue1 = stringValue1.substring(0, size - 1);
            }
			
            params.add(new VarcharSetter(stringValue1));

            params.add(new SmallIntSetter(job.getEndStatus()));
            params.add(new VarcharSetter(job.getName()));
            IParameterSetter[] parms = params.toArray(new IParameterSetter[params.size()]);
            doExecuteActionAndCloseConnection(conn, sql, parms);

        } catch (SQLException e) {
            // The SQLException is wrapped without a message of its own.
            throw new RepositoryException(e);
        }
    }
    /**
     *
     * Gets the list of jobs. The <code>queryCriteria</code> parameter must
     * not be <code>null</code>.
     *
     * @throws RepositoryException
     *
     */
    public static QueryResult<ContentJob> getJobList(Environ env, QueryCriteria queryCriteria)
            throws com.bea.content.RepositoryException {
        // The assert only runs with assertions enabled; otherwise a null criteria fails at
        // getFilterCriteriaList with a NullPointerException.
        assert queryCriteria != null;

        Connection conn = null;
        try {
            conn = env.getConnection("contentVersioningDataSource");

            StringBuffer sql = new StringBuffer();
            sql.append("SELECT ");
            sql.append("J." + COL_JOB_NAME + ", ");
            sql.append("J." + COL_CREATION_DATE + ", ");
            sql.append("J." + COL_USER_NAME + ", ");
            sql.append("J." + COL_SCHEDULE_DATE + ", ");
            sql.append("J." + COL_JOB_STATUS + ", ");
            sql.append("J." + COL_WORKFLOW_STATUS + ", ");
            sql.append("J." + COL_JOB_DESCRIPTION + ", ");
            sql.append("R." +COL_NODE_ID + ", ");
            sql.append("R." +COL_REPOSITORY_NAME);
            // The inner join yields one row per job and node pair, so a job covering three nodes
            // comes back as three rows.
            sql.append(" FROM "+JOB_TABLE_NAME+" J,"+JOB_RESULTS_NAME+" R ");
            sql.append("\n WHERE J.JOB_NAME = R.JOB_NAME\n ");
            DEBUG.out("Before SQL=", sql);

            // Handle FilterCriteria
            String whereClause = "";

            List<IParameterSetter> params = new ArrayList<IParameterSetter>();

            List<FilterCriteria> filterCriteriaList = queryCriteria.getFilterCriteriaList();
            // Each criterion other than UNFILTERED is ANDed on. getCondition adds its setter right
            // after writing its placeholder, so the order of criteria fixes the order of setters.
            // Filters always use alias J, so they reach only schedule table columns.
            for (FilterCriteria fc : filterCriteriaList) {
                if (fc.equals(FilterCriteria.UNFILTERED))
                    continue;
                String condition = getCondition(fc, params, "J");
                whereClause += " AND " + condition;
            }

            sql.append(whereClause);

            DEBUG.out("SQL=", sql);

            // Keyed by job name so that the several rows of one job merge into a single
            // ContentJob.
            final Map<String, ContentJob> jobMap = new HashMap<String, ContentJob>();

            doQueryActionAndCloseConnection(conn, sql.toString(),
                    params.toArray(new IParameterSetter[params.size()]),
                    new IRowDataHandler() {
                        public boolean processRow(ResultSet rs)
                                throws SQLException, RepositoryException {
							String name = rs.getString(1);
							// Timestamps are copied into Dates and then Calendars before being set
							// on the job.
							java.util.Date createdDate = new java.util.Date(rs.getTimestamp(2).getTime());
							String user_name = rs.getString(3);
							java.util.Date scheduledDate = new java.util.Date(rs.getTimestamp(4).getTime());
							int job_status = rs.getInt(5);
							int workflow_end_status = rs.getInt(6);
							String desc = rs.getString(7);
							String nodeId = rs.getString(8);
							String repositoryName = rs.getString(9);

							// Job fields are read only from the first row seen for a name; later
							// rows for it only add node IDs.
							ContentJob data = jobMap.get(name);
							if (data == null)
							{
								data = new ContentJob(name, desc);

								Calendar createCal = Calendar.getInstance();
								createCal.setTime(createdDate);
								data.setCreatedDate(createCal);
								data.setUserName(user_name);

								Calendar scheduledCal = Calendar.getInstance();
								scheduledCal.setTime(scheduledDate);
								data.setScheduleDate(scheduledCal);
								data.setJobStatus(job_status);
								data.setEndStatus(workflow_end_status);

								jobMap.put(name, data);
							}

							// add multiple node ids
							data.getNodeIds().add(new ID(repositoryName, nodeId));

                            return true;
                        }
                    });

			// List order follows HashMap iteration, not the SQL; no sorting or paging is applied
			// here, and the criteria are handed to QueryResult as given.
			List<ContentJob> list = new ArrayList<ContentJob>();
			for (ContentJob data : jobMap.values())
			{
				list.add(data);
			}

			return new QueryResult<ContentJob>(list, queryCriteria);

        }
        catch(SQLException ne)
        {
			throw new com.bea.content.RepositoryException(ne.getMessage(), ne);
        }
        finally
        {
        	JdbcHelper.close(conn);
        }
    }

	/*
	* Produces a condition statement and adds an IParameterSetter to params
	*/
	private static String getCondition(FilterCriteria fc, List<IParameterSetter> filterParams, String alias)
		throws com.bea.content.RepositoryException
	{
		// Translates the criterion's property into a column and SQL type through the same map that
		// defines the filterable properties.
		PropertyColumnMap map = getPropertyColumnMap();

		String condition = "";
		String filterValue = fc.getFilterValue();
		String columnName = map.getColumn(fc.getProperty());
		PropertyColumnMap.ColumnType type = map.getColumnType(fc.getProperty());

		FilterMethod filterMethod = fc.getFilterMethod();
		// Example: CONTAINS with value "draft" on description gives "J.JOB_DESCRIPTION LIKE ? "
		// with parameter "%draft%". EQUALS with a null value gives "J.JOB_NAME IS NULL " style
		// conditions with no parameter.
		switch (filterMethod) {
			case EQUALS:
				if (filterValue != null) {
					condition = alias + "." + columnName + " = ? ";
				} else {
					condition = alias + "." + columnName + " IS NULL ";
				}
				break;
			case NOT_EQUALS:
				if (filterValue != null) {
					condition = alias + "." + columnName + " <> ? ";
				} else {
					condition = alias + "." + columnName + " IS NOT NULL ";
				}
				break;
			case CONTAINS:
				condition = alias + "." + columnName + " LIKE ? ";
				filterValue = "%" + filterValue + "%";
				break;
			case NOT_CONTAINS:
				condition = alias + "." + columnName + " NOT LIKE ? ";
				filterValue = "%" + filterValue + "%";
				break;
			case BEGINS_WITH:
				condition = alias + "." + columnName + " LIKE ? ";
				// BEGINS_WITH "abc" becomes the pattern "abc%", and ENDS_WITH "abc" becomes
				// "%abc".
				filterValue += "%";
				break;
			case ENDS_WITH:
				condition = alias + "." + columnName + " LIKE ? ";
				filterValue = "%" + filterValue;
				break;
			// Comparisons bind the raw value, converted below according to the column type.
			case LESS_THAN:
				condition = alias + "." + columnName + " < ? ";
				break;
			case GREATER_THAN:
				condition = alias + "." + columnName + " > ? ";
				break;
			// Any other filter method leaves the condition empty and adds no parameter.
			default:
				break;
		}


		// A setter is added only when the condition has a placeholder and the value is non-null,
		// keeping setters and placeholders one to one. Numeric types are parsed, so a non-numeric
		// value throws NumberFormatException; TIMESTAMP values are read as epoch milliseconds, so
		// "0" binds the start of 1970 UTC.
		if (filterValue != null && condition.indexOf('?') >= 0) {
			if (type == PropertyColumnMap.ColumnType.VARCHAR) {
				filterParams.add(new VarcharSetter(filterValue));
			} else if (type == PropertyColumnMap.ColumnType.INTEGER) {
				filterParams.add(new IntegerSetter(new Integer(filterValue)));
			} else if (type == PropertyColumnMap.ColumnType.SMALLINT) {
				filterParams.add(new IntegerSetter(Integer.valueOf(filterValue)));
			} else if (type == PropertyColumnMap.ColumnType.TIMESTAMP) {
				filterParams.add(new DateSetter(new Timestamp(new Long(filterValue).longValue())));
			}
		}

		return condition;
	}

    public static PropertyColumnMap getPropertyColumnMap()
    {
    	// Maps the public property names used in filters to their schedule table columns and SQL
    	// types; both getCondition and getNativeSortableFilterableProperties read this map.
    	PropertyColumnMap pcm = (new PropertyColumnMap())
    		.add("name", COL_JOB_NAME, PropertyColumnMap.ColumnType.VARCHAR)
    		.add("createDate", COL_CREATION_DATE, PropertyColumnMap.ColumnType.TIMESTAMP)
    		.add("userName", COL_USER_NAME, PropertyColumnMap.ColumnType.VARCHAR)
    		.add("scheduleDate", COL_SCHEDULE_DATE, PropertyColumnMap.ColumnType.TIMESTAMP)
    		.add("jobStatus", COL_JOB_STATUS, PropertyColumnMap.ColumnType.SMALLINT)
    		.add("endStatus", COL_WORKFLOW_STATUS, PropertyColumnMap.ColumnType.SMALLINT)
    		.add("description", COL_JOB_DESCRIPTION, PropertyColumnMap.ColumnType.VARCHAR);
    	return pcm;
    }
}
