/*
 * Checks two codings of opaque navigational state. In the binary form, a writer is filled through
 * addParameter(s) and turned into a string by toOpaqueForm, and a fresh reader restores it through
 * seed. In the URL-encoded form, seed adds the decoded pairs to the values already held. The tests
 * also cover global scope and show that a corrupt string passed to seed leaves the earlier values
 * untouched.
 */
package com.bea.wsrp.bind.markup.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.bea.wsrp.model.markup.state.IOpaqueState;

import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;

import org.junit.Test;

/** Opaque navigational state encoded and decoded. */
public class OpaqueStateTest {

    @Test
    public void binaryStateRoundTripsThroughUrlSafeDeflatedBase64() throws Exception {
        BinaryEncodedOpaqueState state = new BinaryEncodedOpaqueState();
        // A null mode is read back under wsrp:view further down, so the state treats null as the
        // view mode.
        state.addParameter(null, "page", "2");
        state.addParameters("wsrp:edit", "tab", Arrays.asList("a b", "\u00e9t\u00e9"));
        String opaque = state.toOpaqueForm();

        // The regex matches any '+', '/', '=' or whitespace, so the opaque form must need no
        // escaping in a URL.
        assertFalse(opaque, opaque.matches(".*[+/=\\s].*"));
        IOpaqueState read = new BinaryEncodedOpaqueState();
        read.seed(opaque);
        assertEquals(Collections.singletonList("2"), read.getParameter("wsrp:view", "page"));
        assertEquals(Arrays.asList("a b", "\u00e9t\u00e9"), read.getParameter("wsrp:edit", "tab"));
        // A state with no parameters yields null, not an empty string.
        assertNull(new BinaryEncodedOpaqueState().toOpaqueForm());
    }

    @Test
    public void globalScopeSharesOneBucketAndTravelsWithTheState() throws Exception {
        BinaryEncodedOpaqueState state = new BinaryEncodedOpaqueState();
        state.setScope(IOpaqueState.Scope.global);
        state.addParameter("wsrp:view", "page", "2");

        BinaryEncodedOpaqueState read = new BinaryEncodedOpaqueState();
        read.seed(state.toOpaqueForm());
        // The reader never had setScope called, so the global scope must travel inside the opaque
        // form; a value written under wsrp:view is then found under wsrp:help.
        assertEquals(Collections.singletonList("2"), read.getParameter("wsrp:help", "page"));
    }

    @Test
    public void corruptedBinaryStateIsLoggedAndLeavesTheStateAsItWas() throws Exception {
        BinaryEncodedOpaqueState state = new BinaryEncodedOpaqueState();
        state.addParameter("wsrp:view", "page", "1");

        // This input is not Base64 at all.
        state.seed("%%not-base64%%");
        // This input is valid unpadded Base64, but its bytes are not deflate data, so decoding
        // passes and inflating fails; neither call may throw or change the state.
        state.seed(Base64.getEncoder().encodeToString("not deflated".getBytes("UTF-8")).replace("=", ""));

        assertEquals(Collections.singletonList("1"), state.getParameter("wsrp:view", "page"));
        assertFalse(state.iterator("wsrp:edit").hasNext());
    }

    @Test
    public void urlEncodedStateIsDecodedAndAddedToTheCurrentValues() throws Exception {
        UrlEncodedOpaqueState state = new UrlEncodedOpaqueState();
        state.addParameter("wsrp:view", "a", "0");
        // The outer layer decodes to "a=1&b=x y&c=p%2Bq", with '+' becoming a space; pairs are
        // then split without a second decoding, so c keeps "p%2Bq".
        state.seed("a%3D1%26b%3Dx+y%26c%3Dp%252Bq");

        // Values added under wsrp:view come back under wsrp:edit and under null, so this coding
        // ignores the mode; the seeded "1" follows the existing "0".
        assertEquals(Arrays.asList("0", "1"), state.getParameter("wsrp:edit", "a"));
        assertEquals(Collections.singletonList("x y"), state.getParameter(null, "b"));
        // Encoding "a=0&a=1&b=x y&c=p%2Bq" again turns '=' into %3D, '&' into %26, space into '+'
        // and '%' into %25.
        assertEquals("a%3D0%26a%3D1%26b%3Dx+y%26c%3Dp%252Bq", state.toOpaqueForm());
        UrlEncodedOpaqueState read = new UrlEncodedOpaqueState();
        read.seed(state.toOpaqueForm());
        assertEquals(Collections.singletonList("p%2Bq"), read.getParameter(null, "c"));
    }
}
