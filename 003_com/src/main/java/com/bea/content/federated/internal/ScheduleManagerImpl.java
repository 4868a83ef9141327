/*
 * Schedules content check-in jobs and lists, looks up, cancels and deletes them. Each job lives in
 * two places: a content job record created through Virtual, and a calendar job definition in the
 * job manager under the same generated name. schedule writes both, cancelJob removes both, and
 * deleteJob removes only the content job record, and only once it is no longer in the scheduled
 * state. Lookups go through getJobList, which checks filter criteria against the job table's
 * column types before building a lazily loaded paged list. Cancel and delete are allowed only for
 * the user who scheduled the job or for an admin.
 */
package com.bea.content.federated.internal;

import com.bea.content.AuthorizationException;
import com.bea.content.ContentContext;
import com.bea.content.ID;
import com.bea.content.JobActiveException;
import com.bea.content.JobNotActiveException;
import com.bea.content.JobNotFoundException;
import com.bea.content.RepositoryException;
import com.bea.content.federated.ContentJob;
import com.bea.content.federated.ContentManagerFactory;
import com.bea.content.federated.ContentSecurityHelper;
import com.bea.content.federated.IScheduleManager;
import com.bea.content.federated.internal.itemloader.ContentJobItemLoader;
import com.bea.content.internal.server.common.PropertyColumnMap;
import com.bea.content.paging.ContentListKeys;
import com.bea.content.paging.FilterCriteria;
import com.bea.content.paging.IFilterablePagedList;
import com.bea.content.paging.internal.ItemLoadingAdapter;
import com.bea.content.paging.internal.PagedListImpl;
import com.bea.content.spi.flexspi.common.QueryCriteria;
import com.bea.content.spi.flexspi.common.SortCriteria;
import com.bea.content.virtual.i18n.VirtualExceptionTextFormatter;
import com.bea.content.virtual.internal.client.common.Virtual;
import com.bea.content.virtual.internal.server.dao.JobDao;
import com.bea.p13n.jobmanager.JobDefinition;
import com.bea.p13n.jobmanager.config.AbstractJobDefinition;
import com.bea.p13n.jobmanager.config.CalendarJobDefinition;
import com.bea.p13n.jobmanager.config.JobParamBean;
import com.bea.p13n.jobmanager.config.JobParamDefinition;
import com.bea.p13n.jobmanager.service.JobManagerService;
import com.bea.p13n.pagination.FilterMethod;
import com.bea.p13n.util.debug.Debug;
import com.bea.p13n.util.guid.GuidManager;
import com.bea.wlp.services.Services;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 * 
 * Implementation Interface for IScheduleManager interface.
 * This Implementation provides the details for handling job requests.
 *
 */
public class ScheduleManagerImpl implements IScheduleManager
{
    /**
     * Name of the job parameter that holds the scheduling user's name on the calendar job
     * definition.
     */
    public static final String JOB_USER = "user";
    private static final VirtualExceptionTextFormatter textFormatter = new VirtualExceptionTextFormatter();
	
    /**
     * Prefix passed to GuidManager, so every scheduled job name starts with it; the same name keys
     * both the content job and the job definition.
     */
    public static final String contentGuidPrefix = "ContentMgmtJob_";
    /**
     * Job manager group that every job definition created by schedule is placed in.
     */
    public static final String contentGroup = "ContentMgmt";
    private static final Debug DEBUG = Debug.getInstance(ScheduleManagerImpl.class);
	
	
    public ScheduleManagerImpl()
    {

    }
	
