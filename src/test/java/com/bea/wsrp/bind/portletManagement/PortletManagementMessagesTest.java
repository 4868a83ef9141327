/*
 * Round-trips portlet-management messages. Each message is filled and written into a root element
 * that MarkupMessagesTest.root makes for the WSRP v1 or v2 types namespace. The root is turned
 * into XML text and parsed back by reparse, then read through the same class's Element
 * constructor. The tests cover destroy, export and import requests and responses, how failures are
 * grouped, and what the v1 form drops.
 */
package com.bea.wsrp.bind.portletManagement;

import static com.bea.wsrp.bind.markup.MarkupMessagesTest.reparse;
import static com.bea.wsrp.bind.markup.MarkupMessagesTest.root;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bea.wsrp.bind.IBaseFailure;
import com.bea.wsrp.bind.IFailedPortlets;
import com.bea.wsrp.util.DomUtils;

import java.util.Arrays;
import java.util.Collections;

import javax.xml.datatype.DatatypeFactory;

import org.junit.Test;
import org.w3c.dom.Element;

/** Portlet-management messages written to DOM, sent as XML text, and read back. */
public class PortletManagementMessagesTest {

    /**
     * The namespace of the root element picks the version in which a message writes itself, as the
     * v1 destroy response below shows.
     */
    private static final String V1 = "urn:oasis:names:tc:wsrp:v1:types";
    private static final String V2 = "urn:oasis:names:tc:wsrp:v2:types";

    @Test
    public void destroyRequestAndItsFailuresInBothVersions() throws Exception {
        DestroyPortletsRequest request = new DestroyPortletsRequest();
        request.addRegistrationContext().setRegistrationHandle("reg1");
        request.addHandle("p1");
        request.addHandle("p2");
        // The handle p1 is added twice but read back once, ahead of p2, so duplicates are dropped
        // and first-seen order is kept.
        request.addHandle("p1");
        Element element = root(V2, "destroyPortlets");
        request.writeTo(element);
        DestroyPortletsRequest readRequest = new DestroyPortletsRequest(reparse(element));
        assertEquals("reg1", readRequest.getRegistrationContext().getRegistrationHandle());
        assertEquals(Arrays.asList("p1", "p2"), Arrays.asList(readRequest.getHandles().toArray()));

        DestroyPortletsResponse response = new DestroyPortletsResponse();
        response.addFailure("h1", "gone", IBaseFailure.ErrorCode.InvalidHandle);
        response.addFailure("h2", "gone", IBaseFailure.ErrorCode.InvalidHandle);
        // h1 and h2 share the reason "gone" and the InvalidHandle code, so v2 writes them in one
        // failedPortlets element; h3 gets its own element, giving 2 elements that read back as 3
        // failures keyed by handle.
        response.addFailure("h3", "busy", IBaseFailure.ErrorCode.OperationFailed);
        element = root(V2, "destroyPortletsResponse");
        response.writeTo(element);
        Element sent = reparse(element);
        assertEquals(2, DomUtils.findAllChildElements(sent, "failedPortlets").size());
        DestroyPortletsResponse read = new DestroyPortletsResponse(sent);
        assertEquals(3, read.getFailures().size());
        assertEquals(IBaseFailure.ErrorCode.InvalidHandle, read.getFailures().get("h2").getErrorCode());
        assertEquals("busy", read.getFailures().get("h3").getReason());

        // The same response is written under a v1 root.
        element = root(V1, "destroyPortletsResponse");
        response.writeTo(element);
        read = new DestroyPortletsResponse(reparse(element));
        assertEquals("gone", read.getFailures().get("h1").getReason());
        // The reason survives in v1, but the error code reads back null, so the v1 form carries no
        // error code.
        assertNull(read.getFailures().get("h1").getErrorCode());
    }

    @Test
    public void exportAndImportCarryTheirDataFailuresAndLifetimes() throws Exception {
        ExportPortletsResponse export = new ExportPortletsResponse();
        export.addExportedPortlet("p1", new byte[] {1, 2});
        IFailedPortlets failed = export.addFailedPortlet();
        failed.setIds(Collections.singletonList("p2"));
        failed.setErrorCode(IBaseFailure.ErrorCode.AccessDenied);
        // Only the current time is set; the termination time stays null after the round trip.
        export.getLifetime().setCurrentTime(DatatypeFactory.newInstance().newXMLGregorianCalendar("2024-01-02T03:04:05Z"));
        Element element = root(V2, "exportPortletsResponse");
        export.writeTo(element);
        ExportPortletsResponse readExport = new ExportPortletsResponse(reparse(element));
        // No export context was ever set, and none is read back.
        assertNull(readExport.getExportContext());
        assertArrayEquals(new byte[] {1, 2}, readExport.getExportedPortlets().get("p1"));
        assertEquals(Collections.singletonList("p2"), readExport.getFailedPortlets().get(0).getIds());
        assertEquals("2024-01-02T03:04:05Z", readExport.getLifetime().getCurrentTime().toXMLFormat());
        assertTrue(readExport.getLifetime().getTerminationTime() == null);

        ImportPortletsRequest request = new ImportPortletsRequest();
        request.addRegistrationContext().setRegistrationHandle("reg1");
        request.setImportContext(new byte[] {7});
        // The exported bytes of p1 become the import data of i1, which chains the two messages.
        request.addImportPortlet("i1", readExport.getExportedPortlets().get("p1"));
        element = root(V2, "importPortlets");
        request.writeTo(element);
        Element sent = reparse(element);
        // The request's lifetime was never set, yet it is written as a nil child rather than left
        // out, and it reads back as nil.
        assertTrue(DomUtils.isChildNil(sent, "lifetime"));
        ImportPortletsRequest readRequest = new ImportPortletsRequest(sent);
        assertArrayEquals(new byte[] {7}, readRequest.getImportContext());
        assertArrayEquals(new byte[] {1, 2}, readRequest.getImportPortlets().get("i1"));
        assertTrue(readRequest.getLifetime().isNil());

        ImportPortletsResponse response = new ImportPortletsResponse();
        // The import id i1 maps to the new handle new1 together with its portlet state.
        response.addImportedPortlets("i1", "new1", new byte[] {5});
        response.addImportFailed().setIds(Collections.singletonList("i2"));
        element = root(V2, "importPortletsResponse");
        response.writeTo(element);
        ImportPortletsResponse readResponse = new ImportPortletsResponse(reparse(element));
        assertEquals("new1", readResponse.getImportedPortlets().get("i1").getPortletHandle());
        assertArrayEquals(new byte[] {5}, readResponse.getImportedPortlets().get("i1").getPortletState());
        assertEquals(Collections.singletonList("i2"), readResponse.getImportFaileds().get(0).getIds());
    }
}
