/*
 * Reads the producer registry in two ways. One test asks ProducerRegistry.getInstance for the
 * settings of the web application's registry file, through the context of a FakeWebApp. The other
 * parses registry text with a VersioningXMLStreamReader that maps the older registry namespace
 * onto the newer one, then runs DescriptorUtils.validate, which accepts a producer with a WSDL URL
 * and refuses one without.
 */
package com.bea.wsrp.consumer.registry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bea.p13n.util.VersioningXMLStreamReader;
import com.bea.wsrp.config.ProducerInfo;
import com.bea.wsrp.consumer.types.wsrp_producer_registry.WsrpProducerRegistryDocument;
import com.bea.wsrp.model.IServiceDescription;
import com.bea.wsrp.util.DescriptorUtils;

import java.io.StringReader;
import java.util.List;
import java.util.Map;

import javax.xml.stream.XMLInputFactory;

import org.apache.xmlbeans.XmlException;
import org.junit.Test;

import testsupport.FakeWebApp;

/** The producer registry reads the web application's registry file through the server's context. */
public class ProducerRegistryTest {

    @Test
    public void theRegistryOfTheWebApplicationNamesTheStandInProducer() {
        // Every value checked below comes from the registry file of the fake web application.
        ProducerRegistry registry = ProducerRegistry.getInstance(new FakeWebApp().context);
        ProducerInfo standin = registry.getProducerInfo("standin");
        // The WSDL URL is a relative path and is returned as written.
        assertEquals("/wsrp-producer?wsdl", standin.getWsdlUrl());
        assertEquals(IServiceDescription.CookieProtocol.perUser, standin.getCookieProtocolVal());
        assertEquals(1, registry.getAllProducers().size());
        assertNull(registry.getProducerInfo("other"));
        assertEquals(30000, registry.getConnectionTimeout());
        assertEquals(5000, registry.getConnectionEstablishmentTimeout());
        assertEquals(4096, registry.getUploadReadLimit());
        assertTrue(registry.isExplicitlyReleaseSessions());
        assertEquals(List.of("text/*"), registry.getRewritingMimeTypes());
        registry.reload();
        assertEquals("a reload reads the list anew", List.of("text/*"), registry.getRewritingMimeTypes());
    }

    /**
     * The map makes the reader present elements of the older registry namespace under the newer
     * one, so the document parses as the current type.
     */
    private static WsrpProducerRegistryDocument parse(String xml) throws Exception {
        return WsrpProducerRegistryDocument.Factory.parse(new VersioningXMLStreamReader(
                XMLInputFactory.newInstance().createXMLStreamReader(new StringReader(xml)),
                Map.of("http://www.bea.com/servers/weblogic/wsrp-producer-registry/8.0",
                        "http://www.bea.com/servers/weblogic/wsrp-producer-registry/9.0")));
    }

    @Test
    public void aRegistryOfTheOlderNamespaceIsReadAndOneWithoutWsdlUrlIsRefused() throws Exception {
        // The %s inside wsrp-producer is filled either with a service-urls element or with
        // nothing.
        String older = "<wsrp-producer-registry xmlns='http://www.bea.com/servers/weblogic/wsrp-producer-registry/8.0'>"
                + "<url-templates/><wsrp-producer><handle>p</handle>%s</wsrp-producer></wsrp-producer-registry>";
        WsrpProducerRegistryDocument document = parse(String.format(older,
                "<service-urls><wsdl-url>http://localhost/p?wsdl</wsdl-url></service-urls>"));
        // A producer that has a WSDL URL must pass validation without an exception.
        DescriptorUtils.validate("portal", "registry.xml", document);
        assertEquals("http://localhost/p?wsdl",
                document.getWsrpProducerRegistry().getWsrpProducerArray()[0].getServiceUrls().getWsdlUrl());
        try {
            // With %s replaced by an empty string, producer p has no service-urls, so validate
            // must throw an XmlException that names the producer's handle.
            DescriptorUtils.validate("portal", "registry.xml", parse(String.format(older, "")));
            fail("a producer without WSDL URL");
        } catch (XmlException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("wsrp-producer p has no service-urls/wsdl-url"));
        }
    }
}
