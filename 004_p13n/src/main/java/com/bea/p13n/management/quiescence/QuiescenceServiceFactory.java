package com.bea.p13n.management.quiescence;

import com.bea.p13n.management.ApplicationHelper;

/**
 * The quiescence services of the application: management, persistence (the modes and the
 * P13N_QUIESCENT_STATE table) and resource identifiers, and the tree of manageable resources.
 */
public final class QuiescenceServiceFactory {
    private static QuiescencePersistence persistence;
    private static QuiescenceResourceManagerImpl resources;

    private QuiescenceServiceFactory() {
    }

    public static QuiescenceManagementService getManagementService() {
        return new QuiescenceManagementServiceImpl();
    }

    public static synchronized QuiescencePersistence getPersistenceService() {
        if (persistence == null) {
            persistence = new QuiescencePersistenceImpl();
        }
        return persistence;
    }

    public static synchronized QuiescenceResourceManager getResourceService() {
        if (resources == null) {
            resources = new QuiescenceResourceManagerImpl();
        }
        return resources;
    }

    /** The application and below it the resources that can be managed, by category. */
    public static QuiescenceManageableResource getManagementResourceTree() {
        getResourceService();
        QuiescenceManageableResource root =
                resources.createRootManagementResourceIdentifier(ApplicationHelper.getNonVersionedAppName());
        resources.buildStaticResourceTree(root);
        return root;
    }
}
