package weblogic.application;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.Context;
import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.h2.jdbcx.JdbcConnectionPool;
import org.h2.tools.RunScript;

import weblogic.jndi.WLInitialContextFactory;
import weblogic.jndi.internal.MemoryContext;
import weblogic.management.configuration.TargetMBean;
import weblogic.servlet.internal.WebAppModule;
import weblogic.t3.srvr.ServerRuntime;
import weblogic.timers.internal.TimerManagerImpl;
import weblogic.work.internal.WorkManagerImpl;

/**
 * Stand-in for the application server's deployment of this application. It is a listener in
 * web.xml; a command-line program that names a server URL starts it in its own process (see
 * WLInitialContextFactory). At start it reads {@code application-deployment.txt} and, in the JNDI
 * stand-in, binds the data sources of an embedded H2 database (the tables come from the DDL
 * resources it names), the commonj timer and work managers and the EJB homes (a home's first object
 * is made, as a server fills a bean pool), and it calls the application lifecycle listeners; at stop
 * it undoes this in reverse. While the application is deployed, all its names, {@code java:} ones
 * included, are served by the JNDI stand-in, not by the servlet container. The database is a file under target/data, or the JDBC URL of the
 * system property {@code portal.db.url} (the tests use an in-memory one); its tables are in the schema SA
 * of its user sa.
 */
public class Deployment implements ServletContextListener {
    static final String DESCRIPTOR = "application-deployment.txt";
    private static final Logger LOG = Logger.getLogger(Deployment.class.getName());
    private static Deployment running;
    private static final String URL_PKGS = "java.naming.factory.url.pkgs";
    private static final String FACTORY = "java.naming.factory.initial";
    private String urlPackages;
    private String factory;

    private final ApplicationContext application;
    private final List<String> names = new ArrayList<String>();
    private final List<Object> homeObjects = new ArrayList<Object>();
    private final List<ApplicationLifecycleListener> listeners = new ArrayList<ApplicationLifecycleListener>();
    private final List<Object> managers = new ArrayList<Object>();
    private JdbcConnectionPool pool;

    public Deployment() {
        application = null;
    }

    private Deployment(String name) {
        application = new ApplicationContext(name, Thread.currentThread().getContextClassLoader());
    }

    public void contextInitialized(ServletContextEvent event) {
        ServletContext ctx = event.getServletContext();
        Deployment d = start(ctx.getServletContextName() != null ? ctx.getServletContextName() : "portal");
        d.application.getWebAppModules().add(
                new WebAppModule(ctx, new TargetMBean[] {ServerRuntime.theOne().getServer()}));
    }

    public void contextDestroyed(ServletContextEvent event) {
        stop();
    }

    /** Deploys the application under the given name, unless it is deployed already. */
    public static synchronized Deployment start(String name) {
        if (running != null) {
            return running;
        }
        Deployment d = new Deployment(name);
        d.urlPackages = System.getProperty(URL_PKGS);
        d.factory = System.getProperty(FACTORY);
        System.setProperty(URL_PKGS, "weblogic.jndi.url" + (d.urlPackages == null ? "" : ":" + d.urlPackages));
        System.setProperty(FACTORY, WLInitialContextFactory.class.getName());
        ApplicationAccess.getApplicationAccess().setCurrentApplicationContext(d.application);
        running = d;
        try {
            d.deploy();
        } catch (Exception e) {
            stop();
            throw new IllegalStateException("Deployment of " + name + " failed: " + e, e);
        }
        ServerRuntime.theOne().setState("RUNNING");
        return d;
    }

    /** Undeploys the application. */
    public static synchronized void stop() {
        Deployment d = running;
        if (d == null) {
            return;
        }
        ServerRuntime.theOne().setState("SHUTTING_DOWN");
        try {
            d.undeploy();
        } finally {
            running = null;
            restore(URL_PKGS, d.urlPackages);
            restore(FACTORY, d.factory);
            ApplicationAccess.getApplicationAccess().setCurrentApplicationContext(null);
            ServerRuntime.theOne().setState("STARTING");
        }
    }

    private static void restore(String property, String value) {
        if (value == null) {
            System.clearProperty(property);
        } else {
            System.setProperty(property, value);
        }
    }

