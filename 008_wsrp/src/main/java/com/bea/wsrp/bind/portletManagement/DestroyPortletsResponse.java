/*
 * Holds the handles whose destruction failed, each mapped to an error reason, and converts between
 * that map and two wire forms. A WSRP 1 element is read as one destroyFailed per handle, with a
 * reason and no code. The other form is read as failedPortlets groups, and each group's reason and
 * code are spread over its ids. Writing picks the form from the root's namespace, and for the
 * grouped form it regroups the map by reason first.
 */
package com.bea.wsrp.bind.portletManagement;

import com.bea.wsrp.bind.BaseFailureImpl;
import com.bea.wsrp.bind.FailedPortletsImpl;
import com.bea.wsrp.bind.IBaseFailure;
import com.bea.wsrp.bind.IFailedPortlets;
import com.bea.wsrp.bind.IMarshallable;
import com.bea.wsrp.util.DomUtils;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

public class DestroyPortletsResponse implements IMarshallable {

    // there could be WSRP 2 failures => Map<IErrorReason,List<String>>
    // or there could be WSRP 1 failures => Map<String, IErrorReason>
    //
    // it's easier to arbitrarily pick one and reverse the failures in writeTo()
    // if required
    private final Map<String, IBaseFailure.IErrorReason> failures =
            new HashMap<String, IBaseFailure.IErrorReason>();

    public DestroyPortletsResponse() {

    }

    /**
     * The form is chosen by DomUtils.isV1 on the root, so this one constructor serves both wire
     * formats.
     */
    public DestroyPortletsResponse(Element root) {
        if (DomUtils.isV1(root)) {
            List<Element> failureEls = DomUtils.findAllChildElements(root, "destroyFailed");
            for (Element failureEl : failureEls) {
                Element handleEl = DomUtils.findFirstChildElement(failureEl, "portletHandle");
                String handle = DomUtils.getTextContent(handleEl);
                // A destroyFailed with no handle text is skipped rather than stored under a null
                // key.
                if (handle != null) {
                    Element reasonEl = DomUtils.findFirstChildElement(failureEl, "reason");
                    String reason = DomUtils.getTextContent(reasonEl);
                    // a WSRP 1 destroyFailed carries no error code
                    addFailure(handle, reason, null);
                }
            }
        } else {
            List<Element> failureEls = DomUtils.findAllChildElements(root, "failedPortlets");
            for (Element failureEl : failureEls) {
                FailedPortletsImpl failedPortlet = new FailedPortletsImpl(failureEl);
                // Each id in a group gets the same reason and code; ids p1 and p2 under reason R
                // give two entries, p1 to R and p2 to R.
                for (String handle : failedPortlet.getIds()) {
                    addFailure(handle, failedPortlet.getReason(), failedPortlet.getErrorCode());
                }
            }
        }

    }

    public Map<String, IBaseFailure.IErrorReason> getFailures() {
        return Collections.unmodifiableMap(failures);
    }

    /**
     * A handle added twice keeps only its last reason, because the map holds one entry per handle.
     * errorCode may be null, as it is for WSRP 1 input.
     */
    public void addFailure(String handle, String reason,
                           IBaseFailure.ErrorCode errorCode) {
        failures.put(handle, BaseFailureImpl.createErrorReason(errorCode, reason));
    }

    public void writeTo(Element root) throws IOException {
        // With no failures, nothing at all is written in either form.
        if (!failures.isEmpty()) {
            String namespaceURI = DomUtils.getWsrpNamespace(root);
            if ("urn:oasis:names:tc:wsrp:v1:types".equals(namespaceURI)) {
                // HashMap iteration emits the destroyFailed elements in no fixed order, and only
                // the reason text is written, so any error code is not carried in this form.
                for (Map.Entry<String, IBaseFailure.IErrorReason> entry : failures.entrySet()) {
                    Element destroyFailed =
                            DomUtils.addChildElement(root, "destroyFailed", namespaceURI);
                    DomUtils.addChildElementWithTextValue(destroyFailed, "portletHandle",
                            entry.getKey());
                    DomUtils.addChildElementWithTextValue(destroyFailed, "reason",
                            entry.getValue().getReason());
                }
            } else {
                // The collated map's type keys each error reason to a list of handles, so each key
                // becomes one failedPortlets element carrying that code, that reason and all of
                // its ids.
                Map<IBaseFailure.IErrorReason, List<String>> collatedFailures =
                        BaseFailureImpl.collate(failures);
                for (Map.Entry<IBaseFailure.IErrorReason, List<String>> entry : collatedFailures
                        .entrySet()) {
                    IFailedPortlets failedPortlets = new FailedPortletsImpl();
                    IBaseFailure.IErrorReason error = entry.getKey();
                    failedPortlets.setErrorCode(error.getErrorCode());
                    failedPortlets.setReason(error.getReason());
                    failedPortlets.setIds(entry.getValue());
                    Element failureEl =
                            DomUtils.addChildElement(root, "failedPortlets", namespaceURI);
                    ((IMarshallable) failedPortlets).writeTo(failureEl);
                }
            }
        }
    }
}
