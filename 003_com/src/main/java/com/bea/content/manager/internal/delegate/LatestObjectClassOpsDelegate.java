package com.bea.content.manager.internal.delegate;

import com.bea.content.ID;
import com.bea.content.NoSuchObjectClassException;
import com.bea.content.ObjectClass;
import com.bea.content.PropertyDefinition;
import com.bea.content.RepositoryException;
import com.bea.content.internal.client.common.spi.LatestObjectClassOps;
import com.bea.content.manager.i18n.ManagerExceptionTextFormatter;
import com.bea.content.manager.internal.CacheHelper;
import com.bea.content.spi.flexspi.common.QueryCriteria;
import com.bea.content.spi.flexspi.common.QueryResult;
import com.bea.content.spi.flexspi.ticket.ObjectClassOpsV1;
import com.bea.p13n.util.debug.Debug;

import java.io.InputStream;
import java.util.List;
import java.util.Set;

/**
 * Delegate that wraps around latest SPIs for object class ops. Each call is
 * validated, timed, checked against the repository's result and keeps the
 * type caches up to date.
 */
public class LatestObjectClassOpsDelegate implements IDelegate {
    /**
     * Debug to handle standard SPI debug messages
     */
    public static final Debug DEBUG = Debug.getInstance("spi."
            + LatestObjectClassOpsDelegate.class.getName());
    /**
     * Debug to handle the timing of SPI calls
     */
    public static final Debug DEBUG_TIMING = Debug.getInstance("timing."
            + LatestObjectClassOpsDelegate.class.getName());

    /**
     * User-friendly Exception Text Formatter
     */
    private static final ManagerExceptionTextFormatter textFormatter = new ManagerExceptionTextFormatter();

    /**
     * This is the wrapped SPI; each public method makes exactly one call on it.
     */
    private LatestObjectClassOps ocops;

    private String repositoryName;

    private String interfaceName;

    private DelegateHelper delHelper;

    private VCRValidator vcrVal;

    private RepoValidator repoVal;

    /**
     * Public ctor
     */
    public LatestObjectClassOpsDelegate(LatestObjectClassOps loco, String repositoryName) {
        // interfaceName is fixed to "ObjectClassOps". Together with repositoryName it tags every
        // support check and validation call, and the validators are fetched for this repository
        // once, here.
        ocops = loco;
        this.repositoryName = repositoryName;
        interfaceName = "ObjectClassOps";
        delHelper = new DelegateHelper(repositoryName, interfaceName);
        vcrVal = VCRValidator.getInstance(repositoryName);
        repoVal = RepoValidator.getInstance(repositoryName);
    }

    /*
     * Delegates to
     * com.bea.content.internal.client.common.spi.LatestObjectClassOps#getObjectClassWithName(java.lang.String)
     */
    public ObjectClass getObjectClassWithName(final String objectClassName)
            throws RepositoryException {
        // Every public method keeps the same order: support check, validation of the caller's
        // input, the SPI call, validation of the repository's result, configuration, then cache
        // update. Caching comes after configuration so that cached classes already carry the
        // adjustments.
        final Enum<?> curMethod = ObjectClassOpsV1.MethodName.getObjectClassWithName;

        // Verify the Method is supported
        delHelper.verifyMethodSupported(curMethod);

        // Verify that values passed from the VCR are valid
        vcrVal.verifyStringFromVCRNotEmptyString(repositoryName, interfaceName, curMethod,
                "objectClassName", objectClassName);

        // invoke SPI
        DEBUG.out("invoking ObjectClassOps.getObjectClassWithName, objectClassName=",
                objectClassName);
        // The clock is read only when timing debug is on; otherwise tPre is 0. The delta is
        // computed inside the same ON check, so for tPre 1000 and tPost 1042 the log shows
        // time=42, in milliseconds.
        final long tPre = DEBUG_TIMING.ON ? System.currentTimeMillis() : 0;
        final ObjectClass returnedObjectClass = ocops.getObjectClassWithName(objectClassName);
        if (DEBUG_TIMING.ON) {
            final long tPost = System.currentTimeMillis();
            final long tDelta = tPost - tPre;
            DEBUG_TIMING.out("ObjectClassOps.getObjectClassWithName time=", tDelta);
        }
        DEBUG
                .out("call to ObjectClassOps.getObjectClassWithName completed, returnedObjectClass=",
                        returnedObjectClass);
        // Only this by-name lookup turns a null result into NoSuchObjectClassException. It does so
        // before the result is validated, configured or cached. The by-id lookup hands a null
        // result straight to the repository validator.
        if (returnedObjectClass == null) {
            throw new NoSuchObjectClassException(textFormatter.objectClassNameError(objectClassName));
        }

        // verify that values returned from the repository are valid
        repoVal.verifyObjectClassFromRepo(repositoryName, interfaceName, curMethod,
                "returnedObjectClass", returnedObjectClass, null, null, null, objectClassName);
        // Now configure object-class to account for any workarounds/version
        // differences
        SPIObjectHelper.configureObjectClass(returnedObjectClass, repositoryName);
        // update the type caches
        CacheHelper.addTypeCacheEntry(repositoryName, returnedObjectClass.getId().getUid(),
                returnedObjectClass);

        return returnedObjectClass;
    }

