package com.bea.p13n.jobmanager;

import com.bea.p13n.descriptor.DescriptorConfigHelper;
import com.bea.p13n.descriptor.UpdateFailedException;
import com.bea.p13n.i18n.JobManagerExceptionTextFormatter;
import com.bea.p13n.i18n.JobManagerLogger;
import com.bea.p13n.jobmanager.config.AbstractJobDefinition;
import com.bea.p13n.jobmanager.config.CalendarJobDefinition;
import com.bea.p13n.jobmanager.config.CalendarJobDefinitionBean;
import com.bea.p13n.jobmanager.config.EventJobDefinition;
import com.bea.p13n.jobmanager.config.IntervalJobDefinition;
import com.bea.p13n.jobmanager.config.IntervalJobDefinitionBean;
import com.bea.p13n.jobmanager.config.JobListenerBean;
import com.bea.p13n.jobmanager.config.JobListenerDefinition;
import com.bea.p13n.jobmanager.config.JobManagerConfigBean;
import com.bea.p13n.jobmanager.config.JobManagerConfigHelper;
import com.bea.p13n.jobmanager.config.JobManagerDescriptorValidator;
import com.bea.p13n.jobmanager.config.JobParamBean;
import com.bea.p13n.jobmanager.config.StartupJobDefinition;
import com.bea.p13n.jobmanager.config.StartupJobDefinitionBean;
import com.bea.p13n.jobmanager.config.TimerJobDefinition;
import com.bea.p13n.jobmanager.config.TimerJobDefinitionBean;
import com.bea.p13n.jobmanager.exception.JobManagerRuntimeException;
import com.bea.p13n.jobmanager.exception.ValidationException;
import com.bea.p13n.jobmanager.job.CalendarJob;
import com.bea.p13n.jobmanager.job.IntervalJob;
import com.bea.p13n.jobmanager.job.Job;
import com.bea.p13n.jobmanager.job.JobListener;
import com.bea.p13n.jobmanager.job.StartupJob;
import com.bea.p13n.jobmanager.job.TimerJob;
import com.bea.p13n.management.ApplicationHelper;
import com.bea.p13n.management.InstanceNotFoundException;
import com.bea.p13n.management.ServerConfiguration;
import com.bea.p13n.util.JndiHelper;
import com.bea.p13n.util.debug.Debug;
import com.bea.p13n.util.guid.GuidManager;
import com.bea.p13n.util.jdbc.JdbcHelper;
import com.bea.p13n.util.jdbc.Sequencer;
import com.bea.p13n.util.jdbc.SequencerFactory;
import com.bea.p13n.util.lease.Lease;
import com.bea.p13n.util.lease.LeaseManager;
import com.bea.p13n.util.lease.LeaseManagerUnavailable;

import commonj.timers.Timer;
import commonj.timers.TimerListener;
import commonj.timers.TimerManager;
import commonj.work.WorkException;
import commonj.work.WorkManager;

import java.io.IOException;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.enterprise.deploy.spi.exceptions.ConfigurationException;
import javax.enterprise.deploy.spi.exceptions.DeploymentManagerCreationException;
import javax.enterprise.deploy.spi.exceptions.InvalidModuleException;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.servlet.ServletContext;

import weblogic.application.ApplicationAccess;
import weblogic.management.configuration.ClusterMBean;
import weblogic.management.configuration.ServerMBean;
import weblogic.management.configuration.TargetMBean;
import weblogic.management.provider.ManagementService;
import weblogic.management.runtime.ServerRuntimeMBean;
import weblogic.security.acl.internal.AuthenticatedSubject;
import weblogic.security.service.PrivilegedActions;
import weblogic.servlet.internal.WebAppModule;
import weblogic.t3.srvr.ServerRuntime;

/**
 * Serves both as the listener the container timer calls on each tick and as the job manager
 * service API. The public no-argument constructor builds a service instance that schedules
 * nothing. The private constructor, reached through getInstance or timerExpired, looks up the work
 * manager, takes a manager lease and registers the instance with the timer.
 */
public class JobManager implements TimerListener, com.bea.p13n.jobmanager.service.JobManager {


  /**
   * Values stored in RUN_STATUS. RUNNING marks an open run written by runJob. COMPLETED or FAILED
   * is written when markJobCompleted closes the run. INCOMPLETE is written when getLastJobRunTime
   * closes a run whose starting manager has since restarted. In this class SUCCESS is only
   * compared against a context's completed status.
   */
  public static enum JOB_STATUS { RUNNING, COMPLETED, INCOMPLETE ,FAILED , SUCCESS}
  /**
   * Kernel identity obtained once when the class loads. Descriptor edits, the server runtime
   * lookup and cluster member lookups all run as this subject.
   */
  private final static AuthenticatedSubject kernelId =
      (AuthenticatedSubject) AccessController.doPrivileged(PrivilegedActions.getKernelIdentityAction());


  /**
   * Data source used by getConnection for every job table: definitions, parameters, listeners, run
   * headers and run data.
   */
  public static final String JOB_DATABASE_JNDI_NAME = "p13n.jobManagerDataSource";

  /**
   * Timer manager that drives timerExpired for each instance; runJob also uses it to schedule
   * timer jobs.
   */
  private static final String JOB_MANAGER_TIMER_JNDI_NAME = "java:comp/env/timer/P13nJobTimer";
  /**
   * Work manager that runs scheduled non-timer job contexts. It is looked up once per instance in
   * the constructor.
   */
  private static final String JOB_MANAGER_WORK_MANAGER_JNDI_NAME = "java:comp/env/wm/JobWorkManager";
  private static Debug debug = Debug.getInstance(JobManager.class);

  /**
   * Descriptor job definitions passed to updateJobDefinition before application start completed.
   * runInitJobs writes them to the descriptor and then empties the list.
   */
  private ArrayList<JobDefinition> jobs =  new ArrayList<JobDefinition>();
  /**
   * Listeners passed to createTopLevelJobListener before application start completed. runInitJobs
   * persists them and then clears the list.
   */
  private ArrayList<JobListenerBean>  listeners = new ArrayList<JobListenerBean>();
  /**
   * Set in runInitJobs' finally block once the init pass gets past its queue flush. After that,
   * timerExpired calls runNonStartupJobs on every tick.
   */
  private boolean haveRunInitJobs = false;
  /**
   * Null for the application-level instance, which is how isApplicationJobManager tells the two
   * kinds apart. Otherwise it holds the web application name that keys webappJobManagers.
   */
  private String webApplicationName;
  private WorkManager workmanager;
  /**
   * Non-versioned application name. Every lease name built here starts with "JM_" followed by this
   * value, and getOldestActiveJobManagerLease relies on that prefix.
   */
  private String applicationName;
  private String serverName;
  /**
   * Stays null when the server has no cluster runtime; getLeaseName then leaves out the cluster
   * suffix.
   */
  private String clusterName;
  /**
   * Lease held for the life of the instance under getLeaseName's name. runJob stores that name in
   * each run row. destroyContext releases it.
   */
  private Lease jobManagerLease = null;

  // one job manager per web application
  private  static HashMap<String,JobManager> webappJobManagers = new HashMap<String,JobManager>();
  // single app context
  private static JobManager appJobManager  = null;
  /**
   * The web application instance whose getInstance call (or timer tick) created appJobManager.
   * Destroying that instance also stops and drops the application-level instance.
   */
  private static JobManager appJobManagerWebContext = null;
  /**
   * Static and shared by all instances. Until it is true, ticks run no jobs and descriptor updates
   * are queued rather than written.
   */
  private static boolean applicationStartComplete =false;
  /**
   * Created lazily on the first getInstance call. It supplies new JOB_RUN_HEADER_ID values in
   * getOrCreateJobHeader.
   */
  private static Sequencer sequencer;  
  /**
   * Context the instance was built for, kept so destroyContext(null) can destroy each map entry
   * through its own context, and passed to every JobContext.
   */
  private ServletContext servletContext = null;
  private boolean serviceSingleton = false;
  /**
   * Set by destroyContext. The next timerExpired call on this instance cancels its timer instead
   * of processing jobs.
   */
  private boolean stop =false;

/******************************************************************************
 * JobManager Service Methods
 ******************************************************************************/
  /**
   * JobManager Service Constructor
   */
  public JobManager() {
    // only single instance JobManager in service usage
    serviceSingleton =true;
  }


  /**
   * Returns the list of top-level listeners as defined in the persistent config
   */
  public JobListenerBean [] getTopLevelJobListeners() throws JobManagerRuntimeException {
    return JobManagerConfigHelper.getJobManagerConfig().getJobListeners();
  }

  /**
   * Looks up and returns the JobListenerBean with the given name
   * @param name Name of the JobListenerBean to find
   * @return JobListenerBean identified by the given name, null if not found
   */
  public JobListenerBean getTopLevelJobListener(String name) throws JobManagerRuntimeException {
    return JobManagerConfigHelper.getJobManagerConfig().lookupJobListener(name);
  }

  /**
   * Store The Job Definition
   * @param job  JobDefinition bean
   * @throws JobManagerRuntimeException
   * @throws ValidationException
   */
    public synchronized  void updateJobDefinition(JobDefinition job) throws JobManagerRuntimeException ,  ValidationException {
      // if its a rdmbs job store it
      if(job instanceof AbstractJobDefinition) {
        // Database-backed definitions are validated and written at once, whatever the startup
        // state. A later call with the same name replaces the earlier row.
        try {
          storeJobDefInRDBMS (job);
        } catch (SQLException e) {
          throw new JobManagerRuntimeException(e);
        } catch (NamingException e) {
          throw new JobManagerRuntimeException(e);
        }
      }
      else {
        // Descriptor definitions are written only after start completes. Before that they are
        // queued in jobs and written by the first runInitJobs pass.
        if(applicationStartComplete) {
          try {
            // storePersistentBean only updates a descriptor entry that already carries this job's
            // name; it does not add new descriptor jobs.
            storePersistentBean(job);
          } catch (LeaseManagerUnavailable e) {
            throw new JobManagerRuntimeException(e);
          }
        }
        else {
          jobs.add(job);
        }
      }
    }

  /**
   * To be used by the descriptor to create a new top-level JobListener
   * with the given name and class name
   *
   * @param listener  JobListenerDefinition
   */
  public synchronized void createTopLevelJobListener(JobListenerDefinition listener) throws ValidationException {
    // Same rule as for descriptor jobs: write to the descriptor now if startup has completed,
    // otherwise queue for runInitJobs.
    if(applicationStartComplete) {
      try {
        storePersistentListener (listener);
      } catch (LeaseManagerUnavailable e) {
        throw new JobManagerRuntimeException(e);
      }
    }
    else {
      listeners.add(listener);
    }

  }


