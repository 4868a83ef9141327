/*
 * Reads the answer to getRenderDependencies from a DOM element; nothing here writes it back. Each
 * renderDependencyTag child becomes its own tag object. All scriptFragment children are merged
 * into at most one IScriptFragment, which groups the script texts by their eventHandler attribute.
 * An optional sessionContext child becomes a SessionContextImpl. The list getters return the live
 * lists that the constructor filled.
 */
package com.bea.wsrp.bind.markup;

import com.bea.wsrp.bind.IResponse;
import com.bea.wsrp.model.markup.IRenderDependencyTag;
import com.bea.wsrp.model.markup.IScriptFragment;
import com.bea.wsrp.model.markup.ISessionContext;
import com.bea.wsrp.util.DomUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;

/**
 * The answer to getRenderDependencies (an extension operation): renderDependencyTag elements,
 * scriptFragment elements (attribute eventHandler, the script as text) and a sessionContext.
 */
public class GetRenderDependenciesResponse implements IResponse {
    private final List<IRenderDependencyTag> renderDependencyTags = new ArrayList<IRenderDependencyTag>();
    private final List<IScriptFragment> scriptFragments = new ArrayList<IScriptFragment>();
    private ISessionContext sessionContext;

    public GetRenderDependenciesResponse(Element root) {
        for (Element tag : DomUtils.findAllChildElements(root, "renderDependencyTag")) {
            renderDependencyTags.add(new RenderDependencyTagImpl(tag));
        }
        // LinkedHashMap keeps handler names in order of first appearance, and each list keeps its
        // scripts in document order. Example: fragments (onload, a), (onunload, b), (onload, c)
        // give onload -> [a, c] and onunload -> [b].
        final Map<String, List<String>> scripts = new LinkedHashMap<String, List<String>>();
        for (Element script : DomUtils.findAllChildElements(root, "scriptFragment")) {
            // Fragments with the same eventHandler value are appended to one list rather than
            // replacing each other.
            scripts.computeIfAbsent(script.getAttribute("eventHandler"), k -> new ArrayList<String>())
                    .add(DomUtils.getTextContent(script));
        }
        // With no scriptFragment children the list stays empty instead of holding a fragment with
        // no handlers.
        if (!scripts.isEmpty()) {
            scriptFragments.add(new IScriptFragment() {
                public Set<String> getEventHandlerNames() {
                    return scripts.keySet();
                }

                // Returns null for a handler name that is not among the keys.
                public List<String> getScriptFragments(String eventHandlerName) {
                    return scripts.get(eventHandlerName);
                }
            });
        }
        Element session = DomUtils.getChildElement(root, "sessionContext");
        if (session != null) {
            sessionContext = new SessionContextImpl(session);
        }
    }

    public List<IRenderDependencyTag> getRenderDependencyTags() {
        return renderDependencyTags;
    }

    public List<IScriptFragment> getScriptFragments() {
        return scriptFragments;
    }

    public ISessionContext getSessionContext() {
        return sessionContext;
    }
}