    /*
     * Delegates to
     * com.bea.content.internal.client.common.spi.LatestObjectClassOps#getObjectClassesWithQueryCriteria(com.bea.content.spi.flexspi.common.QueryCriteria)
     */
    public ObjectClass[] getObjectClassesWithQueryCriteria(final QueryCriteria queryCriteria)
            throws RepositoryException {
        final Enum<?> curMethod = ObjectClassOpsV1.MethodName.getObjectClassesWithQueryCriteria;

        // Verify the Method is supported
        delHelper.verifyMethodSupported(curMethod);

        // Verify that values passed from the VCR are valid
        vcrVal.verifyQueryCriteriaFromVCR(repositoryName, interfaceName, curMethod,
                "queryCriteria", queryCriteria);

        // invoke SPI
        DEBUG.out("invoking ObjectClassOps.getObjectClassesWithQueryCriteria");
        final long tPre = DEBUG_TIMING.ON ? System.currentTimeMillis() : 0;
        final ObjectClass[] returnedObjectClasses = ocops
                .getObjectClassesWithQueryCriteria(queryCriteria);
        if (DEBUG_TIMING.ON) {
            final long tPost = System.currentTimeMillis();
            final long tDelta = tPost - tPre;
            DEBUG_TIMING.out("ObjectClassOps.getObjectClassesWithQueryCriteria time=", tDelta);
        }
        DEBUG
                .out("call to ObjectClassOps.getObjectClassesWithQueryCriteria completed, returnedObjectClasses=",
                        returnedObjectClasses);

        // verify that values returned from the repository are valid
        repoVal.verifyObjectClassArrayFromRepo(repositoryName, interfaceName, curMethod,
                "returnedObjectClasses", returnedObjectClasses);
        // Now configure objectClasses to account for any workarounds/version
        // differences
        SPIObjectHelper.configureObjectClasses(returnedObjectClasses, repositoryName);
        // update the type caches
        for (final ObjectClass returnedObjectClass : returnedObjectClasses) {
            // Null elements are skipped only for caching. The whole array, nulls included, has
            // already been passed to configureObjectClasses and goes back to the caller unchanged.
            if (returnedObjectClass != null) {
                CacheHelper.addTypeCacheEntry(repositoryName, returnedObjectClass.getId().getUid(), returnedObjectClass);
            }
        }

        return returnedObjectClasses;
    }

    /*
     * Delegates to
     * com.bea.content.internal.client.common.spi.LatestObjectClassOps#getObjectClassWithId(com.bea.content.ID)
     */
    public ObjectClass getObjectClassWithId(final ID objectClassId) throws RepositoryException {
        final Enum<?> curMethod = ObjectClassOpsV1.MethodName.getObjectClassWithId;

        // Verify the Method is supported
        delHelper.verifyMethodSupported(curMethod);

        // Verify that values passed from the VCR are valid
        vcrVal.verifyIdFromVCR(repositoryName, interfaceName, curMethod, "objectClassId",
                objectClassId, false, true);

        // invoke SPI
        DEBUG.out("invoking ObjectClassOps.getObjectClassWithId, objectClassId=", objectClassId);
        final long tPre = DEBUG_TIMING.ON ? System.currentTimeMillis() : 0;
        final ObjectClass returnedObjectClass = ocops.getObjectClassWithId(objectClassId);
        if (DEBUG_TIMING.ON) {
            final long tPost = System.currentTimeMillis();
            final long tDelta = tPost - tPre;
            DEBUG_TIMING.out("ObjectClassOps.getObjectClassWithId time=", tDelta);
        }
        DEBUG
                .out("call to ObjectClassOps.getObjectClassWithId completed, returnedObjectClass=",
                        returnedObjectClass);

        // verify that values returned from the repository are valid
        repoVal.verifyObjectClassFromRepo(repositoryName, interfaceName, curMethod,
                "returnedObjectClass", returnedObjectClass, null, objectClassId, null, null);
        // Now configure object-class to account for any workarounds/version
        // differences
        SPIObjectHelper.configureObjectClass(returnedObjectClass, repositoryName);
        // update the type caches
        CacheHelper.addTypeCacheEntry(repositoryName, returnedObjectClass.getId().getUid(), returnedObjectClass);

        return returnedObjectClass;
    }

