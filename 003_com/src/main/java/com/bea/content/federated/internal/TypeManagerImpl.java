/*
 * Administers content types (object classes) in the repositories reached through the virtual
 * repository manager. Most public operations validate their arguments, verify that the target
 * repository supports the feature, obtain an ObjectClassOps for the context, and check the
 * caller's type capability before acting; create, update and delete then fire a content config
 * event. hasCapability turns a TypeCapability into a delegated or visitor capability name and
 * passes it to checkCapability. checkCapability reloads the stored type to find its security
 * taxonomy and, for create or update of a type with nested properties, also requires view rights
 * on each nested type. Removal and path-changing saves maintain security policies under the kernel
 * identity, and the list queries return paged lists backed by item loaders.
 */
package com.bea.content.federated.internal;

import com.bea.content.AuthenticationException;
import com.bea.content.AuthorizationException;
import com.bea.content.ContentContext;
import com.bea.content.ID;
import com.bea.content.NoSuchObjectClassException;
import com.bea.content.NoSuchPropertyChoiceException;
import com.bea.content.ObjectClass;
import com.bea.content.ObjectClassExistsException;
import com.bea.content.ObjectClassInUseException;
import com.bea.content.PropertyDefinition;
import com.bea.content.RepositoryException;
import com.bea.content.capability.NodeFeatureCapability;
import com.bea.content.capability.TypeFeatureCapability;
import com.bea.content.federated.ContentManagerFactory;
import com.bea.content.federated.ContentSecurityHelper;
import com.bea.content.federated.INodeManager;
import com.bea.content.federated.ITypeManager;
import com.bea.content.federated.TypeCapability;
import com.bea.content.federated.internal.events.ContentEventHelper;
import com.bea.content.federated.internal.itemloader.GetChildTypesForTypeIdItemLoader;
import com.bea.content.federated.internal.itemloader.GetInstantiableTypesForRepoItemLoader;
import com.bea.content.federated.internal.itemloader.GetViewableTypesForRepoItemLoader;
import com.bea.content.folder.FolderFactory;
import com.bea.content.internal.client.common.NestedHelper;
import com.bea.content.manager.ContentHelper;
import com.bea.content.manager.ObjectClassOps;
import com.bea.content.manager.i18n.InternalAPIExceptionTextFormatter;
import com.bea.content.manager.internal.ObjectClassOpsImpl;
import com.bea.content.paging.ISortableFilterablePagedList;
import com.bea.content.paging.internal.IItemLoader;
import com.bea.content.paging.internal.ItemLoadingAdapter;
import com.bea.content.paging.internal.PagedListImpl;
import com.bea.p13n.entitlements.policy.SecurityPolicyItem;

import java.io.InputStream;
import java.security.AccessController;
import java.util.List;

import weblogic.security.acl.internal.AuthenticatedSubject;
import weblogic.security.service.PrivilegedActions;

/**
 *  The ITypeManager implementation. The administration of content types. 
 */
public class TypeManagerImpl implements ITypeManager
{
	/**
	 * Shared by all instances; builds the localized messages for the AuthorizationExceptions
	 * thrown below.
	 */
	private static final InternalAPIExceptionTextFormatter textFormatter = new InternalAPIExceptionTextFormatter();
	public static final int DEFAULT_LIST_SIZE = 10;

    /**
     * Used only after a create, update or delete has succeeded, so a failing operation fires no
     * config event.
     */
    private ContentEventHelper eventHelper = new ContentEventHelper();

    /**
     * Resolved once when the class loads, through a privileged action. It is passed to the
     * KernelRunAsHelper commands so that policy lookup, removal and update run as the kernel
     * subject instead of the calling user.
     */
    private static final AuthenticatedSubject kernelId =
        (AuthenticatedSubject)AccessController.doPrivileged(PrivilegedActions.getKernelIdentityAction());

