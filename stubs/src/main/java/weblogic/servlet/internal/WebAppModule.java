package weblogic.servlet.internal;

import javax.servlet.ServletContext;

import weblogic.management.configuration.TargetMBean;

/** Stand-in for the application server's web application module: its name, path and targets. */
public class WebAppModule {
    private final ServletContext context;
    private final TargetMBean[] targets;

    public WebAppModule(ServletContext context, TargetMBean[] targets) {
        this.context = context;
        this.targets = targets;
    }

    public String getName() {
        return context.getServletContextName();
    }

    public String getContextPath() {
        return context.getContextPath();
    }

    public ServletContext getServletContext() {
        return context;
    }

    public TargetMBean[] getTargets() {
        return targets;
    }
}