    /*
     * Delegates to
     * com.bea.content.internal.client.common.spi.LatestObjectClassOps#getChildObjectClasses(com.
     * bea.content.ID, com.bea.content.spi.flexspi.common.QueryCriteria)
     */
    public QueryResult<ObjectClass> getChildObjectClasses(final ID objectClassId,
            final QueryCriteria queryCriteria) throws RepositoryException {
        final Enum<?> curMethod = ObjectClassOpsV1.MethodName.getChildObjectClasses;

        // Verify the Method is supported
        delHelper.verifyMethodSupported(curMethod);

        // Verify that values passed from the VCR are valid
        vcrVal.verifyIdFromVCR(repositoryName, interfaceName, curMethod, "objectClassId",
                objectClassId, true, true);
        vcrVal.verifyQueryCriteriaFromVCR(repositoryName, interfaceName, curMethod,
                "queryCriteria", queryCriteria);

        // invoke SPI
        DEBUG.out("invoking ObjectClassOps.getChildObjectClasses, objectClassId=", objectClassId);
        final long tPre = DEBUG_TIMING.ON ? System.currentTimeMillis() : 0;
        final QueryResult<ObjectClass> queryResult = ocops.getChildObjectClasses(objectClassId,
                queryCriteria);
        if (DEBUG_TIMING.ON) {
            final long tPost = System.currentTimeMillis();
            final long tDelta = tPost - tPre;
            DEBUG_TIMING.out("ObjectClassOps.getChildObjectClasses time=", tDelta);
        }
        DEBUG.out("call to ObjectClassOps.getChildObjectClasses completed, queryResult=",
                queryResult);

        // verify that values returned from the repository are valid
        repoVal.verifyObjectClassQueryResultFromRepo(repositoryName, interfaceName, curMethod,
                "queryResult", queryResult, objectClassId);
        // results() is read only after the query result has been through the repository validator.
        // The QueryResult itself, not the list, is what the caller gets back.
        final List<ObjectClass> objectClassList = queryResult.results();
        // Now configure objectClasses to account for any workarounds/version
        // differences
        SPIObjectHelper.configureObjectClasses(objectClassList, repositoryName);
        // update the type caches
        for (final ObjectClass objectClass : objectClassList) {
            // Null entries stay in the returned result but are not cached.
            if (objectClass != null) {
                CacheHelper.addTypeCacheEntry(repositoryName, objectClass.getId().getUid(), objectClass);
            }
        }

        return queryResult;
    }

    /**
     * Private helper method to dump the data for an object class.
     * 
     * @param objectClass
     *            The object class to dump
     * @param context
     *            The tag that identifies the dump with a particular context.
     */
    private void dumpObjectClassData(final ObjectClass objectClass, final String context) {
        // A null class prints a stack trace to standard error and then throws an unchecked
        // exception instead of returning quietly.
        if (objectClass == null) {
            Thread.dumpStack();
            throw new RuntimeException("objectClass was null!");
        }
        final StringBuilder sb = new StringBuilder();
        sb.append(context).append(": objectClass getName=" + objectClass.getName())
                .append(", getPath=" + objectClass.getPath())
                .append(", getCreationDate=" + objectClass.getCreationDate())
                .append(", getDescription=" + objectClass.getDescription())
                .append(", getId=" + objectClass.getId());
        // getId can be null, so the repository name and uid are appended only when it is present.
        if (objectClass.getId() != null) {
            sb.append(", getId.getRepositoryName=" + objectClass.getId().getRepositoryName())
                    .append(", getId.getUid=" + objectClass.getId().getUid());
        }
        sb.append(", getModifiedDate=" + objectClass.getModifiedDate())
                .append(", getParentObjectClassId=" + objectClass.getParentObjectClassId())
                .append(", getWorkflowId=" + objectClass.getWorkflowId())
                .append(", hasNested=" + objectClass.hasNested())
                .append(", hasPropertyDefinitions=" + objectClass.hasPropertyDefinitions())
                .append(", isAbstract=" + objectClass.isAbstract())
                .append(", isPropertyDefinitionsNull=" + objectClass.isPropertyDefinitionsNull())
                .append(", isSearchable=" + objectClass.isSearchable());
        // This output goes straight to System.err, whatever the DEBUG switches are set to.
        System.err.println(sb.toString());
    }

    /*
     * Delegates to
     * com.bea.content.internal.client.common.spi.LatestObjectClassOps#getAllObjectClasses()
     */
    public ObjectClass[] getAllObjectClasses() throws RepositoryException {
        // There is no caller input here, so only the support check precedes the SPI call.
        final Enum<?> curMethod = ObjectClassOpsV1.MethodName.getAllObjectClasses;

        // Verify the Method is supported
        delHelper.verifyMethodSupported(curMethod);

        // invoke SPI
        DEBUG.out("invoking ObjectClassOps.getAllObjectClasses");
        final long tPre = DEBUG_TIMING.ON ? System.currentTimeMillis() : 0;
        final ObjectClass[] returnedObjectClasses = ocops.getAllObjectClasses();
        if (DEBUG_TIMING.ON) {
            final long tPost = System.currentTimeMillis();
            final long tDelta = tPost - tPre;
            DEBUG_TIMING.out("ObjectClassOps.getAllObjectClasses time=", tDelta);
        }
        DEBUG.out("call to ObjectClassOps.getAllObjectClasses completed, returnedObjectClasses=",
                returnedObjectClasses);

        // verify that values returned from the repository are valid
        repoVal.verifyObjectClassArrayFromRepo(repositoryName, interfaceName, curMethod,
                "returnedObjectClasses", returnedObjectClasses);
        // Now configure objectClasses to account for any workarounds/version
        // differences
        SPIObjectHelper.configureObjectClasses(returnedObjectClasses, repositoryName);
        // update the type caches
        for (final ObjectClass returnedObjectClass : returnedObjectClasses) {
            // As with the query-criteria lookup, nulls are returned but never cached.
            if (returnedObjectClass != null) {
                CacheHelper.addTypeCacheEntry(repositoryName, returnedObjectClass.getId().getUid(), returnedObjectClass);
            }
        }

        return returnedObjectClasses;
    }