	/**
	 * Creates a type from a bare name. Because no existing type is passed to hasCapability,
	 * checkCapability falls back to the repository's root "type" taxonomy, so the caller needs
	 * create rights at the repository level.
	 */
	public ObjectClass addType(ContentContext context, String repositoryName, String name)
			throws AuthenticationException, AuthorizationException,
			ObjectClassExistsException, RepositoryException
	{
        TypeValidator.validateContext(context);
        TypeValidator.validateNameNoSeparator(repositoryName);
        TypeValidator.validateNameNoSeparator(name);
        
        // Runs before the security check, so a repository that does not support type creation is
        // rejected before any policy lookup.
        ManagerImplCapabilityHelper.verifyCapability
            (context, ITypeManager.class.getName(), TypeFeatureCapability.TypeCreate, repositoryName);

        //auth
        if (!hasCapability(context, repositoryName, null, TypeCapability.CREATE))
        {
            throw new AuthorizationException(textFormatter.typeCreateAuthError());
        }
        
		VirtualRepositoryManagerImpl vrMgr = (VirtualRepositoryManagerImpl)ContentManagerFactory.getVirtualRepositoryManager();
		ObjectClassOps objectClassOps = vrMgr.getObjectClassOps(context);
		// The ID carries only the repository name, and the new ObjectClass is built from that ID
		// and the requested name alone.
		ID id = new ID(repositoryName, null);
		ObjectClass newOC = objectClassOps.createObjectClass(new ObjectClass(id,name));
        //  Content config event
        eventHelper.fireContentConfigEvent(context, repositoryName, "create content type", newOC.getId().toString(), false);	 
		// The event uses the ID returned by createObjectClass, not the partial ID built above.
		return newOC;
	}

	/**
	 * Creates a type from a caller-built ObjectClass. Only the ID is validated here, and create
	 * rights are judged against the parent type rather than the new one.
	 */
	public ObjectClass addType(ContentContext context, ObjectClass type)
			throws AuthenticationException, AuthorizationException,
			ObjectClassExistsException, RepositoryException
	{
        TypeValidator.validateContext(context);
        TypeValidator.validateId(type.getId());
        ManagerImplCapabilityHelper.verifyCapability
            (context, ITypeManager.class.getName(), TypeFeatureCapability.TypeCreate, type.getId().getRepositoryName());
        
		VirtualRepositoryManagerImpl vrMgr = (VirtualRepositoryManagerImpl)ContentManagerFactory.getVirtualRepositoryManager();
		ObjectClassOps objectClassOps = vrMgr.getObjectClassOps(context);
		// With a parent ID, checkCapability reloads the parent and uses its taxonomy. Without one,
		// parent stays null and the repository root taxonomy applies.
		ObjectClass parent = null;
		if (type.getParentObjectClassId() != null)
		{
			parent = objectClassOps.getObjectClass(type.getParentObjectClassId());
		}
		
		//auth
        if (!hasCapability(context, type.getId().getRepositoryName(),parent, TypeCapability.CREATE))
        {
            throw new AuthorizationException(textFormatter.typeCreateAuthError());
        }
		
		ObjectClass newOC = objectClassOps.createObjectClass(type);
		
        //  Content config event
        eventHelper.fireContentConfigEvent(context, type.getId().getRepositoryName(), "create content type", newOC.getId().toString(), false);	 
		return newOC;
	}

