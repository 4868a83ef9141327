/*
 * Chooses, per repository name, between two shared validator instances and defines the verify
 * calls that repository-facing code can make on whichever instance it gets. getInstance asks the
 * ValidatorHelper whether validation is enabled for the repository and returns the full or the
 * no-op singleton to match. Both singletons are created once when the class loads and are shared
 * by all callers. Every verify method here has an empty body, so the base behaviour for each check
 * is to return without throwing, and any real checking comes from a subclass that overrides it.
 */
package com.bea.content.manager.internal.delegate;

import com.bea.content.ID;
import com.bea.content.Node;
import com.bea.content.ObjectClass;
import com.bea.content.Property;
import com.bea.content.PropertyDefinition;
import com.bea.content.RepositoryRuntimeException;
import com.bea.content.spi.flexspi.common.QueryResult;
import com.bea.content.virtual.workflow.Workflow;

import java.util.Set;

/**
 * The constructor is package-private, so subclasses can only be declared in this package; the two
 * singletons below are the only instances getInstance hands out.
 */
public abstract class RepoValidator {

    /**
     * Set only by the constructor and final, so it holds one value for the life of each instance;
     * which value an instance gets depends on what its subclass passes to the constructor.
     */
    public final boolean ON;

    /**
     * Both singletons are built during class initialization, before validatorHelper two lines down
     * is assigned, so their construction must not rely on that field.
     */
    private static final RepoValidator NOOP_INSTANCE = new NoOpRepoValidator();
    private static final RepoValidator FULL_INSTANCE = new FullRepoValidator();
    /**
     * Looked up once and reused by every getInstance call.
     */
    private static final ValidatorHelper validatorHelper = ValidatorHelper.getInstance();

    RepoValidator(boolean isOn) {
        this.ON = isOn;
    }

    /**
     * This method determines which version of the RepoValidator (full or no-op) to use, based on
     * the repository name (more specifically, checks with the ValidatorHelper).
     * */
    public static RepoValidator getInstance(String repoName)
    {
        // The decision is made again on every call, so a change in what the helper reports for a
        // repository takes effect the next time getInstance runs; either way the returned object
        // is one of the two shared singletons.
        boolean repoValidationEnabled = validatorHelper.isRepoValidationEnabled(repoName);
        if (repoValidationEnabled) {
            return FULL_INSTANCE;
        }
        return NOOP_INSTANCE;
    }

    /**
     * Takes the definition read from the repository together with an expected definition and ID,
     * plus two flags that select the ID and type checks; the base body ignores all of them, so
     * null or mismatched arguments pass here.
     */
    public void verifyPropertyDefinitionFromRepo(String repoName,
                                                 String ifName,
                                                 Enum methodName,
                                                 String paramStructure,
                                                 PropertyDefinition propertyDefinition,
                                                 PropertyDefinition expectedPropertyDefinition,
                                                 ID expectedId,
                                                 boolean verifyIDMatch,
                                                 boolean verifyPropertyDefinitionType)
            throws RepositoryRuntimeException
    {
    }

    /**
     * Receives a node and the values it is expected to carry (path, IDs, name, object class ID,
     * properties), with flags choosing which checks apply; with no override, nothing is compared
     * and no exception is raised.
     */
    public void verifyNodeFromRepo(String repoName,
                                   String ifName,
                                   Enum methodName,
                                   String paramStructure,
                                   Node node,
                                   Node expectedNode,
                                   String expectedPath,
                                   ID expectedId,
                                   ID expectedParentId,
                                   String expectedNodeName,
                                   ID expectedObjectClassId,
                                   Property[] expectedProperties,
                                   boolean unsetPropertyUidsOK,
                                   boolean validateFullPath,
                                   boolean validateNodeName,
                                   boolean validateIsRetired,
                                   boolean validateIsRepoPath,
                                   boolean validateWorkflowStatus)
            throws RepositoryRuntimeException
    {
    }

    /**
     * Compares nothing in the base class; the expected ID, parent ID and name matter only to an
     * overriding subclass.
     */
    public void verifyObjectClassFromRepo(String repoName,
                                          String ifName,
                                          Enum methodName,
                                          String paramStructure,
                                          ObjectClass objectClass,
                                          ObjectClass expectedObjectClass,
                                          ID expectedId,
                                          ID expectedParentId,
                                          String expectedName)
            throws RepositoryRuntimeException
    {
    }

    /**
     * Array variants like this one receive only the array, with no expected values, so any
     * per-element check has to come from an override.
     */
    public void verifyObjectClassArrayFromRepo(String repoName,
                                               String ifName,
                                               Enum methodName,
                                               String paramStructure,
                                               ObjectClass[] objectClasses)
            throws RepositoryRuntimeException
    {
    }

