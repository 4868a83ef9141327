/*
 * Looks up the local and remote RepositoryOps EJBs once after the deployment starts and drives
 * repository configurations through both, so a change made through one is read through the other.
 * The repository config cache is flushed before each read that must not come from a cached object.
 * The tests also cover per-user credentials chosen by credential scope while running as a visitor.
 * They check that a config without a password keeps none, and that a class that is not a
 * repository is refused without leaving a config behind.
 */
package com.bea.content.manager.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.security.PrivilegedExceptionAction;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;

import com.bea.content.ContentContext;
import com.bea.content.ContentEJBHomeCache;
import com.bea.content.capability.RepositoryFeatureCapability;
import com.bea.content.federated.IVirtualRepositoryManager;
import com.bea.content.federated.RepositoryCredential;
import com.bea.content.federated.RepositoryCredentialScope;
import com.bea.content.manager.NoSuchRepositoryConfigException;
import com.bea.content.manager.RepositoryConfig;
import com.bea.content.manager.RepositoryConfigExistsException;
import com.bea.p13n.cache.CacheFactory;
import com.bea.content.spi.flexspi.common.capability.CapabilityLevel;
import com.bea.content.spi.flexspi.common.capability.FeatureCapabilityDefinition;
import com.bea.p13n.management.ApplicationHelper;
import com.bea.p13n.security.Authentication;

import testsupport.Deployed;

/** Repository configurations through the local and the remote RepositoryOps EJB, user credentials, capabilities. */
public class RepositoryOpsTest {
    private static InternalRepositoryOps local;
    /**
     * Local and remote beans, set once in deploy and shared by every test.
     */
    private static RepositoryOpsRemote remote;

    @BeforeClass
    public static void deploy() throws Exception {
        Deployed.start();
        // Home names are the versioned application name, then ".BEA_content.", then the home's own
        // name.
        String app = ApplicationHelper.getVersionedAppName() + ".BEA_content.";
        local = ((RepositoryOpsHome) ContentEJBHomeCache.lookup(app + "RepositoryOpsHome", RepositoryOpsHome.class)).create();
        remote = ((RepositoryOpsRemoteHome) ContentEJBHomeCache.lookup(app + "RepositoryOpsRemoteHome",
                RepositoryOpsRemoteHome.class)).create();
    }

    @Test
    public void configsAreMadeReadChangedAndRemoved() throws Exception {
        // Shared is the repository the deployment provides, so it must be among the configured
        // names.
        assertTrue(local.getRepositoryConfigNames().contains("Shared"));
        Properties p = new Properties();
        p.setProperty("color", "blue");
        RepositoryConfig config = new RepositoryConfig("Colors", RepositoryConfig.DEFAULT_CLASS_NAME, p);
        config.setUserName("portaladmin");
        config.setPassword("portaladmin1");
        // The config is created through the remote bean with a user and password, so creating the
        // same name through the local bean must then throw RepositoryConfigExistsException.
        remote.createRepositoryConfig(config);
        try {
            local.createRepositoryConfig("Colors");
            fail();
        } catch (RepositoryConfigExistsException expected) {
        }
        // Flushing makes the next read rebuild the config, so the password check reads the vault
        // and not a cached object.
        CacheFactory.flush("repositoryConfigCache");
        RepositoryConfig read = remote.getRepositoryConfig("Colors");
        assertEquals("the password comes back from the credential vault", "portaladmin1", read.getPassword());
        assertEquals("blue", read.getProperties().getProperty("color"));

        // read's own Properties is changed and written back through the local bean; after another
        // flush, the local read shows the new color.
        read.getProperties().setProperty("color", "red");
        local.updateRepositoryConfig(read);
        CacheFactory.flush("repositoryConfigCache");
        assertEquals("red", local.getRepositoryConfig("Colors").getProperties().getProperty("color"));

        // isRemovable must be true before removal; afterwards both the name list and a direct read
        // show the config is gone.
        assertTrue(remote.isRemovable("Colors"));
        remote.removeRepositoryConfig("Colors");
        assertFalse(local.getRepositoryConfigNames().contains("Colors"));
        try {
            local.getRepositoryConfig("Colors");
            fail();
        } catch (NoSuchRepositoryConfigException expected) {
        }
    }

