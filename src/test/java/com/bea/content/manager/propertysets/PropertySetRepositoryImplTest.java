/*
 * Checks PropertySetRepositoryImpl against the deployed content system: it must offer a "Standard"
 * set holding cm_path and show each content type as a set named by repository and type name. A
 * type with a choice-backed property is created first through the repository manager. It is then
 * read back as a set whose property default comes from the choice flagged as default. An unknown
 * type name yields null.
 */
package com.bea.content.manager.propertysets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.bea.content.ID;
import com.bea.content.ObjectClass;
import com.bea.content.Property;
import com.bea.content.PropertyChoice;
import com.bea.content.PropertyDefinition;
import com.bea.content.manager.internal.RepositoryHelper;
import com.bea.p13n.property.PropertySet;

import testsupport.Deployed;

/** The standard content properties and the content types as property sets. */
public class PropertySetRepositoryImplTest {
    /**
     * Runs once before any test of the class.
     */
    @BeforeClass
    public static void deploy() {
        Deployed.start();
    }

    @Test
    public void contentTypesAreShownAsPropertySets() throws Exception {
        // Only red is flagged as default, so the set's default value for color must be the
        // one-element list of red.
        PropertyChoice red = new PropertyChoice(null, "red");
        red.setDefault(true);
        ObjectClass type = new ObjectClass(new ID("Shared", null), "J21Article");
        type.setPropertyDefinitions(new PropertyDefinition[] {new PropertyDefinition(new PropertyChoice[] {red,
            new PropertyChoice(null, "blue")}, null, "color", null, Property.STRING, false, true, false, false, false, "")});
        // The type is created before the property sets are read, so it is expected to appear among
        // their names.
        RepositoryHelper.selectRepositoryManager().getObjectClassOps().createObjectClass(type);

        PropertySetRepositoryImpl sets = new PropertySetRepositoryImpl();
        assertNotNull(sets.getPropertySet("Standard").getPropertyDefinition("cm_path"));
        assertTrue(Arrays.asList(sets.getPropertySetNames()).contains("Shared/J21Article"));
        PropertySet article = sets.getPropertySet("Shared/J21Article");
        assertEquals(List.of("red"), article.getPropertyDefinition("color").getDefaultValue());
        assertNull(sets.getPropertySet("Shared/NoSuchType"));
    }
}
