package com.bea.p13n.management;

import java.io.File;
import java.io.InputStream;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;
import javax.servlet.ServletRequestWrapper;
import javax.servlet.http.HttpServletRequest;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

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

    /**
     * The URIs (context path and URL pattern) at which the web.xml of the application's web
     * applications (all of them when webAppName is null) maps servlets of the class.
     */
    public static Set<String> findServletURIs(String applicationName, String webAppName, String servletClassName)
            throws javax.management.InstanceNotFoundException {
        if (!application().getApplicationName().equals(applicationName)) {
            throw new javax.management.InstanceNotFoundException("No application " + applicationName);
        }
        Set<String> uris = new LinkedHashSet<String>();
        for (WebAppModule m : application().getWebAppModules()) {
            if (webAppName != null && !webAppName.equals(m.getName())) {
                continue;
            }
            try (InputStream in = m.getServletContext().getResourceAsStream("/WEB-INF/web.xml")) {
                Element webApp = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
                Set<String> names = new HashSet<String>();
                NodeList servlets = webApp.getElementsByTagName("servlet");
                for (int i = 0; i < servlets.getLength(); i++) {
                    if (servletClassName.equals(text(servlets.item(i), "servlet-class"))) {
                        names.add(text(servlets.item(i), "servlet-name"));
                    }
                }
                NodeList mappings = webApp.getElementsByTagName("servlet-mapping");
                for (int i = 0; i < mappings.getLength(); i++) {
                    if (names.contains(text(mappings.item(i), "servlet-name"))) {
                        uris.add(m.getContextPath() + text(mappings.item(i), "url-pattern"));
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException("web.xml of " + m.getName() + " not read: " + e, e);
            }
        }
        return uris;
    }

    private static String text(org.w3c.dom.Node element, String child) {
        NodeList list = ((Element) element).getElementsByTagName(child);
        return list.getLength() == 0 ? null : list.item(0).getTextContent().trim();
    }

    public static ClassLoader getApplicationClassLoader() {
        return application().getClassLoader();
    }

    public static ClassLoader getContextClassLoader() {
        return Thread.currentThread().getContextClassLoader();
    }

    /** The application's temp directory; a program run outside the application (a command line) gets the JVM's. */
    public static File getApplicationTempDir() {
        String name;
        try {
            name = getVersionedAppName() + "-tmp";
        } catch (IllegalStateException notDeployed) {
            name = "";
        }
        File dir = new File(System.getProperty("java.io.tmpdir"), name);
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
