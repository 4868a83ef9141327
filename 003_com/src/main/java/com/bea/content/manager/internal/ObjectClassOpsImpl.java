/*
 * Routes object class, property definition and property choice operations to a per-repository
 * delegate: the repository name comes from the relevant ID, and DelegateFactory supplies that
 * repository's delegate on every call. Single-class reads try CacheHelper's type cache first and
 * reach the delegate only when the cache returns null. Calls spanning all repositories walk
 * RepositoryHelper's names and join the results in that order. Rename, delete by ID and property
 * creation load the class via getObjectClass(ID) first, so a missing class fails before any
 * change.
 */
package com.bea.content.manager.internal;

import com.bea.content.AuthenticationException;
import com.bea.content.AuthorizationException;
import com.bea.content.ContentContext;
import com.bea.content.ID;
import com.bea.content.NoSuchObjectClassException;
import com.bea.content.NoSuchPropertyChoiceException;
import com.bea.content.NoSuchPropertyDefinitionException;
import com.bea.content.NoSuchPropertyException;
import com.bea.content.ObjectClass;
import com.bea.content.ObjectClassExistsException;
import com.bea.content.ObjectClassInUseException;
import com.bea.content.PropertyDefinition;
import com.bea.content.RepositoryException;
import com.bea.content.RepositoryRuntimeException;
import com.bea.content.manager.ObjectClassOps;
import com.bea.content.manager.internal.delegate.DelegateFactory;
import com.bea.content.manager.internal.delegate.LatestObjectClassOpsDelegate;
import com.bea.content.spi.flexspi.common.QueryCriteria;
import com.bea.content.spi.flexspi.common.QueryResult;
import com.bea.p13n.util.debug.Debug;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * An implementation of {@link ObjectClassOps} that hands each call to the object class ops
 * delegate of the repository named in the IDs; calls for every repository visit the configured
 * repositories in turn. Object classes are read from the type caches first.
 */
public class ObjectClassOpsImpl implements ObjectClassOps {
    private static final long serialVersionUID = 5528170611284703L;

    /**
     * Used only by getObjectClass(ID), to trace what the type cache returned.
     */
    private static final Debug DEBUG = Debug.getInstance(ObjectClassOpsImpl.class);

    /**
     * No delegate is kept in a field; each call asks the factory again, and a failed lookup
     * surfaces as RepositoryException to the caller.
     */
    private static LatestObjectClassOpsDelegate delegate(String repositoryName) throws RepositoryException {
        return DelegateFactory.getObjectClassOpsDelegate(repositoryName);
    }

    public ObjectClass createObjectClass(ObjectClass objectClass) throws AuthenticationException,
            AuthorizationException, ObjectClassExistsException, RepositoryException {
        // The target repository is the one in the object class's own ID, so the ID must be set
        // before creation.
        return delegate(objectClass.getId().getRepositoryName()).createObjectClass(objectClass);
    }

    public ObjectClass renameObjectClass(ID objectClassID, String newName)
            throws ObjectClassExistsException, NoSuchObjectClassException, RepositoryException {
        // The current class is loaded first and handed to the delegate with the new name; if it
        // cannot be found, NoSuchObjectClassException is thrown and nothing is renamed.
        ObjectClass old = getObjectClass(objectClassID);
        return delegate(objectClassID.getRepositoryName()).renameObjectClass(objectClassID, newName, old);
    }

    public ObjectClass getObjectClass(ID objectClassId)
            throws AuthenticationException, AuthorizationException, NoSuchObjectClassException {
        try {
            String repositoryName = objectClassId.getRepositoryName();
            // The cache is keyed by repository name and the ID's uid, so equal uids in different
            // repositories do not collide.
            ObjectClass oc = CacheHelper.getTypeCacheEntry(repositoryName, objectClassId.getUid());
            DEBUG.out("Object class from the type cache: ", oc);
            return oc != null ? oc : delegate(repositoryName).getObjectClassWithId(objectClassId);
        } catch (AuthenticationException | AuthorizationException | NoSuchObjectClassException e) {
            // These specific exceptions are rethrown unchanged, ahead of the general
            // RepositoryException clause below.
            throw e;
        } catch (RepositoryException e) {
            // Any other repository failure, including a failed delegate lookup, is reported as a
            // missing class, keeping the original message and cause.
            throw new NoSuchObjectClassException(e.getMessage(), e);
        }
    }

