package com.bea.p13n.management;

import java.io.File;
import java.io.FilenameFilter;

import javax.servlet.ServletContext;

/**
 * Makes the pollers that watch files of a web application.
 */
public class ApplicationFilePollerFactory {
    private static final ApplicationFilePollerFactory INSTANCE = new ApplicationFilePollerFactory();

    public static ApplicationFilePollerFactory getInstance() {
        return INSTANCE;
    }

    /**
     * A poller of the directory {@code path} of the web application: {@code recursive} also
     * watches its subdirectories, {@code notifyExisting} tells the handler of the files already
     * there at the first look.
     */
    public ApplicationFilePoller getWebAppFilePoller(ServletContext context, String path,
                                                     ApplicationFilePoller.FileChangeHandler handler,
                                                     FilenameFilter filter, boolean recursive,
                                                     boolean notifyExisting) {
        String dir = context.getRealPath("/" + path);
        if (dir == null) {
            throw new IllegalArgumentException("The web application has no directory " + path);
        }
        return new ApplicationFilePoller(new File(dir), handler, filter, recursive, notifyExisting);
    }
}
