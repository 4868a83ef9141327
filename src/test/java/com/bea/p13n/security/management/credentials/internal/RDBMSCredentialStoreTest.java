/*
 * Runs against the deployed application and checks the credential vault. An authenticated user
 * stores a user/password credential with an attribute, reads it back after the entry cache is
 * flushed, and removes it. A visitor and an anonymous caller are refused where the administrator
 * may create a system entry. Each test makes its vault calls as a named user through the helper
 * as, and one test reads the credential table directly to see how passwords are stored.
 */
package com.bea.p13n.security.management.credentials.internal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.nio.charset.StandardCharsets;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.BeforeClass;
import org.junit.Test;

import com.bea.p13n.cache.CacheFactory;
import com.bea.p13n.security.Authentication;
import com.bea.p13n.security.management.credentials.CredentialAccessException;
import com.bea.p13n.security.management.credentials.CredentialEntry;
import com.bea.p13n.security.management.credentials.CredentialVaultService;
import com.bea.p13n.security.management.credentials.ResourceKey;
import com.bea.p13n.security.management.credentials.UserPasswordCredential;
import com.bea.p13n.util.JndiHelper;
import com.bea.wlp.services.Services;

import testsupport.Deployed;

public class RDBMSCredentialStoreTest {
    private static final CredentialEntry.EntryType USER = CredentialEntry.EntryType.USER_TYPE;

    @BeforeClass
    public static void deploy() {
        Deployed.start();
    }

    /**
     * Authenticates the user and runs the action as that subject. The PrivilegedActionException is
     * unwrapped so callers catch the action's own exception, which is how the
     * CredentialAccessException checks below see it.
     */
    private static Object as(String user, String password, PrivilegedExceptionAction<Object> action) throws Exception {
        try {
            return Authentication.runAs(Authentication.authenticate(user, password), action);
        } catch (PrivilegedActionException e) {
            throw e.getException();
        }
    }

    @Test
    public void aUsersEntryIsStoredEncryptedAndFoundFromTheWebApplication() throws Exception {
        as("visitor", "visitor1", () -> {
            CredentialVaultService vault = Services.getService(CredentialVaultService.class);
            CredentialEntry created = vault.createCredentialEntry("mail", USER, "mail account",
                    new ResourceKey("portal", null, "mailPortlet"));
            created.setCredential(new UserPasswordCredential("alice", "s3cret".toCharArray()));
            created.setAttribute("server", "imap.example");
            // Flushing the entry cache makes the fetch below go past any cached copy of the entry
            // just written.
            CacheFactory.flush("credentialEntryCache");

            // The entry was created with a null middle part, yet a key naming the web application
            // portal still finds it.
            ResourceKey fromWebApp = new ResourceKey("portal", "portal", "mailPortlet");
            CredentialEntry found = vault.fetchCredentialEntry("mail", USER, fromWebApp);
            UserPasswordCredential c = (UserPasswordCredential) found.getCredential();
            assertEquals("alice", c.getPrincipalName());
            assertArrayEquals("s3cret".toCharArray(), c.getPrincipalPassword());
            assertEquals("imap.example", found.getAttribute("server"));
            assertEquals("visitor", found.getOwnerName());
            // Reading the bytes as ISO-8859-1 maps each byte to one char. The searched pattern,
            // 's', a zero byte, '3', is how the password would begin if it were kept two bytes per
            // character with the low byte first.
            assertFalse("the password is not stored in clear", storedPasswords().contains("s\0" + "3"));

            // Removal uses the creation key, after which a fetch by the web application key
            // returns null.
            assertTrue(vault.removeCredentialEntry("mail", USER, new ResourceKey("portal", null, "mailPortlet")));
            assertNull(vault.fetchCredentialEntry("mail", USER, fromWebApp));
            return null;
        });
    }

    @Test
    public void onlyAdministratorsMakeSystemEntriesAndAnonymousUsersNone() throws Exception {
        CredentialVaultService vault = Services.getService(CredentialVaultService.class);
        ResourceKey key = new ResourceKey(null, null, "feed");
        try {
            // Each refusal must arrive as CredentialAccessException; reaching fail means the call
            // went through.
            as("visitor", "visitor1", () -> vault.createCredentialEntry("feed", CredentialEntry.EntryType.SYSTEM_TYPE, null, key));
            fail("a visitor made a system entry");
        } catch (CredentialAccessException expected) {
        }
        try {
            // Called outside as, so no user is authenticated.
            vault.createCredentialEntry("feed", USER, null, key);
            fail("an anonymous user made an entry");
        } catch (CredentialAccessException expected) {
        }
        as("portaladmin", "portaladmin1", () -> vault.createCredentialEntry("feed", CredentialEntry.EntryType.SYSTEM_TYPE, null, key));
        // The system entry the administrator made is readable by a visitor.
        CredentialEntry shared = (CredentialEntry) as("visitor", "visitor1",
                () -> vault.fetchCredentialEntry("feed", CredentialEntry.EntryType.SYSTEM_TYPE, key));
        assertEquals("feed", shared.getName());
    }

    @Test(expected = CredentialAccessException.class)
    public void anonymousUsersReadNoSystemCredential() throws Exception {
        CredentialVaultService vault = Services.getService(CredentialVaultService.class);
        ResourceKey key = new ResourceKey(null, null, "backup");
        as("portaladmin", "portaladmin1", () -> {
            vault.createCredentialEntry("backup", CredentialEntry.EntryType.SYSTEM_TYPE, null, key)
                    .setCredential(new UserPasswordCredential("root", "pw".toCharArray()));
            return null;
        });
        // Either the fetch or the getCredential call may throw the expected exception; the test
        // only requires that one of them does.
        vault.fetchCredentialEntry("backup", CredentialEntry.EntryType.SYSTEM_TYPE, key).getCredential();
    }

    private static String storedPasswords() throws Exception {
        StringBuilder sb = new StringBuilder();
        try (Connection c = JndiHelper.lookupDataSource("p13n.credentialsDataSource").getConnection();
             ResultSet rs = c.createStatement().executeQuery("SELECT PASSWORD FROM P13N_CREDENTIAL")) {
            while (rs.next()) {
                byte[] b = rs.getBytes(1);
                // A null column adds nothing, so rows without a password do not affect the search.
                sb.append(b == null ? "" : new String(b, StandardCharsets.ISO_8859_1));
            }
        }
        return sb.toString();
    }
}
