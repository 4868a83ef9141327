package com.bea.p13n.jobmanager.config;

import java.util.LinkedHashMap;
import java.util.Map;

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
    /** The parameters and listeners by name, in the order they came: a definition holds one of a name. */
    private final Map<String, JobParamBean> params = new LinkedHashMap<String, JobParamBean>();
    private final Map<String, JobListenerBean> listeners = new LinkedHashMap<String, JobListenerBean>();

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
        return params.values().toArray(new JobParamBean[0]);
    }

    /** Returns the parameter of that name if there is one. */
    public JobParamBean createJobParam(String name) {
        return params.computeIfAbsent(name, JobParamDefinition::new);
    }

    public void destroyJobParam(JobParamBean param) {
        params.remove(param.getName(), param);
    }

    /** Replaces the parameters. */
    public void setJobParamBeans(JobParamBean[] beans) {
        params.clear();
        for (JobParamBean b : beans) {
            params.put(b.getName(), b);
        }
    }

    public JobListenerBean[] getJobListeners() {
        return listeners.values().toArray(new JobListenerBean[0]);
    }

    /** Returns the listener of that name if there is one. */
    public JobListenerBean createJobListener(String name) {
        return listeners.computeIfAbsent(name, JobListenerDefinition::new);
    }

    public void destroyJobListener(JobListenerBean listener) {
        listeners.remove(listener.getName(), listener);
    }

    public String toString() {
        return getClass().getSimpleName() + "[" + name + ", class " + jobClass + ", node " + node
                + ", web application " + webApplication + "]";
    }
}