    /** The object class of that name in the repository. */
    public ObjectClass getObjectClass(String repositoryName, String objectClassName) throws RepositoryException {
        ObjectClass oc = CacheHelper.getTypeCacheEntryByName(repositoryName, objectClassName);
        // Same cache-then-delegate order as the lookup by ID, but repository failures reach the
        // caller unconverted.
        return oc != null ? oc : delegate(repositoryName).getObjectClassWithName(objectClassName);
    }

    public void deleteObjectClass(ID objectClassId) throws AuthenticationException, AuthorizationException,
            NoSuchObjectClassException, ObjectClassInUseException, RepositoryException {
        // The name is read from the class before deletion; a missing class fails here, before the
        // two-argument overload deletes anything.
        deleteObjectClass(objectClassId, getObjectClass(objectClassId).getName());
    }

    /** Deletes the object class that had that name, whose type cache entries are flushed. */
    public void deleteObjectClass(ID objectClassId, String objectClassName) throws RepositoryException {
        delegate(objectClassId.getRepositoryName()).deleteObjectClass(objectClassId, objectClassName);
    }

    public ObjectClass save(ObjectClass objectClass) throws RepositoryException {
        return delegate(objectClass.getId().getRepositoryName()).save(objectClass);
    }

    /** The object classes of every configured repository. */
    public ObjectClass[] getObjectClasses() throws AuthenticationException, AuthorizationException,
            RepositoryException {
        List<ObjectClass> all = new ArrayList<ObjectClass>();
        // One failing repository aborts the whole call, so no partial list is returned; with no
        // configured repositories the result is an empty array.
        for (String repositoryName : RepositoryHelper.getRepositoryNames()) {
            all.addAll(Arrays.asList(delegate(repositoryName).getAllObjectClasses()));
        }
        return all.toArray(new ObjectClass[all.size()]);
    }

    /** The object classes named contentType, of every configured repository. */
    public ObjectClass[] getObjectClasses(String contentType) throws AuthenticationException,
            AuthorizationException {
        try {
            List<ObjectClass> found = new ArrayList<ObjectClass>();
            // Reuses the full listing and keeps exact, case-sensitive name matches; with two
            // repositories each holding "Article", asking for "Article" returns two classes.
            for (ObjectClass oc : getObjectClasses()) {
                if (oc.getName().equals(contentType)) {
                    found.add(oc);
                }
            }
            return found.toArray(new ObjectClass[found.size()]);
        } catch (AuthenticationException | AuthorizationException e) {
            throw e;
        } catch (RepositoryException e) {
            // This signature does not declare RepositoryException, so any other repository failure
            // is wrapped in the unchecked RepositoryRuntimeException.
            throw new RepositoryRuntimeException(e.getMessage(), e);
        }
    }

    /** The object classes of every configured repository that meet the criteria. */
    public ObjectClass[] getObjectClasses(QueryCriteria queryCriteria) throws RepositoryException {
        List<ObjectClass> all = new ArrayList<ObjectClass>();
        for (String repositoryName : RepositoryHelper.getRepositoryNames()) {
            // The same criteria object is sent to every repository, and the joined array is not
            // sorted or filtered again here.
            all.addAll(Arrays.asList(getObjectClasses(repositoryName, queryCriteria)));
        }
        return all.toArray(new ObjectClass[all.size()]);
    }

    /** The object classes of the repository that meet the criteria. */
    public ObjectClass[] getObjectClasses(String repositoryName, QueryCriteria queryCriteria)
            throws RepositoryException {
        return delegate(repositoryName).getObjectClassesWithQueryCriteria(queryCriteria);
    }

    /** The object classes whose parent is the given one. */
    public QueryResult<ObjectClass> getChildObjectClasses(ID objectClassId, QueryCriteria queryCriteria)
            throws RepositoryException {
        return delegate(objectClassId.getRepositoryName()).getChildObjectClasses(objectClassId, queryCriteria);
    }

