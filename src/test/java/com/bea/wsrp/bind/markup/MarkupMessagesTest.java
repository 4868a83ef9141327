/*
 * Round-trips WSRP markup messages. Each test fills a message object and writes it into a DOM
 * element of the version 1 or version 2 types namespace. reparse serializes that element to XML
 * text and parses it again, and a new object is read from the result. The checks cover value
 * normalization, duplicate mime types, markup text holding a CDATA end marker, and request state
 * that is an XML object or of a class that may not be read. They also cover version 1's flattened
 * navigational state and base64 binary markup, merged form values, uploads, and render dependency
 * tags.
 */
package com.bea.wsrp.bind.markup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bea.netuix.util.PortletParameters;
import com.bea.wsrp.bind.markup.state.BinaryEncodedOpaqueState;
import com.bea.wsrp.model.markup.IMarkupContext;
import com.bea.wsrp.model.markup.IUploadContext;
import com.bea.wsrp.model.markup.PortletStateChange;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.Serializable;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.xmlbeans.XmlObject;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** Markup messages written to DOM, sent as XML text, and read back. */
public class MarkupMessagesTest {

    /**
     * The namespaces of the version 1 and version 2 types; each test picks the wire format by the
     * namespace its root element uses.
     */
    static final String V1 = "urn:oasis:names:tc:wsrp:v1:types";
    static final String V2 = "urn:oasis:names:tc:wsrp:v2:types";