	/**
	 * Looks up a type by full ID. Access is granted with either view or instantiate rights, so
	 * users who may only create instances of a type can still read its definition.
	 */
	public ObjectClass getType(ContentContext context, ID typeId)
			throws AuthenticationException, AuthorizationException,
			NoSuchObjectClassException, RepositoryException
	{
        TypeValidator.validateContext(context);
        TypeValidator.validateFullId(typeId);
        ManagerImplCapabilityHelper.verifyCapability
            (context, ITypeManager.class.getName(), TypeFeatureCapability.TypeRetrieval, typeId.getRepositoryName());

		VirtualRepositoryManagerImpl vrMgr = (VirtualRepositoryManagerImpl)ContentManagerFactory.getVirtualRepositoryManager();
		ObjectClassOps objectClassOps = vrMgr.getObjectClassOps(context);
		ObjectClass oc = objectClassOps.getObjectClass(typeId);
		// A missing type is reported before any capability check, so the authorization test never
		// sees a null type.
		if (oc == null) 
		{
			throw new NoSuchObjectClassException("No object class for ID: " + typeId);
		}
		
        // auth
        if (!hasViewCapability(context, oc.getId().getRepositoryName(), oc) &&
        	!hasCapability(context, oc.getId().getRepositoryName(), oc, TypeCapability.INSTANTIATE))
        {
            throw new AuthorizationException(textFormatter.typeViewAuthError());
        }
		
		return oc;
	}

	/**
	 * Looks up a type by repository and name. The cast to ObjectClassOpsImpl is what gives access
	 * to the name-based lookup.
	 */
	public ObjectClass getType(ContentContext context, String repositoryName, String typeName)
			throws AuthenticationException, AuthorizationException,
			NoSuchObjectClassException, RepositoryException
	{
        TypeValidator.validateContext(context);
        TypeValidator.validateName(typeName);
        ManagerImplCapabilityHelper.verifyCapability
            (context, ITypeManager.class.getName(), TypeFeatureCapability.TypeRetrieval, repositoryName);

		VirtualRepositoryManagerImpl vrMgr = (VirtualRepositoryManagerImpl)ContentManagerFactory.getVirtualRepositoryManager();
		ObjectClassOpsImpl objectClassOpsImpl = (ObjectClassOpsImpl)vrMgr.getObjectClassOps(context);
		ObjectClass oc = objectClassOpsImpl.getObjectClass(repositoryName, typeName);
		// The message carries the name that was looked up, because no ID exists yet at this point.
		if (oc == null) throw new NoSuchObjectClassException("No object class for name: " + typeName);

		// auth; the folder badge type is always accessible
		if (!typeName.equals("CM_FOLDER_BADGE") &&
		     !hasViewCapability(context, oc.getId().getRepositoryName(), oc) &&
		     !hasCapability(context, oc.getId().getRepositoryName(), oc, TypeCapability.INSTANTIATE))
		{
			throw new AuthorizationException(textFormatter.typeViewAuthError());
		}

        return oc;
	}

	/**
	 * @return Returns a PagedList of ObjectClasses that the current context can view
	 * @throws AuthorizationException if executor does not have appropriate permissions
	 */
	public ISortableFilterablePagedList<ObjectClass> getViewableTypes(ContentContext context) 
	throws AuthenticationException, AuthorizationException, RepositoryException
	{
		// No repository name is validated and no feature capability is verified here. The loader
		// receives null as its repository name, and the list reads its items from it through the
		// adapter.
		IItemLoader<ObjectClass> itemLoader = new GetViewableTypesForRepoItemLoader(null);
		return new PagedListImpl<ObjectClass>(context, new ItemLoadingAdapter<ObjectClass>(ObjectClass.class, itemLoader));
	}

	public ISortableFilterablePagedList<ObjectClass> getViewableTypes(ContentContext context, String repositoryName)
	throws AuthenticationException, AuthorizationException, RepositoryException
	{
        TypeValidator.validateNameNoSeparator(repositoryName);
        ManagerImplCapabilityHelper.verifyCapability
            (context, ITypeManager.class.getName(), TypeFeatureCapability.TypeRetrieval, repositoryName);

		// The repository name is validated and checked for type retrieval support before the
		// loader is built. Filtering by view rights is left to the loader.
		IItemLoader<ObjectClass> itemLoader = new GetViewableTypesForRepoItemLoader(repositoryName);
		return new PagedListImpl<ObjectClass>(context, new ItemLoadingAdapter<ObjectClass>(ObjectClass.class, itemLoader));
	}

