/*
 * Adapts an old-style SearchOps to the flexible SearchOpsV1 interface. search passes straight
 * through to the wrapped object. The two indexing methods first check that the wrapped object is
 * an ExtendedSearchOps and throw UnsupportedRepositoryOperationException when it is not.
 * repositoryName is used only to build that exception's message.
 */
package com.bea.content.spi.internal.bridge;

import com.bea.content.AuthorizationException;
import com.bea.content.ID;
import com.bea.content.RepositoryException;
import com.bea.content.UnsupportedRepositoryOperationException;
import com.bea.content.expression.Search;
import com.bea.content.manager.ContentHelper;
import com.bea.content.manager.i18n.InternalAPIExceptionTextFormatter;
import com.bea.content.spi.ExtendedSearchOps;
import com.bea.content.spi.SearchOps;
import com.bea.content.spi.flexspi.ticket.SearchOpsV1;

public class BridgeSearchOps implements SearchOpsV1 {

    private String repositoryName;
	private com.bea.content.spi.SearchOps oldStyleSearchOps;

    private static final InternalAPIExceptionTextFormatter textFormatter =
            new InternalAPIExceptionTextFormatter();


	public BridgeSearchOps(com.bea.content.spi.SearchOps searchOps, String repositoryName) {
		this.oldStyleSearchOps = searchOps;
        this.repositoryName = repositoryName;
	}

    public SearchOps getOldStyleSearchOps() {
        return oldStyleSearchOps;
    }

    /**
     * The message names the repository, the required ExtendedSearchOps interface and the wrapped
     * object's actual class; the check runs before any cast, so the casts below cannot fail.
     */
    private void validateSearchOpsIsExtended() {
        if (!(oldStyleSearchOps instanceof ExtendedSearchOps)) {
            throw new UnsupportedRepositoryOperationException(
                    textFormatter.unavailableExtendedRepoMethod(repositoryName,
                            ExtendedSearchOps.class.getName(),
                            oldStyleSearchOps.getClass().getName()));
        }

    }

    /**
	 * Search IDs based on search expression
	 * 
	 * @param	search The search expression to use
	 * @return An array of ID objects
	 * @exception AuthorizationException If access is denied
	 * @exception RepositoryException Any other error occurred
	 */
	public ID[] search(Search search) 
                        throws AuthorizationException, RepositoryException {
		// Returns whatever ID array the wrapped search returns, and its exceptions propagate
		// unchanged.
		return oldStyleSearchOps.search(search);
    }

    /*
      * Only invoked for extended repository.
      */
    public void indexContentByPath(String path)
            throws RepositoryException {
        validateSearchOpsIsExtended();
        ExtendedSearchOps oldStyleExtendedSearchOps = (ExtendedSearchOps)oldStyleSearchOps;
        oldStyleExtendedSearchOps.indexContentByPath(path);
    }

    /*
      * Only invoked for extended repository.
      */
    public void indexContentByType(ID typeId)
            throws RepositoryException {
        validateSearchOpsIsExtended();
        ExtendedSearchOps oldStyleExtendedSearchOps = (ExtendedSearchOps)oldStyleSearchOps;
		// The old interface takes a numeric type id, so the flexible ID is converted to a long
		// with ContentHelper before the call.
		oldStyleExtendedSearchOps.indexContentByType(ContentHelper.convertIdToLong(typeId));
	}

	public String toString() {
		// Appends the wrapped ops to Object's default string form.
		return super.toString() + ", oldStyleObjectSearchOps=" + (getOldStyleSearchOps());
	}

}
