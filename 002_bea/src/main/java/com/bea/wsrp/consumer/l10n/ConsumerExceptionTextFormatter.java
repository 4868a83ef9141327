/*
 * Builds the texts of the consumer's exceptions and error answers from the values they name, as
 * fixed English sentences with no locale or message bundle. Callers reach it through the one
 * shared instance that getInstance returns; it keeps no state, so that instance may serve any
 * number of threads.
 */
package com.bea.wsrp.consumer.l10n;

/**
 * Texts of the remote-portlet consumer's exceptions and error answers.
 */
public class ConsumerExceptionTextFormatter {
    /**
     * Made when the class loads; the class has no fields, so sharing it needs no locking.
     */
    private static final ConsumerExceptionTextFormatter INSTANCE = new ConsumerExceptionTextFormatter();

    public static ConsumerExceptionTextFormatter getInstance() {
        return INSTANCE;
    }

    public String urlTemplateTypeUnsupported(String templateType) {
        return "Unsupported URL template type: " + templateType;
    }

    public String producerDoesNotExist(String producerHandle, String webApp) {
        return "Producer " + producerHandle + " is not registered in web application " + webApp + ".";
    }

    public String transportFault(String faultCode) {
        return "The producer answered with the fault " + faultCode + ".";
    }

    /**
     * The limit is printed as given: a limit of 1024 gives "The uploaded data is larger than the
     * limit of 1024 bytes."
     */
    public String uploadedDataSizeExceeded(int limit) {
        return "The uploaded data is larger than the limit of " + limit + " bytes.";
    }

    public String unableToInitializeResourceConnectionFilter(String webApp, String className, Throwable t) {
        // The Throwable is appended through its toString, which gives its class name and message
        // but no stack trace.
        return "Web application " + webApp + " cannot make the resource filter " + className + ": " + t;
    }

    public String noTargetUrlToProxy(String parameter) {
        return "No URL to proxy: the request has no parameter " + parameter + ".";
    }

    public String notAllowedResourceURL(String url) {
        return "Not allowed to proxy " + url + ".";
    }

    public String resourceURLMalformed(String url) {
        return "Malformed resource URL: " + url;
    }

    public String errorConnectingToHost(String host, int port, String url) {
        return "Cannot connect to " + host + ":" + port + " for " + url + ".";
    }

    public String httpMethodNotSupportedForResource(String method, String host, int port, String url) {
        return "The method " + method + " is not supported for " + url + " on " + host + ":" + port + ".";
    }

    public String errorWhileSendingRequestBodyForResource(String host, int port, String url) {
        return "Error while sending the request body of " + url + " to " + host + ":" + port + ".";
    }

    public String errorReadingResponseForResource(String host, int port, String url) {
        return "Error while reading the answer of " + host + ":" + port + " for " + url + ".";
    }

    public String noMarkupPort(String producerHandle) {
        // Used when the WSDL yields no port for getMarkup, or that port has no SOAP address.
        return "The WSDL of producer " + producerHandle + " has no port for getMarkup with a SOAP address.";
    }
}
