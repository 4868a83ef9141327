/*
 * Holds the data of one analytic event, filled through setters and read through the AnalyticEvent
 * getters. The dispatcher fills every field when a window's DISPOSE stage stops, then passes the
 * event to the handlers. The lifecycle-time getters read from one EnumMap of stage durations in
 * nanoseconds, keyed by LifecycleStage. The map must be set before those getters are called.
 */
package com.bea.netuix.servlets.controls.analytics;

import com.bea.netuix.nf.LifecycleStage;

import java.util.EnumMap;

public class AnalyticEventImpl implements AnalyticEvent {
    private AnalyticEventObject analyticEventObject;
    private String servletContextName;
    private String desktop;
    private String username;
    private String sessionId;
    /**
     * An identity hash, not a sequence number, so two requests can share a value.
     */
    private int requestId;
    private String windowLabel;
    private String pageLabel;
    private String definitionLabel;
    private String instanceLabel;
    private String definitionId;
    private String instanceId;
    

    /**
     * The map is stored by reference, not copied. Changes made to it through the window after
     * setLifecycleTimes show through these getters.
     */
    private EnumMap<LifecycleStage, Long> lifecycleTimes;
    /**
     * The constructor is package-private, so only classes in this package can create events.
     */
    AnalyticEventImpl() {    
    }

    @Override
    public AnalyticEventObject getAnalyticEventObject() {
        return this.analyticEventObject;
    }
    public void setAnalyticEventObject(AnalyticEventObject analyticEventObject) {
        this.analyticEventObject = analyticEventObject;
    }
    
    @Override
    public String getServletContextName() {
        return this.servletContextName;
    }

    public void setServletContextName(String servletContextName) {
        this.servletContextName = servletContextName;
    }

    @Override
    public String getDesktop() {
        return this.desktop;
    }
    public void setDesktop(String desktop) {
        this.desktop = desktop;
    }

    @Override
    public String getUsername() {
        return this.username;
    }
    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public String getSessionId() {
        return this.sessionId;
    }
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public int getRequestId() {
        return this.requestId;
    }
    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    @Override
    public String getWindowLabel() {
        return this.windowLabel;
    }
    public void setWindowLabel(String windowLabel) {
        this.windowLabel = windowLabel;
    }

    @Override
    public String getPageLabel() {
        return this.pageLabel;
    }
    public void setPageLabel(String pageLabel) {
        this.pageLabel = pageLabel;
    }

    @Override
    public String getDefinitionLabel() {
        return this.definitionLabel;
    }
    public void setDefinitionLabel(String definitionLabel) {
        this.definitionLabel = definitionLabel;
    }

    @Override
    public String getInstanceLabel() {
        return this.instanceLabel;
    }
    public void setInstanceLabel(String instanceLabel) {
        this.instanceLabel = instanceLabel;
    }

    @Override
    public String getDefinitionId() {
        return this.definitionId;
    }
    public void setDefinitionId(String definitionId) {
        this.definitionId = definitionId;
    }

    @Override
    public String getInstanceId() {
        return this.instanceId;
    }
    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

    @Override
    public long getInitLifecycleTime() {
        // Needs setLifecycleTimes first, with an entry for INIT. A null map or a missing entry
        // fails on unboxing, unlike getTotalTime, which checks for null. The same applies to the
        // other stage getters.
        return this.lifecycleTimes.get(LifecycleStage.INIT);
    }

    @Override
    public long getLoadStateTime() {
        return this.lifecycleTimes.get(LifecycleStage.LOAD_STATE);
    }

    @Override
    public long getLoadTime() {
        return this.lifecycleTimes.get(LifecycleStage.LOAD);
    }

    @Override
    public long getRaiseEventsLifecycleTime() {
        return this.lifecycleTimes.get(LifecycleStage.RAISE_EVENTS);
    }

    @Override
    public long getPreRenderLifecycleTime() {
        return this.lifecycleTimes.get(LifecycleStage.PRE_RENDER);
    }

    @Override
    public long getSaveStateTime() {
        return this.lifecycleTimes.get(LifecycleStage.SAVE_STATE);
    }

    @Override
    public long getRenderLifecycleTime() {
        return this.lifecycleTimes.get(LifecycleStage.RENDER);
    }

    @Override
    public long getDisposeLifecycleTime() {
        return this.lifecycleTimes.get(LifecycleStage.DISPOSE);
    }

    @Override
    public long getTotalTime() {
        // Adds every stored value in stage order and returns 0 when no map was set. Example: with
        // stage values of 100, 200 and 300 and the rest 0, the total is 600.
        long total=0;
        if(lifecycleTimes != null) {
            for(long value: lifecycleTimes.values()) {
                total+=value;
            }
        }
        return total;
    }   
    
    public void setLifecycleTimes(EnumMap<LifecycleStage, Long> lifecycleTimes) {
        this.lifecycleTimes = lifecycleTimes;
    }
}