    private void deploy() throws Exception {
        String url = System.getProperty("portal.db.url", "jdbc:h2:file:./target/data/portal;DB_CLOSE_ON_EXIT=FALSE");
        // each connection works in the schema of its user, SA, where the content manager's schema helper looks
        pool = JdbcConnectionPool.create(url + ";INIT=CREATE SCHEMA IF NOT EXISTS SA\\;SET SCHEMA SA", "sa", "");
        pool.setMaxConnections(50);
        Context jndi = new MemoryContext(null);
        ClassLoader cl = application.getClassLoader();
        List<String[]> later = new ArrayList<String[]>();
        for (String[] entry : descriptor(cl)) {
            String kind = entry[0];
            if (kind.equals("sql")) {
                try (Connection c = pool.getConnection(); Reader r = resource(cl, entry[1])) {
                    RunScript.execute(c, r);
                }
            } else if (kind.equals("datasource")) {
                bind(jndi, entry[1], pool);
            } else if (kind.equals("timer")) {
                TimerManagerImpl t = new TimerManagerImpl(entry[1]);
                managers.add(t);
                bind(jndi, entry[1], t);
            } else if (kind.equals("workmanager")) {
                WorkManagerImpl w = new WorkManagerImpl(entry[1]);
                managers.add(w);
                bind(jndi, entry[1], w);
            } else {
                later.add(entry);
            }
        }
        for (String[] entry : later) {
            if (entry[0].equals("home")) {
                Object home = Class.forName(entry[2], true, cl).getDeclaredConstructor().newInstance();
                bind(jndi, application.getApplicationName() + "." + entry[1], home);
                for (Method create : home.getClass().getMethods()) {
                    if (create.getName().equals("create") && create.getParameterCount() == 0) {
                        homeObjects.add(create.invoke(home));
                        break;
                    }
                }
            } else if (entry[0].equals("listener")) {
                listeners.add((ApplicationLifecycleListener) Class.forName(entry[1], true, cl)
                        .getDeclaredConstructor().newInstance());
            } else {
                throw new IOException("Unknown entry in " + DESCRIPTOR + ": " + entry[0]);
            }
        }
        ApplicationLifecycleEvent event = new ApplicationLifecycleEvent();
        for (ApplicationLifecycleListener l : listeners) {
            l.preStart(event);
        }
        for (ApplicationLifecycleListener l : listeners) {
            l.postStart(event);
        }
    }

    private void undeploy() {
        ApplicationLifecycleEvent event = new ApplicationLifecycleEvent();
        for (int i = listeners.size() - 1; i >= 0; i--) {
            try {
                listeners.get(i).preStop(event);
            } catch (Exception e) {
                LOG.log(Level.WARNING, "preStop of " + listeners.get(i).getClass().getName() + " failed", e);
            }
        }
        for (Object o : homeObjects) {
            try {
                o.getClass().getMethod("remove").invoke(o);
            } catch (Exception e) {
                LOG.log(Level.WARNING, "Removing " + o.getClass().getName() + " failed", e);
            }
        }
        for (int i = listeners.size() - 1; i >= 0; i--) {
            try {
                listeners.get(i).postStop(event);
            } catch (Exception e) {
                LOG.log(Level.WARNING, "postStop of " + listeners.get(i).getClass().getName() + " failed", e);
            }
        }
        for (Object m : managers) {
            try {
                if (m instanceof TimerManagerImpl) {
                    ((TimerManagerImpl) m).stop();
                    ((TimerManagerImpl) m).waitForStop(10000);
                } else {
                    ((WorkManagerImpl) m).stop();
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        MemoryContext jndi = new MemoryContext(null);
        for (String name : names) {
            jndi.unbind(name);
        }
        if (pool != null) {
            pool.dispose();
        }
    }

    private void bind(Context jndi, String name, Object o) throws Exception {
        jndi.bind(name, o);
        names.add(name);
    }

    private static Reader resource(ClassLoader cl, String name) throws IOException {
        InputStream in = cl.getResourceAsStream(name);
        if (in == null) {
            throw new IOException("No resource " + name);
        }
        return new InputStreamReader(in, StandardCharsets.UTF_8);
    }

    /** The descriptor's entries: one a line, words split by blanks; # starts a comment. */
    private static List<String[]> descriptor(ClassLoader cl) throws IOException {
        List<String[]> entries = new ArrayList<String[]>();
        try (BufferedReader r = new BufferedReader(resource(cl, DESCRIPTOR))) {
            for (String line; (line = r.readLine()) != null; ) {
                line = line.trim();
                if (!line.isEmpty() && !line.startsWith("#")) {
                    entries.add(line.split("\\s+"));
                }
            }
        }
        return entries;
    }
}