    /*
     * Delegates to
     * com.bea.content.internal.client.common.spi.LatestObjectClassOps#createObjectClass(com.bea.content.ObjectClass)
     */
    public ObjectClass createObjectClass(final ObjectClass objectClassToCreate) throws RepositoryException {
        final Enum<?> curMethod = ObjectClassOpsV1.MethodName.createObjectClass;

        // Verify the Method is supported
        delHelper.verifyMethodSupported(curMethod);

        // Verify that values passed from the VCR are valid
        vcrVal.verifyObjectClassFromVCR(repositoryName, interfaceName, curMethod,
                "objectClassToCreate", objectClassToCreate, true, true);

        // invoke SPI
        DEBUG.out("invoking ObjectClassOps.createObjectClass");
        final long tPre = DEBUG_TIMING.ON ? System.currentTimeMillis() : 0;
        // No cache is touched before the create. Afterwards only the returned class is added,
        // under the uid it comes back with, not the uid of objectClassToCreate.
        final ObjectClass returnedObjectClass = ocops.createObjectClass(objectClassToCreate);
        if (DEBUG_TIMING.ON) {
            final long tPost = System.currentTimeMillis();
            final long tDelta = tPost - tPre;
            DEBUG_TIMING.out("ObjectClassOps.createObjectClass time=", tDelta);
        }
        DEBUG.out("call to ObjectClassOps.createObjectClass completed, returnedObjectClass=",
                returnedObjectClass);

        // verify that values returned from the repository are valid
        repoVal.verifyObjectClassFromRepo(repositoryName, interfaceName, curMethod,
                "returnedObjectClass", returnedObjectClass, objectClassToCreate, null, null, null);
        // Now configure object-class to account for any workarounds/version
        // differences
        SPIObjectHelper.configureObjectClass(returnedObjectClass, repositoryName);
        // update the type caches
        CacheHelper.addTypeCacheEntry(repositoryName, returnedObjectClass.getId().getUid(), returnedObjectClass);

        return returnedObjectClass;
    }

    /*
     * Delegates to
     * com.bea.content.internal.client.common.spi.LatestObjectClassOps#save(com.bea.content.ObjectClass)
     */
    public ObjectClass save(final ObjectClass objectClassToSave) throws RepositoryException {
        final Enum<?> curMethod = ObjectClassOpsV1.MethodName.save;

        // Verify the Method is supported
        delHelper.verifyMethodSupported(curMethod);

        // Verify that values passed from the VCR are valid
        vcrVal.verifyObjectClassFromVCR(repositoryName, interfaceName, curMethod, "objectClass",
                objectClassToSave, false, false);

        // invoke SPI
        // First flush all type caches of this repository
        CacheHelper.flushTypeCaches(repositoryName);
        // The whole repository's type caches are emptied before the save, not just this class's
        // entry. No caller is served a cached pre-save definition while the repository changes it.
        DEBUG.out("invoking ObjectClassOps.save, objectClassToSave=", objectClassToSave);
        final long tPre = DEBUG_TIMING.ON ? System.currentTimeMillis() : 0;
        final ObjectClass returnedObjectClass = ocops.save(objectClassToSave);
        if (DEBUG_TIMING.ON) {
            final long tPost = System.currentTimeMillis();
            final long tDelta = tPost - tPre;
            DEBUG_TIMING.out("ObjectClassOps.save time=", tDelta);
        }
        DEBUG.out("call to ObjectClassOps.save completed, returnedObjectClass=", returnedObjectClass);

        // verify that values returned from the repository are valid
        repoVal.verifyObjectClassFromRepo(repositoryName, interfaceName, curMethod,
                "returnedObjectClass", returnedObjectClass, objectClassToSave, null, null, null);
        // Now configure object-class to account for any workarounds/version
        // differences
        SPIObjectHelper.configureObjectClass(returnedObjectClass, repositoryName);
        // Now flush type caches again before returning object-class to caller
        CacheHelper.flushTypeCaches(repositoryName);
        // This entry is added only after the second flush. If these two lines were swapped, the
        // flush would remove the class that was just returned and configured.
        CacheHelper.addTypeCacheEntry(repositoryName, returnedObjectClass.getId().getUid(), returnedObjectClass);

        return returnedObjectClass;
    }

