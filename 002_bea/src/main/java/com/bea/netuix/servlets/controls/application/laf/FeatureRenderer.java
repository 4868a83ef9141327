package com.bea.netuix.servlets.controls.application.laf;

import com.bea.netuix.nf.UIControl;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

/**
 * Renders features: the feature "name" is the JSP "name.jsp", looked up in the feature
 * directories of the look and feel's skeleton and then in {@link #DEFAULT_SEARCH_PATH}. The
 * feature's variables are request attributes while its JSP runs.
 */
public class FeatureRenderer
{
    public static final String[] DEFAULT_SEARCH_PATH = {"/features/"};

    private final String[] searchPath;

    public FeatureRenderer(String[] searchPath)
    {
        this.searchPath = searchPath;
    }

    public String[] getSearchPath()
    {
        return searchPath;
    }

    /**
     * Renders the feature to the control's writer; false if there is no such feature.
     */
    public boolean render(UIControl control, String name, Map variables) throws IOException
    {
        return render(control, name, variables, control.getContext().getWriter());
    }

    /**
     * Renders the feature into the buffer; false if there is no such feature.
     */
    public boolean render(UIControl control, String name, Map variables, StringBuffer target) throws IOException
    {
        StringWriter out = new StringWriter();
        boolean rendered = render(control, name, variables, out);
        target.append(out.getBuffer());
        return rendered;
    }

    @SuppressWarnings("unchecked")
    private boolean render(UIControl control, String name, Map variables, Writer out) throws IOException
    {
        HttpServletRequest request = control.getContext().getServletRequest();
        ServletContext servletContext = control.getContext().getServletContext();
        String[] path = new String[searchPath.length + DEFAULT_SEARCH_PATH.length];
        System.arraycopy(searchPath, 0, path, 0, searchPath.length);
        System.arraycopy(DEFAULT_SEARCH_PATH, 0, path, searchPath.length, DEFAULT_SEARCH_PATH.length);
        String jsp = ResourceTools.resolveJspPath(name + ".jsp", null, path, servletContext, true);
        if (jsp == null)
            return false;
        Map<String, Object> previous = new HashMap<String, Object>();
        Map<String, Object> vars = variables == null ? new HashMap<String, Object>() : variables;
        for (Map.Entry<String, Object> entry : vars.entrySet()) {
            previous.put(entry.getKey(), request.getAttribute(entry.getKey()));
            request.setAttribute(entry.getKey(), entry.getValue());
        }
        try {
            JspRenderer.include(control.getContext(), jsp, out);
        } finally {
            for (Map.Entry<String, Object> entry : previous.entrySet())
                request.setAttribute(entry.getKey(), entry.getValue());
        }
        return true;
    }
}
