package com.bea.netuix.servlets.controls.ajax;

/**
 * A control that may run only part of the lifecycle in an AJAX request.
 */
public interface Ajaxable
{
    /**
     * How far a control runs in an AJAX request: through pre-render only; through render, but
     * rendering only its children; or completely.
     */
    public enum RunUntil
    {
        RUN_UNTIL_PRERENDER,
        RUN_UNTIL_RENDER,
        RUN_UNTIL_COMPLETE
    }

    RunUntil getRunUntil();

    void setRunUntil(RunUntil runUntil);

    void setRunChildrenUntil(RunUntil runUntil);
}
