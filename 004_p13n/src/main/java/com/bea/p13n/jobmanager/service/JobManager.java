package com.bea.p13n.jobmanager.service;

import com.bea.p13n.jobmanager.JobDefinition;
import com.bea.p13n.jobmanager.JobHistory;
import com.bea.p13n.jobmanager.config.JobListenerBean;
import com.bea.p13n.jobmanager.config.JobListenerDefinition;
import com.bea.p13n.jobmanager.exception.JobManagerRuntimeException;

import java.util.ArrayList;

/**
 * Stores job definitions, top-level job listeners and job histories. Every operation reports
 * failure as JobManagerRuntimeException.
 */
public interface JobManager
{
	/**
	 * Updates the stored job definition.
	 * 
	 * @param jobDefinition -
	 *            JobDefinition to update
	 * @exception JobManagerRuntimeException -
	 *                thrown if the job definition cannot be updated
	 *  
	 */
	public void updateJobDefinition(JobDefinition jobDefinition) throws JobManagerRuntimeException;

    /**
     * Returns the job definition for the given job Id
     * 
     * @param jobId unique id for the job
	 * @return jobDefinition that is the property carrier for this job
	 * @exception JobManagerRuntimeException if the job definition cannot be retrieved.
	 */
	public JobDefinition getJobDefinition(java.lang.String jobId) throws JobManagerRuntimeException;

    /**
     * Deletes the job definition for the given job Id
     * 
     * @param jobId unique id for the job
     * @exception JobManagerRuntimeException if the job definition cannot be deleted. 
     */
	public void deleteJobDefinition(java.lang.String jobId) throws JobManagerRuntimeException;

    /**
     * Creates a new JobDefinition.
     * @param jobDefinition
     */
    public void createJobDefinition(JobDefinition jobDefinition) throws JobManagerRuntimeException;
    
	/**
	 * Stores a top-level listener built from the given definition.
	 */
	public void createTopLevelJobListener(JobListenerDefinition jobListenerDefinitionEvt) throws JobManagerRuntimeException;

	/**
	 * Removes the top-level listener stored under jobId.
	 */
	public void deleteTopLevelJobListener(java.lang.String jobId) throws JobManagerRuntimeException;

	/**
	 * Returns every stored top-level listener as an array.
	 */
	public JobListenerBean[] getTopLevelJobListeners() throws JobManagerRuntimeException;

	/**
	 * Looks up one top-level listener by jobId.
	 */
	public JobListenerBean getTopLevelJobListener(java.lang.String jobId) throws JobManagerRuntimeException;

    /**
	 * Returns an ArrayList of all history instances for a given job 
     * 
     * @param jobName name of the job 
     * @exception JobManagerRuntimeException if the histories cannot be retrieved. 
	 */
    public ArrayList<JobHistory> getJobHistoriesByName(String jobName) throws JobManagerRuntimeException;

    /**
     * Returns a job history instance identified by the given id 
     * 
     * @param jobId unique ID for the history object 
     * @exception JobManagerRuntimeException if the history cannot be retrieved. 
     */
    public JobHistory getJobHistoriesById(String jobId) throws JobManagerRuntimeException;
}