    @Test
    public void theNamesListConfiguredRepositoriesThatAreNotCachedYet() throws Exception {
        // After the flush only Shared is read back into the cache, yet the name list must still
        // contain J10names; the finally block removes J10names even when an assertion fails, so no
        // config is left over.
        local.createRepositoryConfig(new RepositoryConfig("J10names", RepositoryConfig.DEFAULT_CLASS_NAME, new Properties()));
        try {
            CacheFactory.flush("repositoryConfigCache");
            local.getRepositoryConfig("Shared");
            assertTrue(local.getRepositoryConfigNames().contains("J10names"));
            assertTrue(local.getRepositoryConfigMap().containsKey("Shared"));
        } finally {
            local.removeRepositoryConfig("J10names");
        }
    }

    @Test
    public void userCredentialsAreKeptInTheVaultAndChosenByScope() throws Exception {
        // The credential steps below run only after Shared reports full support for multiple
        // users.
        assertEquals(CapabilityLevel.FullySupported, RepositoryHelper.checkRepositoryCapability("Shared",
                new FeatureCapabilityDefinition(IVirtualRepositoryManager.class.getName(),
                        RepositoryFeatureCapability.RepositoryMultipleUsers)));
        // Runs the steps as an authenticated visitor, with a ContentContext made inside that run.
        Authentication.runAs(Authentication.authenticate("visitor", "visitor1"), (PrivilegedExceptionAction<Object>) () -> {
            ContentContext ctx = new ContentContext();
            // Before any user credential is set, the active scope is the repository's.
            assertEquals(RepositoryCredentialScope.RepositoryScope, RepositoryHelper.getActiveCredentialScope(ctx, "Shared"));
            RepositoryHelper.setUserCredential(ctx, "Shared", new RepositoryCredential("portaladmin", "portaladmin1".toCharArray()));
            // Setting a user credential does not switch the scope; the active credential has no
            // user name until the scope is set to UserScope.
            assertNull("a new user credential waits for its scope", RepositoryHelper.getActiveCredential("Shared").getUserName());
            RepositoryHelper.setActiveCredentialScope(ctx, "Shared", RepositoryCredentialScope.UserScope);
            RepositoryCredential active = RepositoryHelper.getActiveCredential("Shared");
            assertEquals("portaladmin", active.getUserName());
            assertEquals("portaladmin1", new String(active.getPassword()));
            // Removing the user credential puts the active scope back to RepositoryScope.
            RepositoryHelper.removeUserCredential(ctx, "Shared");
            assertEquals(RepositoryCredentialScope.RepositoryScope, RepositoryHelper.getActiveCredentialScope(ctx, "Shared"));
            return null;
        });
    }

    @Test
    public void aConfigWithoutAPasswordKeepsNoneInTheVault() throws Exception {
        // With no password set, a fresh read after the flush gives a null password.
        local.createRepositoryConfig(new RepositoryConfig("J10open", RepositoryConfig.DEFAULT_CLASS_NAME, new Properties()));
        CacheFactory.flush("repositoryConfigCache");
        assertNull(local.getRepositoryConfig("J10open").getPassword());
        local.removeRepositoryConfig("J10open");
    }

    @Test
    public void aClassThatIsNoRepositoryIsRefused() throws Exception {
        try {
            // String names a class that is not a repository, so the create must fail with a
            // RepositoryException. The first catch rethrows RepositoryConfigExistsException, so a
            // leftover J10bad fails the test instead of passing as the expected refusal.
            local.createRepositoryConfig(new RepositoryConfig("J10bad", String.class.getName(), new Properties()));
            fail();
        } catch (RepositoryConfigExistsException e) {
            throw e;
        } catch (com.bea.content.RepositoryException expected) {
        }
        // The refusal leaves no J10bad config behind.
        assertFalse(local.getRepositoryConfigNames().contains("J10bad"));
    }
}
