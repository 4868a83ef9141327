/*
 * Starts the deployment once and checks what the content manager's start left behind: three named
 * caches, and a default-view property definition on the Shared repository's folder type.
 */
package com.bea.content.manager.internal;

import static org.junit.Assert.assertNotNull;

import org.junit.BeforeClass;
import org.junit.Test;

import com.bea.content.ContentContext;
import com.bea.content.ObjectClass;
import com.bea.content.federated.ContentManagerFactory;
import com.bea.p13n.cache.CacheFactory;

import testsupport.Deployed;

/** The content manager's start work, called by the deployment. */
public class ContentListenerTest {
    @BeforeClass
    public static void deploy() {
        Deployed.start();
    }

    @Test
    public void startMadeTheContentCaches() throws Exception {
        assertNotNull(CacheFactory.getCache("searchCache"));
        assertNotNull(CacheFactory.getCache("virtualNodeCache"));
        assertNotNull(CacheFactory.getCache("versionCache"));
    }

    @Test
    public void startBadgedTheRepositorysFolderTypeAsTheDefaultFolder() throws Exception {
        // The folder type is read through the type manager by repository name and the FOLDER
        // constant, and the beatools_defaultView definition is the badge that start adds to it.
        ObjectClass folder = ContentManagerFactory.getTypeManager().getType(new ContentContext(), "Shared", ObjectClass.FOLDER);
        assertNotNull(folder.getPropertyDefinition("beatools_defaultView"));
    }
}
