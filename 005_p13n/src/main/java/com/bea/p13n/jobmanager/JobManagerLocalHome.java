package com.bea.p13n.jobmanager;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

/**
 * Local home of the JobManager session bean.
 */
public interface JobManagerLocalHome extends EJBLocalHome {

/**
 * Creates an instance of the session bean:
 * JobManager
 */
public JobManagerLocal create()
	throws CreateException;
	
}