	public ISortableFilterablePagedList<ObjectClass> getInstantiableTypes(ContentContext context, String repositoryName)
			throws AuthenticationException, AuthorizationException,
			RepositoryException
	{
        TypeValidator.validateNameNoSeparator(repositoryName);
        ManagerImplCapabilityHelper.verifyCapability
            (context, ITypeManager.class.getName(), TypeFeatureCapability.TypeRetrieval, repositoryName);

 		// Same construction as getViewableTypes, but with a loader for the types the caller may
 		// instantiate.
 		IItemLoader<ObjectClass> itemLoader = new GetInstantiableTypesForRepoItemLoader(repositoryName);
 		return new PagedListImpl<ObjectClass>(context, new ItemLoadingAdapter<ObjectClass>(ObjectClass.class, itemLoader));
 	}

	/**
	 * Order matters: load the type, check delete rights, refuse permanent types, delete from the
	 * store, remove its security policies, and only then fire the event.
	 */
	public void remove(ContentContext context, ID typeId)
        throws
            AuthenticationException,
            AuthorizationException,
            NoSuchObjectClassException,
            ObjectClassInUseException,
            RepositoryException
    {
        TypeValidator.validateContext(context);
        TypeValidator.validateFullId(typeId);
        ManagerImplCapabilityHelper.verifyCapability
            (context, ITypeManager.class.getName(), TypeFeatureCapability.TypeRemove, typeId.getRepositoryName());

		VirtualRepositoryManagerImpl vrMgr = (VirtualRepositoryManagerImpl)ContentManagerFactory.getVirtualRepositoryManager();
		ObjectClassOps objectClassOps = vrMgr.getObjectClassOps(context);
        ObjectClass oc = objectClassOps.getObjectClass(typeId);
        if (oc == null)
        {
            throw new NoSuchObjectClassException("No object class for ID: " + typeId);
        }
        // Captured before deletion because deleteObjectClass takes the name as well as the ID.
        String oldObjectClassName = oc.getName();
        
        // auth
        if (!hasCapability(context, typeId.getRepositoryName(), oc, TypeCapability.DELETE))
        {
            throw new AuthorizationException(textFormatter.typeDeleteAuthError());
        }

        // permanent types are never removed
        if(isDefaultFolder(context, oc))
        {
        	throw new ObjectClassInUseException(oc.getName()+" is a permanent type; not removing");
        }
       
        ((ObjectClassOpsImpl)objectClassOps).deleteObjectClass(typeId,oldObjectClassName);
        // The taxonomy comes from the type loaded before deletion. If the policy lookup or removal
        // fails, the error is rethrown as a RepositoryException and no event fires, but the type
        // is already deleted by then.
        try {
            String taxonomy = ContentSecurityHelper.getTaxonomy(oc);
            // Collects every policy stored under the deleted type's taxonomy as the kernel, then
            // removes that whole set in a second kernel call.
            List<SecurityPolicyItem> spItems = new KernelRunAsHelper.GetAllSecurityPolicies(taxonomy).execute(kernelId);
            new KernelRunAsHelper.RemoveSecurityPolicies(spItems).execute(kernelId);
        } catch (Exception e) {
            throw new RepositoryException(e);
        }
        
        //  Content config event
        eventHelper.fireContentConfigEvent(context, typeId.getRepositoryName(), "delete content type", typeId.toString(), false);	 
	}

