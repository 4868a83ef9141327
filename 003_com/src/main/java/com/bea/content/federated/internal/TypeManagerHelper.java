/*
 * Lists object classes through the virtual repository manager and narrows them with the type
 * manager's capability checks: VIEW for viewable and child types, INSTANTIATE for instantiable
 * types. Instantiable types are then narrowed again to non-abstract classes, and those are split
 * into folders and non-folders. Each list method feeds a paged variant that wraps the list in a
 * paged result. Most paged variants pass the page size through the ContentContext parameter
 * PAGE_SIZE_KEY, so the context is shared mutable state between these calls. Every object-class
 * query goes through getObjectClassOps, whose result callers cast to ObjectClassOpsImpl.
 */
package com.bea.content.federated.internal;

import com.bea.content.ContentContext;
import com.bea.content.ID;
import com.bea.content.ObjectClass;
import com.bea.content.RepositoryException;
import com.bea.content.RepositoryRuntimeException;
import com.bea.content.federated.ContentManagerFactory;
import com.bea.content.federated.ITypeManager;
import com.bea.content.federated.TypeCapability;
import com.bea.content.folder.FolderFactory;
import com.bea.content.manager.ContentHelper;
import com.bea.content.manager.ObjectClassOps;
import com.bea.content.manager.internal.ObjectClassOpsImpl;
import com.bea.content.paging.CMPagedResultFactory;
import com.bea.content.paging.ICMPagedResult;
import com.bea.content.paging.ISortableFilterablePagedList;
import com.bea.content.paging.PagedListFactory;
import com.bea.content.paging.internal.CMPagedResult;
import com.bea.content.spi.flexspi.common.FilterCriteria;
import com.bea.content.spi.flexspi.common.QueryCriteria;
import com.bea.content.spi.flexspi.common.QueryResult;
import com.bea.content.spi.flexspi.common.SortCriteria;
import com.bea.p13n.pagination.SortableFilterablePagedResult;
import com.bea.p13n.pagination.internal.ListPagedResult;
import com.bea.p13n.util.debug.Debug;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Helper class which perform the following operations.
 * 1. Query the vendor to get all ObjectClasses for a Repo.
 * 2. Apply ITypeManger filters to the above list.
 */
public class TypeManagerHelper {
	
	/**
	 * Used only in isFolder, to log a repository failure before it is rethrown unchecked.
	 */
	private static final Debug DEBUG = Debug.getInstance(TypeManagerHelper.class);
	
    /**
     * All members are static, so instances are never needed.
     */
    private TypeManagerHelper()
    {        
	}
    
    /**
     * Builds a fresh ContentContext instead of using the caller's, and looks up the folder factory
     * of the repository named in the class's own ID. A checked RepositoryException is wrapped in
     * RepositoryRuntimeException, so the folder filters can call this inside their loops.
     */
    public static boolean isFolder(ObjectClass oc){
    	try {
			FolderFactory folderFactory = ContentHelper.getFolderFactory(new ContentContext(), oc.getId().getRepositoryName());
			return folderFactory.isFolder(oc);
		} catch (RepositoryException e) {
			DEBUG.out(e);
			throw new RepositoryRuntimeException(e);
		}
    }
    
	/**
	 * Sets the page size on the caller's context and leaves it set, unlike createPagedResult,
	 * which restores the earlier value. The unsorted, unfiltered criteria fetch every viewable
	 * type before paging.
	 */
	public static SortableFilterablePagedResult<ObjectClass> getViewableTypesPaged(ContentContext context, ITypeManager typeManager, String repositoryName, int pageSize) throws RepositoryException
	{
		context.setParameter(ICMPagedResult.PAGE_SIZE_KEY, pageSize);	
		QueryCriteria qc = new QueryCriteria( SortCriteria.UNSORTED, FilterCriteria.UNFILTERED );
		List<ObjectClass> ocs = getViewableTypes(context, typeManager, repositoryName, qc);		
		ISortableFilterablePagedList<ObjectClass> pagedList = new PagedListFactory<ObjectClass>().createPagedList(context, ObjectClass.class, ocs);		
		CMPagedResultFactory<ObjectClass>  factory = new CMPagedResultFactory<ObjectClass>();
		return factory.createPagedResult(context, pagedList);
	}

