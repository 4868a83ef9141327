package com.hs.bf.wf.util;

import static org.junit.Assert.assertEquals;

import java.util.Map;

import org.junit.Test;

public class WSDLUtilsTest {
    @Test
    public void findsTheArrayDimensionOfEachSchemaType() throws Exception {
        String uri = getClass().getResource("/examples/arrays.wsdl").toString();
        Map map = new WSDLUtils().getTypeDimension(uri);
        assertEquals(1, map.get("Lines"));
        assertEquals(2, map.get("Matrix"));
        // an array of an array type adds the dimensions
        assertEquals(2, map.get("Pages"));
        assertEquals(0, map.get("Count"));
    }
}
