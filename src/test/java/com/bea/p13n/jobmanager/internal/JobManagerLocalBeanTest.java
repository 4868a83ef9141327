/*
 * Checks that removing the JobManager local bean clears the job managers: a manager is fetched for
 * the deployed web app, the bean is looked up by its JNDI name, created, called once and removed,
 * and afterwards JobManager.getInstance(null) answers null.
 */
package com.bea.p13n.jobmanager.internal;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import javax.naming.InitialContext;

import org.junit.Test;

import com.bea.p13n.jobmanager.JobManager;
import com.bea.p13n.jobmanager.JobManagerLocal;
import com.bea.p13n.jobmanager.JobManagerLocalHome;

import testsupport.Deployed;

public class JobManagerLocalBeanTest {
    @Test
    public void removingTheLocalBeanTellsTheJobManagersTheApplicationIsUndeployed() throws Exception {
        Deployed.start();
        // Fetching the web app's manager first gives getInstance(null) an instance to return, so
        // the later null result comes from the bean's removal.
        JobManager.getInstance(Deployed.WEBAPP);
        assertNotNull(JobManager.getInstance(null));
        JobManagerLocalHome home = (JobManagerLocalHome) new InitialContext().lookup("portal.BEA_personalization.JobManager");
        JobManagerLocal local = home.create();
        local.noOpMethod();
        local.remove();
        assertNull(JobManager.getInstance(null));
    }
}
