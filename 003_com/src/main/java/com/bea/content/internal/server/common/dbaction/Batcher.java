/*
 * Collects parameter rows for one batched SQL action and sends them in groups of maxBatchSize,
 * retrying after deadlocks. Callers call add for each row, then processAnyRemainingItems to send a
 * partial batch, then close. Each row is queued on the statement and also kept in batchData until
 * a flush, so after a deadlock closes the statement the pending batch can be rebuilt on a new one.
 */
package com.bea.content.internal.server.common.dbaction;

import com.bea.content.RepositoryException;
import com.bea.content.internal.server.dao.DaoBase;
import com.bea.content.internal.server.dao.DaoLogger;
import com.bea.content.repo.i18n.RepoExceptionTextFormatter;
import com.bea.p13n.util.debug.Debug;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public final class Batcher
{
	private SqlStatementAction da;
	private Connection conn;
	private String batchErrorMessage;
	/**
	 * Row count that triggers a flush in add; with 100, the hundredth add runs executeBatch.
	 */
	private int maxBatchSize;
	/**
	 * Rows queued since the last flush, kept so a deadlock retry can rebuild the whole batch;
	 * cleared right after executeBatch returns.
	 */
	private List<IParameterSetter[]> batchData;

	// ---------------------------------------------------------------------
	public Batcher(final Connection conn, final SqlStatementAction da,
				   final String batchErrorMessage, final int maxBatchSize)
	{
		this.conn = conn;
		this.da = da;
		this.batchErrorMessage = batchErrorMessage;
		this.maxBatchSize = maxBatchSize;
		this.batchData = new ArrayList<IParameterSetter[]>();

		if (DaoLogger.DEBUG_SQL.ON)
		{
		  DaoLogger.logSql(da);
		}
	}

	// ---------------------------------------------------------------------
	public void add(final IParameterSetter[] parms) throws RepositoryException
	{
		// Recorded before queuing, so a deadlock during this row's pass replays it from batchData.
		this.batchData.add(parms);
		final List<IParameterSetter[]> paramsToAddToBatch = new ArrayList<IParameterSetter[]>();
		paramsToAddToBatch.add(parms);
		processWithRetries(paramsToAddToBatch, false);
	}

	// ---------------------------------------------------------------------
	public void processAnyRemainingItems() throws RepositoryException
	{
		if (this.batchData.size() == 0)
		{
		  return;
		}
	
		final List<IParameterSetter[]> paramsToAddToBatch = new ArrayList<IParameterSetter[]>();
		// An empty list queues nothing new, and the true flag makes the pass run executeBatch on
		// the rows already queued.
		processWithRetries(paramsToAddToBatch, true);
	}
	
	// ---------------------------------------------------------------------
	private void processWithRetries(final List<IParameterSetter[]> paramsToAddToBatch, 
									final boolean alwaysFlushBatch) throws RepositoryException
	{
		int numAttempts = 1;
		long tPre = System.currentTimeMillis();
		long baseRetrySleepTime = 70L;
		// Retries last up to 30 seconds from entry; each pass calls prepare, which reuses the open
		// statement or prepares a new one after a deadlock has closed it.
		while (System.currentTimeMillis() - tPre < 30000L)
		{
		  try
		  {
			this.da.prepare(this.conn);
		  }
		  catch (final SQLException sqle)
		  {
			// A failure to prepare is not retried.
			throw new RepositoryException(sqle);
		  }
	
		  if (DaoLogger.DEBUG_RETRY.ON)
		  {
			DaoLogger.logRetryInfo(numAttempts);
		  }

		  try
		  {
			assert paramsToAddToBatch.size() <= this.maxBatchSize; 
	
			for (final IParameterSetter[] curParms : paramsToAddToBatch)              
			{
			  this.da.setInputParameterValues(curParms);
			  // For each row, execute binds its parameters and runs the action's step, which for
			  // AddBatchAction queues the row with addBatch.
			  this.da.execute();        
			}
	
			// Check to see if the batch is large enough
			// to bother actually running it.
			if (alwaysFlushBatch || this.batchData.size() >= this.maxBatchSize)
			{                 
			  final int[] results;
			 
			  if (DaoLogger.DEBUG_TIMING.ON)
			  {
				final long tPreExecute = System.currentTimeMillis();
				results = this.da.statement().executeBatch();
				DaoLogger.logExecuteBatchTimingInfo(da, tPreExecute, numAttempts);
			  }
			  else
			  {
				results = this.da.statement().executeBatch();
			  }
			  // Cleared before the result check, so a failed batch is not replayed later.
			  this.batchData.clear();
	
			  // An empty result, or a first entry of EXECUTE_FAILED (-3),
			  // means the batch failed.
			  if (results.length == 0 || results[0] == Statement.EXECUTE_FAILED)
			  {
				// Only the first entry is checked; closing the statement makes any later pass
				// prepare a new one.
				this.da.closeStatement();
				throw new RepositoryException(this.batchErrorMessage);
			  }
			}
			return;
		  }
		  catch (final SQLException sqle)
		  {
			this.da.closeStatement();
			  
	        // Force the existing data items to be re-added because if we are getting this 
		    // exception, then all data put into the batch is being rolled back.
	        if (DaoBase.isDeadlockException(sqle))
	        { 
			  // The list is replaced with every row in batchData, which already includes the row
			  // from add, so no row is queued twice.
			  paramsToAddToBatch.clear();
		      for (final IParameterSetter[] rowParms : this.batchData)
			  {
				paramsToAddToBatch.add(rowParms);
			  }
			
			  // The returned value becomes the base wait for the next deadlock.
			  baseRetrySleepTime = DaoBase.waitRetryPeriod(baseRetrySleepTime, 30000L);
			  if (Thread.currentThread().isInterrupted())
			  {
				// An interrupted thread stops retrying.
				throw new RepositoryException(new InterruptedException());
			  }
			  ++numAttempts;
		    }
		    else
		    {
			  throw new RepositoryException(sqle);
		    }
		  }
	      catch (final IOException ioe) // an I/O error can't be caused by a deadlock, so no retry
	      {
			this.da.closeStatement();
			throw new RepositoryException(ioe);
	      }
		}
		// If we dropped out of the loop, we have failed to properly process the data
		// (indicates a probable deadlock).
		if (DaoLogger.DEBUG_RETRY.ON)
		{
		  DaoLogger.logDeadlockRetriesFailed(numAttempts, tPre, System.currentTimeMillis());
		}
	    // Reached only when the 30-second loop ends without a successful pass; the message reports
	    // the attempt count.
	    throw new RepositoryException(textFormatter.deadlockErrorWithCount(numAttempts, 30)); 
	}
	
	// ---------------------------------------------------------------------
	public void close()
	{
		// Closes the action's statement and result set; call after processAnyRemainingItems.
		this.da.closeAll();
	}
	// ---------------------------------------------------------------------
	private static final Debug DEBUG = Debug.getInstance(Batcher.class);
	private static final RepoExceptionTextFormatter textFormatter = new RepoExceptionTextFormatter();
}
