/*
 * Rebuilds the application's client classifications whenever the file poller reports a change,
 * using the base URI and servlet context kept from construction.
 */
package com.bea.netuix.client.repository;

import com.bea.netuix.logging.NetUIxLoggerFactory;
import com.bea.p13n.management.ApplicationFilePoller;
import com.bea.p13n.management.ApplicationHelper;

import java.io.File;
import java.io.IOException;

import javax.servlet.ServletContext;

/**
 * Reloads the client classifications of a web application when its classifications file changes.
 */
public class ClassifierFileChangeHandler implements ApplicationFilePoller.FileChangeHandler
{
    private final String baseUri;
    private final ServletContext servletContext;

    public ClassifierFileChangeHandler(String baseUri, ServletContext servletContext)
    {
        this.baseUri = baseUri;
        this.servletContext = servletContext;
    }

    public void fileChanged(File file)
    {
        // The changed file is not read here; the whole repository is reloaded. If loading fails,
        // the classifications set before stay in force, and the failure is logged at INFO with the
        // exception as cause.
        try {
            ClassifierRepositoryManager.initRepository(ApplicationHelper.getVersionedAppName(), baseUri, servletContext);
        } catch (IOException e) {
            NetUIxLoggerFactory.getLogger().logTaskException("fileChanged", ClassifierFileChangeHandler.class.getName(), e);
        }
    }
}