    public PropertyDefinition[] getPropertyDefinitions(ID objectClassId)
            throws AuthenticationException, AuthorizationException, NoSuchObjectClassException {
        try {
            // Same mapping as getObjectClass(ID): specific exceptions pass through and other
            // repository failures become NoSuchObjectClassException.
            return delegate(objectClassId.getRepositoryName()).getPropertyDefinitions(objectClassId);
        } catch (AuthenticationException | AuthorizationException | NoSuchObjectClassException e) {
            throw e;
        } catch (RepositoryException e) {
            throw new NoSuchObjectClassException(e.getMessage(), e);
        }
    }

    public PropertyDefinition getPropertyDefinition(ID propertyDefinitionId)
            throws AuthenticationException, AuthorizationException, NoSuchPropertyDefinitionException {
        try {
            return delegate(propertyDefinitionId.getRepositoryName()).getPropertyDefinition(propertyDefinitionId);
        } catch (AuthenticationException | AuthorizationException | NoSuchPropertyDefinitionException e) {
            throw e;
        } catch (RepositoryException e) {
            // A repository failure is reported as a missing definition, with the original as
            // cause.
            throw new NoSuchPropertyDefinitionException(e.getMessage(), e);
        }
    }

    public PropertyDefinition createPropertyDefinition(ID objectClassId, PropertyDefinition propertyDefinition)
            throws AuthenticationException, AuthorizationException, NoSuchObjectClassException,
            ObjectClassInUseException, RepositoryException {
        // The owning class is loaded first, so a missing class fails before any definition is
        // created; the delegate then receives it.
        ObjectClass oc = getObjectClass(objectClassId);
        return delegate(objectClassId.getRepositoryName())
                .createPropertyDefinition(objectClassId, propertyDefinition, oc);
    }

    public PropertyDefinition updatePropertyDefinition(PropertyDefinition propertyDefinition)
            throws AuthenticationException, AuthorizationException, NoSuchPropertyException,
            ObjectClassInUseException, RepositoryException {
        // The repository comes from the definition's own ID, not from its object class.
        return delegate(propertyDefinition.getId().getRepositoryName()).updatePropertyDefinition(propertyDefinition);
    }

    public void deletePropertyDefinition(ID propertyDefinitionId) throws AuthenticationException,
            AuthorizationException, NoSuchPropertyException, ObjectClassInUseException, RepositoryException {
        delegate(propertyDefinitionId.getRepositoryName()).deletePropertyDefinition(propertyDefinitionId);
    }

    public InputStream getPropertyChoiceBytes(ID choiceId)
            throws AuthenticationException, AuthorizationException, NoSuchPropertyChoiceException {
        try {
            return delegate(choiceId.getRepositoryName()).getPropertyChoiceBytes(choiceId);
        } catch (AuthenticationException | AuthorizationException | NoSuchPropertyChoiceException e) {
            throw e;
        } catch (RepositoryException e) {
            // As above, other repository failures are reported as a missing choice, keeping the
            // cause.
            throw new NoSuchPropertyChoiceException(e.getMessage(), e);
        }
    }

    /** The properties the repository sorts by itself. */
    public Set<String> getNativeSortableProperties(ContentContext context, String repositoryName)
            throws RepositoryException {
        // The repository name selects the delegate and is also passed on to it.
        return delegate(repositoryName).getNativeSortableProperties(repositoryName);
    }

    /** The properties the repository filters by itself. */
    public Set<String> getNativeFilterableProperties(ContentContext context, String repositoryName)
            throws RepositoryException {
        return delegate(repositoryName).getNativeFilterableProperties(repositoryName);
    }

    /**
     * Whether the children of nodes of the object class can be ordered: the callers ask only
     * repositories that reorder child nodes, where any object class's can; the class must exist.
     */
    public boolean hasOrderableChildNodes(ContentContext context, ID objectClassId) throws RepositoryException {
        // This is false only if getObjectClass returns null, since it tries the cache, then the
        // delegate; a lookup failure raises an exception instead of returning false.
        return getObjectClass(objectClassId) != null;
    }
}
