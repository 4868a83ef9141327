/*
 * Checks Authentication against fake servlet objects. A fake session keeps its attributes in a map
 * and a fake request returns that session, so the tests can see the subject that login stores and
 * logout removes. Further tests show that a wrong password fails and that runAs makes a subject
 * current only while its action runs.
 */
package com.bea.p13n.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.security.PrivilegedAction;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import javax.security.auth.Subject;
import javax.security.auth.login.LoginException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.junit.Test;

import testsupport.Fakes;

public class AuthenticationTest {
    /**
     * Backs the fake session's setAttribute, getAttribute and removeAttribute, so the test can
     * read what login stored.
     */
    private final Map<Object, Object> attributes = new HashMap<>();
    private final HttpSession session = Fakes.of(HttpSession.class, Map.of(
            "setAttribute", (Function<Object[], Object>) a -> attributes.put(a[0], a[1]),
            "getAttribute", (Function<Object[], Object>) a -> attributes.get(a[0]),
            "removeAttribute", (Function<Object[], Object>) a -> attributes.remove(a[0])));
    /**
     * getSession is the only method mapped on the fake request.
     */
    private final HttpServletRequest request = Fakes.of(HttpServletRequest.class, Map.of("getSession", session));

    @Test
    public void aLoginMakesTheUserCurrentUntilLogout() throws Exception {
        // Logging in through the request makes portaladmin the current subject and stores it in
        // the session under SUBJECT_ATTRIBUTE.
        Authentication.login("portaladmin", "portaladmin1", request, null);
        Subject current = Authentication.getCurrentSubject();
        assertEquals("portaladmin", Authentication.getUserPrincipal(current).getName());
        assertTrue(Authentication.isAdministrator(current));
        assertNotNull(attributes.get(weblogic.servlet.security.ServletAuthentication.SUBJECT_ATTRIBUTE));

        // Passing false still removes the session's subject and makes the current subject
        // anonymous again.
        Authentication.logout(request, false);
        assertTrue(Authentication.isAnonymous(Authentication.getCurrentSubject()));
        assertNull(attributes.get(weblogic.servlet.security.ServletAuthentication.SUBJECT_ATTRIBUTE));
    }

    @Test(expected = LoginException.class)
    public void aWrongPasswordFails() throws Exception {
        // The password belongs to another user, so the login throws LoginException.
        Authentication.login("visitor", "portaladmin1", request, null);
    }

    @Test
    public void anActionRunsAsTheAuthenticatedSubject() throws Exception {
        // authenticate answers the subject without making it current; the current subject after
        // runAs is still anonymous.
        Subject visitor = Authentication.authenticate("visitor", "visitor1");
        assertFalse(Authentication.isAdministrator(visitor));
        // Inside the action the current subject is visitor, so the principal's name is returned as
        // the result.
        Object who = Authentication.runAs(visitor, (PrivilegedAction<Object>) () ->
                Authentication.getUserPrincipal(Authentication.getCurrentSubject()).getName());
        assertEquals("visitor", who);
        assertTrue(Authentication.isAnonymous(Authentication.getCurrentSubject()));
        assertTrue(Authentication.isAnonymous(Authentication.getAnonymousSubject()));
    }
}
