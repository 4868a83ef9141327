/*
 * Parses a getRenderDependencies SOAP body once, at construction, and answers the session id,
 * dependency tags and script fragments from that parsed response.
 */
package com.bea.wsrp.consumer.markup;

import com.bea.wsrp.bind.markup.GetRenderDependenciesResponse;
import com.bea.wsrp.model.markup.IRenderDependencyTag;
import com.bea.wsrp.model.markup.IScriptFragment;
import com.bea.wsrp.transport.soap.Message;

import java.io.IOException;
import java.util.List;

/**
 * The producer's answer to getRenderDependencies: the tags and scripts the portlet's markup needs
 * in the page, and the producer's session.
 */
public class GetRenderDependenciesResponseContext {
    private final GetRenderDependenciesResponse response;

    public GetRenderDependenciesResponseContext(Message message) throws IOException {
        response = new GetRenderDependenciesResponse(message.getBodyElement());
    }

    public String getSessionID() {
        // Null when the answer carries no session context.
        return response.getSessionContext() == null ? null : response.getSessionContext().getSessionID();
    }

    /**
     * The list comes straight from the parsed response; no copy is made here.
     */
    public List<IRenderDependencyTag> getRenderDependencyTags() {
        return response.getRenderDependencyTags();
    }

    public List<IScriptFragment> getScriptFragments() {
        return response.getScriptFragments();
    }
}
