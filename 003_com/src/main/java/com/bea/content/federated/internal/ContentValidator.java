package com.bea.content.federated.internal;

import com.bea.content.ContentContext;
import com.bea.content.ContentEJBHomeCache;
import com.bea.content.ID;
import com.bea.content.Property;
import com.bea.content.RepositoryException;
import com.bea.content.RepositoryRuntimeException;
import com.bea.content.federated.RepositoryCredential;
import com.bea.content.federated.RepositoryCredentialScope;
import com.bea.content.manager.NoSuchRepositoryConfigException;
import com.bea.content.manager.RepositoryConfig;
import com.bea.content.manager.RepositoryOps;
import com.bea.content.manager.i18n.InternalAPIExceptionTextFormatter;
import com.bea.content.manager.internal.RepositoryHelper;
import com.bea.content.manager.internal.RepositoryOpsHome;
import com.bea.p13n.management.ApplicationHelper;
import com.bea.p13n.security.management.credentials.UserPasswordCredential;
import com.bea.p13n.util.debug.Debug;

import javax.ejb.EJBException;

/**
 * Methods which validate parameter objects passed to Content API methods, and
 * other helper methods
 */
public class ContentValidator {
	
    // text formatter for error messages
    private static final InternalAPIExceptionTextFormatter textFormatter = new InternalAPIExceptionTextFormatter();

    private static final Debug DEBUG = Debug.getInstance(ContentValidator.class);

    /**
     * Validate the passed ContentContext.
     * @param context a ContentContext
     * @throws RepositoryException thrown if the {@code ContentContext} is invalid
     */
    public static void validateContext(ContentContext context)
            throws RepositoryException {
        // Only null is rejected; the context's contents are not examined.
        if (context == null) {
            throw new RepositoryException(textFormatter.validContextError());
        }
    }

    /**
     * Validates the passed ID.  The ID may be a {@code LabelID}.
     * @param id a {@code LabelID} or lookup ID
     * @throws RepositoryException thrown if the ID is not valid
     */
    public static void validateId(ID id)
            throws RepositoryException {
        // A LabelID passes as long as it names a non-empty repository. Whether it has a uid is not
        // checked here.
        if (id == null || id.getRepositoryName() == null || id.getRepositoryName().length() == 0) {
            throw new RepositoryException(textFormatter.validIdError());
        }
    }

    /**
     * Validates the passed {@code ID}, which cannot be a {@code LabelID}.
     * @param id a full ID
     * @throws RepositoryException thrown if the ID is not valid
     */
    public static void validateFullId(ID id)
            throws RepositoryException {

        validateId(id);
        // A label-only ID passes validateId but fails here because it has no uid.
        if (!id.hasUid()) {
            throw new RepositoryException(textFormatter.validFullIdError());
        }
    }

    // both IDs must be full IDs from the same repository
    public static void validateObjectClassRepository(ID nodeId, ID objectClassId) throws RepositoryException
    {
        validateFullId(nodeId);
        validateFullId(objectClassId);
        // Repository names are compared with equals, so "Repo" and "repo" are treated as different
        // repositories.
        if (!(nodeId.getRepositoryName().equals(objectClassId.getRepositoryName()))) {
            throw new RepositoryException("Node ID from "
                    + nodeId.getRepositoryName()
                    + ", objectClass ID from "
                    + objectClassId.getRepositoryName());
        }
    }

    // validate a single String name
    /**
     * Validates the passed String {@code name}, which must not be {@code null}
     * nor an empty String.
     * @param name a name
     * @throws RepositoryException a validation error
     */
    public static void validateName(String name)
            throws RepositoryException {
        // Only null and "" are rejected. A name of blanks passes.
        if (name == null || name.length() == 0) {
            throw new RepositoryException(textFormatter.validNameError(name));
        }
    }

    /**
     * Validates the passed String {@code name}, which must not be {@code null}, nor
     * an empty String, and must not contain a / or \ character.
     * @param name a name
     * @throws RepositoryException a validation error
     */
    public static void validateNameNoSeparator(String name)
            throws RepositoryException {
        validateName(name);
        // Both separators are refused, so "a/b" and "a\b" both fail.
        if (name.contains("/") || name.contains("\\")) {
            throw new RepositoryException(textFormatter.validNameSeparatorError());
        }
    }

    /**
     * Validates the passed array of {@code Properties}, which may be
     * null but must contain no null elements.
     * @param properties an array of {@code Properties}
     * @throws RepositoryException a validation error
     */
    public static void validateProperties(Property[] properties)
            throws RepositoryException {
        // the properties may be null
        if (properties == null) {
            // A null array is allowed, and an empty array also passes.
            return;
        }
        // no property may be null
        boolean foundNullProperty = false;
        // The loop does not stop at the first null. One error is raised however many nulls the
        // array holds.
        for(Property property : properties) {
             if(property == null) {
                 foundNullProperty = true;
             }
        }
        if (foundNullProperty) {
             throw new RepositoryException(textFormatter.nullPropertyInPropertyArrayError());
        }
    }

    /**
     * Validates that the named repository is not read-only.
     * @param repositoryName the name of a repository to be checked.
     * @throws RepositoryException thrown if the repository is read-only
     */
    static public void validateReadOnlyRepository(String repositoryName)
            throws RepositoryException {
        RepositoryConfig config = RepositoryHelper.getRepositoryConfig(repositoryName);
        if (config.getReadOnly()) {
            throw new RepositoryRuntimeException(textFormatter.readOnlyRepositoryError(repositoryName));
        }
    }

