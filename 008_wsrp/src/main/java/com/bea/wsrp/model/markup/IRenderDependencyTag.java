package com.bea.wsrp.model.markup;

import java.util.Set;

/**
 * A tag (script, link ...) that a portlet's markup needs in the page's head.
 */
public interface IRenderDependencyTag {

    String getName();

    void setName(String name);

    Set<String> getAttributeNames();

    String getAttribute(String name);

    String setAttribute(String name, String value);

    String getText();

    void setText(String text);
}
