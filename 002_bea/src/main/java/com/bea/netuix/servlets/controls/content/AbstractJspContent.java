package com.bea.netuix.servlets.controls.content;

import com.bea.netuix.servlets.controls.NetUIxControl;

/**
 * Content of a window made by a JSP of the web application. A failure while processing the
 * content is kept and shown instead of it.
 */
public abstract class AbstractJspContent extends NetUIxControl
{
    private static final long serialVersionUID = 1L;

    private String contentUri;
    private transient Throwable errorInProcessing;

    protected AbstractJspContent(String tagName)
    {
        super(null, tagName);
    }

    public String getContentUri()
    {
        return contentUri;
    }

    public void setContentUri(String contentUri)
    {
        this.contentUri = contentUri;
    }

    public Throwable getErrorInProcessing()
    {
        return errorInProcessing;
    }

    public void setErrorInProcessing(Throwable errorInProcessing)
    {
        this.errorInProcessing = errorInProcessing;
    }
}