    /**
     * Validates the passed repository, which must not be {@code null}.
     * @param repositoryName the name of a {@code Repository}
     * @throws RepositoryException a validation error
     */
    public static void validateRepositoryNameNotNull(String repositoryName) throws RepositoryException {
        // Only null is rejected. An empty name passes.
        if (repositoryName == null) {
            throw new RepositoryException(textFormatter.repositoryNameNullError());
        }
    }

    /**
     * Validates the passed {@code id} array, which must not be {@code null}.
     * Note that a non-null {@code ID} array may contain {@code null} elements.
     * @param ids a {@code LabelID} array
     * @throws RepositoryException a validation error
     */
    public static void validateIdArrayNotNull(ID[] ids) throws RepositoryException {
        // Elements are not checked, so null entries get through.
        if (ids == null) {
            throw new RepositoryException(textFormatter.nullIdArrayError());
        }
    }

    /**
     * Validates the passed capability, which must not be {@code null}.
     * @param capability a capability
     * @throws RepositoryException a validation error
     */
    public static void validateCapabilityNotNull(Enum capability) throws RepositoryException {
        if (capability == null) {
            throw new RepositoryException(textFormatter.nullCapabilityError());
        }
    }

    /**
     * Validates the passed {@code repositoryCredential}, which must not be {@code null}.
     * @param repositoryName a {@code Repository} name
     * @param credential a repository credential
     * @throws RepositoryException a validation error
     */
    public static void validateRepositoryCredentialNotNull(String repositoryName, RepositoryCredential credential) throws RepositoryException {
        if (credential == null) {
            throw new RepositoryException(textFormatter.repositoryCredentialNullError(repositoryName));
        }
    }

    /**
     * Validates that the passed {@code RepositoryCredentialScope} is non-null.
     * @param repositoryName a repository name
     * @param credentialScope a {@code RepositoryCredentialScope}, or {@code null}
     * @throws RepositoryException thrown if the passed-in {@code credentialScope} is {@code null}.
     */
    static public void validateRepositoryCredentialScopeNotNull(String repositoryName, RepositoryCredentialScope credentialScope)
            throws RepositoryException {
        if (credentialScope == null) {
            throw new RepositoryException(textFormatter.repositoryCredentialInternalError(repositoryName));
        }
    }

    /**
     * Validate that the passed {@code repositoryName} refers to an actual
     * {@code RepositoryConfig}.
     * @param repositoryName a repository name
     * @throws RepositoryException a validation exception
     * @throws NoSuchRepositoryConfigException thrown if no such configuration exists
     */
    public static void validateRepositoryConfigExists(String repositoryName)
            throws RepositoryException, NoSuchRepositoryConfigException {
        // The returned config is discarded. This check relies on the helper throwing when no
        // config exists.
        RepositoryHelper.getRepositoryConfig(repositoryName);
    }

    /**
     * Validates the the named repository credential scope was found.
     * @param repositoryName the name of a repository to be checked.
     * @param credScopeValue the credential scope
     * @throws RepositoryException thrown if the repository credential scope is null
     */
    static public void validateCredentialScopeAttributeValueNotNull(String repositoryName, String credScopeValue)
            throws RepositoryException {
        // Only null is rejected. An empty scope value passes.
        if (credScopeValue == null) {
          throw new RepositoryException(textFormatter.repositoryCredentialInternalError(repositoryName));
        }
    }

    /**
     * Validate the passed {@code UserPasswordCredential}.
     * Validation consists of a {@code null} check only.
     * @param repositoryName a repository name
     * @param credential the {@code UserPasswordCredential} to be validated
     * @throws RepositoryException thrown when the field evaluated is absent
     */
    static public void validateUserCredentialNotNull(String repositoryName, UserPasswordCredential credential)
            throws RepositoryException {
        if (credential == null) {
            throw new RepositoryException(textFormatter.repositoryCredentialInternalError(repositoryName));
        }
    }

    // looks up the RepositoryOps EJB home and creates a bean
    static public RepositoryOps getRepositoryOps() {

        try {

            String moduleVersionedName = ApplicationHelper.getVersionedAppName();
            //
            // the jndiName is the module versioned name + the RepositoryOpsHome jndi name
            //
            String jndiName = moduleVersionedName + ".BEA_content.RepositoryOpsHome";
            RepositoryOpsHome home = (RepositoryOpsHome)ContentEJBHomeCache.lookup(
                            jndiName, RepositoryOpsHome.class);
            // A new bean is created on every call.
            return home.create();
        } catch (Exception e) {
            // Any failure, including a failed lookup, cast or create, is logged and rethrown as an
            // EJBException with the original as its cause.
            DEBUG.out(e);
            throw new EJBException(textFormatter.repositoryConfigurationError(), e);
        }

    }

    /**
     *
     * @param repositoryName
     * @return true if {@code repositoryName} is a managed repository
     */
    public static boolean isManaged(String repositoryName) throws RepositoryException {
        RepositoryConfig config = RepositoryHelper.getRepositoryConfig(repositoryName);
        return config.isManaged();

    }

    /** Checks to see if a repository is backed by a file system.
     *
     * @param repositoryName
     * @return true if {@code repositoryName} is a file system repository
     * @throws RepositoryException
     */
    public static boolean isFileSystem(String repositoryName) throws RepositoryException {
        RepositoryConfig config = RepositoryHelper.getRepositoryConfig(repositoryName);
        // This is an exact class-name match, so any other implementation class returns false.
        return config.getClassName().equals("com.bea.content.spi.internal.FileSystemRepositoryImpl");
    }

}
