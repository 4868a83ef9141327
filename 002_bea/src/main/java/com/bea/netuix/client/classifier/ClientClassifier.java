package com.bea.netuix.client.classifier;

import javax.servlet.http.HttpServletRequest;

/**
 * Tells what kind of client (browser, device) a request comes from.
 */
public interface ClientClassifier
{
    /**
     * Whether the client is of a known classification.
     */
    boolean isRecognized(HttpServletRequest request);

    /**
     * The client's classification, or null if it is not recognized.
     */
    String getClientClassification(HttpServletRequest request);
}
