package com.bea.netuix.servlets.controls.application.laf;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * An HTML tag the look and feel writes into the page head (a script, a style sheet).
 */
public interface Tag
{
    String getName();

    String getAttribute(String name);

    Map<String, String> getAttributes();

    /**
     * The tag as HTML, for the request.
     */
    String render(HttpServletRequest request);
}
