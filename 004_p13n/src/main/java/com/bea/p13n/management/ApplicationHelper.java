package com.bea.p13n.management;

import java.io.File;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;
import javax.servlet.ServletRequestWrapper;
import javax.servlet.http.HttpServletRequest;

import weblogic.application.ApplicationAccess;
import weblogic.application.ApplicationContext;
import weblogic.servlet.internal.ServletRequestImpl;
import weblogic.servlet.internal.WebAppModule;

/**
 * The deployed application as the server describes it: its names, class loader, temporary
 * directory and web application modules. The methods that need an application throw
 * IllegalStateException outside one.
 */
public final class ApplicationHelper {
    private ApplicationHelper() {}

    private static ApplicationContext application() {
        return ApplicationAccess.getApplicationAccess().getCurrentApplicationContext();
    }

    /** The application's name with its version (it has none here). */
    public static String getVersionedAppName() {
        return application().getApplicationName();
    }

    /** The application's name without its version. */
    public static String getNonVersionedAppName() {
        return application().getApplicationName();
    }

    public static String getWebAppName(ServletContext context) {
        return context.getServletContextName();
    }

    /** The name of the web application the request was sent to, or null. */
    public static String getWebAppName(HttpServletRequest request) {
        for (WebAppModule m : application().getWebAppModules()) {
            if (m.getContextPath().equals(request.getContextPath())) {
                return m.getName();
            }
        }
        return null;
    }

    public static String getWebAppUri(ServletContext context) {
        return context.getContextPath();
    }

    /** The context path of the named web application of the named application. */
    public static String getWebAppUri(String applicationName, String webAppName) throws InstanceNotFoundException {
        for (WebAppModule m : getWebAppModules(applicationName)) {
            if (m.getName().equals(webAppName)) {
                return m.getContextPath();
            }
        }
        throw new InstanceNotFoundException("No web application " + webAppName + " in " + applicationName);
    }

    public static List<WebAppModule> getWebAppModules(String applicationName) throws InstanceNotFoundException {
        ApplicationContext app = application();
        if (!app.getApplicationName().equals(applicationName)) {
            throw new InstanceNotFoundException("No application " + applicationName);
        }
        return app.getWebAppModules();
    }

    public static ClassLoader getApplicationClassLoader() {
        return application().getClassLoader();
    }

    public static ClassLoader getContextClassLoader() {
        return Thread.currentThread().getContextClassLoader();
    }

    /** A directory of the application's own for temporary files. */
    public static File getApplicationTempDir() {
        File dir = new File(System.getProperty("java.io.tmpdir"), getVersionedAppName() + "-tmp");
        dir.mkdirs();
        return dir;
    }

    /** The server's own request object behind the request (wrapped around it if there is none). */
    public static ServletRequestImpl getRequestImpl(HttpServletRequest request) {
        for (ServletRequest r = request; r != null; ) {
            if (r instanceof ServletRequestImpl) {
                return (ServletRequestImpl) r;
            }
            r = r instanceof ServletRequestWrapper ? ((ServletRequestWrapper) r).getRequest() : null;
        }
        return new ServletRequestImpl(request, null);
    }
}
