package com.bea.netuix.servlets.controls.analytics;

/**
 * The interface for the portal analytic events
 */
public interface AnalyticEvent {
    /**
     * The kind of object an event reports on. AnalyticEventDispatcher.stop sets only PORTLET or
     * PAGE. The lifecycle getters of this interface report nanoseconds.
     */
    public enum AnalyticEventObject {
        DESKTOP, PAGE, PORTLET
    }

    /**
     * Tells what type of object the event reports analytics on
     * 
     * @return The AnalyticEventObject
     */
    public AnalyticEventObject getAnalyticEventObject();

    /**
     * Gets the servlet context name
     * 
     * @return The servlet context name
     */
    public String getServletContextName();

    /**
     * Get the desktop definition label
     * 
     * @return The desktop name
     */
    public String getDesktop();

    /**
     * Gets the username
     * 
     * @return The username
     */
    public String getUsername();

    /**
     * Gets the session id
     * 
     * @return The session id
     */
    public String getSessionId();

    /**
     * Gets the request id
     * 
     * @return The request id
     */
    public int getRequestId();

    /**
     * Gets the DOM label for the portlet (window label)
     * 
     * @return The window label
     */
    public String getWindowLabel();

    /**
     * Gets the page DOM label (page label)
     * 
     * @return The page label
     */
    public String getPageLabel();

    /**
     * Gets the definition label
     * 
     * @return The definition label
     */
    public String getDefinitionLabel();

    /**
     * Gets the instance label
     * 
     * @return The instance label
     */
    public String getInstanceLabel();

    /**
     * Gets the definition id
     * 
     * @return The definition id
     */
    public String getDefinitionId();

    /**
     * Gets the instance id
     * 
     * @return The instance id
     */
    public String getInstanceId();

    /**
     * Gets the init lifecycle time in nanoseconds
     * 
     * @return The init lifecycle time
     */
    public long getInitLifecycleTime();

    /**
     * Gets the loadState time in nanoseconds
     * 
     * @return The loadState lifecycle time
     */
    public long getLoadStateTime();

    /**
     * Gets the load lifecycle time in nanoseconds
     * 
     * @return The load lifecycle time
     */
    public long getLoadTime();

    /**
     * Gets the raiseEvents lifecycle time in nanoseconds
     * 
     * @return The raiseEvents lifecycle time
     */
    public long getRaiseEventsLifecycleTime();

    /**
     * Gets the preRender lifecycle time in nanoseconds
     * 
     * @return The preRender lifecycle time
     */
    public long getPreRenderLifecycleTime();

    /**
     * Gets the saveState lifecycle time in nanoseconds
     * 
     * @return The saveState lifecycle time
     */
    public long getSaveStateTime();

    /**
     * Gets the render lifecycle time in nanoseconds
     * 
     * @return The render lifecycle time
     */
    public long getRenderLifecycleTime();

    /**
     * Gets the dispose lifecycle time in nanoseconds
     * 
     * @return The dispose lifecycle time
     */
    public long getDisposeLifecycleTime();

    /**
     * Gets the total time in nanoseconds
     * 
     * @return The total time in nanoseconds
     */
    public long getTotalTime();
}
