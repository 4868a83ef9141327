package testsupport;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import javax.servlet.Servlet;

import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.jsp.JettyJspServlet;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.util.resource.Resource;
import org.eclipse.jetty.util.resource.ResourceCollection;

import weblogic.servlet.internal.HostServlet;

/**
 * The web application of src/main/webapp, with the tests' files of src/test/resources/webapp over
 * it, served at http://localhost:PORT/tried by an embedded Jetty with its JSP engine, which renders
 * the skeleton JSPs. The portal servlet tried behind the licence check ({@link PortalTry}) is
 * hosted on *.portal and *.portlet as the application server hosts the portal servlets, and the
 * stand-alone portlet tried behind its check ({@link StandalonePortletTry}) on /behind/*. One
 * server for all tests (the framework's set-up is once per web application); one user at a time:
 * the session cookie is kept between requests.
 */
public final class JspPortal {
    public static final String CONTEXT_PATH = "/tried";

    static {
        // Jetty's own log (its failures) to standard error, not to the class path's no-op logger
        System.setProperty("org.eclipse.jetty.util.log.class", "org.eclipse.jetty.util.log.StdErrLog");
    }

    private static JspPortal tried;

    private final Server server = new Server(0);
    private String cookie;

    /** The server, started on first use, for a new user. */
    public static synchronized JspPortal tried() throws Exception {
        if (tried == null) {
            Deployed.start();
            tried = new JspPortal(PortalTry.class);
        }
        tried.cookie = null;
        return tried;
    }

    private JspPortal(Class<? extends Servlet> servlet) throws Exception {
        ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
        context.setContextPath(CONTEXT_PATH);
        context.setBaseResource(new ResourceCollection(Resource.newResource("src/test/resources/webapp"),
                Resource.newResource("src/main/webapp")));
        File scratch = Files.createTempDirectory("jsp").toFile();
        scratch.deleteOnExit();
        context.setAttribute("javax.servlet.context.tempdir", scratch);
        context.setAttribute("org.eclipse.jetty.tlds", Collections.emptyList());
        context.setClassLoader(new URLClassLoader(new URL[0], JspPortal.class.getClassLoader()));
        context.addBean(new ServletContextHandler.Initializer(context, new JettyJasperInitializer()));
        ServletHolder jsp = context.addServlet(JettyJspServlet.class, "*.jsp");
        jsp.setInitOrder(0);
        ServletHolder host = new ServletHolder(HostServlet.class);
        host.setInitParameter(HostServlet.SERVLET_CLASS, servlet.getName());
        host.setInitOrder(1);
        context.getServletHandler().addServletWithMapping(host, "*.portal");
        context.getServletHandler().addServletWithMapping(host, "*.portlet");
        ServletHolder behind = new ServletHolder(HostServlet.class);
        behind.setInitParameter(HostServlet.SERVLET_CLASS, StandalonePortletTry.class.getName());
        context.getServletHandler().addServletWithMapping(behind, "/behind/*");
        server.setHandler(context);
        server.start();
    }

    /** The answer to a GET of the path and query within the web application, e.g. "/jobs.portal?_nfpb=true". */
    public String get(String pathAndQuery) throws IOException {
        int port = ((org.eclipse.jetty.server.ServerConnector) server.getConnectors()[0]).getLocalPort();
        HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + port + CONTEXT_PATH
                + pathAndQuery).openConnection();
        if (cookie != null) {
            connection.setRequestProperty("Cookie", cookie);
        }
        int status = connection.getResponseCode();
        String setCookie = connection.getHeaderField("Set-Cookie");
        if (setCookie != null) {
            cookie = setCookie.split(";", 2)[0];
        }
        try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (in != null) {
                in.transferTo(out);
            }
            String text = out.toString(StandardCharsets.UTF_8);
            if (status >= 400) {
                throw new IOException(status + " " + text);
            }
            return text;
        }
    }

}
