/*
 * A schedulable content job record, run by the job manager as a CalendarJob. The bean fields
 * describe a job: its name, description, the node IDs to check in, dates, the user, the end
 * status, the result and any error. executeWork does not use this instance's fields. It fetches
 * the stored job whose name equals the job definition's name, runs a bulk check-in of that job's
 * nodes as the kernel identity, and records the outcome on the fetched job. It then persists that
 * job through Virtual.updateJob.
 */
package com.bea.content.federated;

import com.bea.content.ContentContext;
import com.bea.content.ID;
import com.bea.content.RepositoryException;
import com.bea.content.RepositoryRuntimeException;
import com.bea.content.federated.internal.KernelRunAsHelper;
import com.bea.content.virtual.i18n.VirtualExceptionTextFormatter;
import com.bea.content.virtual.internal.client.common.Virtual;
import com.bea.content.virtual.workflow.JobResult;
import com.bea.p13n.jobmanager.JobContext;
import com.bea.p13n.jobmanager.job.CalendarJob;

import java.security.AccessController;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import weblogic.security.acl.internal.AuthenticatedSubject;
import weblogic.security.service.PrivilegedActions;

public class ContentJob implements CalendarJob {

    /**
     * The kernel identity is obtained once, when the class loads, through a privileged action;
     * executeWork runs the bulk check-in under it.
     */
    private static final AuthenticatedSubject KERNEL_SUBJECT =  (AuthenticatedSubject)AccessController.doPrivileged(PrivilegedActions.getKernelIdentityAction());

    /**
     * These are the values for jobStatus; executeWork only ever sets JOB_FINISHED or JOB_ERROR.
     */
    public final static int JOB_SCHEDULED = 1;
    public final static int JOB_FINISHED = 2;
    public final static int JOB_CANCELLED = 3;
    public final static int JOB_ERROR = 4;

    private String name;
    private String description;
    /**
     * Starts as an empty list; the getter returns this list itself and the setter replaces the
     * reference.
     */
    private List<ID> nodeIds = new ArrayList<ID>();
    private Calendar scheduleDate;
    private Calendar createdDate;
    private int jobStatus;
    private String userName;
    /**
     * Passed unchanged to the bulk check-in as its status argument.
     */
    private int endStatus;
    private String errorMessage;

    /**
     * Stays null until executeWork stores the check-in result.
     */
    private JobResult jobResult = null;

    private static final VirtualExceptionTextFormatter textFormatter = new VirtualExceptionTextFormatter();
   
    /**
     * Leaves every field at its default, so jobStatus is 0, which matches none of the status
     * constants.
     */
    public ContentJob() {
        
    }

    public ContentJob(String jobName, String jobDescription ) {
        this.name = jobName;
        this.description = jobDescription;          

    }       


    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getJobStatus() {
        return jobStatus;
    }

    public void setJobStatus(int jobStatus) {
        this.jobStatus = jobStatus;
    }

    public String getName() {
        return name;
    }

    public List<ID> getNodeIds() {
        return nodeIds;
    }

    public void setNodeIds(List<ID> nodeIds) {
        this.nodeIds = nodeIds;
    }

    public Calendar getScheduleDate() {
        return scheduleDate;
    }

    public void setScheduleDate(Calendar scheduleDate) {
        this.scheduleDate = scheduleDate;
    }


    public Calendar getCreatedDate()
    {
        return createdDate;
    }

    public void setCreatedDate(Calendar createdDate) {
        this.createdDate = createdDate;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getEndStatus() {
        return endStatus;
    }

    public void setEndStatus(int endStatus) {
        this.endStatus = endStatus;
    }

    public JobResult getJobResult() {
        return jobResult;
    }

    public void setJobResult(JobResult jobResult) {
        this.jobResult = jobResult;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * Checks in, as the kernel, the nodes of the job scheduled under this job definition's name,
     * with its end status; the job then keeps the results and is finished, or in error when a node
     * failed or the check-in could not run.
     */
    public void executeWork( JobContext ctx )
    {
        ContentContext context = new ContentContext();
        // Declared outside the try so the catch block can tell whether the lookup itself failed.
        ContentJob job = null;
        try {
            // The stored job is found by the job definition's name, so a job must be saved under
            // the same name that the job manager schedules.
            job = ContentManagerFactory.getScheduleManager().getJobByName(context, ctx.getJobDefinition().getName());
            JobResult result = new KernelRunAsHelper.PerformBulkCheckIn(context, job.getNodeIds(), job.getDescription(),
                    job.getEndStatus(), job.getName()).execute(KERNEL_SUBJECT);
            job.setJobResult(result);
            // Any failed node marks the whole job as in error; for example, if one of three nodes
            // fails, the status is JOB_ERROR while the result with that failed ID is still kept.
            job.setJobStatus(result.getFailedIds().isEmpty() ? JOB_FINISHED : JOB_ERROR);
            new Virtual().updateJob(job);
        } catch (RepositoryException e) {
            // If the lookup failed there is no job to update, so the checked exception is rethrown
            // unchecked.
            if (job == null) {
                throw new RepositoryRuntimeException(e);
            }
            // Records the failure on the stored job so that it is persisted; if that update fails
            // too, its exception propagates unchecked.
            job.setErrorMessage(e.getMessage());
            job.setJobStatus(JOB_ERROR);
            try {
                new Virtual().updateJob(job);
            } catch (RepositoryException again) {
                throw new RepositoryRuntimeException(again);
            }
        }
    }
}
