/*
 * A control with no state of its own that renders through head.jsp under the application:head tag
 * name.
 */
package com.bea.netuix.servlets.controls.application;

import com.bea.netuix.servlets.controls.NetUIxControl;

/**
 * The head of a desktop's page.
 */
public class Head extends NetUIxControl
{
    private static final long serialVersionUID = 1L;

    public static final String TAG_NAME = "application:head";

    public Head()
    {
        super("head.jsp", TAG_NAME);
    }
}
