/*
 * Holds the record of one job run: the server, web application, job name, id, start and end times,
 * status, lease name and error data. Each private field is assigned only in the constructor and
 * read back through a matching getter, since the class has no setters.
 */
package com.bea.p13n.jobmanager;

/**
 * This class contains the information on the history of a job. It is never reset and is only created
 * using the constructor (No setters)
 */
public class JobHistory
{
  private String serverName;
  private String webAppName;
  private String jobName;
  private String id;
  private long startTime;
  private long endTime;
  private JobManager.JOB_STATUS runStatus;
  private String leaseName;
  private String errorData;

  /**
   * Stores each argument exactly as given, with no null or range checks, so a null errorData or an
   * endTime below startTime reaches the getters unchanged.
   */
  public JobHistory(String serverName, String webAppName, String jobName, String id, long startTime,
                    long endTime, JobManager.JOB_STATUS runStatus, String leaseName, String errorData)
  {
    this.serverName = serverName;
    this.webAppName = webAppName;
    this.jobName = jobName;
    this.id = id;
    this.startTime = startTime;
    this.endTime = endTime;
    this.runStatus = runStatus;
    this.leaseName = leaseName;
    this.errorData = errorData;
  }

  public String getServerName()
  {
    return serverName;
  }

  public String getWebAppName()
  {
    return webAppName;
  }

  public String getJobName()
  {
    return jobName;
  }

  public String getId()
  {
    return id;
  }

  public long getStartTime()
  {
    return startTime;
  }

  public long getEndTime()
  {
    return endTime;
  }

  public JobManager.JOB_STATUS getRunStatus()
  {
    return runStatus;
  }

  public String getLeaseName()
  {
    return leaseName;
  }

  public String getErrorData()
  {
    return errorData;
  }
}
