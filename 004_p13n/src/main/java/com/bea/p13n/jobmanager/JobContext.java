package com.bea.p13n.jobmanager;

import com.bea.p13n.i18n.JobManagerLogger;
import com.bea.p13n.jobmanager.config.AbstractJobDefinition;
import com.bea.p13n.jobmanager.config.JobParamBean;
import com.bea.p13n.jobmanager.config.TimerJobDefinitionBean;
import com.bea.p13n.jobmanager.job.Job;
import com.bea.p13n.jobmanager.job.JobListener;
import com.bea.p13n.util.debug.Debug;
import com.bea.p13n.util.lease.Lease;
import com.bea.p13n.util.lease.LeaseManager;

import commonj.timers.Timer;
import commonj.timers.TimerListener;
import commonj.work.Work;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.servlet.ServletContext;

/**
 * This class is used to represent a job internally. It contains most of hte information on the job
 * that is stored as well as many job specific methods that are not intended to be exposed via the
 * public Job API
 */
public class JobContext implements TimerListener, Work
{
  private static Debug debug = Debug.getInstance(JobContext.class);

  /**
   * Set by both setCancel and release and never reset, so a cancelled context stays cancelled.
   */
  private volatile boolean cancel = false;

  private JobManager jobManager;

  private JobDefinition bean;

  private String id;

  //This is the name of the enterprise application that this request originated from
  private String applicationName;

  //This is the name of the cluster that this job belongs to (if there is one)
  private String clusterName;

  //This is the name of the web application that this job belongs to
  private String webApplicationName;

  //This is the name of the server that this job is running on
  private String serverName;

  /**
   * Replaced by a new table whenever a non-null definition is set. getParameters returns this live
   * table, not a copy.
   */
  private Hashtable<String, String> parameters = new Hashtable<String, String>();

  private ArrayList<JobListener> listeners = new ArrayList<JobListener>();

  private String errorString;

  private JobManager.JOB_STATUS completedStatus;

  private Job job = null;

  private ServletContext servletContext = null;

  public Job getJob()
  {
    return job;
  }

  void setServletContext(ServletContext servletContext)
  {
    this.servletContext = servletContext;
  }

  public ServletContext getServletContext()
  {
    return servletContext;
  }

  void setJob(Job j)
  {
    this.job = j;
  }

  /**
   * This method will return the JOB_MANAGER JOB_STATUS
   * @return The value specifying teh event returned
   */
  public JobManager.JOB_STATUS getCompletedStatus()
  {
    return completedStatus;
  }

  /**
   * This method will return a hashtable of all parameter name/value pairs
   * @return The list of all parameter names
   */
  public Hashtable<String, String> getParameters()
  {
    return parameters;
  }

  /**
   * This method will return the EA name that spawned this job if it was a non-APPSCOPED job
   * @return The name of the Enterprise Application that spawned this job.
   */
  public String getApplicationName()
  {
    return applicationName;
  }

  void setApplicationName(String applicationName)
  {
    this.applicationName = applicationName;
  }

  /**
   * This method will return the name of the cluster that this job originated from. If there is
   * no cluster, null will be returned
   * @return The name of the cluster that spawned this job.
   */
  public String getClusterName()
  {
    return clusterName;
  }

  void setClusterName(String clusterName)
  {
    this.clusterName = clusterName;
  }

  /**
   * This method will return the Web Application Name that spawned this job if it was a non-global
   * job. For APPSCOPED jobs, the web application name will be the name of the target web app,
   * for CLUSTERSCOPED jobs, this will be the name of the cluster, and for all other types of
   * jobs, this will be the name of the web application that created the original job. If the
   * job originated from the admin web app or some part outside of that (such as the GUI or custom
   * admin web app), then the format <EA Name>#<WebApp Name>.<version> will be returned. Note that
   * the EA name could be blank for direct war deployments and non-versioned applications will have
   * no version field in the name.
   * @return The name of the Web Application that spawned this job.
   */
  public String getWebApplicationName()
  {
    return webApplicationName;
  }

  void setWebApplicationName(String webApplicationName)
  {
    this.webApplicationName = webApplicationName;
  }

  /**
   * This method will return the name of the server that created the job (if the job is machine
   * specific) or the name of the server that is a potential candidate to have its slot taken for
   * the job (if the job is cluster scoped)
   * @return the name of the server.
   */
  public String getServerName()
  {
    return serverName;
  }

  void setServerName(String serverName)
  {
    this.serverName = serverName;
  }

  void setId(String id)
  {
    this.id = id;
  }

