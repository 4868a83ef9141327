package com.bea.p13n.config;

/** The classes that add attributes to the personalization request and session snapshots. */
public interface AttributeLoaderBean {
    String[] getRequestLoaders();

    String[] getSessionLoaders();
}
