package com.bea.p13n.jobmanager;

import javax.ejb.EJBLocalObject;

/**
 * 
 * A local EJB interface, which provides a no-op method.  Calling this method will load
 * the JobManager instance.  A simple way of guaranteeing that
 * this thing finds out that an app has been deployed or undeployed.
 * 
 */
public interface JobManagerLocal extends EJBLocalObject {

	/**
	 * A no-op method.
	 */
	public void noOpMethod();

}