  JobManager getJobManager()
  {
    return jobManager;
  }

  void setJobManager(JobManager jobManager)
  {
    this.jobManager = jobManager;
  }

  public JobDefinition getJobDefinition()
  {
    return bean;
  }

  void setJobDefinition(JobDefinition bean)
  {
    this.bean = bean;
    // A null definition leaves the previous parameters in place. A fresh table is built and
    // swapped in so the old one is not modified; Hashtable rejects a null parameter name or value
    // with NullPointerException.
    if (bean != null)
    {
      JobParamBean[] beans = bean.getJobParams();
      Hashtable<String, String> ht = new Hashtable<String, String>();
      for (JobParamBean b : beans){
        ht.put(b.getName(), b.getValue());
      }
      this.parameters = ht;
    }
  }

  public String getId()
  {
    return id;
  }

  void setCancel()
  {
    cancel = true;
  }

  public boolean isCanceled()
  {
    return cancel;
  }

  /**
   * Release is handled as a cancellation request; the running job is not stopped here.
   */
  public void release()
  {
    cancel = true;
  }

  /**
   * This method is called by the Timer thread and schedules the task to be run
   * @param timer Timer that expired
   */
  public void timerExpired(Timer timer)
  {
    // A disabled or cleared definition cancels the timer so it does not fire again. run() clears
    // the definition after a delete-after-run job or a missing reload, so the next expiry ends up
    // here.
    if (bean != null && bean.getEnabled())
    {
      run();
    }
    else {
      timer.cancel();
    }
  }

  /**
   * Runs the job under a lease, records its outcome and notifies the listeners.
   */
  public void run()
  {
    JobDefinition newbean = bean;
    debug.out("Starting new job ID: " + id);
    Lease lease = null;
    try
    {
      // A null web application name becomes an empty string. For example, job "nightly" on server
      // "s1" with no web application gives "JM_JOB_nightly_s1_". A null definition throws here and
      // is recorded as FAILED below.
      lease = LeaseManager.getInstance().obtainLease("JM_JOB_" + bean.getName() +
              "_" + getServerName() + "_" + (getWebApplicationName() == null ? "" : getWebApplicationName()), true);
      setErrorString(null);
      job.executeWork(this);
      // Success is recorded only when executeWork returns normally.
      completedStatus = JobManager.JOB_STATUS.SUCCESS;
      // Timer jobs reload their definition after a successful run so the next expiry uses the
      // latest settings. If none is found, the current one is kept for now and cleared in finally.
      if (bean instanceof TimerJobDefinitionBean){
        newbean = jobManager.getJobDefinition(bean.getName());
        if (newbean != null)
        {
          bean = newbean;
        }
      }
    }
    catch (Throwable t)
    {
      // The error string holds the message, which may be "null", followed by the full stack trace.
      StringWriter sw = new StringWriter();
      PrintWriter pw = new PrintWriter(sw);
      t.printStackTrace(pw);
      setErrorString(t.getMessage() + "\n" + sw.toString() );
      completedStatus = JobManager.JOB_STATUS.FAILED;
    }
    finally
    {
      // The lease is null if obtainLease itself failed.
      if (lease != null)
      {
        lease.release();
      }
      debug.out("There are " + listeners.size() + " Listeners to execute");
      // Each listener is isolated: a failure is logged and swallowed, so the remaining listeners
      // still run and the job is still marked completed.
      for (JobListener l : listeners){
        try
        {
          debug.out("Executing a Listener " + l.getClass().getName());
          l.onComplete(this, getJob());
        } catch (Throwable t)
        {
          debug.out(t);
          JobManagerLogger.listenerError(t);
        }
      }
      // Marked completed only after all listeners have run.
      jobManager.markJobCompleted(this);
      if (bean instanceof AbstractJobDefinition){
        if (((AbstractJobDefinition) bean).getDeleteAfterRun())
        {
          jobManager.deleteJobDefinition(bean.getName());
          newbean = null;
        }
      }
      // Clearing the definition makes the next timerExpired cancel the timer instead of running a
      // deleted or missing job.
      if (newbean == null)
      {
        bean = newbean;
      }
    }
  }

  public boolean isDaemon()
  {
    // The work is reported as short-lived, not as a daemon.
    return false;
  }

  void setListeners(ArrayList<JobListener> listeners)
  {
    this.listeners = listeners;
  }

  /**
   *
   * @return The error associated with a job exception if one occurred
   */
  public String getErrorString()
  {
    return errorString;
  }

  public void setErrorString(String errorString)
  {
    this.errorString = errorString;
  }

}
