/*
 * Uses the articles of Library's managed repository to check getStream. A property id taken from
 * version 1 of article Two reads through Two, but the same id paired with article One throws
 * NoSuchPropertyException.
 */
package com.bea.content.federated.internal;

import static com.bea.content.virtual.Library.ADMIN;
import static com.bea.content.virtual.Library.as;
import static org.junit.Assert.fail;

import org.junit.BeforeClass;
import org.junit.Test;

import com.bea.content.ContentContext;
import com.bea.content.ID;
import com.bea.content.NoSuchPropertyException;
import com.bea.content.federated.ContentManagerFactory;
import com.bea.content.federated.IVersionManager;
import com.bea.content.virtual.Library;

/** The version manager's reads of versioned properties, on the managed repository of Library. */
public class VersionManagerImplTest {
    @BeforeClass
    public static void deploy() throws Exception {
        // Deploys once for the class, before any test.
        Library.deploy();
    }

    @Test
    public void aStreamIsReadOnlyForAPropertyOfTheNodeNamed() throws Exception {
        IVersionManager versions = ContentManagerFactory.getVersionManager();
        ID one = Library.article("One").getId();
        ID two = Library.article("Two").getId();
        as(ADMIN, () -> {
            // The property id comes from version "1" of Two, so it belongs to Two's title.
            ID title = versions.getVersion(new ContentContext(), two, "1").getProperty("title").getId();
            versions.getStream(new ContentContext(), two, title);
            try {
                // Pairing Two's property id with node One must fail, not read Two's stream.
                versions.getStream(new ContentContext(), one, title);
                fail("read through another node");
            } catch (NoSuchPropertyException expected) {
            }
            return null;
        });
    }
}