  public synchronized JobDefinition getJobDefinition(String name) throws JobManagerRuntimeException {
    // The descriptor wins. The database is searched only when no descriptor definition has this
    // name, and null is returned when neither source has it.
    JobDefinition bean = JobManagerConfigHelper.lookupJobDefinition(name);
    if (bean == null) {
      try {
        bean = findJobInDb(name);
        if(bean == null) {
          return null;
        }
      } catch (SQLException e) {
        throw new JobManagerRuntimeException(e);
      } catch (NamingException e) {
        throw new JobManagerRuntimeException(e);
      }
    }
    if(bean instanceof AbstractJobDefinition) {
      return bean;
    }
    else {
      return bean;
    }
  }
    /**
     * Joins each run row to its header, so runs of the named job on every server and web
     * application are returned, oldest start first. The list is empty when the job never ran.
     */
    public ArrayList<JobHistory> getJobHistoriesByName(String name) throws JobManagerRuntimeException {

    ArrayList<JobHistory> result = new ArrayList<JobHistory>();
    Connection conn = null;
    PreparedStatement ps =null;
    ResultSet rs = null;
    try {
      conn = getConnection();
      ps = conn.prepareStatement("SELECT JH.SERVER_NAME, JH.WEBAPP_NAME,  JH.JOB_NAME, " +
          "JRD.JOB_RUN_GUID," +
          "JRD.START_DATETIME, JRD.END_DATETIME, JRD.RUN_STATUS, JRD.LEASE_NAME, JRD.RUN_DATA, JRD.ERROR_DATA " +
          "FROM P13N_JOB_RUN_HEADER JH, P13N_JOB_RUN_DATA JRD WHERE " +
          "JH.JOB_NAME = ? AND JH.JOB_RUN_HEADER_ID = JRD.JOB_RUN_HEADER_ID ORDER BY START_DATETIME ASC");
      ps.setString(1,name);
      rs = ps.executeQuery();
      while(rs.next()) {

        // JOB_STATUS.valueOf needs RUN_STATUS to hold one of the enum names; any other value
        // raises IllegalArgumentException, which is not wrapped here.
        result.add(new JobHistory(rs.getString("SERVER_NAME"),rs.getString("WEBAPP_NAME"), rs.getString("JOB_NAME"),
            rs.getString("JOB_RUN_GUID"), rs.getLong("START_DATETIME"),
            rs.getLong("END_DATETIME"), JOB_STATUS.valueOf(rs.getString("RUN_STATUS")),
            rs.getString("LEASE_NAME"), rs.getString("ERROR_DATA")));

      }
    } catch (SQLException e) {
      throw new JobManagerRuntimeException(e);
    } catch (NamingException e) {
      throw new JobManagerRuntimeException(e);
    }
    finally {
      JdbcHelper.close(rs,ps,conn);
    }
    return result;
  }
     /**
      * Looks up a single run by the GUID that runJob assigned and stored in JOB_RUN_GUID. Returns
      * null when no run has that id.
      */
     public  JobHistory getJobHistoriesById(String id) throws JobManagerRuntimeException {

   JobHistory result = null;

    Connection conn = null;
    PreparedStatement ps =null;
    ResultSet rs = null;
    try {
      conn = getConnection();
      ps = conn.prepareStatement("SELECT JH.SERVER_NAME, JH.WEBAPP_NAME, JH.JOB_NAME, " +
          "JRD.JOB_RUN_GUID," +
          "JRD.START_DATETIME, JRD.END_DATETIME, JRD.RUN_STATUS, JRD.LEASE_NAME, JRD.RUN_DATA, JRD.ERROR_DATA " +
          "FROM P13N_JOB_RUN_HEADER JH, P13N_JOB_RUN_DATA JRD WHERE " +
          "JRD.JOB_RUN_GUID = ? AND JH.JOB_RUN_HEADER_ID = JRD.JOB_RUN_HEADER_ID");
      ps.setString(1,id);
      rs = ps.executeQuery();
      if(rs.next()) {
        return new JobHistory(rs.getString("SERVER_NAME"),rs.getString("WEBAPP_NAME"),rs.getString("JOB_NAME"),
            rs.getString("JOB_RUN_GUID"), rs.getLong("START_DATETIME"),
            rs.getLong("END_DATETIME"), JOB_STATUS.valueOf(rs.getString("RUN_STATUS")),
            rs.getString("LEASE_NAME"), rs.getString("ERROR_DATA"));
      }
    } catch (SQLException e) {
      throw new JobManagerRuntimeException(e);
    } catch (NamingException e) {
      throw new JobManagerRuntimeException(e);
    }
    finally {
      JdbcHelper.close(rs,ps,conn);
    }
    return null;
  }

  /**
   * Given the name of a job definition, this method deletes
   * the corresponding job definition bean from the configuration
   *
   * @param name  Name of the JobDefinition
   */
  public void deleteJobDefinition(String name) throws JobManagerRuntimeException {
    // Resolves the name through getJobDefinition, so a descriptor definition is removed in
    // preference to a database one with the same name. An unknown name returns quietly.
    JobDefinition jobdef = getJobDefinition(name);
    if(jobdef == null) {
      return;
    }
    if(!(jobdef instanceof AbstractJobDefinition)) {
      Lease lease = null;
      try {
        // The descriptor can only be edited while the admin server is reachable. The check comes
        // before the lease, so a failure here leaves no lease to release.
        if(!isAdminServerRunning()) {
          throw new JobManagerRuntimeException("Admin server must be running in order to perform operation");
        }
        // The "JOBDESCRIPTORUPDATE" lease serializes descriptor edits across this method,
        // deleteTopLevelJobListener, storePersistentListener and storePersistentBean. The finally
        // block releases it.
        lease = LeaseManager.getInstance().obtainLease("JOBDESCRIPTORUPDATE",true,true);
        // Runs the edit as the kernel identity. A checked exception thrown inside the action
        // arrives as PrivilegedActionException, and its cause is rethrown wrapped below.
        weblogic.security.service.SecurityManager.runAs(kernelId, kernelId,
            new PrivilegedExceptionAction() {
                public Object run() throws SQLException, NamingException, ConfigurationException,  IOException, DeploymentManagerCreationException, InvalidModuleException {
                  try {
                          // get descriptor helper
                          DescriptorConfigHelper helper =
                            DescriptorConfigHelper.getInstance();
                          JobManagerConfigBean p13nJsr88Bean = (JobManagerConfigBean) helper.getEditableDescriptor(JobManagerConfigBean.class);
                          // Descriptor job kinds are checked in order and only the first match is
                          // destroyed. If no kind matches, the descriptor is still saved
                          // unchanged.
                          if(p13nJsr88Bean.lookupCalendarJobDefinition(name) != null) {
                            p13nJsr88Bean.destroyCalendarJobDefinition(p13nJsr88Bean.lookupCalendarJobDefinition(name));
                          }
                          else if(p13nJsr88Bean.lookupIntervalJobDefinition(name) != null  ) {
                            p13nJsr88Bean.destroyIntervalJobDefinition(p13nJsr88Bean.lookupIntervalJobDefinition(name));
                          }
                          else if(p13nJsr88Bean.lookupStartupJobDefinition(name) != null  ) {
                            p13nJsr88Bean.destroyStartupJobDefinition(p13nJsr88Bean.lookupStartupJobDefinition(name));
                          }
                          else if(p13nJsr88Bean.lookupTimerJobDefinition(name) != null  ) {
                            p13nJsr88Bean.destroyTimerJobDefinition(p13nJsr88Bean.lookupTimerJobDefinition(name));
                          }
                          // Writes the edited descriptor back and applies it. Until this call, the
                          // changes exist only on the editable copy.
                          helper.saveAndUpdate();
                  } catch (UpdateFailedException e) {
                    // Each descriptor failure is logged here and then rethrown, so the caller also
                    // receives it wrapped in a JobManagerRuntimeException.
                    JobManagerLogger.deploymentDescriptorError(e);
                    throw e;
                  } catch (ConfigurationException e) {
                    JobManagerLogger.deploymentDescriptorError(e);
                    throw e;
                  } catch (IOException e) {
                    JobManagerLogger.deploymentDescriptorError(e);
                    throw e;
                  } catch (DeploymentManagerCreationException e) {
                    JobManagerLogger.deploymentDescriptorError(e);
                    throw e;
                  } catch (InvalidModuleException e) {
                    JobManagerLogger.deploymentDescriptorError(e);
                    throw e;
                  }
                return null;
            }});
      } catch (PrivilegedActionException e) {
          throw new JobManagerRuntimeException(e.getCause());
      } catch (LeaseManagerUnavailable e) {
        throw new JobManagerRuntimeException(e);
      }
      finally {
        if(lease != null) {
          lease.release();
        }
      }
    }
    else{
      // Database job: removes the definition, parameter and listener rows for this name. Run
      // headers and run data are left in place, so the run history remains readable.
      Connection conn = null;
      PreparedStatement ps = null;
      try {
        conn = getConnection();
        ps = conn.prepareStatement("DELETE FROM P13N_JOB_DEFINITION WHERE JOB_NAME = ?");
        ps.setString(1,name);
        ps.executeUpdate();
        JdbcHelper.close(ps);
        ps = conn.prepareStatement("DELETE FROM P13N_JOB_PARAMETER WHERE JOB_NAME = ?");
        ps.setString(1,name);
        ps.executeUpdate();
        JdbcHelper.close(ps);
        ps = conn.prepareStatement("DELETE FROM P13N_JOB_LISTENER WHERE JOB_NAME = ?");
        ps.setString(1,name);
        ps.executeUpdate();
      } catch (NamingException e) {
        throw new JobManagerRuntimeException(e.getCause());
      } catch (SQLException e) {
        throw new JobManagerRuntimeException(e.getCause());
      }
      finally {
        // The connection and the last statement are always closed, whether or not one of the
        // deletes failed.
        JdbcHelper.close(conn);
        JdbcHelper.close(ps);
      }
    }
  }
  /**
   * Stores a job definition in the database. Event jobs are stored once per server they run on.
   * @param job  JobDefinition bean 
   * @throws JobManagerRuntimeException
   * @throws ValidationException
   */  
  public void createJobDefinition(JobDefinition job) throws JobManagerRuntimeException, ValidationException {
     	
    // validation occurs in storeJobDefInRDBMS
    try {
    	// Non-event jobs are stored once under their own name. Validation happens inside
    	// storeJobDefInRDBMS.
    	if (!(job instanceof EventJobDefinition)) {
    		storeJobDefInRDBMS(job);
    	}
    	
    	else {  
    	    //by default event jobs should be removed after run    	
    	    ((AbstractJobDefinition)job).setDeleteAfterRun(true);    	    
    		//job webapp
    	    if (job.getWebApplication() == null) {
		      	// With no web application, one copy is stored for each managed server the
		      	// application is deployed to, with cluster targets expanded to their members.
		      	// Example: targets of a two-server cluster plus one standalone server give three
		      	// rows, each with its own node.
		      	Set<TargetMBean> servers= getTargetManagedServers();
				for (TargetMBean server:servers) {
					// The same bean is mutated and stored again on each pass. A fresh generated
					// name per copy keeps storeJobDefInRDBMS, which replaces rows by name, from
					// overwriting the copy stored just before.
					job.setName(GuidManager.generateGuid("EVENT_JOB"));
					job.setNode(server.getName());
					storeJobDefInRDBMS(job);					
				}				      		
    	    }
    	    else if ("*".equals(job.getWebApplication())) {
		      	// "*" means one copy per server of each web application module that has a job
		      	// manager in this server, bound to that module and server.
		      	List<WebAppModule> modules = ApplicationHelper.getWebAppModules(ApplicationHelper.getVersionedAppName());
		      	// Only web applications that already have a job manager in this server's map are
		      	// considered. A module with no instance here gets no copy.
		      	for (String name: webappJobManagers.keySet()) { 
		      		for (WebAppModule mod: modules) {	      			
		      			if (mod.getName().equals(name)) {    
		      				for (TargetMBean bean: getManagedServers(mod.getTargets())) {
		      					job.setName(GuidManager.generateGuid("EVENT_JOB"));
		      					// The "*" on the bean is replaced by the concrete module name, so
		      					// after the loop the caller's bean holds the last matched module
		      					// and a generated name.
		      					job.setWebApplication(name);
		      					job.setNode(bean.getName());
		      					storeJobDefInRDBMS(job);
		      				}
		      			}
		      		}
		      	}    	    	
    	    }
    	    else {
		      	// A named web application means one copy per server of that module, bound to the
		      	// server. An unknown name stores nothing.
		      	List<WebAppModule> modules = ApplicationHelper.getWebAppModules(ApplicationHelper.getVersionedAppName());
	      		for (WebAppModule mod: modules) {
	      			if (mod.getName().equals(job.getWebApplication())) {    
	      				for (TargetMBean bean: getManagedServers(mod.getTargets())) {
	      					// Each copy for the named module gets a new generated name and is
	      					// bound to one server from the module's own targets.
	      					job.setName(GuidManager.generateGuid("EVENT_JOB"));
	      					job.setNode(bean.getName());
	      					storeJobDefInRDBMS(job);
	      				}
	      			}
	      		}	      		    	    	
    	    }
    	}
    } catch (InstanceNotFoundException ie) {
        // Raised by ApplicationHelper when the application's modules cannot be found.
        throw new JobManagerRuntimeException(ie);    	    	
    }
    catch (SQLException e) {
      throw new JobManagerRuntimeException(e);
    } catch (NamingException e) {
      throw new JobManagerRuntimeException(e);
    }
    
    
  }

