package com.bea.content.config;

import com.bea.wlp.services.Services;

/** Reads the content stores of the application's content descriptor (ContentConfigBean). */
public final class ContentConfigHelper {
    private ContentConfigHelper() {}

    public static ContentStoreBean[] getContentStores() {
        return Services.getService(ContentConfigBean.class).getContentStores();
    }

    /** The content store of that name, or null. */
    public static ContentStoreBean lookupContentStore(String name) {
        return Services.getService(ContentConfigBean.class).lookupContentStore(name);
    }
}