	/*************************************************************************
	 * @see com.bea.content.federated.IScheduleManager#schedule(com.bea.content.ContentContext, java.util.List, java.lang.String, int, java.util.Calendar)
	 *************************************************************************/
	public ContentJob schedule(ContentContext ctx, List<ID> doclist, String description, int endState, Calendar scheduleDate)
		throws RepositoryException {
		    //--- Check whether time scheduled is in the future
		    Calendar myCal = Calendar.getInstance();
			// The schedule date must be at least one minute after now. For example, at 10:00:00 a
			// date of 10:00:30 is rejected, because myTime becomes 10:01:00 and is greater. A date
			// of exactly 10:01:00 is accepted, because the check is strictly greater-than.
			long batchTime = scheduleDate.getTimeInMillis();
			long myTime = myCal.getTimeInMillis();
			//--- Take a grace period of 1 minute into account
			myTime = myTime + 60*1000;
			
			if (myTime > batchTime)
			{
				throw new RepositoryException(textFormatter.scheduleTimeInPast());
			}
			
			//--- Verify the documents can be checked in with the end state
			((VersionManagerImpl)ContentManagerFactory.getVersionManager()).validateCheckIn(ctx, doclist,  endState);

			//--- schedule the batch job with date/guid, etc
			String jobName = GuidManager.generateGuid(contentGuidPrefix);
			// The content job record is created before the job definition. If createJobDefinition
			// fails afterwards, the record already exists without a definition, which is the
			// out-of-sync case that cancelJob handles.
			ContentJob job = new Virtual().createJob(jobName, doclist, description, endState, scheduleDate);
			
			//--- Now create the job config and save it
			CalendarJobDefinition cal = new CalendarJobDefinition(jobName);
			cal.setDescription(description);
			cal.setEnabled(true);
			cal.setGroup(contentGroup);
			cal.setJobClass("com.bea.content.federated.ContentJob");
			
			//--- set year/month/day/hour/min
			cal.setYear(String.valueOf(scheduleDate.get(Calendar.YEAR)));
			// Calendar.MONTH is zero-based, so one is added: March (2) is stored as "3". cancelJob
			// subtracts it again when it rebuilds the date.
			cal.setMonth(String.valueOf((scheduleDate.get(Calendar.MONTH))+1));
			// HOUR_OF_DAY stores the hour on a 24-hour clock, so 3 PM is stored as "15".
			cal.setHour(String.valueOf(scheduleDate.get(Calendar.HOUR_OF_DAY)));
			cal.setDay(String.valueOf(scheduleDate.get(Calendar.DAY_OF_MONTH)));
			cal.setMinute(String.valueOf(scheduleDate.get(Calendar.MINUTE)));

		    // Records the current user on the definition under JOB_USER, alongside the user name
		    // that the content job record carries for the ownership checks in cancelJob and
		    // deleteJob.
		    JobParamDefinition bean = new JobParamDefinition(ScheduleManagerImpl.JOB_USER);
	        bean.setValue(ContentSecurityHelper.getUserName());
	        
	        JobParamBean[] beanArr = new JobParamBean[1];
	        beanArr[0] = bean;
	        cal.setJobParamBeans(beanArr);			
			Services.getService(JobManagerService.class).getJobManager().createJobDefinition(cal);
			return job;
	}

	/*************************************************************************
	 * @see com.bea.content.federated.IScheduleManager#getJobByName(com.bea.content.ContentContext, java.lang.String)
	 *************************************************************************/
	public ContentJob getJobByName(ContentContext ctx, String name) throws RepositoryException
	{
	    // A null name is rejected up front with JobNotFoundException instead of being passed on as
	    // an EQUALS filter.
	    ContentJob contentJob = null;
	    if(name == null)
	    {
	        throw new JobNotFoundException(textFormatter.jobNotFound(name));
	    }
	    List<FilterCriteria> fcList = new ArrayList<FilterCriteria>();
	    fcList.add(new FilterCriteria(FilterMethod.EQUALS, name, "name"));
	    // Filters on an exact name match through a copy of the context, so the caller's own
	    // context keeps its parameters. The copy replaces any filter criteria it already had.
	    ctx = ctx.copy().setParameter(ContentListKeys.FILTER_CRITERIA_KEY, (Serializable)fcList);
	    IFilterablePagedList<ContentJob> items = getJobList(ctx);
	    Iterator<ContentJob> it = items.iterator();
	    // Walks the whole result and keeps the last job, so if several jobs share the name, the
	    // last one loaded is returned. An empty result leaves contentJob null and leads to
	    // JobNotFoundException.
	    while(it.hasNext())
	    {
	        contentJob = it.next();
	    }
	    if(contentJob == null)
	        throw new JobNotFoundException(textFormatter.jobNotFound(name));
	    return contentJob;
	}
	
