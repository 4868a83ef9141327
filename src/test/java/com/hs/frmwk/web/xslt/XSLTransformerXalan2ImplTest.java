/*
 * Drives XSLTransformerXalan2Impl by setting the XML and XSL sources, adding parameters, and then
 * asking for the transformation result as a string.
 */
package com.hs.frmwk.web.xslt;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;

import org.junit.Test;

public class XSLTransformerXalan2ImplTest {
    @Test
    public void passesANamespacedParameterUnderItsNamespace() {
        XSLTransformerXalan2Impl transformer = new XSLTransformerXalan2Impl();
        transformer.setXMLInputSource(new StringReader("<a/>"));
        // The stylesheet writes both parameters as text with a semicolon between them, so the
        // output shows which values arrived.
        transformer.setXSLInputSource(new StringReader("<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform' xmlns:p='urn:p'>"
                + "<xsl:output method='text'/><xsl:param name='p:q'/><xsl:param name='name'/>"
                + "<xsl:template match='/'><xsl:value-of select='$p:q'/>;<xsl:value-of select='$name'/></xsl:template></xsl:stylesheet>"));
        // The second argument is the namespace URI; q under urn:p must fill the parameter declared
        // as p:q.
        transformer.addParameter("q", "urn:p", "1");
        // An empty namespace reaches the plain name, as the null namespace does in the next test.
        transformer.addParameter("name", "", "2");
        assertEquals("1;2", transformer.getTransformation());
    }

    @Test
    public void transformsWithTheGivenParameters() {
        XSLTransformerXalan2Impl transformer = new XSLTransformerXalan2Impl();
        transformer.setXMLInputSource(getClass().getResourceAsStream("/examples/page.xml"));
        transformer.setXSLInputSource(getClass().getResourceAsStream("/examples/page.xsl"));
        transformer.addParameter("start", null, "2");
        transformer.addParameter("length", null, "2");
        assertEquals("two;three;", transformer.getTransformation());
    }

    /**
     * Any RuntimeException satisfies the test, so the parse error from the unclosed element has to
     * surface unchecked from getTransformation.
     */
    @Test(expected = RuntimeException.class)
    public void failsOnXMLThatIsNotClosed() {
        XSLTransformerXalan2Impl transformer = new XSLTransformerXalan2Impl();
        transformer.setXMLInputSource(new StringReader("<a>"));
        transformer.setXSLInputSource(getClass().getResourceAsStream("/examples/page.xsl"));
        transformer.getTransformation();
    }
}