	/**
	 * Always returns a new mutable list, which is empty when no class passes the VIEW check. A
	 * null repositoryName spans all repositories. A non-null name limits both the query and the
	 * capability checks to that repository.
	 */
	public static List<ObjectClass> getViewableTypes(ContentContext context, ITypeManager typeMgr,  String repositoryName, QueryCriteria queryCriteria) throws RepositoryException
    {
		TypeValidator.validateContext(context);
        List<ObjectClass> list = new ArrayList<ObjectClass>();
			// Without a repositoryName the object classes of all
			// repositories are returned.
			if (repositoryName == null) {
				ObjectClass[] ocs = ((ObjectClassOpsImpl) getObjectClassOps(context))
						.getObjectClasses(queryCriteria);
				for (ObjectClass oc : ocs) {
					String curRepoName = oc.getId().getRepositoryName();
					// The query may span several repositories, so each class is checked against
					// the repository in its own ID.
					if (typeMgr.hasCapability(context, curRepoName, oc,
							TypeCapability.VIEW)) {
						list.add(oc);
					}
				}
			} else {
				ObjectClass[] ocs = ((ObjectClassOpsImpl) getObjectClassOps(context))
						.getObjectClasses(repositoryName, queryCriteria);
				for (ObjectClass oc : ocs) {
					if (typeMgr.hasCapability(context, repositoryName, oc,
							TypeCapability.VIEW)) {
						list.add(oc);
					}
				}
			}
        return list;
    }
    

    /**
     * Unlike getViewableTypes, this requires a repository name and validates that it has no
     * separator. It keeps only classes with INSTANTIATE capability.
     */
    public static List<ObjectClass> getInstantiableTypes(ContentContext context, ITypeManager typeMgr, String repositoryName, QueryCriteria queryCriteria) throws RepositoryException
    {
        TypeValidator.validateContext(context);
        TypeValidator.validateNameNoSeparator(repositoryName);

        ObjectClass []allOCs = ((ObjectClassOpsImpl)getObjectClassOps(context)).getObjectClasses(repositoryName, queryCriteria);
        // An empty vendor result returns the immutable empty list. Callers that pass an empty
        // result straight through, such as getFolders, hand that immutable list on to their own
        // callers.
        if(allOCs.length == 0)
        	return Collections.<ObjectClass> emptyList();

        List<ObjectClass> list = new ArrayList<ObjectClass>();        
        for(ObjectClass oc: allOCs){
            if(typeMgr.hasCapability(context, repositoryName, oc, TypeCapability.INSTANTIATE))
            	list.add(oc);
        }       
        return list;

    }
   
    
    public static SortableFilterablePagedResult<ObjectClass> getNonFoldersPaged(ContentContext context, ITypeManager typeMgr, String repositoryName, int pageSize) throws RepositoryException
    {
    	return createPagedResult(context, getNonFolders(context, typeMgr, repositoryName), pageSize);
    }
    
    /**
     * An empty input is returned as is, and it may be immutable. Each remaining class costs one
     * folder-factory lookup in isFolder.
     */
    public static List<ObjectClass> getNonFolders(ContentContext context, ITypeManager typeMgr,  String repositoryName) throws RepositoryException
    {
    	List<ObjectClass> ocs = getInstantiableConcreteTypes(context, typeMgr, repositoryName);
        if(ocs.isEmpty())
            return ocs;
        List<ObjectClass> nonfolders = new ArrayList<ObjectClass>();
        for(ObjectClass oc: ocs){
            if(!isFolder(oc))
                nonfolders.add(oc);
        }
        return nonfolders;   	
    }
    
	   
    public static SortableFilterablePagedResult<ObjectClass> getFoldersPaged(ContentContext context, ITypeManager typeMgr, String repositoryName,   int pageSize) throws RepositoryException
    {
    	return createPagedResult(context, getFolders(context, typeMgr, repositoryName), pageSize);
    }

    /**
     * Saves any existing page size, uses pageSize only while the paged list is built, and then
     * restores the earlier value in finally, even if building fails. For example, if the context
     * held 20 and pageSize is 5, the list is built with 5 and the context is back at 20. When no
     * value was present, the key is removed again. The paged result is created after the restore,
     * so it sees the restored context.
     */
    private static SortableFilterablePagedResult<ObjectClass> createPagedResult(ContentContext context, List<ObjectClass> types, int pageSize) throws RepositoryException
    {
    	int origPageSizeKey = -1;
    	// The stored parameter is cast to Integer and unboxed, so it must be a non-null Integer.
    	if(context.hasParameter(CMPagedResult.PAGE_SIZE_KEY))
    		origPageSizeKey = ((Integer)context.getParameter(CMPagedResult.PAGE_SIZE_KEY));
    	ISortableFilterablePagedList<ObjectClass> foldersPagedList = null;
    	try {
    		context.setParameter(CMPagedResult.PAGE_SIZE_KEY, pageSize);
    		foldersPagedList = new PagedListFactory<ObjectClass>().createPagedList(context, ObjectClass.class, types);
    	} finally{
    		if(origPageSizeKey == -1)
    			context.removeParameter(CMPagedResult.PAGE_SIZE_KEY);
    		else
    			context.setParameter(CMPagedResult.PAGE_SIZE_KEY, origPageSizeKey);
    	}
    	CMPagedResultFactory<ObjectClass>  factory = new CMPagedResultFactory<ObjectClass>();
    	return factory.createPagedResult(context, foldersPagedList);
    }

  
    /**
     * The complement of getNonFolders: it keeps only the classes that isFolder accepts, and it
     * returns an empty input unchanged.
     */
    public static List<ObjectClass> getFolders(ContentContext context, ITypeManager typeMgr,  String repositoryName) throws RepositoryException
    {   	
        List<ObjectClass> ocs = getInstantiableConcreteTypes(context, typeMgr, repositoryName);
        if(ocs.isEmpty())
            return ocs;
        List<ObjectClass> folders = new ArrayList<ObjectClass>();        
        for(ObjectClass oc: ocs){
            if(isFolder(oc))
                folders.add(oc);
        }
        return folders;
    }
    