	/**
	 * Returns the binary value of a property choice. Access depends on the type's view or
	 * instantiate rights, checked the same way as in getType.
	 */
	public InputStream getStream(ContentContext context, ID typeId, ID propertyChoiceId)
			throws AuthenticationException, AuthorizationException,
			NoSuchPropertyChoiceException, RepositoryException
	{
        TypeValidator.validateContext(context);
        TypeValidator.validateFullId(typeId);
        TypeValidator.validateFullId(propertyChoiceId);
        ManagerImplCapabilityHelper.verifyCapability
            (context, ITypeManager.class.getName(), TypeFeatureCapability.TypePropertyBinary, typeId.getRepositoryName());

		VirtualRepositoryManagerImpl vrMgr = (VirtualRepositoryManagerImpl)ContentManagerFactory.getVirtualRepositoryManager();
		ObjectClassOps objectClassOps = vrMgr.getObjectClassOps(context);
		ObjectClass oc = objectClassOps.getObjectClass(typeId);

		if (!hasViewCapability(context, typeId.getRepositoryName(), oc) &&
			!hasCapability(context, oc.getId().getRepositoryName(), oc, TypeCapability.INSTANTIATE))
        {
            throw new AuthorizationException(textFormatter.typeViewAuthError());
        }

        // The stream is fetched through ObjectClassOps by the property choice ID alone.
        return objectClassOps.getPropertyChoiceBytes(propertyChoiceId);
	}

	/**
	 * The permanent-type test runs before context and ID validation; isDefaultFolder returns false
	 * for a null type, so a null argument gets past it.
	 */
	public ObjectClass save(ContentContext context, ObjectClass objectClass)
	throws AuthenticationException, AuthorizationException,
	ObjectClassInUseException, RepositoryException
	{
		// permanent types cannot be updated
        if(isDefaultFolder(context, objectClass))
        {
        	throw new ObjectClassInUseException(objectClass.getName()+" is a permanent type and cannot be updated");
        }
		
		TypeValidator.validateContext(context);
		TypeValidator.validateFullId(objectClass.getId());
		ManagerImplCapabilityHelper.verifyCapability
			(context, ITypeManager.class.getName(), TypeFeatureCapability.TypeUpdate, objectClass.getId().getRepositoryName());

		VirtualRepositoryManagerImpl vrMgr = (VirtualRepositoryManagerImpl)ContentManagerFactory.getVirtualRepositoryManager();
		ObjectClassOps objectClassOps = vrMgr.getObjectClassOps(context);
		
		// auth
		if (!hasCapability(context, objectClass.getId().getRepositoryName(), objectClass, TypeCapability.UPDATE))
		{
			throw new AuthorizationException(textFormatter.typeUpdateAuthError());
		}
		
		// Read before the save so its path can be compared with the saved result.
		ObjectClass oldoc = objectClassOps.getObjectClass(objectClass.getId());
        ObjectClass oc = ((ObjectClassOpsImpl)objectClassOps).save(objectClass);

        // update policies if path changed
        if (!oldoc.getPath().equals(oc.getPath())) {
            try {
                String oldTaxonomy = ContentSecurityHelper.getTaxonomy(oldoc);
                String newTaxonomy = ContentSecurityHelper.getTaxonomy(oc);
                new KernelRunAsHelper.UpdateSecurityPolicies(oldTaxonomy, newTaxonomy).execute(kernelId);
            } catch (Exception e) {
                throw new RepositoryException(e);
            }
        }
        
        //  Content config event
        eventHelper.fireContentConfigEvent(context, oc.getId().getRepositoryName(), "update content type", oc.getId().toString(), false);
        return oc;
	}

	/**
	 * @param typeId
	 * @return a List of ObjectClasses that have parentOC == typeId
	 * @throws AuthorizationException if executor does not have appropriate permissions
	 */
	public ISortableFilterablePagedList<ObjectClass> getChildTypes(ContentContext context, ID typeId) 
	throws AuthenticationException, AuthorizationException, RepositoryException
	{
        // Only the ID is checked; the loader collects the types whose parent is this type ID.
        TypeValidator.validateId(typeId);
        ManagerImplCapabilityHelper.verifyCapability
            (context, ITypeManager.class.getName(), TypeFeatureCapability.TypeInheritance, typeId.getRepositoryName());

		IItemLoader<ObjectClass> itemLoader = new GetChildTypesForTypeIdItemLoader(typeId);
		return new PagedListImpl<ObjectClass>(context, new ItemLoadingAdapter<ObjectClass>(ObjectClass.class, itemLoader));
	}
	