	/*************************************************************************
	 * @see com.bea.content.federated.IScheduleManager#getJobList(com.bea.content.ContentContext)
	 *************************************************************************/
	public IFilterablePagedList<ContentJob> getJobList(ContentContext ctx)
			throws RepositoryException {
		// Filter criteria come from the context under FILTER_CRITERIA_KEY; the cast is unchecked.
		// If the key is absent, the list is unfiltered.
		List<FilterCriteria> filterKeys = (List<FilterCriteria>)ctx.getParameter(ContentListKeys.FILTER_CRITERIA_KEY);
        List<com.bea.content.spi.flexspi.common.FilterCriteria> spiFilterCriteria = new ArrayList<com.bea.content.spi.flexspi.common.FilterCriteria>();
        if (filterKeys!=null){
        	for (FilterCriteria fc : filterKeys)
        	{
        		// CUSTOM, UNFILTERED and null filter methods are rejected, so every criterion that
        		// passes names a concrete comparison.
        		if (fc.getFilterMethod() == FilterMethod.CUSTOM)
        		{
        			throw new RepositoryException(textFormatter.invalidFilterProperty(FilterMethod.CUSTOM.toString()));
        		}
        		if (fc.getFilterMethod() == FilterMethod.UNFILTERED)
        		{
        			throw new RepositoryException(textFormatter.invalidFilterProperty(FilterMethod.UNFILTERED.toString()));
        		}
        		if (fc.getFilterMethod() == null)
        		{
        			throw new RepositoryException(textFormatter.invalidFilterProperty("null"));
        		}
        		// Only these seven job properties may be filtered on; any other property name
        		// gives a RepositoryException.
        		if(!(fc.getProperty().equals("createDate") || 
        			 fc.getProperty().equals("description") || 
        			 fc.getProperty().equals("endStatus") || 
        			 fc.getProperty().equals("name") ||
        			 fc.getProperty().equals("jobStatus") || 
        			 fc.getProperty().equals("scheduleDate") ||
        			 fc.getProperty().equals("userName")))
        		{
        			throw new RepositoryException(textFormatter.invalidFilterProperty(fc.getProperty()));
        		}
        		
        		//  check property datatype
        		PropertyColumnMap map = JobDao.getPropertyColumnMap();
        		// The column type from the job DAO's property map decides which filter values and
        		// methods are valid for this property.
        		PropertyColumnMap.ColumnType type = map.getColumnType(fc.getProperty());
        		if (fc.getString() != null)
        		{
	        		// For integer columns the value must parse as an int; for example, "abc" on
	        		// such a column raises an invalid data type error that names Integer.
	        		if ((type == PropertyColumnMap.ColumnType.INTEGER) || (type == PropertyColumnMap.ColumnType.SMALLINT))
	        		{
	        			try
	        			{
	        				Integer.parseInt(fc.getString());
	        			}
	        			catch(NumberFormatException ne)
	        			{
	        				throw new RepositoryException(textFormatter.invalidFilterPropertyDataType(fc.getProperty(), 
	                                                                                                 fc.getString(), 
	                                                                                                 Integer.class));
	        			}        			
	        		}
	        		// Timestamp filter values must be given as a string that parses as a long; a
	        		// formatted date string fails here.
	        		if (type == PropertyColumnMap.ColumnType.TIMESTAMP)
	        		{
	        			try
	        			{
	        				Long.parseLong(fc.getString());
	        			}
	        			catch(NumberFormatException ne)
	        			{
	        				throw new RepositoryException(textFormatter.invalidFilterPropertyDataType(fc.getProperty(), 
	                                                                                                 fc.getString(),
	                                                                                                 Long.class));
	        			}
	        		}
	        		// Text-matching methods (begins with, ends with, contains, not contains) are
	        		// allowed only on VARCHAR columns, even when the value is numeric.
	        		if ( (type != PropertyColumnMap.ColumnType.VARCHAR) &&
	        			 ( (fc.getFilterMethod() == FilterMethod.BEGINS_WITH) ||
	        			   (fc.getFilterMethod() == FilterMethod.ENDS_WITH) ||
	        			   (fc.getFilterMethod() == FilterMethod.CONTAINS) ||
	        			   (fc.getFilterMethod() == FilterMethod.NOT_CONTAINS) ) )
	        		{
	        			throw new RepositoryException(textFormatter.invalidFilterMethod(fc.getFilterMethod().toString()));
	        		}
        		}
        		else
        		{
        			// A null filter value is accepted only for VARCHAR properties; on any other
        			// column type it is rejected.
        			if (type != PropertyColumnMap.ColumnType.VARCHAR)
        			{
        				throw new RepositoryException(textFormatter.invalidFilterProperty(fc.getString()));
        			}
        		}
        		// -- create the spi filter criteria
        		spiFilterCriteria.add(new com.bea.content.spi.flexspi.common.FilterCriteria(true, fc.getString(), fc.getFilterMethod(), fc.getProperty(), fc.getLocale()));
        	}
        }
        // With no criteria, the single UNFILTERED marker is used, so the query criteria never
        // carry an empty filter list.
        if (spiFilterCriteria.size() == 0){
        	spiFilterCriteria.add(com.bea.content.spi.flexspi.common.FilterCriteria.UNFILTERED);
        }
        QueryCriteria queryCriteria = new QueryCriteria(SortCriteria.UNSORTED, spiFilterCriteria);
	    ContentJobItemLoader itemLoader = new ContentJobItemLoader(queryCriteria);
        // Returns a paged list that loads jobs lazily through ContentJobItemLoader, with paging
        // taken from ctx; results are unsorted.
        return new PagedListImpl<ContentJob>(ctx, new ItemLoadingAdapter<ContentJob>(ContentJob.class, itemLoader));
	}
	
