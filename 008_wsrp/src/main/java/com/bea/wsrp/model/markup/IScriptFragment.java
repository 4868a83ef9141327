package com.bea.wsrp.model.markup;

import java.util.List;
import java.util.Set;

/**
 * Script a portlet's markup needs run by the page, by event handler (onload ...).
 */
public interface IScriptFragment {
    Set<String> getEventHandlerNames();

    List<String> getScriptFragments(String eventHandlerName);
}
