package weblogic.application;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import weblogic.management.configuration.AppDeploymentMBean;
import weblogic.management.configuration.TargetMBean;
import weblogic.security.service.SecurityServiceManager;
import weblogic.servlet.internal.WebAppModule;
import weblogic.t3.srvr.ServerRuntime;

/**
 * Stand-in for the application server's view of a deployed application: its name, class loader, web
 * application modules and targets (this one server), and its security realm (the default one).
 */
public class ApplicationContext {
    private final String name;
    private final ClassLoader classLoader;
    private final List<WebAppModule> webAppModules = new CopyOnWriteArrayList<WebAppModule>();

    ApplicationContext(String name, ClassLoader classLoader) {
        this.name = name;
        this.classLoader = classLoader;
    }

    public String getApplicationName() {
        return name;
    }

    public ClassLoader getClassLoader() {
        return classLoader;
    }

    public List<WebAppModule> getWebAppModules() {
        return webAppModules;
    }

    public String getApplicationSecurityRealmName() {
        return SecurityServiceManager.getDefaultRealmName();
    }

    public AppDeploymentMBean getAppDeploymentMBean() {
        return () -> new TargetMBean[] {ServerRuntime.theOne().getServer()};
    }
}