  /**
   * Given the name of a global listener, this method deletes
   * the corresponding listener bean from the configuration.
   * @param name Name of the top-level listener to delete
   */
  public void deleteTopLevelJobListener(String name) throws JobManagerRuntimeException {
    // Removes a top-level listener from the descriptor, with the same admin server check,
    // "JOBDESCRIPTORUPDATE" lease and kernel identity used by the other descriptor edits.
    Lease lease = null;
    try {
      if(!isAdminServerRunning()) {
        throw new JobManagerRuntimeException("Admin server must be running in order to perform operation");
      }
      lease = LeaseManager.getInstance().obtainLease("JOBDESCRIPTORUPDATE",true,true);
      weblogic.security.service.SecurityManager.runAs(kernelId, kernelId,
          new PrivilegedExceptionAction() {
              public Object run() throws SQLException, NamingException, ConfigurationException,  IOException, DeploymentManagerCreationException, InvalidModuleException {
                try {
                        // get descriptor helper
                        DescriptorConfigHelper helper =
                          DescriptorConfigHelper.getInstance();
                        JobManagerConfigBean p13nJsr88Bean = (JobManagerConfigBean) helper.getEditableDescriptor(JobManagerConfigBean.class);
                        // The result of the lookup is passed straight to destroyJobListener,
                        // whether or not a listener with that name was found.
                        JobListenerBean jlb = p13nJsr88Bean.lookupJobListener(name);
                        p13nJsr88Bean.destroyJobListener(jlb);
                        helper.saveAndUpdate();
                } catch (UpdateFailedException e) {
                  JobManagerLogger.deploymentDescriptorError(e);
                  throw e;
                } catch (ConfigurationException e) {
                  JobManagerLogger.deploymentDescriptorError(e);
                  throw e;
                } catch (IOException e) {
                  JobManagerLogger.deploymentDescriptorError(e);
                  throw e;
                } catch (DeploymentManagerCreationException e) {
                  JobManagerLogger.deploymentDescriptorError(e);
                  throw e;
                } catch (InvalidModuleException e) {
                  JobManagerLogger.deploymentDescriptorError(e);
                  throw e;
                }
              return null;
          }});
    } catch (PrivilegedActionException e) {
        throw new JobManagerRuntimeException(e.getCause());
    } catch (LeaseManagerUnavailable e) {
      throw new JobManagerRuntimeException(e);
    }
    finally {
      if(lease != null) {
        lease.release();
      }
    }
  }


  /*********************************************************************************************
   * Called from an app to ensure all Job Managers for the application are shut down properly.
   * @param servletContext the web application context, or null to shut down all job managers
   **********************************************************************************************/
  public static synchronized void destroyContext( ServletContext servletContext) {
    // Every failure is caught and logged, so this method never throws to the application.
    try {
      if(servletContext != null) {
        String webapp = ApplicationHelper.getWebAppName(servletContext);
        // Removing the entry first means a later getInstance call for the same web application
        // builds a new instance with its own timer and lease.
        JobManager jm =  webappJobManagers.remove(webapp);
        if(jm.jobManagerLease != null) {
            jm.jobManagerLease.release();
            jm.jobManagerLease = null;
        }
        // The instance's timer keeps firing until the next tick sees this flag and cancels itself.
        jm.stop = true;
        // When this instance created the application-level instance, that instance is stopped and
        // dropped with it.
        if(jm == appJobManagerWebContext) {
          appJobManager.stop = true;
          appJobManager = null;
          appJobManagerWebContext = null;
        }
      }
      else {
        // iterate over a copy since destroyContext removes entries from the map
        for(String name : new ArrayList<String>(webappJobManagers.keySet())) {
          destroyContext(webappJobManagers.get(name).servletContext);
        }
        // Also stops the application-level instance when no web application instance owned it.
        if(appJobManager != null) {
          appJobManager.stop = true;
          appJobManager = null;
        }
      }
    } catch (Throwable t) {
       JobManagerLogger.contextDestroyError(t);
    }
  }

  /********************************************************************************************
   * Returns the JobManager for the given servlet context, creating it if needed
   * @param servletContext the web application context, or null for the application job manager
   * @return the job manager
   ********************************************************************************************/
  public static synchronized JobManager getInstance(ServletContext servletContext) {
    // The sequencer is created on the first call, even when the caller only asks for the
    // application instance.
    if(sequencer == null) {
      sequencer = SequencerFactory.createSequencer("JOB_RUN_HEADER_ID_SEQUENCE");
    }
    // A null context returns the application-level instance as it is. It may be null, because this
    // path never creates one.
    if (servletContext==null)
      return appJobManager;

    String webapp = null;
    if(servletContext != null) {
      webapp = ApplicationHelper.getWebAppName(servletContext);
    }
    // Instances are keyed by web application name, so repeated calls for the same web application
    // share one instance, timer and lease.
    JobManager jobmgr =  webappJobManagers.get(webapp);
    if(jobmgr == null) {
      jobmgr = new JobManager(servletContext);
      webappJobManagers.put(webapp, jobmgr);
    }
    // The first web application instance also creates the application-level instance, whose
    // constructor registers a separate timer and lease. The web instance is recorded as its owner.
    if(appJobManager == null) {
      appJobManager = new JobManager(null);
      appJobManagerWebContext = jobmgr;
    }
    return jobmgr;
  }

  /**
   * Timer Expired call back - runs the init jobs once, then checks the other jobs to see if any need to be run
   * @param timer
   */
  public void timerExpired(Timer timer) {
    // A stopped instance cancels its own timer and does nothing else.
    if(stop) {
      timer.cancel();
      return;
    }
    synchronized(JobManager.class) {
      // Recreates the application-level instance when none exists, making this instance its owner,
      // for example after destroyContext dropped it while this instance kept running.
      if(appJobManager == null) {
        appJobManager = new JobManager(null);
        appJobManagerWebContext = this;
      }
    }
    // Used only for the timestamps in the debug messages.
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MMMMM.dd  hh:mm aaa");
    debug.out("Job Manager Timer Expired Checking Jobs to execute  - Have Run Init: " + haveRunInitJobs +
            "- App start completed: " + applicationStartComplete + " " + (isApplicationJobManager() ? "Application" : webApplicationName) + " - "  + sdf.format(new Date(System.currentTimeMillis())) );
    Lease lease = null;
    try {
      // All instances share the "JobManager" lease name. Only an instance holding a valid lease
      // processes jobs on a given tick, and the rest skip that tick.
      lease = LeaseManager.getInstance().obtainLease("JobManager",true,true);
      if(lease.isValid())  {
        ServerRuntimeMBean serverBean = (ServerRuntimeMBean)ServerConfiguration.getServerRuntime(kernelId);
        // Jobs are processed only while the server runtime reports RUNNING. In any other state the
        // tick only logs.
        if(serverBean.getState().equals("RUNNING")) {
          // Nothing runs before start completes. The first tick after that runs the init pass, and
          // every later tick runs calendar, interval and event jobs.
          if(!haveRunInitJobs && applicationStartComplete) {
            runInitJobs();
          }
          else if(haveRunInitJobs && applicationStartComplete) {
            runNonStartupJobs();
          }
        }
        else {
          debug.out("Server not in Running State Current state [" + serverBean.getState() + "]");
        }
      }
    }
    catch(Throwable t) {
      JobManagerLogger.unexpectedError(t);
    }
    finally {
      // Released only while still valid. A lease that was never granted or has lapsed is left
      // alone.
      if(lease != null && lease.isValid()) {
        lease.release();
      }
      debug.out("Job Manager Done Processing Jobs: " + ( isApplicationJobManager() ? "Application" : webApplicationName) +
                " - "  + sdf.format(new Date(System.currentTimeMillis())));

    }
  }

  /***************************************************************************************
   * Determine if the admin server is runnning
   * @return true if the admin server is available
   **************************************************************************************/
  private boolean isAdminServerRunning() {
    return (ManagementService.getRuntimeAccess(kernelId).isAdminServerAvailable());
  }

  /****************************************************************************************
   *            Job Context Call Backs
   ***************************************************************************************/

  /**
   * Mark the job specified with the given ID completed
   */
  public void markJobCompleted (JobContext job ) {

    // Timer and event runs get no RUN_DATA row in runJob, so there is nothing to close for them.
    if(job.getJobDefinition() instanceof TimerJobDefinitionBean || job.getJobDefinition() instanceof EventJobDefinition) {
      return;
    }
    debug.out("Marking Job Complete " + job.getId());
    ResultSet rs = null;
    PreparedStatement ps = null;
    Connection conn = null;
    try {
      conn = getConnection();
      ps = conn.prepareStatement("UPDATE P13N_JOB_RUN_DATA SET RUN_STATUS = ?, " +
          "END_DATETIME = ?, ERROR_DATA =  ? WHERE JOB_RUN_GUID = ?");
      // Any completed status other than SUCCESS, including null, is recorded as FAILED.
      if (job.getCompletedStatus() == JOB_STATUS.SUCCESS) {           
        ps.setString(1,JOB_STATUS.COMPLETED.toString());
      }
      else { 
        ps.setString(1,JOB_STATUS.FAILED.toString());
      }
      // The end time written here is what getLastJobRunTime reads through MAX(END_DATETIME) to
      // decide when the job is next due.
      ps.setLong(2, System.currentTimeMillis());
      ps.setString(3, job.getErrorString() );
      ps.setString(4, job.getId());
      ps.executeUpdate();

    } catch (SQLException e) {
      // Database and lookup failures are logged rather than thrown, so the job's own completion
      // path is never interrupted by them.
      JobManagerLogger.sqlException(e);
    } catch (NamingException e) {
      JobManagerLogger.jndiNameNotFound(e);
    }
    finally {
      JdbcHelper.close(rs);
      JdbcHelper.close(ps);
      JdbcHelper.close(conn);
    }
  }

  /**
   * Clears the flag that application startup is done.
   */
  public static void setApplicationStopped() {
    debug.out("--- Jobmanager notified Application Stopped ");
    // Static, so clearing it pauses job processing and switches descriptor updates back to
    // queueing in every instance.
    applicationStartComplete = false;
  }

  /**
   * Sets the flag that application startup is done.
   */
  public static void setApplicationStartCompleted() {
    debug.out("--- Jobmanager notified Application Started ");
    // Static, so setting it lets every instance's next tick start processing.
    applicationStartComplete = true;
  }
  /************************************************************************************************************
   *                         Private Methods
   *
   ***********************************************************************************************************/

  /**
   * Given a result set returns all the job rows in an array of classes. The result set must be order
   * by  job_name for this to function correctly.
   *
   * @param rs Result set
   * @return ArrayList of job definitions
   * @throws SQLException
   */
  private ArrayList<AbstractJobDefinition> serializeFromDBToObjects( ResultSet rs) throws SQLException {

    // The rows come from left outer joins on parameters and listeners, so one job spans one row
    // when it has neither, or several rows otherwise. Example: job A with two parameters and no
    // listener gives two rows; job B with neither gives one.
    ArrayList<AbstractJobDefinition> rtn = new ArrayList<AbstractJobDefinition>();

    // notdone tells whether the cursor sits on a row that has not been turned into a definition
    // yet.
    boolean notdone = rs.next();
    while(notdone) {
      // grab the job definition
      AbstractJobDefinition thedef = null;
      // JOB_TYPE, as written by storeJobDefInRDBMS from getJobType, picks the definition subclass
      // and the columns that belong to it.
      if(rs.getString("JOB_TYPE").equals(JobDefinition.JOB_TYPE.STARTUP.toString()))  {
         thedef = new StartupJobDefinition(rs.getString("JOB_NAME"));
      }
      else if(rs.getString("JOB_TYPE").equals(JobDefinition.JOB_TYPE.INTERVAL.toString()))  {
         thedef = new IntervalJobDefinition(rs.getString("JOB_NAME"));
         ((IntervalJobDefinition)thedef).setInterval(rs.getInt("RUN_INTERVAL"));
      } else if (rs.getString("JOB_TYPE").equals(JobDefinition.JOB_TYPE.TIMER.toString())) {
           thedef = new TimerJobDefinition(rs.getString("JOB_NAME"));
           ((TimerJobDefinition)thedef).setInterval(rs.getInt("RUN_INTERVAL"));
      } else if (rs.getString("JOB_TYPE").equals(JobDefinition.JOB_TYPE.CALENDAR.toString())) {
         thedef = new CalendarJobDefinition(rs.getString("JOB_NAME"));
        ((CalendarJobDefinition)thedef).setYear(rs.getShort("RUN_YEAR") + "");
         if(rs.wasNull()) {
           ((CalendarJobDefinition)thedef).setYear(null);
         }
        ((CalendarJobDefinition)thedef).setMonth(rs.getShort("RUN_MONTH") + "");
         if(rs.wasNull()) {
           ((CalendarJobDefinition)thedef).setMonth(null);
         }
        ((CalendarJobDefinition)thedef).setDay(rs.getShort("RUN_DAY") + "");
        if(rs.wasNull()) {
          ((CalendarJobDefinition)thedef).setDay(null);
        }
        ((CalendarJobDefinition)thedef).setHour(rs.getShort("RUN_HOUR") + "");
        if(rs.wasNull()) {
          ((CalendarJobDefinition)thedef).setHour(null);
        }
        ((CalendarJobDefinition)thedef).setMinute(rs.getShort("RUN_MINUTE") + "");
        if(rs.wasNull()) {
          ((CalendarJobDefinition)thedef).setMinute(null);
        }
      }
      else if (rs.getString("JOB_TYPE").equals(JobDefinition.JOB_TYPE.EVENT.toString())) {
    	 // Event definitions have no name constructor, so the name is set afterwards.
    	 thedef = new EventJobDefinition();
    	 thedef.setName(rs.getString("JOB_NAME"));
      }
      rtn.add(thedef);
      debug.out("Serializing : " + beanToString(thedef));
      thedef.setDescription(rs.getString("DESCRIPTION"));
      thedef.setEnabled(rs.getBoolean("IS_ENABLED"));
      thedef.setGroup(rs.getString("JOB_GROUP_NAME"));
      thedef.setJobClass(rs.getString("CLASS_NAME"));
      thedef.setNode(rs.getString("SERVER_NAME"));
      thedef.setWebApplication(rs.getString("WEBAPP_NAME"));
      thedef.setDeleteAfterRun(rs.getBoolean("IS_REMOVE_AFTER_RUN"));
      boolean foundoneparamorlistener = false;

      // Consumes the following rows while they belong to the same job and carry a parameter or
      // listener. When the cursor moves on to another job, the loop ends with the cursor already
      // on that job's first row.
      while(rs.getString("JOB_NAME").equals(thedef.getName()) && (rs.getString("JPNAME") != null || rs.getString("JLNAME") != null)) {
        if(rs.getString("JPNAME") != null) {
          thedef.createJobParam(rs.getString("JPNAME")).setValue(rs.getString("JPVALUE"));
          foundoneparamorlistener = true;
        }
        if(rs.getString("JLNAME") != null) {
          thedef.createJobListener(rs.getString("JLNAME")).setClassName(rs.getString("JLCLASS_NAME"));
          foundoneparamorlistener = true;
        }
        // Reaching the end of the result set ends both loops.
        if(!rs.next()) {
          notdone = false;
          break;
        }
      }
      // If no child row was consumed, the cursor is still on this job's only row and has to be
      // advanced here.
      if(!foundoneparamorlistener) {
        notdone = rs.next();
      }
    }
    return rtn;
  }

