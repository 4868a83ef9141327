package com.bea.p13n.jobmanager.config;

import java.util.ArrayList;
import java.util.List;

import com.bea.p13n.jobmanager.JobDefinition;

/** The fields every job definition has, whether it is kept in the database or the descriptor. */
abstract class BaseJobDefinition implements JobDefinition {
    private String name;
    private String group;
    private boolean enabled = true;
    private String node;
    private String webApplication;
    private String jobClass;
    private String description;
    private final List<JobParamBean> params = new ArrayList<JobParamBean>();
    private final List<JobListenerBean> listeners = new ArrayList<JobListenerBean>();

    BaseJobDefinition(String name) {
        this.name = name;
    }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getGroup() { return group; }
    public void setGroup(String group) { this.group = group; }
    public boolean getEnabled() { return enabled; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public String getNode() { return node; }
    public void setNode(String node) { this.node = node; }
    public String getWebApplication() { return webApplication; }
    public void setWebApplication(String webApplication) { this.webApplication = webApplication; }
    public String getJobClass() { return jobClass; }
    public void setJobClass(String jobClass) { this.jobClass = jobClass; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }

    public JobParamBean[] getJobParams() {
        return params.toArray(new JobParamBean[0]);
    }

    /** Returns the parameter of that name if there is one: a definition holds one of a name. */
    public JobParamBean createJobParam(String name) {
        for (JobParamBean p : params) {
            if (p.getName().equals(name)) {
                return p;
            }
        }
        JobParamBean p = new JobParamDefinition(name);
        params.add(p);
        return p;
    }

    public void destroyJobParam(JobParamBean param) {
        params.remove(param);
    }

    /** Replaces the parameters. */
    public void setJobParamBeans(JobParamBean[] beans) {
        params.clear();
        for (JobParamBean b : beans) {
            params.add(b);
        }
    }

    public JobListenerBean[] getJobListeners() {
        return listeners.toArray(new JobListenerBean[0]);
    }

    /** Returns the listener of that name if there is one: a definition holds one of a name. */
    public JobListenerBean createJobListener(String name) {
        for (JobListenerBean l : listeners) {
            if (l.getName().equals(name)) {
                return l;
            }
        }
        JobListenerBean l = new JobListenerDefinition(name);
        listeners.add(l);
        return l;
    }

    public void destroyJobListener(JobListenerBean listener) {
        listeners.remove(listener);
    }

    public String toString() {
        return getClass().getSimpleName() + "[" + name + ", class " + jobClass + ", node " + node
                + ", web application " + webApplication + "]";
    }
}