    /*
     * Delegates to
     * com.bea.content.internal.client.common.spi.LatestObjectClassOps#renameObjectClass(com.bea.content.ID,
     * java.lang.String)
     */
    public ObjectClass renameObjectClass(final ID objectClassId, final String newName,
            final ObjectClass objectClassToRename) throws RepositoryException {
        final Enum<?> curMethod = ObjectClassOpsV1.MethodName.renameObjectClass;

        // Verify the Method is supported
        delHelper.verifyMethodSupported(curMethod);

        // Verify that values passed from the VCR are valid
        vcrVal.verifyIdFromVCR(repositoryName, interfaceName, curMethod, "objectClassId",
                objectClassId, false, true);
        vcrVal.verifyStringFromVCRNotEmptyString(repositoryName, interfaceName, curMethod,
                "newName", newName);

        // invoke SPI
        // the object-class to rename supplies the original
        // type (object class) path, so that we can flush
        // that entry
        final String origObjectClassPath = objectClassToRename == null ? null
                : objectClassToRename.getPath();
        // The flush happens before the rename, keyed by uid and the original path taken from
        // objectClassToRename. When objectClassToRename is null, the path is null and the flush
        // has only the uid to go on.
        CacheHelper.flushTypeCacheEntriesByTypePath(repositoryName, objectClassId.getUid(), origObjectClassPath);
        DEBUG.out("invoking ObjectClassOps.renameObjectClass, objectClassId=", objectClassId);
        final long tPre = DEBUG_TIMING.ON ? System.currentTimeMillis() : 0;
        final ObjectClass returnedObjectClass = ocops.renameObjectClass(objectClassId, newName);
        if (DEBUG_TIMING.ON) {
            final long tPost = System.currentTimeMillis();
            final long tDelta = tPost - tPre;
            DEBUG_TIMING.out("ObjectClassOps.renameObjectClass time=", tDelta);
        }
        DEBUG.out("call to ObjectClassOps.renameObjectClass completed, returnedObjectClass=",
                returnedObjectClass);

        // verify that values returned from the repository are valid
        repoVal.verifyObjectClassFromRepo(repositoryName, interfaceName, curMethod,
                "returnedObjectClass", returnedObjectClass, null, null, null, newName);
        // Now configure object-class to account for any workarounds/version
        // differences
        SPIObjectHelper.configureObjectClass(returnedObjectClass, repositoryName);
        // This second flush uses the same uid and old path. Anything cached under the old path
        // while the rename ran is dropped before the renamed class is cached under its uid.
        CacheHelper.flushTypeCacheEntriesByTypePath(repositoryName, objectClassId.getUid(), origObjectClassPath);
        CacheHelper.addTypeCacheEntry(repositoryName, returnedObjectClass.getId().getUid(), returnedObjectClass);

        return returnedObjectClass;
    }

    /*
     * Delegates to
     * com.bea.content.internal.client.common.spi.LatestObjectClassOps#deleteObjectClass(com.bea.content.ID)
     */
    public void deleteObjectClass(final ID objectClassId, final String origObjectClassName) throws RepositoryException {
        final Enum<?> curMethod = ObjectClassOpsV1.MethodName.deleteObjectClass;

        // Verify the Method is supported
        delHelper.verifyMethodSupported(curMethod);

        // Verify that values passed from the VCR are valid
        vcrVal.verifyIdFromVCR(repositoryName, interfaceName, curMethod, "objectClassId",
                objectClassId, false, true);

        // invoke SPI
        // flush any entries associated with this object class
        CacheHelper.flushTypeCacheEntry(repositoryName, objectClassId.getUid(), origObjectClassName);
        // The entry is flushed both before and after the delete, keyed by uid and the
        // caller-supplied original name, so an entry added while the delete ran is also removed.
        // If the SPI call throws, only the first flush has happened.
        DEBUG.out("invoking ObjectClassOps.deleteObjectClass, objectClassId=", objectClassId);
        final long tPre = DEBUG_TIMING.ON ? System.currentTimeMillis() : 0;
        ocops.deleteObjectClass(objectClassId);
        if (DEBUG_TIMING.ON) {
            final long tPost = System.currentTimeMillis();
            final long tDelta = tPost - tPre;
            DEBUG_TIMING.out("ObjectClassOps.deleteObjectClass time=", tDelta);
        }
        DEBUG.out("call to ObjectClassOps.deleteObjectClass completed");
        // flush SPI cache for good measure
        CacheHelper.flushTypeCacheEntry(repositoryName, objectClassId.getUid(), origObjectClassName);
    }