  /**
   * Look up a database based job based on name.
   * @param name  Name of job
   * @return  Job if found otherwise null
   * @throws SQLException
   * @throws NamingException
   */
  private AbstractJobDefinition  findJobInDb( String name) throws SQLException, NamingException {

    // The connection is obtained before the try, so a failure to get it propagates without any
    // cleanup being needed.
    Connection conn = getConnection();
    ResultSet rs = null;
    PreparedStatement ps = null;

    AbstractJobDefinition thedef = null;
    try {

        ps = conn.prepareStatement("SELECT P13N_JOB_DEFINITION.*, P13N_JOB_LISTENER.LISTENER_NAME JLNAME, " +
          "P13N_JOB_LISTENER.CLASS_NAME JLCLASS_NAME , P13N_JOB_PARAMETER.PARAMETER_NAME JPNAME," +
          "P13N_JOB_PARAMETER.PARAMETER_VALUE JPVALUE  FROM P13N_JOB_DEFINITION "+
          " LEFT OUTER JOIN P13N_JOB_PARAMETER ON P13N_JOB_DEFINITION.JOB_NAME = P13N_JOB_PARAMETER.JOB_NAME " +
          "LEFT OUTER JOIN P13N_JOB_LISTENER ON P13N_JOB_DEFINITION.JOB_NAME = P13N_JOB_LISTENER.JOB_NAME " +
          "WHERE P13N_JOB_DEFINITION.JOB_NAME = ?");

      ps.setString(1, name);
      rs = ps.executeQuery();

      // The query filters on one job name, so at most one definition comes back. An empty list
      // leaves the result null.
      ArrayList<AbstractJobDefinition> jda = serializeFromDBToObjects(rs);
      if(jda != null && jda.size() > 0) {
        thedef =  jda.get(0);
      }
    }
    finally {
      JdbcHelper.close(rs,ps,conn);
    }

    return thedef;
  }

