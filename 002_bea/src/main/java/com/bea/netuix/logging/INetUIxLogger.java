/*
 * NetUIxLoggerFactory implements every method with one proxy. The message is the method name
 * followed by its arguments, and a last Throwable argument becomes the logged cause. Names
 * starting with log or deprecated log at INFO, all others at WARNING.
 */
package com.bea.netuix.logging;

/**
 * Log messages of the portal framework. Each method logs one event; {@link NetUIxLoggerFactory}
 * hands out the logger.
 */
public interface INetUIxLogger
{
    void logTaskException(String task, String className, Throwable t);

    void logInitNetUIxContainer(String contextName);

    /**
     * Logged at WARNING, as the name starts with neither prefix even though it reports a
     * deprecation.
     */
    void portalRenderQueueDeprecated(String queue);

    void invalidPortalFrameworkLicense();

    void tooManyPortals(String requestPattern, int limit);

    /**
     * E.g. arguments p, 12 and 10 log "tooManyPortlets: p, 12, 10" at WARNING.
     */
    void tooManyPortlets(String requestPattern, int portlets, int limit);

    void singleFileServletInitError(Throwable t);

    void errorLoadingExtensions(Throwable t);

    /**
     * The URI goes into the text and the Throwable is logged as the cause.
     */
    void errorLoadingExtensions2(String uri, Throwable t);

    void errorLoadingExtension(String uri);

    void nullContentUriForExtension(String portalFileName);

    void errorRegisteringPrefsProvider(Throwable t);

    void couldNotRegisterStrutsListener(Throwable t);

    void errorStartingClassificationsPoller(Throwable t);

    void errorTryingToGetUIControlTree(String requestPattern, Throwable t);

    void deprecatedAppContextMethod(String methodName);

    void deprecatedEncodingTag();

    void scfb_SAXParseError(Throwable t);

    void scfb_unableToGetFactory(Throwable t);

    void scfb_noRootElementFound();

    void scfb_backingClassNotFound(String className);

    void scfb_typeNotFoundTagIngnored(String namespaceURI);

    void scfb_emptyStack();

    void scfb_unableToInstantiateControl(String className);

    void metaFactoryBuilder_startElementException(Throwable t);

    void notEntitledToSetCapabilityOnWindow(String user, String capability, String definitionLabel, String label);

    /**
     * Text only, with no cause attached.
     */
    void windowControlThrowable(String message);

    void analyticsStopCalledWithoutStart(String stage, String className);

    void lookAndFeelResourceNotFound(String path);

    void emptySkeletonUri(String markupName);

    void invalidLocaleString(String locale);

    void nullCustomEventToPortletBacking();

    void couldNotEnableAsyncRendering(String definitionLabel, String asyncContent, String featureJsp);

    void errorCompressingUrl(Throwable t);

    void controlTreeFileNotFound(String path);

    /**
     * Lifecycle calls this when a forked pre-render times out, passing "forked" with the control
     * and the TimeoutException.
     */
    void errorRunningLifecycle(String stage, Throwable t);
}
