package com.bea.p13n.jobmanager.internal;

import com.bea.p13n.jobmanager.JobManager;
import com.bea.p13n.util.debug.Debug;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Lightweight servlet that registers its web application with the job
 * manager on init and removes it again on destroy.
 * 
 * @exclude
 */

public class JobServlet extends HttpServlet {
    private static Debug debug = Debug.getInstance(JobServlet.class);

    /**
     * Any Throwable from registration is printed and swallowed, so init never throws and the
     * servlet stays in service.
     */
    public void init() throws ServletException {
        try {
            debug.out("Registering Web application job manager");
            JobManager.getInstance(getServletContext());
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public void destroy() {
        // The registration made in init for this ServletContext is removed here.
        JobManager.destroyContext(this.getServletContext());
    }

    /**
     * The servlet exists for its init and destroy; requests get an empty response.
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        // doesn't need to do anything
    }

    public void doPost(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        // doesn't need to do anything
    }
}
