package com.bea.netuix.servlets.services;

/**
 * TomcatNetUIxServices extends the implementation for DefaultNetUIxServices, but overrides those methods that differ
 * because of Tomcat.
 */
public class TomcatNetUIxServices extends DefaultNetUIxServices {
    /**
     * Tomcat does not support Category Classifications
     */
    public boolean supportsClassifications() {
        // Overrides the default so classifications are always reported as unsupported.
        return false;
    }
}
