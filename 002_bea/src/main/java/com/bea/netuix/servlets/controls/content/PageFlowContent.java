package com.bea.netuix.servlets.controls.content;

/**
 * Content made by a page flow: the page its action leads to, included as JSP content is. No page
 * flow runtime runs here, so the action is the URI of that page within the web application.
 */
public class PageFlowContent extends JspContent
{
    private static final long serialVersionUID = 1L;

    private String action;

    public String getAction()
    {
        return action;
    }

    public void setAction(String action)
    {
        this.action = action;
        setContentUri(action);
    }
}