    /** A new element of the given protocol namespace, as the root of its own document. */
    public static Element root(String namespace, String name) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Document document = factory.newDocumentBuilder().newDocument();
        // The w prefix is arbitrary; only the namespace URI tells the versions apart.
        Element root = document.createElementNS(namespace, "w:" + name);
        document.appendChild(root);
        return root;
    }

    /** The element written out as XML text and parsed again. */
    public static Element reparse(Element element) throws Exception {
        StringWriter text = new StringWriter();
        // The default transformer copies the element unchanged into text, so the read side sees
        // only what survives XML serialization.
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(element), new StreamResult(text));
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // The parse is namespace aware, so the read element keeps the namespace it was written
        // with.
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(new ByteArrayInputStream(text.toString().getBytes("UTF-8")))
                .getDocumentElement();
    }

    @Test
    public void markupRequestAndInteractionResponseRoundTripInVersion2() throws Exception {
        MarkupParamsImpl params = new MarkupParamsImpl();
        // Mode and window state are set without a prefix and come back with wsrp: in front, as the
        // first reads below show.
        params.setMode("edit");
        params.setWindowState("maximized");
        params.addLocale(Locale.US);
        params.addMimeType("text/html");
        // The same mime type is added twice and read back once.
        params.addMimeType("text/html");
        params.addClientData().setUserAgent("Agent/1.0");
        BinaryEncodedOpaqueState navState = new BinaryEncodedOpaqueState();
        navState.addParameter("wsrp:view", "page", "2");
        // The navigational state is given decoded and read back decoded, with the page parameter
        // of wsrp:view equal to 2.
        params.addNavigationalContext().setDecodedOpaqueValue(navState);
        LinkedHashMap<String, List<String>> publicValues = new LinkedHashMap<String, List<String>>();
        // A null inside a public value list must survive the trip, since the whole map is compared
        // below.
        publicValues.put("zip", Arrays.asList("10115", null));
        params.getNavigationalContext().setPublicValues(new PortletParameters(publicValues));
        params.setMarkupRequestState(new ArrayList<String>(Arrays.asList("custom")));
        Element element = root(V2, "markupParams");
        params.writeTo(element);

        MarkupParamsImpl read = new MarkupParamsImpl(reparse(element));
        assertEquals("wsrp:edit", read.getMode());
        assertEquals("wsrp:maximized", read.getWindowState());
        assertEquals(Collections.singletonList(Locale.US), read.getLocales());
        assertEquals(Collections.singletonList("text/html"), read.getMimeTypes());
        assertEquals("Agent/1.0", read.getClientData().getUserAgent());
        assertEquals(Collections.singletonList("2"),
                read.getNavigationalContext().getDecodedOpaqueValue().getParameter("wsrp:view", "page"));
        assertEquals(publicValues, read.getNavigationalContext().getPublicValues().getParameterMapList());
        assertEquals(Collections.singletonList("custom"), read.getMarkupRequestState());

        UpdateResponseImpl update = new UpdateResponseImpl();
        IMarkupContext markup = update.addMarkupContext();
        markup.setMimeType("text/html");
        // The markup contains a CDATA end marker, which must come back unchanged.
        markup.setItemString("<p>a]]>b</p>");
        markup.setMarkupRef(IMarkupContext.MarkupRef.stream);
        markup.addCacheControl().setExpires(60);
        update.addSessionContext().setSessionID("s1");
        update.addPortletContext().setPortletHandle("portlet1");
        // The portlet state is binary and is compared byte for byte after the trip.
        update.getPortletContext().setPortletState(new byte[] {1, 2, 3});
        update.setNewMode("wsrp:help");
        element = root(V2, "updateResponse");
        update.writeTo(element);

        UpdateResponseImpl readUpdate = new UpdateResponseImpl(reparse(element));
        assertEquals("<p>a]]>b</p>", readUpdate.getMarkupContext().getItemString());
        assertEquals(IMarkupContext.MarkupRef.stream, readUpdate.getMarkupContext().getMarkupRef());
        assertEquals(60, readUpdate.getMarkupContext().getCacheControl().getExpires());
        assertEquals("s1", readUpdate.getSessionContext().getSessionID());
        assertEquals("portlet1", readUpdate.getPortletContext().getPortletHandle());
        assertArrayEquals(new byte[] {1, 2, 3}, readUpdate.getPortletContext().getPortletState());
        assertEquals("wsrp:help", readUpdate.getNewMode());
        // No navigational context was added, so version 2 reads none.
        assertNull(readUpdate.getNavigationalContext());
    }

    @Test
    public void markupRequestStateMayBeAParsedXmlDocument() throws Exception {
        MarkupParamsImpl params = new MarkupParamsImpl();
        // An XmlObject given as request state comes back as an XmlObject with its attribute.
        params.setMarkupRequestState((Serializable) XmlObject.Factory.parse("<state page=\"2\"/>"));
        Element element = root(V2, "markupParams");
        params.writeTo(element);

        String read = ((XmlObject) new MarkupParamsImpl(reparse(element)).getMarkupRequestState()).xmlText();
        assertTrue(read, read.contains("page=\"2\""));
    }

    @Test
    public void markupRequestStateOfAClassOutsideTheAllowedOnesIsNotRead() throws Exception {
        MarkupParamsImpl params = new MarkupParamsImpl();
        params.setMode("edit");
        // File is not one of the classes the reader allows, so the state reads as null while the
        // rest of the message is still read.
        params.setMarkupRequestState(new File("state"));
        Element element = root(V2, "markupParams");
        params.writeTo(element);

        MarkupParamsImpl read = new MarkupParamsImpl(reparse(element));
        assertNull(read.getMarkupRequestState());
        assertEquals("wsrp:edit", read.getMode());
    }

    @Test
    public void version1FlattensTheNavigationalStateAndNamesTheMarkupItems() throws Exception {
        UpdateResponseImpl update = new UpdateResponseImpl();
        // A single byte of binary markup, which version 1 writes as base64 text in a markupBinary
        // element.
        update.addMarkupContext().setItemBinary(new byte[] {9});
        Element element = root(V1, "updateResponse");
        update.writeTo(element);

        Element sent = reparse(element);
        // With no navigational context set, version 1 still writes a nil navigationalState.
        // Reading it gives a context whose opaque value is null.
        assertTrue(com.bea.wsrp.util.DomUtils.isChildNil(sent, "navigationalState"));
        Element markup = com.bea.wsrp.util.DomUtils.getChildElement(sent, "markupContext");
        assertEquals("CQ==", com.bea.wsrp.util.DomUtils.getTextContent(
                com.bea.wsrp.util.DomUtils.getChildElement(markup, "markupBinary")));
        UpdateResponseImpl read = new UpdateResponseImpl(sent);
        assertArrayEquals(new byte[] {9}, read.getMarkupContext().getItemBinary());
        assertNull(read.getNavigationalContext().getOpaqueValue());

        MarkupParamsImpl params = new MarkupParamsImpl();
        // The opaque value is URL-encoded a=1; version 1 decodes it into parameter a, in no
        // namespace, with value 1.
        params.addNavigationalContext().setOpaqueValue("a%3D1");
        element = root(V1, "markupParams");
        params.writeTo(element);
        assertEquals(Collections.singletonList("1"), new MarkupParamsImpl(reparse(element))
                .getNavigationalContext().getDecodedOpaqueValue().getParameter(null, "a"));
    }

    @Test
    public void interactionParamsMergeRepeatedFormValuesAndCarryUploads() throws Exception {
        InteractionParamsImpl params = new InteractionParamsImpl();
        params.setPortletStateChange(PortletStateChange.cloneBeforeWrite);
        // Interaction state x%3D1 decodes, as UTF-8, to parameter x with value 1.
        params.setInteractionState("x%3D1");
        params.addFormParameter("a", "1");
        // Two calls for a merge into one array, 1, 2 and null, in call order.
        params.addFormParameter("a", new String[] {"2", null});
        IUploadContext upload = params.addUploadContext();
        upload.setMimeType("text/plain");
        upload.setUploadData("hello".getBytes("UTF-8"));
        // The upload keeps its mime attribute map, which is compared after the trip.
        upload.getMimeAttributes().put("Content-Disposition", Arrays.asList("form-data"));
        Element element = root(V2, "interactionParams");
        params.writeTo(element);

        InteractionParamsImpl read = new InteractionParamsImpl(reparse(element));
        assertEquals(PortletStateChange.cloneBeforeWrite, read.getPortletStateChange());
        assertArrayEquals(new String[] {"1", "2", null}, read.getFormParameters().get("a"));
        assertEquals(Collections.singletonList("1"), read.getDecodedInteractionState("UTF-8").getParameter(null, "x"));
        IUploadContext readUpload = read.getUploadContexts().get(0);
        assertEquals("hello", new String(readUpload.getUploadData(), "UTF-8"));
        assertEquals(Arrays.asList("form-data"), readUpload.getMimeAttributes().get("Content-Disposition"));
    }

    @Test
    public void renderDependencyTagKeepsItsAttributesAndNilText() throws Exception {
        RenderDependencyTagImpl tag = new RenderDependencyTagImpl("script");
        tag.setAttribute("src", "/a.js");
        // Render dependencies use their own extension namespace rather than the version 1 or 2
        // types.
        Element element = root("urn:bea:wsrp:ext:v11:types", "renderDependency");
        tag.writeTo(element);

        RenderDependencyTagImpl read = new RenderDependencyTagImpl(reparse(element));
        assertEquals("script", read.getName());
        assertEquals("/a.js", read.getAttribute("src"));
        // No text was set, and the nil text reads back as null.
        assertNull(read.getText());
    }
}
