/*
 * Carries the session IDs that a consumer asks a provider to release, together with the
 * registration and user context inherited from RegistrationUserContextHolder. The element
 * constructor collects the text of every 'sessionIDs' child in document order. writeTo emits the
 * registration context, then one 'sessionIDs' element per ID, then the user context, but only for
 * v2.
 */
package com.bea.wsrp.bind.markup;

import com.bea.wsrp.bind.IMarshallable;
import com.bea.wsrp.bind.RegistrationUserContextHolder;
import com.bea.wsrp.util.DomUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

public class ReleaseSessionsRequest extends RegistrationUserContextHolder implements IMarshallable
{
    /**
     * Null until set or parsed; setSessionIDs and writeTo assert that it is non-null.
     */
    private List<String> sessionIDs;

    public ReleaseSessionsRequest()
    {
    }

    ReleaseSessionsRequest(Element element) throws IOException
    {
        super(element);
        List<Element> sessionIDElements = DomUtils.findAllChildElements(element, "sessionIDs");
        sessionIDs = new ArrayList<String>(sessionIDElements.size());
        for (Element sessionIDElement : sessionIDElements)
        {
            sessionIDs.add(DomUtils.getTextContent(sessionIDElement));
        }
    }

    public List<String> getSessionIDs()
    {
        return sessionIDs;
    }

    public void setSessionIDs(List<String> sessionIDs)
    {
        assert sessionIDs != null;
        this.sessionIDs = sessionIDs;
    }

    public void writeTo(Element element) throws IOException
    {
        assert sessionIDs != null;

        // Looked up once and used only for the v2 'userContext' element below.
        String namespaceURI = DomUtils.getWsrpNamespace(element);
        Element regContextElement = DomUtils.addChildElement(element, "registrationContext");
        ((IMarshallable) getRegistrationContext()).writeTo(regContextElement);
        for (String sessionID : sessionIDs)
        {
            DomUtils.addChildElementWithTextValue(element, "sessionIDs", sessionID);
        }
        // UserContext is only present with v2
        if (!DomUtils.isV1(element))
        {
            regContextElement = DomUtils.addChildElement(element, "userContext", namespaceURI);
            ((IMarshallable) getUserContext()).writeTo(regContextElement);
        }
    }
}