    /**
     * Builds a ListPagedResult directly from pageSize, so PAGE_SIZE_KEY on the context is neither
     * read nor changed.
     */
    public static SortableFilterablePagedResult<ObjectClass> getInstantiableConcreteTypesPaged(ContentContext context, ITypeManager typeMgr, String repositoryName,  int pageSize) throws RepositoryException
    {
        List<ObjectClass> ocs = getInstantiableConcreteTypes (context, typeMgr, repositoryName);
		return (SortableFilterablePagedResult<ObjectClass>) new ListPagedResult(ObjectClass.class, ocs, pageSize);
    }

    /**
     * Fetches all instantiable types unsorted and unfiltered, then drops the abstract ones. For
     * example, if A is abstract and both A and B have INSTANTIATE, the result is [B].
     */
    public static List<ObjectClass> getInstantiableConcreteTypes(ContentContext context, ITypeManager typeMgr, String repositoryName) throws RepositoryException
    {
    	QueryCriteria qc = new QueryCriteria( SortCriteria.UNSORTED, FilterCriteria.UNFILTERED );
    	List<ObjectClass> instantiable = getInstantiableTypes(context, typeMgr, repositoryName, qc);
        if(instantiable.isEmpty())
        	return instantiable;
        List<ObjectClass> ci = new ArrayList<ObjectClass>();
        for(ObjectClass oc: instantiable){
        	if(!oc.isAbstract())
        		ci.add(oc);
        }
        return ci;
    }
    

    /**
     * Checks the context and the parent ID, asks for the child classes under the given criteria,
     * and keeps those with VIEW, each checked against its own repository. The new QueryResult
     * pairs the filtered list with the criteria reported by the vendor's result, not with the sc
     * argument.
     */
    public static QueryResult<ObjectClass> getChildTypesImpl(ContentContext context, ITypeManager typeMgr, ID typeId, QueryCriteria sc) throws RepositoryException
    {
    	TypeValidator.validateContext(context);
    	TypeValidator.validateId(typeId);    	
    	QueryResult<ObjectClass> queryResult = ((ObjectClassOpsImpl)getObjectClassOps(context)).getChildObjectClasses(typeId, sc);
        ArrayList<ObjectClass> results = new ArrayList<ObjectClass>();
            
        for (ObjectClass oc:  queryResult.results())
        {
        	if (typeMgr.hasCapability(context, oc.getId().getRepositoryName(), oc, TypeCapability.VIEW))
        		results.add(oc);
        }
        return new QueryResult<ObjectClass>(results, queryResult.queryCriteria());
    }
    
    /**
     * Checks the context with ContentValidator rather than TypeValidator, then returns the
     * implementation's answer unchanged.
     */
    public static Set<String> getNativeSortableProperties(ContentContext context, String repositoryName) throws RepositoryException   {
        ContentValidator.validateContext(context);
        return ((ObjectClassOpsImpl)getObjectClassOps(context)).getNativeSortableProperties(context, repositoryName);
    }
    
    /**
     * Same as getNativeSortableProperties, but asks for the natively filterable properties.
     */
    public static Set<String> getNativeFilterableProperties(ContentContext context, String repositoryName) throws RepositoryException {
        ContentValidator.validateContext(context);
        return ((ObjectClassOpsImpl)getObjectClassOps(context)).getNativeFilterableProperties(context, repositoryName);
    }
    
    /**
     * Casts the factory's manager to VirtualRepositoryManagerImpl. Callers cast the returned ops
     * to ObjectClassOpsImpl, so any other implementation causes a ClassCastException.
     */
    private static ObjectClassOps getObjectClassOps(ContentContext context) throws RepositoryException{      
        VirtualRepositoryManagerImpl vrMgr = (VirtualRepositoryManagerImpl)ContentManagerFactory.getVirtualRepositoryManager();
        return vrMgr.getObjectClassOps(context);
    }
}
