package com.hs.frmwk.web.xslt;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class XSLTransformerXalan2ImplTest {
    @Test
    public void transformsWithTheGivenParameters() {
        XSLTransformerXalan2Impl transformer = new XSLTransformerXalan2Impl();
        transformer.setXMLInputSource(getClass().getResourceAsStream("/examples/page.xml"));
        transformer.setXSLInputSource(getClass().getResourceAsStream("/examples/page.xsl"));
        transformer.addParameter("start", null, "2");
        transformer.addParameter("length", null, "2");
        assertEquals("two;three;", transformer.getTransformation());
    }
}
