/*
 * Takes one content type in the Shared repository through its life with ObjectClassOps. It is
 * created with a string definition offering two choices, and a second type with the same name is
 * refused. A binary definition whose choice holds bytes is added, and the definitions and choice
 * bytes are read back. The type is then renamed and deleted. The two helpers are also used by
 * NodeOpsTest.
 */
package com.bea.content.manager.internal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.bea.content.BinaryValue;
import com.bea.content.ID;
import com.bea.content.NoSuchObjectClassException;
import com.bea.content.ObjectClass;
import com.bea.content.ObjectClassExistsException;
import com.bea.content.Property;
import com.bea.content.PropertyChoice;
import com.bea.content.PropertyDefinition;
import com.bea.content.manager.ObjectClassOps;

import testsupport.Deployed;

/** Content types, their property definitions and choices, through the repository manager. */
public class ObjectClassOpsTest {
    private static ObjectClassOps ops;

    @BeforeClass
    public static void deploy() throws Exception {
        Deployed.start();
        ops = RepositoryHelper.selectRepositoryManager().getObjectClassOps();
    }

    /**
     * Builds a definition with the given name and type. The flag after the type is true whenever
     * at least one choice is passed, and the name is also given as the last argument. Called with
     * no choices, as NodeOpsTest does, the array is empty and that flag is false.
     */
    static PropertyDefinition definition(String name, int type, PropertyChoice... choices) {
        return new PropertyDefinition(choices, null, name, null, type, false, choices.length > 0, false, false, false, name);
    }

    /**
     * Collects definition names in array order, so list comparisons also check the order the
     * repository returns.
     */
    static List<String> names(PropertyDefinition[] definitions) {
        List<String> names = new ArrayList<String>();
        for (PropertyDefinition d : definitions) {
            names.add(d.getName());
        }
        return names;
    }

    @Test
    public void typesWithDefinitionsAndChoices() throws Exception {
        ObjectClass type = new ObjectClass(new ID("Shared", null), "J9Article");
        type.setPropertyDefinitions(new PropertyDefinition[] {definition("color", Property.STRING,
                new PropertyChoice(null, "red"), new PropertyChoice(null, "blue"))});
        ObjectClass made = ops.createObjectClass(type);
        try {
            // The same name in the same repository, even with no definitions, throws
            // ObjectClassExistsException.
            ops.createObjectClass(new ObjectClass(new ID("Shared", null), "J9Article"));
            fail();
        } catch (ObjectClassExistsException expected) {
        }
        byte[] logo = {1, 2, 3};
        // Adds a definition after creation; its only choice is a three-byte binary value.
        ops.createPropertyDefinition(made.getId(), definition("logo", Property.BINARY,
                new PropertyChoice(null, new BinaryValue("image/png", "logo.png", new ByteArrayInputStream(logo)))));

        ObjectClass read = ops.getObjectClass(made.getId());
        assertEquals("J9Article", read.getName());
        PropertyDefinition[] definitions = ops.getPropertyDefinitions(made.getId());
        // Definitions come back in the order they were made: color, then logo.
        assertEquals(List.of("color", "logo"), names(definitions));
        // Choices keep their order too: index 1 of color's choices is blue.
        assertEquals("blue", definitions[0].getPropertyChoices()[1].getStringValue());
        // A binary choice's content is read as a separate stream, looked up by the choice's id.
        try (InputStream in = ops.getPropertyChoiceBytes(definitions[1].getPropertyChoices()[0].getId())) {
            assertArrayEquals(logo, in.readAllBytes());
        }

        ops.renameObjectClass(made.getId(), "J9Story");
        assertEquals("J9Story", ops.getObjectClass(made.getId()).getName());
        // The id stays the same across the rename; after the delete, reading by that id throws
        // NoSuchObjectClassException.
        ops.deleteObjectClass(made.getId());
        try {
            ops.getObjectClass(made.getId());
            fail();
        } catch (NoSuchObjectClassException expected) {
        }
    }
}