    /**
     * Two flags cover the created and modified dates; the empty body means neither date is
     * examined unless a subclass overrides it.
     */
    public void verifyWorkflowFromRepo(String repoName,
                                       String ifName,
                                       Enum methodName,
                                       String paramStructure,
                                       Workflow workflow,
                                       ID expectedId,
                                       String expectedName,
                                       String expectedComment,
                                       boolean validateCreatedDate,
                                       boolean validateModifiedDate)
            throws RepositoryRuntimeException
    {
    }

    public void verifyWorkflowArrayFromRepo(String repoName,
                                            String ifName,
                                            Enum methodName,
                                            String paramStructure,
                                            Workflow[] workflows)
            throws RepositoryRuntimeException
    {
    }

    public void verifyPropertyDefinitionArrayFromRepo(String repoName,
                                                      String ifName,
                                                      Enum methodName,
                                                      String paramStructure,
                                                      PropertyDefinition[] propertyDefinitions)
            throws RepositoryRuntimeException
    {
    }

    /**
     * nullNodesOK and expectedIds are passed through unused here; an empty or null array returns
     * at once, like any other input.
     */
    public void verifyNodeArrayFromRepo(String repoName,
                                        String ifName,
                                        Enum methodName,
                                        String paramStructure,
                                        Node[] nodes,
                                        ID[] expectedIds,
                                        ID expectedParentId,
                                        boolean nullNodesOK)
            throws RepositoryRuntimeException
    {
    }

    public void verifyPropertiesArrayFromRepo(String repoName,
                                              String ifName,
                                              Enum methodName,
                                              String paramStructure,
                                              Property[] properties,
                                              boolean unsetPropertyUidsOK)
            throws RepositoryRuntimeException
    {
    }

    /**
     * Same parameters as the node array check but over a QueryResult; the default accepts any
     * result, including null.
     */
    public void verifyNodeQueryResultFromRepo(String repoName,
                                              String ifName,
                                              Enum methodName,
                                              String paramStructure,
                                              QueryResult<Node> nodes,
                                              ID[] expectedIds,
                                              ID expectedParentId,
                                              boolean nullNodesOK)
            throws RepositoryRuntimeException
    {
    }

    public void verifyObjectClassQueryResultFromRepo(String repoName,
                                                     String ifName,
                                                     Enum methodName,
                                                     String paramStructure,
                                                     QueryResult<ObjectClass> objectClasses,
                                                     ID expectedParentId)
            throws RepositoryRuntimeException
    {
    }

    /**
     * The two flags say whether an ID may lack a UID or a repository name; the default ignores
     * both and returns.
     */
    public void verifyIdFromRepo(String repoName,
                                 String ifName,
                                 Enum methodName,
                                 String paramStructure,
                                 ID id,
                                 boolean unsetUidOK,
                                 boolean unsetRepoNameOK)
            throws RepositoryRuntimeException
    {
    }

    public void verifyIdArrayFromRepo(String repoName,
                                      String ifName,
                                      Enum methodName,
                                      String paramStructure,
                                      ID[] ids)
            throws RepositoryRuntimeException
    {
    }

    /**
     * The default accepts any string value, null and empty alike.
     */
    public void verifyStringFromRepoNotEmptyString(String repoName,
                                                   String ifName,
                                                   Enum methodName,
                                                   String paramStructure,
                                                   String paramVal)
            throws RepositoryRuntimeException
    {
    }

    /**
     * The default accepts any path string, including null.
     */
    public void verifyFederatedNodePathFromRepo(String repoName,
                                                String ifName,
                                                Enum methodName,
                                                String paramStructure,
                                                String nodePath)
            throws RepositoryRuntimeException
    {
    }

    public void verifyNodeNameFromRepo(String repoName,
                                       String ifName,
                                       Enum methodName,
                                       String paramStructure,
                                       String nodeName)
            throws RepositoryRuntimeException
    {
    }

    /**
     * The default returns even when o is null.
     */
    public void verifyObjectFromRepoNotNull(String repoName,
                                            String ifName,
                                            Enum methodName,
                                            String paramStructure,
                                            Object o)
            throws RepositoryRuntimeException
    {
    }

    /**
     * Each paramStructure label pairs with the object of the same index, o1 with paramStructure1
     * and o2 with paramStructure2; the default compares neither.
     */
    public void verifyValuesEqualFromRepo(String repoName,
                                          String ifName,
                                          Enum methodName,
                                          String paramStructure1,
                                          String paramStructure2,
                                          Object o1,
                                          Object o2)
            throws RepositoryRuntimeException {
    }

    /**
     * Raw Set parameter; the default inspects neither its contents nor its size.
     */
    public void verifySetFromRepo(String repoName,
                                  String ifName,
                                  Enum methodName,
                                  String paramStructure,
                                  Set set)
            throws RepositoryRuntimeException
    {
    }
}