  /**
   * Validates a  job definition
   * @param jobdef  Job Definition
   * @throws ValidationException if the job is not valid
   */
  private void validateJobDef(JobDefinition jobdef) throws ValidationException {
    // Type-specific checks run first, then the checks shared by all kinds, then each listener and
    // parameter.
    try {
      if(jobdef instanceof IntervalJobDefinitionBean)
      {
        JobManagerDescriptorValidator.validateIntervalInterval(((IntervalJobDefinitionBean)jobdef).getInterval());
      }

      else if(jobdef instanceof TimerJobDefinitionBean)
      {
        JobManagerDescriptorValidator.validateTimerInterval(((TimerJobDefinitionBean)jobdef).getInterval());

      }

      else if(jobdef instanceof CalendarJobDefinitionBean)
      {
        CalendarJobDefinitionBean caljob = (CalendarJobDefinitionBean)jobdef;
        JobManagerDescriptorValidator.validateCalendarDay(caljob.getDay());
        JobManagerDescriptorValidator.validateCalendarMonth(caljob.getMonth());
        JobManagerDescriptorValidator.validateCalendarHour(caljob.getHour());
        JobManagerDescriptorValidator.validateCalendarMinute(caljob.getMinute());
        JobManagerDescriptorValidator.validateCalendarYear(caljob.getYear());
      }
      JobManagerDescriptorValidator.validateGroup(jobdef.getGroup());
      JobManagerDescriptorValidator.validateDescription(jobdef.getDescription());
      JobManagerDescriptorValidator.validateName(jobdef.getName());
      JobManagerDescriptorValidator.validateJobClass(jobdef.getJobClass());
      JobManagerDescriptorValidator.validateNode(jobdef.getNode());
      JobManagerDescriptorValidator.validateWebApplication(jobdef.getWebApplication());
      if(jobdef.getJobListeners() != null) {
        for(JobListenerBean bean: jobdef.getJobListeners())
        {
          JobManagerDescriptorValidator.validateListenerName(bean.getName());
          JobManagerDescriptorValidator.validateListerClassName(bean.getClassName());
        }
      }
      if(jobdef.getJobParams() != null) {
        for(JobParamBean bean: jobdef.getJobParams())
        {
          JobManagerDescriptorValidator.validateParamName(bean.getName());
          JobManagerDescriptorValidator.validateParamValue(bean.getValue());
        }
      }
    }
    catch (IllegalArgumentException er) {
      // The validator reports a failure with IllegalArgumentException. It is turned into the
      // checked ValidationException with the same message.
      throw new ValidationException(er.getMessage());
    }
  }
  /**
   * Persist a job definition to the RDBMS
   * @throws SQLException
   * @throws NamingException
   */
  private void storeJobDefInRDBMS(JobDefinition jobdef) throws SQLException, NamingException, ValidationException {
    // validate job
    validateJobDef(jobdef);
    // The cast requires an AbstractJobDefinition. updateJobDefinition checks this before calling;
    // createJobDefinition passes the bean it was given.
    AbstractJobDefinition dbJob = (AbstractJobDefinition)jobdef;
    Connection conn  = null;
    ResultSet rs = null;
    PreparedStatement ps = null;
    conn = getConnection();
    try {
      // check if you just have to update this or not
      ps = conn.prepareStatement("SELECT * FROM P13N_JOB_DEFINITION WHERE JOB_NAME = ?");
      ps.setString(1,dbJob.getName());
      rs = ps.executeQuery();
      // An existing row with the same name is replaced by deleting its definition, parameters and
      // listeners and inserting fresh rows, so storing twice under one name keeps only the latest
      // copy.
      if(rs.next()) {
        // it exists update it by deleting everything
        JdbcHelper.close(rs);
        JdbcHelper.close(ps);
        ps = conn.prepareStatement("DELETE FROM P13N_JOB_DEFINITION WHERE JOB_NAME = ?");
        ps.setString(1,dbJob.getName());
        ps.executeUpdate();
        JdbcHelper.close(ps);
        ps = conn.prepareStatement("DELETE FROM P13N_JOB_PARAMETER WHERE JOB_NAME = ?");
        ps.setString(1,dbJob.getName());
        ps.executeUpdate();
        JdbcHelper.close(ps);
        ps = conn.prepareStatement("DELETE FROM P13N_JOB_LISTENER WHERE JOB_NAME = ?");
        ps.setString(1,dbJob.getName());
        ps.executeUpdate();
        JdbcHelper.close(ps);
      }

      ps = conn.prepareStatement("INSERT INTO P13N_JOB_DEFINITION (JOB_NAME,JOB_GROUP_NAME,IS_ENABLED," +
        "IS_REMOVE_AFTER_RUN,SERVER_NAME,WEBAPP_NAME,RUN_INTERVAL,RUN_YEAR,RUN_MONTH," +
        "RUN_DAY,RUN_HOUR,RUN_MINUTE,CLASS_NAME,DESCRIPTION,JOB_TYPE) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
      ps.setString(1,dbJob.getName());
      ps.setString(2,dbJob.getGroup());
      ps.setBoolean(3,dbJob.getEnabled());
      ps.setBoolean(4,dbJob.getDeleteAfterRun());
      ps.setString(5,dbJob.getNode());
      ps.setString(6,dbJob.getWebApplication());
      // RUN_INTERVAL is filled only for interval and timer jobs and is NULL for every other kind.
      if(dbJob instanceof IntervalJobDefinition) {
        ps.setInt(7, ((IntervalJobDefinition)jobdef).getInterval());
      }
      if(dbJob instanceof TimerJobDefinition  ) {
        ps.setInt(7, ((TimerJobDefinition)jobdef).getInterval());
      }
      if( !(dbJob instanceof TimerJobDefinition) && !(dbJob instanceof IntervalJobDefinition)) {
        ps.setNull(7,Types.NUMERIC);
      }

      if(dbJob instanceof CalendarJobDefinition)  {
        CalendarJobDefinition cal = (CalendarJobDefinition)jobdef;
        // Calendar fields are stored as shorts, and a null field stays SQL NULL, which
        // serializeFromDBToObjects turns back into null. Short.parseShort throws
        // NumberFormatException for text that is not a number.
        if(cal.getYear() != null)  {
          ps.setShort(8,Short.parseShort(cal.getYear()));
        }
        else {
          ps.setNull(8,Types.SMALLINT);
        }
        if(cal.getMonth() != null)  {
          ps.setShort(9,Short.parseShort(cal.getMonth()));
        }
        else {
          ps.setNull(9,Types.SMALLINT);
        }
        if(cal.getDay() != null)  {
          ps.setShort(10,Short.parseShort(cal.getDay()));
        }
        else {
          ps.setNull(10,Types.SMALLINT);
        }
        if(cal.getHour() != null)  {
          ps.setShort(11,Short.parseShort(cal.getHour()));
        }
        else {
          ps.setNull(11,Types.SMALLINT);
        }
        if(cal.getMinute() != null)  {
          ps.setShort(12,Short.parseShort(cal.getMinute()));
        }
        else {
          ps.setNull(12,Types.SMALLINT);
        }

      }
      else {
        ps.setNull(8,Types.SMALLINT);
        ps.setNull(9,Types.SMALLINT);
        ps.setNull(10,Types.SMALLINT);
        ps.setNull(11,Types.SMALLINT);
        ps.setNull(12,Types.SMALLINT);
      }
      ps.setString(13,dbJob.getJobClass());
      ps.setString(14,dbJob.getDescription());
      // The stored JOB_TYPE decides which subclass serializeFromDBToObjects rebuilds and which of
      // getAllJobs' two queries returns the job.
      ps.setString(15,((AbstractJobDefinition)jobdef).getJobType().toString());

      ps.executeUpdate();

      JdbcHelper.close(rs);
      JdbcHelper.close(ps);
      // One listener row and one parameter row are written for each entry on the definition.
      for(JobListenerBean listener : jobdef.getJobListeners()) {
        ps = conn.prepareStatement("INSERT INTO P13N_JOB_LISTENER (JOB_NAME,LISTENER_NAME,CLASS_NAME) VALUES (?,?,?)");
        ps.setString(1,dbJob.getName());
        ps.setString(2,listener.getName());
        ps.setString(3,listener.getClassName());
        ps.executeUpdate();
        JdbcHelper.close(ps);
      }
      for(JobParamBean param : jobdef.getJobParams()) {
        ps = conn.prepareStatement("INSERT INTO P13N_JOB_PARAMETER (JOB_NAME,PARAMETER_NAME,PARAMETER_VALUE) VALUES (?,?,?)");
        ps.setString(1,dbJob.getName());
        ps.setString(2,param.getName());
        ps.setString(3,param.getValue());
        ps.executeUpdate();
        JdbcHelper.close(ps);
      }
    }
    finally {
      JdbcHelper.close(rs,ps,conn);
    }
  }
  /**************************************************************************************
   *                   Job Manager Constructor
   * @param servletContext
   *************************************************************************************/
  private JobManager(ServletContext servletContext) {

    try {
      // A null context makes this the application-level instance, because webApplicationName stays
      // null.
      if(servletContext != null) {
        webApplicationName = ApplicationHelper.getWebAppName(servletContext);
        this.servletContext = servletContext;
      }
      applicationName = ApplicationHelper.getNonVersionedAppName();
      serverName =  ServerRuntime.theOne().getName();
      // clusterName is only filled on a clustered server. It becomes part of the lease name in
      // getLeaseName.
      if(ServerRuntime.theOne().getClusterRuntime() != null) {
        ServerRuntime.theOne().isAdminServer();
        clusterName = ServerRuntime.theOne().getClusterRuntime().getName();
      }

      InitialContext ctx = new InitialContext();
      workmanager = (WorkManager) ctx.lookup(JOB_MANAGER_WORK_MANAGER_JNDI_NAME);
      // The lease is taken before the timer is scheduled, so by this instance's first tick its
      // lease is already among those getOldestActiveJobManagerLease scans.
      createJobManagerLease();

      TimerManager tmgr = (TimerManager) ctx.lookup(JOB_MANAGER_TIMER_JNDI_NAME);
      int runinterval = JobManagerConfigHelper.getJobManagerConfig().getRunInterval();
      // A configured interval of 0 falls back to 15 seconds. The value is in seconds: 30 gives a
      // first tick after 30000 ms and then one every 30000 ms.
      if(runinterval == 0 ) runinterval = 15;
      tmgr.scheduleAtFixedRate (this, 1000 * runinterval, 1000 * runinterval);

      debug.out("New Job Manager " + (isApplicationJobManager() ? "Application" : webApplicationName));
    }
    catch(NamingException ne) {
      // Lookup and lease failures are logged and then rethrown as runtime exceptions, so
      // getInstance stores no instance for that web application.
      JobManagerLogger.jndiNameNotFound(ne);
      throw new JobManagerRuntimeException(JobManagerExceptionTextFormatter.getInstance().jndiNameNotFound());
    } catch (LeaseManagerUnavailable e) {
      JobManagerLogger.leaseManagerError(e);
      throw new JobManagerRuntimeException(JobManagerExceptionTextFormatter.getInstance().leaseManagerError());
    }
  }
  /**
   * Gets all the jobs from the descriptor and database
   * @param startup if true gets startup and timer jobs, otherwise gets calendar, interval and event jobs
   * @return ArrayList   List of jobs
   * @throws SQLException
   * @throws NamingException
   */
  private ArrayList<JobDefinition> getAllJobs(boolean startup) throws SQLException, NamingException {

    ArrayList<JobDefinition> alljobs = new ArrayList<JobDefinition>();
    Connection conn = getConnection();
    ResultSet rs = null;
    PreparedStatement ps = null;
    try {
      // With startup true the result holds descriptor timer and startup jobs plus database STARTUP
      // and TIMER rows. Otherwise it holds descriptor interval and calendar jobs plus database
      // CALENDAR, INTERVAL and EVENT rows.
      if(startup)  {
        // The ORDER BY on JOB_NAME is required, because serializeFromDBToObjects groups
        // consecutive rows into one job.
        ps  = conn.prepareStatement("SELECT P13N_JOB_DEFINITION.*, P13N_JOB_LISTENER.LISTENER_NAME JLNAME, P13N_JOB_LISTENER.CLASS_NAME JLCLASS_NAME , " +
            "P13N_JOB_PARAMETER.PARAMETER_NAME JPNAME,P13N_JOB_PARAMETER.PARAMETER_VALUE JPVALUE    FROM P13N_JOB_DEFINITION " +
            "LEFT OUTER JOIN P13N_JOB_PARAMETER ON P13N_JOB_DEFINITION.JOB_NAME = P13N_JOB_PARAMETER.JOB_NAME " +
            "LEFT OUTER JOIN P13N_JOB_LISTENER ON P13N_JOB_DEFINITION.JOB_NAME = P13N_JOB_LISTENER.JOB_NAME " +
            "WHERE P13N_JOB_DEFINITION.JOB_TYPE = ? OR P13N_JOB_DEFINITION.JOB_TYPE = ? ORDER BY P13N_JOB_DEFINITION.JOB_NAME");

        // retrieving jobs  defined in the descriptor
        alljobs.addAll(Arrays.asList(JobManagerConfigHelper.getJobManagerConfig().getTimerJobDefinitions()));
        alljobs.addAll(Arrays.asList(JobManagerConfigHelper.getJobManagerConfig().getStartupJobDefinitions()));
        ps.setString(1,JobDefinition.JOB_TYPE.STARTUP.toString());
        ps.setString(2, JobDefinition.JOB_TYPE.TIMER.toString());
      }
      else {
        ps  = conn.prepareStatement("SELECT P13N_JOB_DEFINITION.*, P13N_JOB_LISTENER.LISTENER_NAME JLNAME, P13N_JOB_LISTENER.CLASS_NAME JLCLASS_NAME , " +
            "P13N_JOB_PARAMETER.PARAMETER_NAME JPNAME,P13N_JOB_PARAMETER.PARAMETER_VALUE JPVALUE    FROM P13N_JOB_DEFINITION " +
            "LEFT OUTER JOIN P13N_JOB_PARAMETER ON P13N_JOB_DEFINITION.JOB_NAME = P13N_JOB_PARAMETER.JOB_NAME " +
            "LEFT OUTER JOIN P13N_JOB_LISTENER ON P13N_JOB_DEFINITION.JOB_NAME = P13N_JOB_LISTENER.JOB_NAME " +
            "WHERE P13N_JOB_DEFINITION.JOB_TYPE = ? OR P13N_JOB_DEFINITION.JOB_TYPE = ? OR P13N_JOB_DEFINITION.JOB_TYPE = ? ORDER BY P13N_JOB_DEFINITION.JOB_NAME");
        alljobs.addAll(Arrays.asList(JobManagerConfigHelper.getJobManagerConfig().getIntervalJobDefinitions()));
        alljobs.addAll(Arrays.asList(JobManagerConfigHelper.getJobManagerConfig().getCalendarJobDefinitions()));
        ps.setString(1,JobDefinition.JOB_TYPE.CALENDAR.toString());
        ps.setString(2, JobDefinition.JOB_TYPE.INTERVAL.toString());
        ps.setString(3, JobDefinition.JOB_TYPE.EVENT.toString());
      }
      // Descriptor jobs come first in the list, then the database jobs.
      rs = ps.executeQuery();
      alljobs.addAll(serializeFromDBToObjects(rs));
    }
    finally {
      JdbcHelper.close(rs,ps, conn);
    }

    return alljobs;
  }

  /**
   * This calls getAllJobs and initiates runnning the jobs
   * @throws SQLException
   * @throws LeaseManagerUnavailable
   * @throws NamingException
   * @throws WorkException
   */
  private void runNonStartupJobs() throws SQLException, LeaseManagerUnavailable, NamingException, WorkException {

    // Called on every tick after the init pass. Each job is filtered by enabled flag, by manager
    // kind and by node, and then checked against its schedule.
    ArrayList<JobDefinition> allJobs = getAllJobs(false);

    Connection conn = getConnection();
    try {
      // go through the jobs and run them
      for(JobDefinition bean : allJobs)  {
        // Disabled jobs are skipped before any database lookup.
        if(!bean.getEnabled())  {
          continue;
        }
        // figure out if your an app or service job
        if(( isApplicationJobManager() && bean.getWebApplication() != null) ||
            (!isApplicationJobManager() && bean.getWebApplication() == null)
          ) {
          continue;
        }

        // Computed for every remaining job. Besides returning a time, this call also closes any
        // abandoned RUNNING row for the job.
        long lastruntime = getLastJobRunTime(bean, conn);
        debug.out("Bean Dump After Last Job Run Check " + bean.toString());
        if(bean.getNode() != null) {
          // A job bound to a named node runs only if it is an event job bound to this server. Any
          // other named node is logged and skipped.
          if(!bean.getNode().equals("*")){
           // only event jobs bound to this server (and web application) run on a named node
           if(bean.getNode().equals(serverName) && (bean instanceof EventJobDefinition)) {
             // On a web application instance, the event job's web application must be "*" or this
             // one. Event jobs skip the schedule check.
             if(isApplicationJobManager() || bean.getWebApplication().equals("*")
                 || bean.getWebApplication().equals(webApplicationName)) {
        	   runJob(bean, conn);
             }
               continue;
            }
            JobManagerLogger.invalidNodeName();
            continue;
          }
          // if app only run apps
          if(isApplicationJobManager()) {
            if(bean.getWebApplication() == null && shouldJobRun(bean , lastruntime)) {
              runJob(bean, conn);
            }
          }
          else if(bean.getWebApplication().equals("*") || bean.getWebApplication().equals(webApplicationName)) {
            if(shouldJobRun(bean, lastruntime)) {
              runJob(bean, conn);
            }
          }
        }
        else {
          // no node set: run the job if it belongs to this application or web application
          if(isApplicationJobManager()) {
            if(bean.getWebApplication() == null && shouldJobRun(bean, lastruntime)) {
              runJob(bean, conn);
            }
          }
          else if(bean.getWebApplication().equals("*") || bean.getWebApplication().equals(webApplicationName)) {
            if(shouldJobRun(bean, lastruntime)) {
              runJob(bean, conn);
            }
          }
        }
      }
    }
    finally {
      JdbcHelper.close(conn);
    }
  }

  /**
   * Staructure to run a job Checks for job types based on the last job time
   * @param bean the Job bean to check
   * @param lastruntime last time the job was ran
   * @return boolean if should run the job
   */
  private boolean shouldJobRun(JobDefinition bean, long lastruntime) {

    debug.out("Checking if job should run " + bean.getClass().getName());
    // Calendar jobs are matched against the clock. An interval job is due once its interval, in
    // minutes, has passed since the last run ended. Example: interval 5 with a last end of t ms is
    // due when now ≥ t + 300000.
    if(bean instanceof CalendarJobDefinitionBean) return shouldRunCalendar((CalendarJobDefinitionBean)bean, lastruntime);
    else if(bean instanceof IntervalJobDefinitionBean) {
      if(System.currentTimeMillis() >= lastruntime + ((IntervalJobDefinitionBean)bean).getInterval() * 1000 * 60) {
        return true;
      }
    } else if (bean instanceof TimerJobDefinitionBean) return true;
    else if (bean instanceof EventJobDefinition) return true;
    return false;
  }

  /**
   * Checks if the last time the job was ran equals the schedule and decides to run it or not
   * @param bean Job Bean to run
   * @param lastrun Last time the job was ran
   * @return boolean if should run
   */
  private boolean shouldRunCalendar(CalendarJobDefinitionBean bean, long lastrun) {
    // A job that ended less than a minute ago is skipped, so a calendar job matching the current
    // minute is not started again on another tick within that minute, for example with 15-second
    // ticks.
    if(lastrun + 1000 * 60 > System.currentTimeMillis()) {
      debug.out("Skipping because calendar check for last run " + (lastrun + 1000 * 60) + " > " + System.currentTimeMillis());
      return false;
    }
    // else this calendar based job is ready for the next thang
    GregorianCalendar date = new GregorianCalendar();
    date.setTime(new Date(System.currentTimeMillis()));

    // A null year, month or day becomes 0, meaning any value. A null hour becomes -1, since 0 is a
    // real hour. A null minute becomes 0, so it must match minute 0; example: hour 3 with no
    // minute runs at 03:00 every day.
    int year      = bean.getYear() == null ? 0 : Integer.parseInt(bean.getYear());
    int month     = bean.getMonth() == null ? 0 : Integer.parseInt(bean.getMonth());
    int day       = bean.getDay() == null ? 0 : Integer.parseInt(bean.getDay());
    int hour      = bean.getHour() == null ? -1 : Integer.parseInt(bean.getHour());
    int minute    = bean.getMinute() == null ? 0 : Integer.parseInt(bean.getMinute());

    debug.out("Calendar - Job: " + bean.getName() + "  Year " + date.get( GregorianCalendar.YEAR ) + " - " + bean.getYear() +
         "] Month [" + (date.get( GregorianCalendar.MONTH ) + 1)  + " - " + bean.getMonth() +
         "] Day [" + date.get( GregorianCalendar.DAY_OF_MONTH ) + " - "  + bean.getDay() +
         "] Hour [" + date.get( GregorianCalendar.HOUR_OF_DAY ) + " - " + bean.getHour() +
         "] Minute [" + date.get( GregorianCalendar.MINUTE ) + " - " + bean.getMinute() + "]");


    if(year != 0 && year != date.get( GregorianCalendar.YEAR )) return false;
    // GregorianCalendar months count from 0, so 1 is added before comparing with the configured
    // 1–12 value.
    if(month !=0 && month != (date.get( GregorianCalendar.MONTH ) + 1)) return false;
    if(day !=0 && day != date.get( GregorianCalendar.DAY_OF_MONTH ) ) return false;
    if(hour != -1 && hour != date.get( GregorianCalendar.HOUR_OF_DAY )) return false;
    // The minute is always compared. A job with every field null therefore runs once an hour, at
    // minute 0.
    return minute == date.get( GregorianCalendar.MINUTE );
  }

  /**
   * Runs the startup and timer jobs from the descriptor and the rdbms
   * @throws SQLException
   * @throws LeaseManagerUnavailable
   * @throws NamingException
   * @throws WorkException
   */

  private void runInitJobs( ) throws SQLException, LeaseManagerUnavailable, NamingException, WorkException {

    // The init pass runs at most once per instance.
    if(haveRunInitJobs) {
      return;
    }
    // persist the jobs and listeners queued before startup completed
    for(JobDefinition bean : jobs) {
      storePersistentBean(bean);
    }
    jobs.clear();

    for(JobListenerBean bean : listeners) {
      storePersistentListener(bean);
    }
    listeners.clear();

    ArrayList<JobDefinition> allJobs = getAllJobs(true);
    Connection conn = getConnection();
    try {
      // go through the jobs and run them
      for(JobDefinition bean : allJobs)  {
        if(!bean.getEnabled())  continue;
        // figure out if your an app or service job
        if(( isApplicationJobManager() && bean.getWebApplication() != null) ||
          (!isApplicationJobManager() && bean.getWebApplication() == null)
        ) {
          continue;
        }

        if(bean.getNode() != null) {
          // A named node other than "*" is logged and skipped. Unlike runNonStartupJobs, no
          // exception is made for event jobs here.
          if(!bean.getNode().equals("*")){
            JobManagerLogger.invalidNodeName();
            continue;
          }
          // if app only run apps
          if(isApplicationJobManager()) {
            if(bean.getWebApplication() == null) {
                runJob(bean, conn);
            }
          }
          else if(bean.getWebApplication().equals("*") || bean.getWebApplication().equals(webApplicationName)) {
            runJob(bean, conn);
            }
          }
        else {
          // no node set: compare the last run against the oldest active job manager
          Lease oldjm = getOldestActiveJobManagerLease();
          // No active manager lease means there is nothing to compare against, so the job runs.
          if(oldjm == null) {
            debug.out("No old lease manager found");
            runJob(bean, conn);
            continue;
          }
          debug.out("Oldest Job Manager Lease " + oldjm.toString() + " Create Time: " + oldjm.getCreateTime());
          long lastruntime =  getLastJobRunTime(bean, conn);
          debug.out("Last Job run time " + lastruntime + " - " + bean.getName());
          // should run when last run on this job is null
          // or when this job ran before this oldest lease was created

          if(lastruntime == 0 || lastruntime < oldjm.getCreateTime()) {
            if(isApplicationJobManager()) {
              if(bean.getWebApplication() == null) {
                runJob(bean, conn);
              }
             }
            else if(bean.getWebApplication().equals("*") || bean.getWebApplication().equals(webApplicationName)) {
              runJob(bean, conn);
            }
          }
        }
      }
    }
    finally {
      // Set even when a job fails inside the loop, so the init pass is not repeated on later
      // ticks.
      haveRunInitJobs = true;
      JdbcHelper.close(conn);
    }
  }

  /**
   * Find the oldest job manager for this applicatioon
   * @return Lease the lease of the oldest manager
   * @throws LeaseManagerUnavailable
   */
  private Lease getOldestActiveJobManagerLease() throws LeaseManagerUnavailable {

    Lease maxlease = null;
    ArrayList<Lease> leases = LeaseManager.getInstance().getAllActiveLeases();

    for(Lease l : leases) {
      // Matches every manager lease of this application on any server, both application and web
      // application leases, by their shared "JM_" prefix. The valid one with the earliest create
      // time is kept.
      if(l.getName().startsWith("JM_" + applicationName) && l.isValid()) {
        if(maxlease == null) {
          maxlease = l;
        }
        else if(maxlease.getCreateTime() > l.getCreateTime()) {
          maxlease = l;
        }
      }
    }
    return maxlease;
  }

  /**
   * Get the last job run time in the database
   * @param bean JobBean
   * @param conn Connection to database
   * @return last run time in millisenconds
   * @throws SQLException
   * @throws LeaseManagerUnavailable
   */
  private long getLastJobRunTime(JobDefinition bean, Connection conn) throws SQLException, LeaseManagerUnavailable {

    PreparedStatement ps = null;
    ResultSet rs = null;
    long lastRunTime = 0;
    try {
      // Three scopes. With a node set, only runs by this server under this instance's web
      // application count. With no web application, runs on any server count. For "*" or this web
      // application, runs on any server recorded under this instance's web application count.
      if(bean.getNode() != null) {
        // server level
        ps  = conn.prepareStatement("SELECT MAX(JRD.END_DATETIME) LRE " +
            "FROM P13N_JOB_RUN_DATA JRD, P13N_JOB_RUN_HEADER JH " +
            "WHERE JH.JOB_RUN_HEADER_ID = JRD.JOB_RUN_HEADER_ID " +
            " AND JH.JOB_NAME = ? AND JH.SERVER_NAME = ? AND JH.WEBAPP_NAME " +
           ( webApplicationName == null ? "IS NULL" : "= ?") + " " +
            "GROUP BY JH.JOB_NAME, JH.SERVER_NAME, JH.WEBAPP_NAME ORDER BY LRE DESC" );
        ps.setString(1, bean.getName() );
        ps.setString(2, serverName);
        if(webApplicationName != null) {
          ps.setString(3, webApplicationName);
        }
      }
      else if ( bean.getWebApplication() == null) {
        ps  = conn.prepareStatement("SELECT MAX(JRD.END_DATETIME) LRE " +
            "from P13N_JOB_RUN_DATA JRD, P13N_JOB_RUN_HEADER JH " +
            "WHERE JH.JOB_RUN_HEADER_ID = JRD.JOB_RUN_HEADER_ID " +
            " AND JH.JOB_NAME = ? AND JH.WEBAPP_NAME IS NULL GROUP BY JH.JOB_NAME, JH.SERVER_NAME, " +
            "JH.WEBAPP_NAME ORDER BY LRE DESC");
        ps.setString(1,bean.getName());
      }
      else if(bean.getWebApplication().equals("*") || bean.getWebApplication().equals(webApplicationName)) {
        // cluster or webapp level
        ps  = conn.prepareStatement("SELECT MAX(JRD.END_DATETIME) LRE from P13N_JOB_RUN_DATA JRD," +
          " P13N_JOB_RUN_HEADER JH WHERE JH.JOB_RUN_HEADER_ID = JRD.JOB_RUN_HEADER_ID" +
          " AND JH.JOB_NAME = ? AND JH.WEBAPP_NAME  = ? GROUP BY JH.JOB_NAME, JH.SERVER_NAME, JH.WEBAPP_NAME " +
          "ORDER BY LRE DESC");
        ps.setString(1, bean.getName());
        ps.setString(2, webApplicationName);
      }
      // No query matches when the job names another web application. The result is then 0, meaning
      // never run.
      if(ps == null) {
        debug.out("No Way to find last run job..");
        return 0;
      }

      rs = ps.executeQuery();
      if(rs.next()) {
        // Results are grouped per server and sorted descending, so the first row holds the latest
        // end time. A NULL maximum reads as 0.
        lastRunTime = rs.getLong(1);
      }
      JdbcHelper.close(ps);
      JdbcHelper.close(rs);

      // are there any jobs out there still running?
      if(bean.getNode() != null) {
        // server level
        ps  = conn.prepareStatement("SELECT JRD.LEASE_NAME, JRD.JOB_RUN_GUID, JRD.START_DATETIME FROM P13N_JOB_RUN_DATA JRD, P13N_JOB_RUN_HEADER JH " +
            "WHERE JH.JOB_RUN_HEADER_ID = JRD.JOB_RUN_HEADER_ID " +
            "AND JH.JOB_NAME = ? AND JH.SERVER_NAME = ? AND JH.WEBAPP_NAME " + ( webApplicationName == null ? "IS NULL" : "= ?") + " " +
            "AND JRD.RUN_STATUS = ?");
        ps.setString(1, bean.getName());
        ps.setString(2, serverName);
        int statusIndex = 3;
        if(webApplicationName != null) {
          ps.setString(statusIndex++, webApplicationName);
        }
        ps.setString(statusIndex, JOB_STATUS.RUNNING.toString());
      }
      else if(bean.getWebApplication() == null) {
        ps  = conn.prepareStatement("SELECT JRD.LEASE_NAME, JRD.JOB_RUN_GUID, JRD.START_DATETIME FROM P13N_JOB_RUN_DATA JRD, P13N_JOB_RUN_HEADER JH " +
            "WHERE JH.JOB_RUN_HEADER_ID = JRD.JOB_RUN_HEADER_ID " +
            "AND JH.JOB_NAME = ? AND JH.WEBAPP_NAME IS NULL AND JRD.RUN_STATUS = ?");
        ps.setString(1, bean.getName());
        ps.setString(2, JOB_STATUS.RUNNING.toString());
      }
      else if(bean.getWebApplication().equals("*") || bean.getWebApplication().equals(webApplicationName)) {
        // cluster or webapp level
        ps  = conn.prepareStatement("SELECT JRD.LEASE_NAME, JRD.JOB_RUN_GUID, JRD.START_DATETIME FROM P13N_JOB_RUN_DATA JRD, P13N_JOB_RUN_HEADER JH " +
            "WHERE JH.JOB_RUN_HEADER_ID = JRD.JOB_RUN_HEADER_ID AND  JH.JOB_NAME = ? AND JH.WEBAPP_NAME  = ? AND JRD.RUN_STATUS = ?");
        ps.setString(1, bean.getName());
        ps.setString(2, webApplicationName);
        ps.setString(3, JOB_STATUS.RUNNING.toString());
      }
      if(ps == null) {
        return  lastRunTime;
      }

      // Second stage: looks for a run of this job still marked RUNNING in the same scope. Only the
      // first such row is examined.
      rs = ps.executeQuery();
      if(rs.next()) {
        String leaseName        = rs.getString("LEASE_NAME");
        String id               = rs.getString("JOB_RUN_GUID");
        long lastStart           = rs.getLong("START_DATETIME");
        // The lease named in the row is the manager lease that runJob recorded when it started the
        // run.
        Lease oldlease = LeaseManager.getInstance().getLeaseByName(leaseName);
        if(oldlease != null) {
          // check if the lease is older than this
          if(oldlease.getCreateTime() > lastStart) {
            JdbcHelper.close(rs);
            JdbcHelper.close(ps);
            ps  = conn.prepareStatement("UPDATE P13N_JOB_RUN_DATA SET  END_DATETIME = ?, RUN_STATUS = ?" +
                "WHERE JOB_RUN_GUID = ? ");
            ps.setLong(1, lastStart);
            ps.setString(2, JOB_STATUS.INCOMPLETE.toString());
            ps.setString(3, id);
            ps.executeUpdate();
            lastRunTime = lastStart;
          }
          else {
            // The run looks live, so the last run time is set one minute in the future. The
            // interval and calendar checks then treat the job as not due.
            lastRunTime = System.currentTimeMillis() + (1000 *60);
          }
        }
        else {
          // When the recorded lease cannot be found, the run is also treated as still going.
          lastRunTime = System.currentTimeMillis() + (1000 * 60);
        }
      }
    }
    finally {
      JdbcHelper.close(ps);
      JdbcHelper.close(rs);
    }
    return lastRunTime;
  }

  /**
   * Look up the job class and create an instance
   * @param id
   * @param bean
   * @return
   * @throws ClassNotFoundException
   * @throws IllegalAccessException
   * @throws InstantiationException
   * @throws SQLException
   * @throws IOException
   */
  private JobContext createJobContext(String id, JobDefinition bean) throws ClassNotFoundException, IllegalAccessException, InstantiationException,  SQLException, IOException {
      // build the job context
      JobContext jc = new JobContext();
      jc.setApplicationName(applicationName);
      jc.setJobManager(this);
      jc.setJobDefinition(bean);
      jc.setClusterName(clusterName);
      jc.setServerName(serverName);
      jc.setWebApplicationName(webApplicationName);
      jc.setServletContext(servletContext);
      jc.setId(id);
      ArrayList<JobListener> listeners = new ArrayList<JobListener>();
      // Global listeners come first, then the job's own. Each one is loaded through the context
      // class loader and built with its no-argument constructor, so every run gets fresh
      // instances.
      for(JobListenerBean jlb : JobManagerConfigHelper.getJobManagerConfig().getJobListeners()) {
        debug.out("Adding Global Listener " + jlb.getClassName());
        listeners.add((JobListener)Thread.currentThread().getContextClassLoader().loadClass(jlb.getClassName()).newInstance());
      }
      // add listeners of individual jobs
      for(JobListenerBean jlb : bean.getJobListeners()) {
        debug.out("Adding Job Listener " + jlb.getClassName());
        listeners.add((JobListener)Thread.currentThread().getContextClassLoader().loadClass(jlb.getClassName()).newInstance());
      }
      jc.setListeners(listeners);
      // The job class has to implement Job, or the cast throws ClassCastException. It is also
      // instantiated anew for each run.
      Job j = (Job)Thread.currentThread().getContextClassLoader().loadClass(bean.getJobClass()).newInstance();
      // When a definition's kind and the job's interface disagree, the mismatch is logged and null
      // is returned, and runJob then skips the run. Event definitions have no such check.
      if(bean instanceof StartupJobDefinitionBean && !(j instanceof StartupJob) ) {
          JobManagerLogger.jobDefDoesNotMatchJobClass( bean.getName(), "Startup Job Def", j.getClass().getName() );
          return null;
      }
      if(bean instanceof IntervalJobDefinitionBean && !(j instanceof IntervalJob) )  {
          JobManagerLogger.jobDefDoesNotMatchJobClass( bean.getName(), "Interval Job Def", j.getClass().getName() );
          return null;
      }
      if(bean instanceof TimerJobDefinitionBean && !(j instanceof TimerJob )) {
          JobManagerLogger.jobDefDoesNotMatchJobClass( bean.getName(), "Timer Job Def", j.getClass().getName() );
          return null;
      }
      if(bean instanceof CalendarJobDefinitionBean && !(j instanceof CalendarJob)){
          JobManagerLogger.jobDefDoesNotMatchJobClass( bean.getName(), "Calendar Job Def", j.getClass().getName() );
          return null;
      }

      jc.setJob(j);
      return jc;
  }

   /**
   * Job full exec path and job run level handling call
   * @param bean JobDefintion bean to run
   * @param conn Connection to database
   * @throws NamingException
   * @throws WorkException
   * @throws LeaseManagerUnavailable
   */
  private void runJob(JobDefinition bean, Connection conn) throws NamingException, WorkException, LeaseManagerUnavailable {
    debug.out("Running Job " + bean.getName());
    Lease lease = null;
    ResultSet rs = null;
    PreparedStatement ps = null;
    try {
      // The per-job lease name comes from generateJobUniqueName. If the lease is not valid,
      // another instance is starting the same job right now, so this one returns.
      lease = LeaseManager.getInstance().obtainLease(generateJobUniqueName(bean),true, false);
      if(!lease.isValid()) {
        return;
      }
      // Upper-cased GUID used both as JOB_RUN_GUID and as the context id. markJobCompleted later
      // closes the run row through it.
      String id = (GuidManager.generateGuid("JOB-")).toUpperCase();
      boolean donotrun  = false;
      JobContext j  = null;
      try {
        debug.out("Looking for job class : " + bean.getJobClass());
        j = createJobContext(id, bean);
        // Returning here still passes through the outer finally block, which releases the job
        // lease.
        if(j == null) return;

        // Timer and event runs get no history rows, which is why markJobCompleted ignores them.
        if(!(bean instanceof TimerJobDefinitionBean) && !(bean instanceof EventJobDefinition)) {
          try {
            // One header exists for each combination of server, web application and job. All run
            // rows for that combination share its id.
            int headerId = getOrCreateJobHeader(serverName, webApplicationName, bean.getName(), conn);

            ps  = conn.prepareStatement("INSERT INTO P13N_JOB_RUN_DATA " +
                "(JOB_RUN_GUID,JOB_RUN_HEADER_ID,START_DATETIME, RUN_STATUS,LEASE_NAME,JOB_NAME) " +
                "VALUES " +
                "(?,?,?,?,?,?)");
            ps.setString(1,id);
            ps.setInt(2, headerId);
            ps.setLong(3, System.currentTimeMillis());
            ps.setString(4,JOB_STATUS.RUNNING.toString());
            // The manager lease name is recorded so getLastJobRunTime can later tell whether the
            // manager that started this run has since restarted.
            ps.setString(5, getLeaseName());
            ps.setString(6, bean.getName());
            ps.executeUpdate();
          }catch (SQLException sqe) {
            JobManagerLogger.sqlException(sqe);
            return;
          } finally {
            JdbcHelper.close(ps);
          }
        }
      }
      catch (IllegalAccessException badaccess) {
        JobManagerLogger.ilegalAccessError(badaccess);
        donotrun = true;
      } catch (SQLException e) {
        JobManagerLogger.sqlException(e);
        donotrun = true;
      } catch (ClassNotFoundException cnfe) {
         JobManagerLogger.classNotFoundError(cnfe);
        donotrun = true;
      } catch(InstantiationException ie) {
        JobManagerLogger.instantiationError(ie);
        donotrun = true;
      } catch(IOException ie) {
        JobManagerLogger.ioException(ie);
        donotrun = true;
      }  finally {
        // After a class loading, instantiation or SQL failure, any run row stored under this id is
        // removed and the job is not scheduled.
        if(donotrun) {
          try {
              // delete the job entry
              ps = conn.prepareStatement("DELETE FROM P13N_JOB_RUN_DATA WHERE JOB_RUN_GUID = ?");
              ps.setString(1, id);
              ps.executeUpdate();
          } catch (SQLException e) {
            JobManagerLogger.sqlException(e);
          }
        }
      }
      if(donotrun) return;
      if(bean instanceof TimerJobDefinitionBean) {
        // this is a timer job handle it differently
        if(bean.getNode() ==  null) {
          JobManagerLogger.timerJobWrongNodeType();
          return;
        }
        if(!(j.getJob() instanceof TimerJob)) {
          JobManagerLogger.nearRealtimeWrongClass(j.getClass().getName());
          return;
        }
        debug.out("Starting Timer " + id + ", - Every Seconds: ," + (((TimerJobDefinitionBean)bean).getInterval() * 1000) + ", Bean: ," + bean.getName());
        InitialContext ctx = new InitialContext();
        TimerManager tmgr = (TimerManager) ctx.lookup(JOB_MANAGER_TIMER_JNDI_NAME);
        // The context itself is scheduled on the container timer to fire at once and then every
        // interval seconds. Example: interval 10 repeats every 10000 ms. runJob is not called
        // again for it.
        tmgr.schedule(j, 0 ,((TimerJobDefinitionBean)bean).getInterval() * 1000);
      }
      else {
        debug.out("Getting Putting on work manager " + id + " - " + workmanager);
        if(bean instanceof EventJobDefinition) {
          // The event job's definition is deleted before it is scheduled, so it runs only once.
          deleteJobDefinition(bean.getName());
        }
        workmanager.schedule(j);
      }
    }
    finally {
      JdbcHelper.close(rs);
      JdbcHelper.close(ps);
      // The job lease is released as soon as scheduling is done, not when the job finishes. A run
      // still in progress is held off by its RUNNING row in getLastJobRunTime.
      lease.release();
    }
  }
  /**
   * Get or create a header bean in the database
   *
   * @param serverName Server of the header Bean
   * @param webApp WebApp of the Header
   * @param jobName the job name in the header
   * @param conn the Database Connection
   * @return the integer id of the new header
   * @throws SQLException
   */
  private int getOrCreateJobHeader(String serverName, String webApp, String jobName, Connection conn) throws SQLException{

    PreparedStatement ps = null;
    ResultSet rs = null;
    try {
      // An existing header for the same job, server and web application is reused. The query uses
      // IS NULL when there is no web application.
      ps = conn.prepareStatement("SELECT JOB_RUN_HEADER_ID FROM P13N_JOB_RUN_HEADER " +
          "WHERE JOB_NAME = ? AND  SERVER_NAME = ? AND WEBAPP_NAME " + (webApp == null ? "IS NULL" : " = ?"));
      ps.setString(1, jobName);
      ps.setString(2, serverName);
      if(webApp != null) {
        ps.setString(3, webApp);
      }
      rs = ps.executeQuery();
      if(rs.next()) {
        return rs.getInt("JOB_RUN_HEADER_ID");
      }
      JdbcHelper.close(rs);
      JdbcHelper.close(ps);

      ps = conn.prepareStatement("INSERT INTO P13N_JOB_RUN_HEADER (JOB_RUN_HEADER_ID,SERVER_NAME,WEBAPP_NAME,JOB_NAME) VALUES (?,?,?,?)");

      // A new header id comes from the sequencer created in getInstance and is narrowed to int.
      int appSeqId                = (new Long(sequencer.getNext())).intValue();
      ps.setInt(1,appSeqId);
      ps.setString(2,serverName);
      ps.setString(3, webApp);
      ps.setString(4, jobName);
      ps.executeUpdate();
      return appSeqId;
    }
    finally {
      JdbcHelper.close(rs);
      JdbcHelper.close(ps);
    }
  }
  /***
   * Persist a listner in the descriptor. The listener comes from the API
   * @param bean
   * @throws LeaseManagerUnavailable
   * @throws ValidationException
   */
  private void storePersistentListener(final JobListenerBean bean) throws LeaseManagerUnavailable, ValidationException {
       // Name and class name must be non-blank and at most 255 characters. They are checked before
       // the admin server check or any lease is taken.
       if(bean.getName() == null || bean.getName().length() > 255 || bean.getName().trim().length() == 0) {
         throw new ValidationException(JobManagerExceptionTextFormatter.getInstance().invalidListenerName());
       }
       if(bean.getClassName() == null || bean.getClassName().length() > 255 || bean.getClassName().trim().length() == 0) {
         throw new ValidationException(JobManagerExceptionTextFormatter.getInstance().invalidListenerClass());
       }
       Lease lease = null;
    try {
      if(!isAdminServerRunning()) {
        throw new JobManagerRuntimeException("Admin server must be running in order to perform operation");
      }
      lease = LeaseManager.getInstance().obtainLease("JOBDESCRIPTORUPDATE",true,true);
      weblogic.security.service.SecurityManager.runAs(kernelId, kernelId,
          new PrivilegedExceptionAction() {
              public Object run() throws SQLException, NamingException, ConfigurationException,  IOException, DeploymentManagerCreationException, InvalidModuleException {
                try {
                  DescriptorConfigHelper helper =
                    DescriptorConfigHelper.getInstance();
                  JobManagerConfigBean p13nJsr88Bean = (JobManagerConfigBean) helper.getEditableDescriptor(JobManagerConfigBean.class);
                    // An existing listener with that name has its class replaced; otherwise a new
                    // descriptor listener is created.
                    JobListenerBean plistener = p13nJsr88Bean.lookupJobListener(bean.getName());
                    if(plistener == null) {
                      plistener = p13nJsr88Bean.createJobListener(bean.getName());
                    }
                    plistener.setClassName(bean.getClassName());
                    helper.saveAndUpdate();
                } catch (UpdateFailedException e) {
                  JobManagerLogger.deploymentDescriptorError(e);
                  throw e;
                } catch (ConfigurationException e) {
                  JobManagerLogger.deploymentDescriptorError(e);
                  throw e;
                } catch (IOException e) {
                  JobManagerLogger.deploymentDescriptorError(e);
                  throw e;
                } catch (DeploymentManagerCreationException e) {
                  JobManagerLogger.deploymentDescriptorError(e);
                  throw e;
                } catch (InvalidModuleException e) {
                  JobManagerLogger.deploymentDescriptorError(e);
                  throw e;
                }
              return null;
          }});
      } catch (PrivilegedActionException e) {
        throw new JobManagerRuntimeException(e.getCause());
      }
    finally {
      if(lease != null) {
        lease.release();
      }
    }
  }


  /**
   * Builds a copy of a descriptor job as the matching standalone definition class, with its
   * schedule fields, common fields, parameters and listeners. Only calendar, interval, timer and
   * startup kinds are handled.
   */
  private JobDefinition cloneADescriptorBean(JobDefinition bean) {

    JobDefinition newbean = null;
    if(bean instanceof CalendarJobDefinitionBean) {
      newbean = new CalendarJobDefinition(bean.getName());
      ((CalendarJobDefinitionBean)newbean).setYear(((CalendarJobDefinitionBean)bean).getYear());
      ((CalendarJobDefinitionBean)newbean).setMonth(((CalendarJobDefinitionBean)bean).getMonth());
      ((CalendarJobDefinitionBean)newbean).setDay(((CalendarJobDefinitionBean)bean).getDay());
      ((CalendarJobDefinitionBean)newbean).setHour(((CalendarJobDefinitionBean)bean).getHour());
      ((CalendarJobDefinitionBean)newbean).setMinute(((CalendarJobDefinitionBean)bean).getMinute());
    }
    else if(bean instanceof IntervalJobDefinitionBean) {
      newbean = new IntervalJobDefinition(bean.getName());
      ((IntervalJobDefinitionBean)newbean).setInterval(((IntervalJobDefinitionBean)bean).getInterval());
    }
    else if(bean instanceof TimerJobDefinitionBean) {
      newbean = new TimerJobDefinition(bean.getName());
      ((TimerJobDefinitionBean)newbean).setInterval(((TimerJobDefinitionBean)bean).getInterval());
    }
    else if( bean instanceof StartupJobDefinitionBean) {
      newbean = new StartupJobDefinition(bean.getName());
    }
    newbean.setDescription(bean.getDescription());
    newbean.setEnabled(bean.getEnabled());
    newbean.setGroup(bean.getGroup());
    newbean.setJobClass(bean.getJobClass());
    newbean.setNode(bean.getNode());
    newbean.setWebApplication(bean.getWebApplication());

    for(JobParamBean tbean : bean.getJobParams())  {
      JobParamBean b = newbean.createJobParam(tbean.getName());
      b.setValue(tbean.getValue());
    }

    for(JobListenerBean tbean : bean.getJobListeners())  {
      JobListenerBean b = newbean.createJobListener(tbean.getName());
      b.setClassName(tbean.getClassName());
    }
    return newbean;
  }

  /**
   * Updates the matching job definition in the descriptor configuration with the values of the given bean.
   * @param beanin  JobDefintion bean
   * @throws LeaseManagerUnavailable
   */
  private void storePersistentBean(final JobDefinition beanin) throws LeaseManagerUnavailable  {

    // The edit works from a copy of the caller's bean, taken before the lease is acquired.
    final JobDefinition bean  = cloneADescriptorBean(beanin);
    Lease lease = null;
    try {
      if(!isAdminServerRunning()) {
        throw new JobManagerRuntimeException("Admin server must be running in order to perform operation");
      }
      lease = LeaseManager.getInstance().obtainLease("JOBDESCRIPTORUPDATE",true,true);
      weblogic.security.service.SecurityManager.runAs(kernelId, kernelId,
          new PrivilegedExceptionAction() {
              public Object run() throws SQLException, NamingException, ConfigurationException,  IOException, DeploymentManagerCreationException, InvalidModuleException {
                try {
                  if(debug.ON)
                    System.out.println("Comming in: " + beanToString(bean));

                        DescriptorConfigHelper helper =
                          DescriptorConfigHelper.getInstance();
                        JobManagerConfigBean p13nJsr88Bean = (JobManagerConfigBean) helper.getEditableDescriptor(JobManagerConfigBean.class);
                        Object existing = null;
                        // Each descriptor kind is looked up in turn. The last kind with a match
                        // decides which entry is updated.
                        if(p13nJsr88Bean.lookupCalendarJobDefinition(bean.getName()) != null) {
                          existing = p13nJsr88Bean.lookupCalendarJobDefinition(bean.getName());
                        }
                        if(p13nJsr88Bean.lookupIntervalJobDefinition(bean.getName()) != null  ) {
                          existing = p13nJsr88Bean.lookupIntervalJobDefinition(bean.getName());
                        }
                        if(p13nJsr88Bean.lookupStartupJobDefinition(bean.getName()) != null  ) {
                          existing = p13nJsr88Bean.lookupStartupJobDefinition(bean.getName());
                        }
                        if(p13nJsr88Bean.lookupTimerJobDefinition(bean.getName()) != null  ) {
                          existing = p13nJsr88Bean.lookupTimerJobDefinition(bean.getName());
                        }
                        if(debug.ON)
                          System.out.println("In Descriptor " + beanToString(((JobDefinition)existing)));
                        // don't change object types
                        ((JobDefinition)existing).setDescription(bean.getDescription());
                        ((JobDefinition)existing).setEnabled(bean.getEnabled());
                        ((JobDefinition)existing).setGroup(bean.getGroup());
                        ((JobDefinition)existing).setJobClass(bean.getJobClass());
                        ((JobDefinition)existing).setNode(bean.getNode());
                        ((JobDefinition)existing).setWebApplication(bean.getWebApplication());
                        // Schedule fields are copied only when the existing entry has the same
                        // kind. The cast on the incoming bean assumes the kinds agree.
                        if(existing instanceof TimerJobDefinitionBean) {
                          ((TimerJobDefinitionBean)existing).setInterval( (((TimerJobDefinitionBean)bean).getInterval()));
                        }
                        if(existing instanceof IntervalJobDefinitionBean) {
                          ((IntervalJobDefinitionBean)existing).setInterval(((IntervalJobDefinitionBean)bean).getInterval());
                        }
                        if(existing instanceof CalendarJobDefinitionBean) {
                          CalendarJobDefinitionBean cal = ((CalendarJobDefinitionBean)existing);
                          CalendarJobDefinitionBean inbean = (CalendarJobDefinitionBean)bean;
                          cal.setDay(inbean.getDay());
                          cal.setHour(inbean.getHour());
                          cal.setMinute(inbean.getMinute());
                          cal.setMonth(inbean.getMonth());
                          cal.setYear(inbean.getYear());
                        }
                        // Parameters and listeners are replaced wholesale: every existing one is
                        // destroyed, then the incoming ones are added.
                        if(((JobDefinition)existing).getJobParams() != null) {
                          // destroy all existing
                          for(JobParamBean pparam :  ((JobDefinition)existing).getJobParams()) {
                            ((JobDefinition)existing).destroyJobParam(pparam);
                          }
                        }
                        // readd new ones
                        for(JobParamBean param : bean.getJobParams()) {
                          JobParamBean pparam = ((JobDefinition)existing).createJobParam(param.getName());
                          pparam.setValue(param.getValue());
                        }
                        if(((JobDefinition)existing).getJobListeners() != null) {
                          for(JobListenerBean list :  ((JobDefinition)existing).getJobListeners()) {
                            ((JobDefinition)existing).destroyJobListener(list);
                          }
                        }
                        // readd new ones
                        for(JobListenerBean list : bean.getJobListeners()) {
                          JobListenerBean plist = ((JobDefinition)existing).createJobListener(list.getName());
                          plist.setClassName(list.getClassName());
                        }
                        if(debug.ON)
                          System.out.println("Before Update " + beanToString(((JobDefinition)existing)));
                        // Saves the edited descriptor and applies it, in the same way as the other
                        // descriptor edits.
                        helper.saveAndUpdate();

                } catch (UpdateFailedException e) {
                  JobManagerLogger.deploymentDescriptorError(e);
                  throw e;
                } catch (ConfigurationException e) {
                  JobManagerLogger.deploymentDescriptorError(e);
                  throw e;
                } catch (IOException e) {
                  JobManagerLogger.deploymentDescriptorError(e);
                  throw e;
                } catch (DeploymentManagerCreationException e) {
                  JobManagerLogger.deploymentDescriptorError(e);
                  throw e;
                } catch (InvalidModuleException e) {
                  JobManagerLogger.deploymentDescriptorError(e);
                  throw e;
                }
              return null;
          }});
      } catch (PrivilegedActionException e) {
        throw new JobManagerRuntimeException(e.getCause());
      }finally {
      if(lease != null) {
        lease.release();
      }
    }
  }

  /**
   * Gets the Job Database Connection
   * @return Connection the connection
   * @throws NamingException
   * @throws SQLException
   */
  private Connection getConnection() throws NamingException, SQLException {
    return JndiHelper.lookupDataSource(JOB_DATABASE_JNDI_NAME).getConnection();
  }

  /**
   * Generate the leaseName for this jobManager
   * @return lease String
   */
    private String getLeaseName() {
    // Every name starts with "JM_" and the application name, which is the prefix
    // getOldestActiveJobManagerLease matches on. Example: application "app", web application
    // "web", server "s1" and cluster "c1" give "JM_app_web_s1_c1".
    String leaseName;
    if(clusterName == null) {
      if(isApplicationJobManager() ) {
        leaseName = "JM_" + applicationName + "_" + serverName ;
      }
      else {
        leaseName = "JM_" + applicationName + "_" + webApplicationName + "_" + serverName;
      }
    }
    else {

      if(isApplicationJobManager() ) {
        leaseName = "JM_" + applicationName + "_" + serverName + "_" + clusterName ;
      }
      else {
        leaseName = "JM_" + applicationName + "_" + webApplicationName + "_" + serverName  + "_" + clusterName;
      }
    }
    return leaseName;
  }

  /**
   * Create The JobManager Lease
   * @throws LeaseManagerUnavailable
   */
  private void createJobManagerLease() throws LeaseManagerUnavailable {

    jobManagerLease = LeaseManager.getInstance().obtainLease(getLeaseName(),true, true);
  }

  /**
   * Returns if this is an application job manager instance or not
   * @return boolean flag
   */
  private boolean isApplicationJobManager() {
    return webApplicationName == null;
  }

  /**
   * Generates a job unique name for the lock manager
   * @return the name of the Job
   */
    private String generateJobUniqueName(JobDefinition bean) {
    // Startup jobs get their own "_startup" suffix. Example: job "clean" in application "app" on
    // server "s1" with no web application gives "JM_clean_app _s1", with the space before the
    // underscore as written.
    boolean isStartup = bean instanceof StartupJobDefinitionBean;
    if(bean.getWebApplication() == null) {
      return "JM_" + bean.getName() + "_" + applicationName + " _" + serverName + (isStartup ? "_startup" :"");
    }
    // This form uses the instance's web application name rather than the value on the bean, so "*"
    // jobs get a separate lease in each web application.
    return "JM_" + bean.getName() + "_" + applicationName + "_" + webApplicationName + " _" + serverName + (isStartup ? "_startup" : "");
  }

  /**
   * Builds debug text: name, node, web application and group, then one line for each listener and
   * each parameter.
   */
  private String beanToString(JobDefinition bean) {
    String rtn = "Job Bean Dump : ";
    rtn = "Name: " + bean.getName() + " Node: " + bean.getNode() +" WebApp: " + bean.getWebApplication() + " Group: " + bean.getGroup();
    for(JobListenerBean b : bean.getJobListeners()) {
      rtn = rtn + "\n\tListener Name: " + b.getName() + " Class: " + b.getClassName();
    }
    for(JobParamBean b : bean.getJobParams()) {
      rtn = rtn +  "\n\tParam  Name: " + b.getName() + " Class: " + b.getValue();
    }
    return rtn;
  }

  /**
   * Return the names of managed servers either the target or servers of the target if its a cluster.
   *
   * @return a Set of ServerMBeans
   */
  private  Set<TargetMBean> getTargetManagedServers() {
	// Any failure is printed and whatever has been collected so far is returned, which may be an
	// empty set.
	Set<TargetMBean> serverSet = new HashSet<TargetMBean>();
	try {
		// The deployment targets of the current application. Each one is expanded into managed
		// servers by addServers.
		TargetMBean[] targs =ApplicationAccess.getApplicationAccess().getCurrentApplicationContext().getAppDeploymentMBean().getTargets();
		for(int i=0;i<targs.length;i++) {
			addServers(serverSet,targs[i]);
		}	 
	} catch (Exception e) {
		e.printStackTrace();
	}
	return serverSet;
  }
  
  /**
   * Expands the given targets, such as a module's targets, into the set of managed servers they
   * cover.
   */
  private Set<TargetMBean> getManagedServers(TargetMBean[] targets) {
	Set<TargetMBean> serverSet = new HashSet<TargetMBean>();
	for (TargetMBean target : targets) {
		addServers(serverSet, target);
	}
	return serverSet;
  }

  private void addServers(Set<TargetMBean> serverSet, final TargetMBean target) {

	  // A cluster is expanded into its member servers, read as the kernel identity. A server is
	  // added as it is. Other target types add nothing, and the set removes duplicates when a
	  // server is reachable both directly and through its cluster.
	  if (target instanceof   ClusterMBean) {
		  ServerMBean[] servers =  (ServerMBean[]) weblogic.security.service.SecurityManager.runAs(kernelId, kernelId, 
 			   new PrivilegedAction() {
		       		public Object run() {
		       			return ((ClusterMBean)target).getServers();
		       		}
		       	});      
 		   for (int i=0 ; i < servers.length; i++) {
 		   	  addServers(serverSet,servers[i]);
 		   }      
	  } else if (target instanceof ServerMBean) {
		  serverSet.add(target);
	  }
  }  
}