    /**
     * Resolves the taxonomy to check and applies the nested rules. A RepositoryException while
     * reloading the type becomes an AuthorizationException, so callers see a single failure type.
     */
    private boolean checkCapability(ContentContext context, String repositoryName, ObjectClass objectClass, String capability)
        throws AuthorizationException {

        // get old object class
        ObjectClass oldoc = null;
        try {
            // A null type leaves oldoc null, and the root "type" taxonomy of repositoryName is
            // used.
            if (objectClass != null) {
                VirtualRepositoryManagerImpl vrMgr = (VirtualRepositoryManagerImpl)ContentManagerFactory.getVirtualRepositoryManager();
                ObjectClassOps objectClassOps = vrMgr.getObjectClassOps(context);
                oldoc = objectClassOps.getObjectClass(objectClass.getId());
            }
        } catch(RepositoryException e) {
            throw new AuthorizationException(e);
        }

        // get taxonomy
        String taxonomy;
        if (oldoc==null) {
            // either making a new root object class or ignoring nesteds
            taxonomy = ContentSecurityHelper.getRootTaxonomy(repositoryName, "type");
        }
        else {
            // The stored copy supplies the taxonomy, so an update that moves a type is authorized
            // against its current location, not its new one.
            taxonomy = ContentSecurityHelper.getTaxonomy(oldoc);
            // check create/update capability for nesteds
            if ((capability.equals("can_create")||capability.equals("can_vis_create")||
                capability.equals("can_update")||capability.equals("can_vis_update"))
               && objectClass.hasNested()) {
                boolean isCapable = checkNestedCapability(context, objectClass, capability,
                    (ContentSecurityHelper.isDelegatedSecurityRole(context) ? "can_view" : "can_vis_view"));
                return isCapable && ContentSecurityHelper.checkCapability(context, taxonomy, capability);
            }
        }

        // check capability for top-level
        return ContentSecurityHelper.checkCapability(context, taxonomy, capability);
    }

    private boolean checkNestedCapability(ContentContext context, ObjectClass objectClass, String containerCapability, String nestedCapability)
        throws AuthorizationException {
        // Starts true, so a type whose properties have no nested types passes. The loop stops at
        // the first nested type that fails.
        boolean isCapable = true;
        for (PropertyDefinition propertyDef : objectClass.getPropertyDefinitions()) {
            if (NestedHelper.hasNested(propertyDef)) {
                try {
                    // check if it's an old nested, which is ok
                    if (containerCapability.equals("can_update")||containerCapability.equals("can_vis_update")) {
                        if (isOldNestedPropertyDefinition(context, objectClass.getId(), propertyDef)) {
                            continue;
                        }
                    }
                    // get nested object class
                    VirtualRepositoryManagerImpl vrMgr = (VirtualRepositoryManagerImpl)ContentManagerFactory.getVirtualRepositoryManager();
                    ObjectClassOps objectClassOps = vrMgr.getObjectClassOps(context);
                    ObjectClass nestedType = objectClassOps.getObjectClass(propertyDef.getNestedObjectClassId());

                    // get taxonomy
                    String nestedTaxonomy = ContentSecurityHelper.getTaxonomy(nestedType);

                    // check capability
                    isCapable = ContentSecurityHelper.checkCapability(context, nestedTaxonomy, nestedCapability);
                    if (!isCapable) break;
                }
                catch (AuthorizationException e) {
                    // An authorization failure while checking a nested type counts as not capable
                    // instead of propagating. The other exceptions below become
                    // AuthorizationExceptions.
                    isCapable = false;
                    break;
                }
                catch (AuthenticationException e) {
                    throw new AuthorizationException(e);
                }
                catch (NoSuchObjectClassException e) {
                    throw new AuthorizationException(e);
                }
                catch (RepositoryException e) {
                    throw new AuthorizationException(e);
                }
            }
        }
        return isCapable;
    }

