/*
 * Checks QueryString parsing, with values returned raw or decoded in a given charset, and checks
 * that MutableQueryString rebuilds its text from its parameters after an edit.
 */
package com.bea.wsrp.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

/** Query strings parsed and built, with encodings. */
public class QueryStringTest {

    @Test
    public void parsesPairsAndUnescapesInTheGivenEncoding() {
        // A leading "amp;" is stripped from a name, the empty pair between "&&" is skipped, a bare
        // name gets an empty value, and only the first '=' splits c.
        QueryString query = new QueryString("amp;a=1&&b=x%20y+z&a=2&flag&c=p%2Bq=r&e=caf%C3%A9");

        // Everything after '#' is dropped.
        assertEquals("a=1", new QueryString("a=1#top").toString());
        assertEquals("1", new QueryString("a=1#top").getParameterValue("a"));
        assertEquals(Arrays.asList("1", "2"), query.getParameterValues("a"));
        assertEquals("1", query.getParameterValue("a"));
        // Without a charset, the value is returned raw and still escaped.
        assertEquals("x%20y+z", query.getParameterValue("b"));
        assertEquals("x y z", query.getParameterValue("b", "UTF-8"));
        assertEquals("", query.getParameterValue("flag"));
        assertEquals("p+q=r", query.getParameterValue("c", "UTF-8"));
        assertEquals("caf\u00e9", query.getParameterValue("e", "UTF-8"));
        // The UTF-8 bytes C3 A9 decoded as ISO-8859-1 give two characters instead of é.
        assertEquals("caf\u00c3\u00a9", query.getParameter("e").getValue("ISO-8859-1"));
        assertNull(query.getParameterValue("missing"));
        // A missing name yields null for a single value but an empty list for all values.
        assertEquals(Collections.emptyList(), query.getParameterValues("missing"));
    }

    @Test
    public void mutableQueryStringIsRebuiltFromItsParameters() {
        MutableQueryString query = new MutableQueryString("a=1&flag&b=2&a=3");
        query.removeParameter("a");
        query.addParameter("c", "4");

        // Both a pairs are removed; flag is rebuilt as "flag=", and c is appended after the
        // remaining b.
        assertEquals("flag=&b=2&c=4", query.toString());
        assertNull(query.getParameterValue("a"));
        assertEquals("4", query.getParameterValue("c"));
    }
}
