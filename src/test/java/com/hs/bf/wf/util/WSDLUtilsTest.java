/*
 * Tests WSDLUtils.getTypeDimension, which maps each schema type name in a WSDL to its array
 * dimension, and the class's main program. The cases cover plain and nested arrays from a bundled
 * example, types that refer across two schemas, a self-referring type checked over two calls on
 * one instance, and a WSDL with no types section.
 */
package com.hs.bf.wf.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;

public class WSDLUtilsTest {
    @Test
    public void findsTheArrayDimensionOfEachSchemaType() throws Exception {
        // The example comes from the test classpath and is passed as a URL string.
        String uri = getClass().getResource("/examples/arrays.wsdl").toString();
        Map map = new WSDLUtils().getTypeDimension(uri);
        assertEquals(1, map.get("Lines"));
        assertEquals(2, map.get("Matrix"));
        // an array of an array type adds the dimensions
        assertEquals(2, map.get("Pages"));
        // A type with no repeating element has dimension 0.
        assertEquals(0, map.get("Count"));
    }

    @Test
    public void aRecursiveTypeKeepsItsDimensionAcrossSchemasAndCalls() throws Exception {
        File wsdl = File.createTempFile("tree", ".wsdl");
        wsdl.deleteOnExit();
        // Pages in urn:b repeats a:Lines from urn:a, giving 1 + 1 = 2. Tree repeats itself and
        // must stay at 1 rather than grow on each pass through the recursion.
        Files.writeString(wsdl.toPath(), "<definitions xmlns=\"http://schemas.xmlsoap.org/wsdl/\" targetNamespace=\"urn:n\""
                + " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:a=\"urn:a\" xmlns:b=\"urn:b\"><types>"
                + "<xsd:schema targetNamespace=\"urn:a\"><xsd:complexType name=\"Lines\"><xsd:sequence>"
                + "<xsd:element name=\"line\" type=\"xsd:string\" maxOccurs=\"unbounded\"/></xsd:sequence></xsd:complexType></xsd:schema>"
                + "<xsd:schema targetNamespace=\"urn:b\"><xsd:complexType name=\"Pages\"><xsd:sequence>"
                + "<xsd:element name=\"page\" type=\"a:Lines\" maxOccurs=\"unbounded\"/></xsd:sequence></xsd:complexType>"
                + "<xsd:complexType name=\"Tree\"><xsd:sequence><xsd:element name=\"kids\" type=\"b:Tree\" maxOccurs=\"unbounded\"/>"
                + "</xsd:sequence></xsd:complexType></xsd:schema></types></definitions>");
        WSDLUtils utils = new WSDLUtils();
        // Two calls on one instance must give the same result, so nothing left over from the first
        // call may change the second.
        for (int call = 0; call < 2; call++) {
            Map map = utils.getTypeDimension(wsdl.getPath());
            assertEquals(1, map.get("Tree"));
            assertEquals(2, map.get("Pages"));
        }
    }

    @Test
    public void theProgramPrintsNoMapForAWsdlWithoutTypes() throws Exception {
        File wsdl = File.createTempFile("notypes", ".wsdl");
        wsdl.deleteOnExit();
        Files.writeString(wsdl.toPath(), "<definitions xmlns=\"http://schemas.xmlsoap.org/wsdl/\" targetNamespace=\"urn:n\"/>");
        // System.out is swapped to capture what main prints and restored in finally, even if main
        // throws.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            WSDLUtils.main(new String[] {wsdl.getPath()});
        } finally {
            System.setOut(out);
        }
        // For a WSDL without types the printed map is null, so the output ends with that word.
        assertTrue(printed.toString(), printed.toString().trim().endsWith("null"));
    }
}