    /**
     * Reloads the stored type on every call. A property counts as old only if a property of the
     * same name exists there and points at an equal nested type ID; a missing or renamed property
     * gives false.
     */
    private boolean isOldNestedPropertyDefinition(ContentContext context, ID id, PropertyDefinition propertyDefinition)
        throws RepositoryException {
        // get existing object class
        boolean isOld = false;
        VirtualRepositoryManagerImpl vrMgr = (VirtualRepositoryManagerImpl)ContentManagerFactory.getVirtualRepositoryManager();
        ObjectClassOps objectClassOps = vrMgr.getObjectClassOps(context);
        // Reads the stored definition by the type's ID so the incoming property can be compared
        // with what is already saved.
        ObjectClass oldOC = objectClassOps.getObjectClass(id);
    
        PropertyDefinition oldPD = oldOC.getPropertyDefinition(propertyDefinition.getName());
        if(null != oldPD)
        {
            if(propertyDefinition.getNestedObjectClassId().equals(oldPD.getNestedObjectClassId()))
                isOld = true;
        }
        return isOld;
    }

    /**
     * Returns false instead of throwing when the repository lacks child-node reordering. This is
     * checked against the node manager's capability, not the type manager's.
     */
    public boolean hasOrderableChildNodes(ContentContext ctx, ID typeId) throws RepositoryException {
        TypeValidator.validateFullId(typeId);

        if (!ManagerImplCapabilityHelper.checkCapability
            (ctx, INodeManager.class.getName(), NodeFeatureCapability.NodeChildNodeReordering, typeId.getRepositoryName())) {
            return false;
        }

        VirtualRepositoryManagerImpl vrMgr = (VirtualRepositoryManagerImpl)ContentManagerFactory.getVirtualRepositoryManager();
        ObjectClassOps ocops = vrMgr.getObjectClassOps(ctx);
        return ((ObjectClassOpsImpl)ocops).hasOrderableChildNodes(ctx,typeId);
    }
    
    /**
     * Default folder types are viewable without a policy check. When the repository has no folder
     * factory, the VIEW capability decides.
     */
    public boolean hasViewCapability(ContentContext context, String repositoryName, ObjectClass type) throws RepositoryException
    {
        // default folder types are always viewable
        boolean bDefaultFolder = false;
		FolderFactory factory = ContentHelper.getFolderFactory(context, repositoryName);
		if(null != factory)
		{
			bDefaultFolder = factory.isDefaultFolder(type);
			if(bDefaultFolder)
				return true;
		}
		return hasCapability(context, repositoryName, type, TypeCapability.VIEW);
    }
    
    /**
     * The same TypeCapability maps to two names: the delegated one when the context holds a
     * delegated security role, and the visitor one otherwise.
     */
    public boolean hasCapability(ContentContext context, String repositoryName, ObjectClass type, TypeCapability capability) throws AuthorizationException
    {
        boolean daRole = ContentSecurityHelper.isDelegatedSecurityRole(context);
        String capabilityName = daRole ? capability.getDelegatedCapabilityName() : capability.getVisitorCapabilityName();
        return checkCapability(context, repositoryName, type, capabilityName);
    }
	
	/**
	 * Returns false for a null type or when the repository has no folder factory, so
	 * permanent-type checks fail open in those cases.
	 */
	private boolean isDefaultFolder(ContentContext context, ObjectClass oc) throws RepositoryException
	{	
		if(null==oc)
			return false;
		
		String repositoryName = oc.getId().getRepositoryName();
		FolderFactory factory = ContentHelper.getFolderFactory(context, repositoryName);	
		return factory != null && factory.isDefaultFolder(oc);		
	}
}