	/*************************************************************************
	 * @see com.bea.content.federated.IScheduleManager#cancelJob(com.bea.content.ContentContext, java.lang.String)
	 *************************************************************************/
	public void cancelJob(ContentContext ctx, String jobName) throws JobNotFoundException, JobNotActiveException, AuthorizationException,RepositoryException
	{
	    // Throws JobNotFoundException if no job has this name.
	    ContentJob contentJob = getJobByName(ctx, jobName);
	    
        String userName = ContentSecurityHelper.getUserName();
        // Only the user who scheduled the job, or a caller in the admin role, may cancel it.
        if (!userName.equals(contentJob.getUserName()) && !ContentSecurityHelper.isAdminRole())
        {
            throw new AuthorizationException(textFormatter.invalidUserForJobCancelDelete(jobName, 
                                                                                         userName, 
                                                                                         contentJob.getUserName()));
        }
        AbstractJobDefinition job = (AbstractJobDefinition)Services.getService(JobManagerService.class).getJobManager().getJobDefinition(jobName);
        
        // A definition that is missing, not a calendar job, or disabled means the two records no
        // longer match. In that case only the content job is cancelled, and the method returns
        // without the scheduled-status check below.
        if (job == null || job.getJobType()!= JobDefinition.JOB_TYPE.CALENDAR || !job.isEnabled()) 
        {   
            // job definition and content job are out of sync; cancel the content job
            DEBUG.out("Jobs are out of sync, so canceling :::" + jobName + " :: " + job);
            try
            {
                new Virtual().cancelJob(jobName);
            }catch(RepositoryException e)
            {
                // best effort; failures are ignored
            }
            return;
        }
        
        // Parses the stored day, month, year, hour and minute strings into a Calendar, reversing
        // the month offset used in schedule. A non-numeric value throws NumberFormatException.
        CalendarJobDefinition calendarJob = (CalendarJobDefinition)job;
        
        String sDay = calendarJob.getDay();
        String sMonth = calendarJob.getMonth();
        String sYear = calendarJob.getYear();
        String sHour = calendarJob.getHour();
        String sMin = calendarJob.getMinute();

        Calendar cal = Calendar.getInstance();
    
        cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(sDay));
        cal.set(Calendar.MONTH, Integer.parseInt(sMonth) - 1);
        cal.set(Calendar.YEAR, Integer.parseInt(sYear));
        cal.set(Calendar.HOUR, Integer.parseInt(sHour));
        cal.set(Calendar.MINUTE, Integer.parseInt(sMin));
        
	    // Only a job still in the scheduled state can be cancelled; a job in any other state gives
	    // JobNotActiveException before anything is deleted.
	    if (contentJob.getJobStatus() != ContentJob.JOB_SCHEDULED)
	    {
	    	 throw new JobNotActiveException(textFormatter.jobNotActive(jobName));
	    }
        // The job definition is deleted before the content job is cancelled, so a failure in the
        // second step leaves a record with no definition, which a later cancel treats as out of
        // sync.
        Services.getService(JobManagerService.class).getJobManager().deleteJobDefinition(jobName);
	    new Virtual().cancelJob(jobName);
	}

	/*************************************************************************
	 * @see com.bea.content.federated.IScheduleManager#deleteJob(com.bea.content.ContentContext, java.lang.String)
	 *************************************************************************/
	public void deleteJob(ContentContext ctx, String jobName) throws JobNotFoundException, JobActiveException, RepositoryException
	{
	    // Deletion uses the same lookup and owner-or-admin check as cancelJob.
	    ContentJob contentJob = getJobByName(ctx, jobName);
	    String userName = ContentSecurityHelper.getUserName();
	    if (!userName.equals(contentJob.getUserName()) && !ContentSecurityHelper.isAdminRole())
	    {
	    	 throw new AuthorizationException(textFormatter.invalidUserForJobCancelDelete(jobName, 
                                                                                         userName, 
                                                                                         contentJob.getUserName()));
	    }
	    // A job that is still scheduled must be cancelled first; only a job in any other state may
	    // be deleted.
	    if (contentJob.getJobStatus() == ContentJob.JOB_SCHEDULED)
	    {
	    	 throw new JobActiveException(textFormatter.jobisStillActive(jobName));
	    }
        // Only the content job record is removed here; no job manager definition is touched.
        new Virtual().deleteJob(jobName);		
	}
}
