package com.bea.content.manager;

import com.bea.content.RepositoryException;
import com.bea.content.manager.internal.RepositoryHelper;
import com.bea.content.manager.internal.RepositoryManagerImpl;
import com.bea.p13n.util.debug.Debug;

import javax.servlet.http.HttpSession;

/**
 * Creates RepositoryManager instances, optionally cached in an HttpSession.
 *
 * @see RepositoryManager
 */
@Deprecated
public class RepositoryManagerFactory {

    /**
     * Session attribute key under which the per-session RepositoryManager is cached;
     * create(HttpSession) and connect(HttpSession) share it, so either one can return a manager
     * stored by the other.
     */
    public static final String REPOSITORY_MANAGER_CACHE_NAME =
        "com.bea.content.manager.cache";

    private static final Debug DEBUG =
        Debug.getInstance(RepositoryManagerFactory.class);

    public static RepositoryManager create() {
        return new RepositoryManagerImpl();
    }
    
    /**
     * Returns the manager already cached in the session, or creates and caches a new one. This
     * variant never connects, so repository configuration is not loaded here.
     */
    public static RepositoryManager create(HttpSession session) 
        throws RepositoryException {
        assert (session != null);
        // check for an pre-existing RepositoryManager stored in the session
        // get the RepositoryManager instance from the HttpSession, if present.
        RepositoryManager rm = getRepositoryManagerFromSession(session);
        if (rm != null) {
            return rm;
        }
        // otherwise, create a new RM instance and store the new instance in 
        // the HttpSession
        rm = create();
        setRepositoryManagerInSession(rm, session);
        return rm;
    }

    @Deprecated
    public static RepositoryManager connect() 
        throws NoRepositoriesDefinedException, RepositoryException {
		// Logs an Exception rather than a message, so the debug output includes the caller's stack
		// trace.
		if (DEBUG.ON) {
			DEBUG.out(new Exception("Creating anonymous RM instance w/o HttpSession"));
		}
        // create a new instance
        RepositoryManager rm = create();
        // initialize the manager from the config datasource
        // ignore NoRepositoriesDefinedException, if it's thrown
        RepositoryHelper.connectIgnoringNRDException(rm);
        return rm;
	}

    @Deprecated
    public static RepositoryManager connect(HttpSession session) 
    throws NoRepositoriesDefinedException, RepositoryException {
		assert (session != null);
		// A cached manager is returned as is; only a newly created one goes through the connect
		// step below.
		RepositoryManager rm = getRepositoryManagerFromSession(session);
		if (rm != null) {
			return rm;
		}
		// otherwise, create a new RM instance and store the new instance in 
		// the HttpSession
		rm = create();
		// The manager is stored before connecting. If connect throws, the session keeps the
		// unconnected instance, and later calls return it without connecting again.
		setRepositoryManagerInSession(rm, session);
		// initialize the manager from the config datasource
		// ignore NoRepositoriesDefinedException, if it's thrown
		RepositoryHelper.connectIgnoringNRDException(rm);
		return rm;
    }

    /* -------------------------------------------------------------------
     * INTERNAL HELPER METHODS
     * ------------------------------------------------------------------- */
	
    private static RepositoryManager getRepositoryManagerFromSession(
            HttpSession session) throws RepositoryException {        
        assert (session != null);
        RepositoryManager rm = null;
        try {
        	// Returns null when the attribute is absent. An attribute of the wrong type is removed
        	// and null is returned, so the caller creates and stores a fresh manager.
        	rm = (RepositoryManager) session.getAttribute(
        			REPOSITORY_MANAGER_CACHE_NAME);
        } catch (java.lang.ClassCastException cce) {
        	// clear the lame attribute out of the session
        	session.removeAttribute(REPOSITORY_MANAGER_CACHE_NAME);
        }
        return rm;
        
    }

    private static void setRepositoryManagerInSession(
        RepositoryManager rm, HttpSession session) throws RepositoryException {        
        assert (session != null);
        assert (rm != null);
        
        DEBUG.out("Storing RM in HttpSession attribute");
        session.setAttribute(REPOSITORY_MANAGER_CACHE_NAME, rm);
    }
    
}