    /*
     * Delegates to
     * com.bea.content.internal.client.common.spi.LatestObjectClassOps#getPropertyDefinition(com
     * .bea.content.ID)
     */
    public PropertyDefinition getPropertyDefinition(final ID propertyDefinitionId)
            throws RepositoryException {
        final Enum<?> curMethod = ObjectClassOpsV1.MethodName.getPropertyDefinition;

        // Verify the Method is supported
        delHelper.verifyMethodSupported(curMethod);

        // Verify that values passed from the VCR are valid
        vcrVal.verifyIdFromVCR(repositoryName, interfaceName, curMethod, "propertyDefinitionId",
                propertyDefinitionId, false, true);

        // invoke SPI
        DEBUG.out("invoking ObjectClassOps.getPropertyDefinition, propertyDefinitionId=",
                propertyDefinitionId);
        final long tPre = DEBUG_TIMING.ON ? System.currentTimeMillis() : 0;
        final PropertyDefinition returnedPropertyDefinition = ocops
                .getPropertyDefinition(propertyDefinitionId);
        if (DEBUG_TIMING.ON) {
            final long tPost = System.currentTimeMillis();
            final long tDelta = tPost - tPre;
            DEBUG_TIMING.out("ObjectClassOps.getPropertyDefinition time=", tDelta);
        }
        DEBUG
                .out("call to ObjectClassOps.getPropertyDefinition completed, returnedPropertyDefinition=",
                        returnedPropertyDefinition);

        // verify that values returned from the repository are valid
        repoVal.verifyPropertyDefinitionFromRepo(repositoryName, interfaceName, curMethod,
                "returnedPropertyDefinition", returnedPropertyDefinition, null,
                propertyDefinitionId, true, true);
        // Now configure property definition to account for any
        // workarounds/version differences
        SPIObjectHelper.configurePropertyDefinition(returnedPropertyDefinition, repositoryName);

        // Property definitions are validated and configured but never added to the type caches.
        return returnedPropertyDefinition;
    }

    /*
     * Delegates to
     * com.bea.content.internal.client.common.spi.LatestObjectClassOps#getPropertyDefinitions(com.
     * bea.content.ID)
     */
    public PropertyDefinition[] getPropertyDefinitions(ID objectClassId)
            throws RepositoryException {
        final Enum<?> curMethod = ObjectClassOpsV1.MethodName.getPropertyDefinitions;

        // Verify the Method is supported
        delHelper.verifyMethodSupported(curMethod);

        // Verify that values passed from the VCR are valid
        vcrVal.verifyIdFromVCR(repositoryName, interfaceName, curMethod, "objectClassId",
                objectClassId, false, true);

        // invoke SPI
        DEBUG.out("invoking ObjectClassOps.getPropertyDefinitions, objectClassId=", objectClassId);
        final long tPre = DEBUG_TIMING.ON ? System.currentTimeMillis() : 0;
        final PropertyDefinition[] returnedPropertyDefinitions = ocops
                .getPropertyDefinitions(objectClassId);
        if (DEBUG_TIMING.ON) {
            final long tPost = System.currentTimeMillis();
            final long tDelta = tPost - tPre;
            DEBUG_TIMING.out("ObjectClassOps.getPropertyDefinitions time=", tDelta);
        }
        DEBUG
                .out("call to ObjectClassOps.getPropertyDefinitions completed, returnedPropertyDefinitions=",
                        returnedPropertyDefinitions);

        // verify that values returned from the repository are valid
        repoVal.verifyPropertyDefinitionArrayFromRepo(repositoryName, interfaceName, curMethod,
                "returnedPropertyDefinitions", returnedPropertyDefinitions);
        // Now configure property definitions to account for any
        // workarounds/version differences
        SPIObjectHelper.configurePropertyDefinitions(returnedPropertyDefinitions, repositoryName);

        return returnedPropertyDefinitions;
    }

