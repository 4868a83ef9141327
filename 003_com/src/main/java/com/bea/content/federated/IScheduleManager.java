/*
 * Declares how operations on lists of node IDs are scheduled as named jobs, and how those jobs are
 * listed, looked up, cancelled and deleted by name, with every call taking a ContentContext. The
 * declared exceptions show that cancelJob expects a job that is still active and deleteJob one
 * that is not, so callers cancel a job before deleting it.
 */
package com.bea.content.federated;

import com.bea.content.AuthorizationException;
import com.bea.content.ContentContext;
import com.bea.content.ID;
import com.bea.content.JobActiveException;
import com.bea.content.JobNotActiveException;
import com.bea.content.JobNotFoundException;
import com.bea.content.RepositoryException;
import com.bea.content.paging.IFilterablePagedList;

import java.util.Calendar;
import java.util.List;

public interface IScheduleManager {

    // 任务的属性名称
    public static final String PROPERTY_DESCRIPTION = "description";
    public static final String PROPERTY_END_STATUS = "endStatus";
    public static final String PROPERTY_JOB_STATUS = "jobStatus";
    public static final String PROPERTY_SCHEDULE_DATE = "scheduleDate";
    public static final String PROPERTY_USER_NAME = "userName";
    public static final String PROPERTY_CREATE_DATE = "createDate";
    /**
     * This constant's value is "name", not "jobName", unlike the other constants, whose values
     * equal their field suffix in camel case.
     */
    public static final String PROPERTY_JOB_NAME = "name";

    /**
     * 为指定节点创建新的定时任务，在onDate时刻执行
     */
    public ContentJob schedule(ContentContext context, List<ID> nodeIDs, String jobName, int opType, Calendar onDate) throws RepositoryException;

    /**
     * 列出在系统中注册过的所有任务
     */
    public IFilterablePagedList<ContentJob> getJobList(ContentContext context) throws RepositoryException;

    /**
     * 根据任务名获得当前的任务
     */
    public ContentJob getJobByName(ContentContext context, String jobName) throws RepositoryException;

    /**
     * 取消为完成的任务
     */
    public void cancelJob(ContentContext context, final String jobName) throws JobNotFoundException, JobNotActiveException, AuthorizationException, RepositoryException;

    /**
     * 删除已经给取消的任务
     */
    public void deleteJob(ContentContext context, final String jobName) throws JobNotFoundException, JobActiveException, AuthorizationException, RepositoryException;
}
