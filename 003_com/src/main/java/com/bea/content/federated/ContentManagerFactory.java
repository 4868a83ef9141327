/*
 * Static access point for the federated content managers. Each getter constructs a new
 * implementation object on every call and returns it through its interface, with no caching or
 * shared instance. ContentJob.executeWork, for example, obtains its schedule manager this way.
 */
package com.bea.content.federated;

import com.bea.content.federated.internal.CapabilityManagerImpl;
import com.bea.content.federated.internal.NodeManagerImpl;
import com.bea.content.federated.internal.ScheduleManagerImpl;
import com.bea.content.federated.internal.SearchManagerImpl;
import com.bea.content.federated.internal.TypeManagerImpl;
import com.bea.content.federated.internal.VersionManagerImpl;
import com.bea.content.federated.internal.VirtualRepositoryManagerImpl;
import com.bea.content.federated.internal.WorkflowManagerImpl;

public class ContentManagerFactory {

    /**
     * Private, so the class is only used through its static getters.
     */
    private ContentManagerFactory() {
    }

    public static INodeManager getNodeManager() {
        return new NodeManagerImpl();
    }

    public static ITypeManager getTypeManager()    {
		return new TypeManagerImpl();
    }

    public static ISearchManager getSearchManager() {
        return new SearchManagerImpl();
    }

    public static IVirtualRepositoryManager getVirtualRepositoryManager() {
        return new VirtualRepositoryManagerImpl();
    }

    public static IWorkflowManager getWorkflowManager()  {
        return new WorkflowManagerImpl();
    }
    
    public static IVersionManager getVersionManager()  {
        return new VersionManagerImpl();
    }    

    public static ICapabilityManager getCapabilityManager()  {
        return new CapabilityManagerImpl();    	
    }

    /**
     * Returns a fresh ScheduleManagerImpl; holding on to one instance is up to the caller.
     */
    public static IScheduleManager getScheduleManager()  {
        return new ScheduleManagerImpl();
    }
    

}