    /*
     * Delegates to
     * com.bea.content.internal.client.common.spi.LatestObjectClassOps#createPropertyDefinition(com.bea.content.ID,
     * com.bea.content.PropertyDefinition)
     */
    public PropertyDefinition createPropertyDefinition(ID objectClassId,
            PropertyDefinition propertyDefinitionToCreate, ObjectClass origObjectClass) throws RepositoryException {
        final Enum<?> curMethod = ObjectClassOpsV1.MethodName.createPropertyDefinition;

        // Verify the Method is supported
        delHelper.verifyMethodSupported(curMethod);

        // Verify that values passed from the VCR are valid
        vcrVal.verifyIdFromVCR(repositoryName, interfaceName, curMethod, "objectClassId",
                objectClassId, false, true);
        vcrVal.verifyPropertyDefinitionFromVCR(repositoryName, interfaceName, curMethod,
                "propertyDefinitionToCreate", propertyDefinitionToCreate, true);

        // invoke SPI
        DEBUG.out("invoking ObjectClassOps.createPropertyDefinition, objectClassId=", objectClassId);
        final long tPre = DEBUG_TIMING.ON ? System.currentTimeMillis() : 0;
        final PropertyDefinition returnedPropertyDefinition = ocops.createPropertyDefinition(
                objectClassId, propertyDefinitionToCreate);
        if (DEBUG_TIMING.ON) {
            final long tPost = System.currentTimeMillis();
            final long tDelta = tPost - tPre;
            DEBUG_TIMING.out("ObjectClassOps.createPropertyDefinition time=", tDelta);
        }
        DEBUG
                .out("call to ObjectClassOps.createPropertyDefinition completed, returnedPropertyDefinition=",
                        returnedPropertyDefinition);

        // verify that values returned from the repository are valid
        repoVal.verifyPropertyDefinitionFromRepo(repositoryName, interfaceName, curMethod,
                "returnedPropertyDefinition", returnedPropertyDefinition,
                propertyDefinitionToCreate, null, false, true);
        // Now configure property definition to account for any
        // workarounds/version differences
        SPIObjectHelper.configurePropertyDefinition(returnedPropertyDefinition, repositoryName);

        // flush cache associated with this objectClass
        String origObjectClassPath = origObjectClass == null ? null : origObjectClass.getPath();
        // Only the owning class's entries are flushed, since objectClassId names it. This runs
        // only after the repository result passes validation, so if the SPI call or validation
        // throws, the cache is left as it was. A null origObjectClass flushes by uid with a null
        // path.
        CacheHelper.flushTypeCacheEntriesByTypePath(repositoryName, objectClassId.getUid(), origObjectClassPath);

        return returnedPropertyDefinition;
    }

    /*
     * Delegates to
     * com.bea.content.internal.client.common.spi.LatestObjectClassOps#updatePropertyDefinition(com.bea.content.PropertyDefinition)
     */
    public PropertyDefinition updatePropertyDefinition(
            final PropertyDefinition propertyDefinitionToUpdate) throws RepositoryException {
        final Enum<?> curMethod = ObjectClassOpsV1.MethodName.updatePropertyDefinition;

        // Verify the Method is supported
        delHelper.verifyMethodSupported(curMethod);

        // Verify that values passed from the VCR are valid
        vcrVal.verifyPropertyDefinitionFromVCR(repositoryName, interfaceName, curMethod,
                "propertyDefinitionToUpdate", propertyDefinitionToUpdate, false);

        // invoke SPI
        DEBUG.out("invoking ObjectClassOps.updatePropertyDefinition");
        // Unlike save, nothing is flushed before the update. The whole repository's caches are
        // flushed only once the result has passed validation and been configured.
        final long tPre = DEBUG_TIMING.ON ? System.currentTimeMillis() : 0;
        final PropertyDefinition returnedPropertyDefinition = ocops
                .updatePropertyDefinition(propertyDefinitionToUpdate);
        if (DEBUG_TIMING.ON) {
            final long tPost = System.currentTimeMillis();
            final long tDelta = tPost - tPre;
            DEBUG_TIMING.out("ObjectClassOps.updatePropertyDefinition time=", tDelta);
        }
        DEBUG
                .out("call to ObjectClassOps.updatePropertyDefinition completed, returnedPropertyDefinition=",
                        returnedPropertyDefinition);

        // verify that values returned from the repository are valid
        repoVal.verifyPropertyDefinitionFromRepo(repositoryName, interfaceName, curMethod,
                "returnedPropertyDefinition", returnedPropertyDefinition,
                propertyDefinitionToUpdate, null, true, true);
        // Now configure property definition to account for any
        // workarounds/version differences
        SPIObjectHelper.configurePropertyDefinition(returnedPropertyDefinition, repositoryName);

        // the owning objectClass is not known here, so
        // flush all type caches.
        CacheHelper.flushTypeCaches(repositoryName);

        return returnedPropertyDefinition;
    }

    /*
     * Delegates to
     * com.bea.content.internal.client.common.spi.LatestObjectClassOps#deletePropertyDefinition(com.bea.content.ID)
     */
    public void deletePropertyDefinition(final ID propertyDefinitionId)
            throws RepositoryException {
        final Enum<?> curMethod = ObjectClassOpsV1.MethodName.deletePropertyDefinition;

        // Verify the Method is supported
        delHelper.verifyMethodSupported(curMethod);

        // Verify that values passed from the VCR are valid
        vcrVal.verifyIdFromVCR(repositoryName, interfaceName, curMethod, "propertyDefinitionId",
                propertyDefinitionId, false, true);

        // invoke SPI
        DEBUG.out("invoking ObjectClassOps.deletePropertyDefinition, propertyDefinitionId=",
                propertyDefinitionId);
        final long tPre = DEBUG_TIMING.ON ? System.currentTimeMillis() : 0;
        // If the delete throws, the caches are not flushed.
        ocops.deletePropertyDefinition(propertyDefinitionId);
        if (DEBUG_TIMING.ON) {
            final long tPost = System.currentTimeMillis();
            final long tDelta = tPost - tPre;
            DEBUG_TIMING.out("ObjectClassOps.deletePropertyDefinition time=", tDelta);
        }
        DEBUG.out("call to ObjectClassOps.deletePropertyDefinition completed");

        // the owning objectClass is not known here, so
        // flush all type caches.
        CacheHelper.flushTypeCaches(repositoryName);
    }

