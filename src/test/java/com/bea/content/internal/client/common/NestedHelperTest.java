/*
 * Builds a node that holds only a plain title property. It checks that a dotted name and an
 * indexed name, each reaching into a container the node lacks, give an empty array and null.
 */
package com.bea.content.internal.client.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.bea.content.ID;
import com.bea.content.Node;
import com.bea.content.Property;
import com.bea.content.Value;

import org.junit.Test;

/** A node's nested and indexed names whose container the node does not have. */
public class NestedHelperTest {
    @Test
    public void aMissingContainerGivesNoValues() throws Exception {
        Node node = new Node(null, null, false, new ID("Shared", "1"), null, null, null, null, "/Shared/doc",
            new Property[] {new Property("title", new Value("Doc"))});
        assertEquals(0, node.getProperties("address.city").length);
        assertNull(node.getProperty("address[0]"));
        // The plain lookup still works, so the empty results above come from the missing container
        // and not from a broken node.
        assertEquals("Doc", node.getProperty("title").getValue().getStringValue());
    }
}
