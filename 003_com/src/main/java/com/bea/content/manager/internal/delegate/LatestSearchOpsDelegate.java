package com.bea.content.manager.internal.delegate;

import com.bea.content.ID;
import com.bea.content.RepositoryException;
import com.bea.content.expression.Search;
import com.bea.content.internal.client.common.spi.LatestSearchOps;
import com.bea.content.spi.flexspi.ticket.SearchOpsV1;
import com.bea.p13n.util.debug.Debug;

/**
 * Delegate for the latest version of the SearchOps SPI, adding
 * validation, debug output and timing around each call.
 */
public class LatestSearchOpsDelegate implements IDelegate {
    /** java debug mechanism */
    public static final Debug DEBUG = Debug.getInstance("spi" + "." + LatestSearchOpsDelegate.class.getName());
    /** java timing mechanism */
    public static final Debug DEBUG_TIMING = Debug.getInstance("timing" + "." + LatestSearchOpsDelegate.class.getName());

    /** reference to the SPI implementation SearchOps object. */
    private LatestSearchOps sops;

    /** Repository name associated with this object - for debug and error messages */
    private String repositoryName;
    /** Interface name associated with this object - for debug and error messages */
    private String interfaceName;

    /** helper class for the generic delegate functions */
    private DelegateHelper delHelper;
    
    /** VCRValidator instance */
    private VCRValidator vcrVal;
    /** RepoValidator instance */
    private RepoValidator repoVal;

    /** Constructor
     * @param lso SPI interface to the Latest version of the SearchOps interface.
     * @param repositoryName Name of the repository associated with this delegate
     */
    public LatestSearchOpsDelegate(LatestSearchOps lso, String repositoryName) {
        sops = lso;
        this.repositoryName = repositoryName;
        // A fixed name, shared by the helper and the validators for debug and error messages.
        interfaceName = "SearchOps";
        delHelper = new DelegateHelper(repositoryName, interfaceName);
        vcrVal = VCRValidator.getInstance(repositoryName);
        repoVal = RepoValidator.getInstance(repositoryName);
    }

    /**
     * Validates the search, runs it against the SPI and configures the returned ids.
     */
    public ID[] search(Search search) throws RepositoryException {
        Enum curMethod = SearchOpsV1.MethodName.search;
        // The supported-method check comes before any validation or SPI call, so an unsupported
        // method fails without touching the SPI.
        delHelper.verifyMethodSupported(curMethod);

        // The search is checked on the caller's side before it reaches the SPI.
        vcrVal.verifySearchFromVCR(repositoryName, interfaceName, curMethod, "search", search);

        DEBUG.out("Searching " + repositoryName + " with " + search);
        // The clock is read only while timing output is on; otherwise tPre stays 0 and is never
        // used.
        long tPre = (DEBUG_TIMING.ON) ? System.currentTimeMillis() : 0;
        ID[] returnedIds = sops.search(search);
        if (DEBUG_TIMING.ON) {
            long tPost = System.currentTimeMillis();
            // Wall-clock milliseconds, for example a start of 1000 and an end of 1250 give 250.
            long tDelta = tPost - tPre;
            DEBUG_TIMING.out("SearchOps.search time=", tDelta);
        }

        // A null result from the SPI is returned unchanged and skips both the repository check and
        // the id configuration.
        if (returnedIds != null) {
            repoVal.verifyIdArrayFromRepo(repositoryName, interfaceName, curMethod, "returnedIds", returnedIds);
        }
        if (returnedIds != null) {
            // This runs only after the ids have passed the repository check, so the ids it
            // configures are ones already checked.
            SPIObjectHelper.configureIds(returnedIds, repositoryName);
        }
        return returnedIds;
    }

    /**
     * Validates the path and asks the SPI to index the content under it.
     */
    public void indexContentByPath(String path) throws RepositoryException {
        Enum curMethod = SearchOpsV1.MethodName.indexContentByPath;
        delHelper.verifyMethodSupported(curMethod);

        // The path must be non-null before it is passed to the SPI.
        vcrVal.verifyObjectFromVCRNotNull(repositoryName, interfaceName, curMethod, "path", path);

        DEBUG.out("invoking SearchOps.indexContentByPath, path=", path);
        long tPre = (DEBUG_TIMING.ON) ? System.currentTimeMillis() : 0;
        sops.indexContentByPath(path);
        if (DEBUG_TIMING.ON) {
            long tPost = System.currentTimeMillis();
            long tDelta = tPost - tPre;
            DEBUG_TIMING.out("SearchOps.indexContentByPath time=", tDelta);
        }
    }

    /**
     * Asks the SPI to index the content of the given type.
     */
    public void indexContentByType(ID typeId) throws RepositoryException {
        Enum curMethod = SearchOpsV1.MethodName.indexContentByType;
        delHelper.verifyMethodSupported(curMethod);

        // The type id must be non-null before it is passed to the SPI.
        vcrVal.verifyObjectFromVCRNotNull(repositoryName, interfaceName, curMethod, "typeId", typeId);

        DEBUG.out("invoking SearchOps.indexContentByType, typeId=", typeId);
        long tPre = (DEBUG_TIMING.ON) ? System.currentTimeMillis() : 0;
        sops.indexContentByType(typeId);
        if (DEBUG_TIMING.ON) {
            long tPost = System.currentTimeMillis();
            long tDelta = tPost - tPre;
            DEBUG_TIMING.out("SearchOps.indexContentByType time=", tDelta);
        }
    }
}