    /*
     * Delegates to
     * com.bea.content.internal.client.common.spi.LatestObjectClassOps#getPropertyChoiceBytes(com
     * .bea.content.ID)
     */
    public InputStream getPropertyChoiceBytes(final ID propertyChoiceId) throws RepositoryException {
        final Enum<?> curMethod = ObjectClassOpsV1.MethodName.getPropertyChoiceBytes;

        // Verify the Method is supported
        delHelper.verifyMethodSupported(curMethod);

        // Verify that values passed from the VCR are valid
        vcrVal.verifyIdFromVCR(repositoryName, interfaceName, curMethod, "propertyChoiceId",
                propertyChoiceId, false, true);

        // invoke SPI
        DEBUG.out("invoking ObjectClassOps.getPropertyChoiceBytes, propertyChoiceId=",
                propertyChoiceId);
        final long tPre = DEBUG_TIMING.ON ? System.currentTimeMillis() : 0;
        final InputStream returnedInputStream = ocops.getPropertyChoiceBytes(propertyChoiceId);
        if (DEBUG_TIMING.ON) {
            final long tPost = System.currentTimeMillis();
            final long tDelta = tPost - tPre;
            DEBUG_TIMING.out("ObjectClassOps.getPropertyChoiceBytes time=", tDelta);
        }
        DEBUG
                .out("call to ObjectClassOps.getPropertyChoiceBytes completed, returnedInputStream=",
                        returnedInputStream);

        // The stream is returned without validation or reading, so closing it falls to the caller.
        return returnedInputStream;
    }

    /*
     * Delegates to
     * com.bea.content.internal.client.common.spi.LatestObjectClassOps#getNativeSortableProperties(java.lang.String)
     */
    public Set<String> getNativeSortableProperties(String repositoryName) throws RepositoryException {
        // The repositoryName parameter shadows the field. Validation and the SPI call use the
        // caller's name, while interfaceName and the validators stay bound to the repository given
        // to the constructor.
        final Enum<?> curMethod = ObjectClassOpsV1.MethodName.getNativeSortableProperties;

        // Verify the Method is supported
        delHelper.verifyMethodSupported(curMethod);

        // Verify that values passed from the VCR are valid
        vcrVal.verifyStringFromVCRNotEmptyString(repositoryName, interfaceName, curMethod, "repositoryName", repositoryName);

        // invoke SPI
        DEBUG.out("invoking ObjectClassOps.getNativeSortableProperties, repositoryName=", repositoryName);
        final long tPre = DEBUG_TIMING.ON ? System.currentTimeMillis() : 0;
        final Set<String> returnedProperties = ocops.getNativeSortableProperties(repositoryName);
        if (DEBUG_TIMING.ON) {
            final long tPost = System.currentTimeMillis();
            final long tDelta = tPost - tPre;
            DEBUG_TIMING.out("ObjectClassOps.getNativeSortableProperties time=", tDelta);
        }
        DEBUG.out("call to ObjectClassOps.getNativeSortableProperties completed, returnedProperties=", returnedProperties);

        // verify that values returned from the repository are valid
        repoVal.verifySetFromRepo(repositoryName, interfaceName, curMethod, "returnedProperties", returnedProperties);

        return returnedProperties;
    }

	public Set<String> getNativeFilterableProperties(String repositoryName) throws RepositoryException {
        // As in getNativeSortableProperties, the parameter, not the field, is validated and passed
        // to the SPI.
        final Enum<?> curMethod = ObjectClassOpsV1.MethodName.getNativeFilterableProperties;

        // Verify the Method is supported
        delHelper.verifyMethodSupported(curMethod);

        // Verify that values passed from the VCR are valid
        vcrVal.verifyStringFromVCRNotEmptyString(repositoryName, interfaceName, curMethod, "repositoryName", repositoryName);

        // invoke SPI
        DEBUG.out("invoking ObjectClassOps.getNativeFilterableProperties, repositoryName=", repositoryName);
        final long tPre = DEBUG_TIMING.ON ? System.currentTimeMillis() : 0;
        final Set<String> returnedProperties = ocops.getNativeFilterableProperties(repositoryName);
        if (DEBUG_TIMING.ON) {
            final long tPost = System.currentTimeMillis();
            final long tDelta = tPost - tPre;
            DEBUG_TIMING.out("ObjectClassOps.getNativeFilterableProperties time=", tDelta);
        }
        DEBUG.out("call to ObjectClassOps.getNativeFilterableProperties completed, returnedProperties=", returnedProperties);

        // verify that values returned from the repository are valid
        repoVal.verifySetFromRepo(repositoryName, interfaceName, curMethod, "returnedProperties", returnedProperties);

        return returnedProperties;
	}


}
