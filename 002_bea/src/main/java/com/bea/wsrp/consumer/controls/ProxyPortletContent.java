/*
 * Renders a remote WSRP portlet's markup inside a portal window and caches it. preRender runs
 * checkCache, which either flushes this control's render-cache entry or loads cached bytes, and
 * records whether the consumer had already enabled render caching. beginRender builds a GetMarkup
 * request from the owning ProxyPortlet's state and either reuses a response stored on the portlet
 * or calls the producer. When the producer rejects a cookie or a session, the request is retried
 * through the matching handler. The markup is cached only after a direct successful call, then
 * written out in one of several ways. Any failure is routed to writeFault, which tries an error
 * page, then a "proxyportleterror" feature, then escaped exception text.
 */
package com.bea.wsrp.consumer.controls;

import com.bea.netuix.i18n.NetUIxLogger;
import com.bea.netuix.l10n.NetUIxExceptionTextFormatter;
import com.bea.netuix.nf.IRenderCache;
import com.bea.netuix.nf.UIContext;
import com.bea.netuix.nf.UIControlException;
import com.bea.netuix.servlets.controls.application.laf.features.DirectFeature;
import com.bea.netuix.servlets.controls.window.WindowCapabilities;
import com.bea.p13n.management.ApplicationHelper;
import com.bea.p13n.util.debug.Debug;
import com.bea.wsrp.config.ProducerInfo;
import com.bea.wsrp.consumer.i18n.ConsumerLogger;
import com.bea.wsrp.consumer.l10n.ConsumerExceptionTextFormatter;
import com.bea.wsrp.consumer.markup.GetMarkupRequestContext;
import com.bea.wsrp.consumer.markup.GetMarkupResponseContext;
import com.bea.wsrp.consumer.markup.MarkupServicesFacade;
import com.bea.wsrp.consumer.markup.UserContextSessionHelper;
import com.bea.wsrp.ext.holders.MarkupRequestState;
import com.bea.wsrp.faults.InvalidCookieException;
import com.bea.wsrp.faults.InvalidSessionException;
import com.bea.wsrp.faults.TransportException;
import com.bea.wsrp.model.IPortletContext;
import com.bea.wsrp.transport.soap.MessageException;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.Arrays;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import weblogic.utils.net.SocketResetException;

public class ProxyPortletContent extends ProxyPortletChild
{
    /**
     * The three-byte UTF-8 byte order mark. writeMarkup drops it from the start of UTF-8 markup
     * that is copied byte for byte to the response.
     */
    private static final byte[] UTF8_BOM = {(byte) 0xEF, (byte) 0xBB, (byte) 0xBF};

    private static final long serialVersionUID = 3258689901317600561L;
    private static final Debug debug = Debug.getInstance(ProxyPortletContent.class);
    /**
     * Instance of <tt>NetUIxExceptionTextFormatter </tt> for use in this portlet
     */
    protected final static NetUIxExceptionTextFormatter formatter = new NetUIxExceptionTextFormatter();

    /**
     * Error page that writeFault includes when rendering fails. It is resolved through the
     * localization resource manager before dispatch. When it is null, writeFault renders the
     * "proxyportleterror" feature instead.
     */
    private String errorUri;
    /**
     * Expiry for this control's own caching, used only when the consumer had not enabled render
     * caching. cacheMarkupData overwrites it with the producer's expires value, so a response
     * expiring in 300 replaces the 600 default with 300.
     */
    private int cacheExpires = 600; //seconds
    //Whether render caching was already turned on by the consumer before this control did its own caching
    private boolean renderCacheableFromConsumer;

    public void setErrorUri(String errorUri)
    {
        this.errorUri = errorUri;
    }

    public String getErrorUri()
    {
        return errorUri;
    }

    /**
     * The base pre-render runs first. checkCache then captures the consumer's _renderCacheable
     * flag before it can override that flag, and getCacheExpires and cacheMarkupData depend on
     * that captured value.
     */
    public void preRender()
    {
        super.preRender();
        checkCache();
    }

    /**
     * There are two outcomes. If the proxy portlet asks for invalidation, the cache entry is
     * flushed and _isCached is cleared. Otherwise, any cached bytes are loaded into
     * _cachedRenderData and caching is forced on for this control. The cache handle is released
     * right after each use.
     */
    private void checkCache()
    {
        // Save the consumer-supplied value before it may be overridden below,
        // so getCacheExpires can tell which expiry to use.
        renderCacheableFromConsumer = _renderCacheable;

        if ( getProxyPortlet().isInvalidateCache() )
        {
            if ( debug.ON ) debug.out("Flushing cache before preRender");
            UIContext jspContext = getContext();
            IRenderCache cache = jspContext.getRenderCache();
            cache.flush( this );
            cache.release();
            // Without clearing this, a flag left set earlier could still mark the flushed content
            // as cached.
            _isCached = false;
        }
        else  //if not being invalidated, see if there's cached data to return
        {
            UIContext jspContext = getContext();
            IRenderCache cache = jspContext.getRenderCache();
            byte[] cachedData = (byte[])cache.getCachedContent( this );
            cache.release();
            // A null result means nothing is cached, so _isCached and _renderCacheable keep
            // whatever values they already had.
            if ( cachedData != null )
            {
                _isCached = true;
                _cachedRenderData = cachedData;
                //Dynamically override the 'renderCacheable' value; turn caching on
                //for this control unconditionally.
                _renderCacheable = true;
            }
        }
    }

    /**
     * Returns the cache key of the proxy portlet, used to cache the content.
     */
    public String getUniqueKey()
    {
        return getProxyPortlet().getCacheKey();
    }

    /**
     * If the consumer had not enabled render caching, the producer-derived value in cacheExpires
     * decides the expiry. Otherwise the inherited consumer setting is used. This relies on
     * renderCacheableFromConsumer having been set by checkCache during preRender.
     */
    public int getCacheExpires()
    {
        if(!renderCacheableFromConsumer) {
            return this.cacheExpires;
        }
        return super.getCacheExpires();
    }

    /**
     * Buffers the whole markup in memory, stores it in the render cache, and then replaces the
     * response's markup stream with a new stream over the same bytes. It runs only when the
     * consumer did not enable caching and expires is positive or exactly -1. For example, expires
     * 0 or -5 skips caching entirely and leaves the stream untouched.
     */
    protected void cacheMarkupData( GetMarkupRequestContext requestContext, GetMarkupResponseContext responseContext )
    {
        if (!renderCacheableFromConsumer && (responseContext.getExpires() > 0 || responseContext.getExpires() == -1))
        {
           // This must be set before getCacheExpires is called below. On this path that method
           // returns this field, so the cache entry gets the producer's expiry, including -1
           // unchanged.
           this.cacheExpires = responseContext.getExpires();

           ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
           BufferedInputStream bufferedInputStream = null;
           try
           {
               /*
                * If URL rewriting is required, rather than just using
                * the markup data returned from the producer, use the
                * markup content which will have its URLs rewritten.
                */
               if (responseContext.isRequiresUrlRewritingOn())
               {
                   String windowLabel = getProxyPortlet().getLabel();
                   try
                   {
                       // With rewriting on, the buffer receives markup whose URLs have been
                       // rewritten for this window label, not the producer's raw bytes.
                       MarkupServicesFacade.rewriteUrls(requestContext, responseContext, byteArrayOutputStream, windowLabel);
                   }
                   catch (IOException ioe)
                   {
                       //not re-throwing b/c we don't want to break processing for a caching failure. Instead, log that there is a problem with URL rewriting with this producer
                       if (debug.ON) debug.out(ioe);
                       ServletContext servletContext = requestContext.getServletContext();
                       String applicationName = ApplicationHelper.getWebAppName(servletContext);
                       ConsumerLogger.consumerUrlRewriteFailed(applicationName, getProxyPortlet().getInstanceLabel(), ioe);
                       // After a failed rewrite the method returns before anything is cached, and
                       // the finally block still runs. The error is logged against the web
                       // application name and the portlet instance label.
                       return;
                   }
               }
               else
               {
                 InputStream inputStream = responseContext.getMarkupData();
                 bufferedInputStream = new BufferedInputStream(inputStream);
                 // Copies the raw markup one byte at a time until read returns -1, which marks the
                 // end of the stream.
                 int b = bufferedInputStream.read();
                 while(b != -1)
                 {
                     byteArrayOutputStream.write(b);
                     b = bufferedInputStream.read();
                 }
               }
               // A rewrite failure returns before this point, so only complete markup is cached
               // here.
               byte byteArray[] = byteArrayOutputStream.toByteArray();
               getContext().getRenderCache().setCachedContent(this, byteArray, getCacheExpires(), 0);
               getContext().getRenderCache().release();
               // Reading the producer's stream above used it up. Without this replacement,
               // writeMarkup would find no data left to write.
               responseContext.setMarkupData(new ByteArrayInputStream(byteArray));
           }
           catch (IOException caughtIOE)
           {
               // A read or cache failure is logged and caching is skipped, but rendering goes on
               // with whatever the response context still holds.
               if (debug.ON) debug.out(caughtIOE);  //not re-throwing b/c we don't want to break processing for a caching failure
               ServletContext servletContext = requestContext.getServletContext();
               String applicationName = ApplicationHelper.getWebAppName(servletContext);
               ConsumerLogger.errorReadingMarkupContent(applicationName, getProxyPortlet().getInstanceLabel(), caughtIOE);
           }
           finally
           {
               // The streams are closed only on the raw-copy path, because only that path opened
               // bufferedInputStream.
               if (bufferedInputStream != null)
               {
                   try
                   {
                       bufferedInputStream.close();
                       byteArrayOutputStream.close();
                   }
                   catch (IOException ioe)
                   {
                       if (debug.ON) debug.out(ioe);   //not re-throwing b/c we don't want to break processing just because closing streams/writers fails
                   }
               }
           }
       }
    }

    /**
     * Overrides the method beginRender in the base class.
     *
     * This implementation generates the portlet markup from the proxy to the WSRP
     * producer. If any exceptions are raised, this tries to include the page
     * specified by the error URI.
     *
     */
    public boolean beginRender(Writer writer)
        throws IOException, UIControlException
    {
        // Every exit from this method returns false, whether it rendered markup, rendered a fault
        // or rendered nothing.
        ProxyPortlet proxyPortlet = getProxyPortlet();
        // A window whose state is DELETE renders nothing and makes no producer call.
        if(proxyPortlet.getWindowState().getName().equals(WindowCapabilities.DELETE.getName()))
        {
            return false;
        }

        ProducerInfo producerInfo = proxyPortlet.getProducerInfo();
        GetMarkupResponseContext responseContext;

        // A failure recorded on the proxy portlet is shown as a fault without contacting the
        // producer. This check comes before the minimized check, so a minimized window with a
        // failure still writes the fault.
        if (proxyPortlet.getFailure() != null) {
            writeFault(proxyPortlet.getFailure(), writer);
            return false;
        }

        if (proxyPortlet.getWindowState().getName().equals(
                WindowCapabilities.MINIMIZED.getName())) {
            return false;
        }

        try {
            // The request context is filled entirely from the proxy portlet's current state:
            // handle, portlet state, window state and mode, session, navigational state, timeouts,
            // group, and required user properties.
            GetMarkupRequestContext requestContext = new GetMarkupRequestContext(getHttpServletRequest(),
                    getHttpServletResponse(), getServletContext());

            IPortletContext portletContext = requestContext.getPortletContext();
            portletContext.setPortletHandle(proxyPortlet.getPortletHandle());
            portletContext.setPortletState(proxyPortlet.getPortletState());

            requestContext.setPortletInstanceLabel(proxyPortlet.getInstanceLabel());
            requestContext.setWindowState(proxyPortlet.getWindowState().getName());
            requestContext.setMode(proxyPortlet.getWindowMode().getName());
            requestContext.setSessionID(proxyPortlet.getConsumerSessionId());
            requestContext.setNavigationalState(proxyPortlet.getNavigationalState());

            requestContext.setUrlTemplateProcessingOn(proxyPortlet.isDoesUrlTemplateProcessing());
            requestContext.setUserContextStoredInSession(proxyPortlet.isUserContextStoredInSession());
            requestContext.setProducerInfo(producerInfo);
            requestContext.setConnectionEstablishmentTimeoutMSecs(proxyPortlet.getConnectionEstablishmentTimeoutMSecs());
            requestContext.setConnectionTimeoutMSecs(proxyPortlet.getConnectionTimeoutMSecs());
            requestContext.setGroupId(proxyPortlet.getGroupId());
            requestContext.setRequiredUserPropertiesControlData(
                    proxyPortlet.getRequiredUserProperties() );
            // The browser's User-Agent header and the HTTP method are forwarded with the request.
            requestContext.setUserAgent( proxyPortlet.getHttpServletRequest().getHeader( "User-Agent" ) );
            requestContext.setRequestVerb( proxyPortlet.getHttpServletRequest().getMethod() );
            requestContext.setReturnContentToCaller( proxyPortlet.isReturnContentToCaller() );
            
             // A response stored on the portlet is reused only if it still carries markup data.
             // Otherwise the producer is called.
             if ((proxyPortlet.getResponseContext() != null) && (proxyPortlet.getResponseContext().getMarkupData() != null))
            {
                // Already have stored the getMarkup output, use it.
                responseContext = proxyPortlet.getResponseContext();
            }
            else
            {
                // Templates are attached here only when shouldSendTemplates is true. The two retry
                // handlers attach them later if they are still missing and the window does URL
                // template processing.
                if (proxyPortlet.shouldSendTemplates() == true)
                {
                    requestContext.setTemplates(getProxyPortlet().getUrlTemplates());
                }
                // The request attribute stored under MarkupRequestState.KEY is passed along as-is.
                // It may be null if no attribute was set.
                requestContext.setMarkupRequestState(getHttpServletRequest().getAttribute(MarkupRequestState.KEY));
                try
                {
                    responseContext = invokeGetMarkup(requestContext);
                    // Caching happens only after a successful direct call. Responses obtained
                    // through the invalid-cookie or invalid-session retries are not cached.
                    cacheMarkupData(requestContext, responseContext);
                }
                catch (InvalidCookieException ice)
                {
                    if(debug.ON && debug.ON) debug.out(ice);
                    // This retry may itself fall through to handleInvalidSession, so a single
                    // render can make up to three producer calls.
                    responseContext = handleInvalidCookie(requestContext);
                }
                catch (InvalidSessionException ise)
                {
                    if(debug.ON && debug.ON) debug.out(ise);
                    responseContext = handleInvalidSession(requestContext);
                }
            }

            // The window has a titlebar, so use the PreferredTitle from the response if there is one
            if (proxyPortlet.getTitlebar() != null) {
                String preferredTitle = responseContext.getPreferredTitle();

                // A null or empty preferred title leaves the existing title unchanged. A non-empty
                // one is trimmed, and the window is flagged as using a dynamic title.
                if (preferredTitle != null && preferredTitle.length() > 0) {
                    proxyPortlet.setTitle(preferredTitle.trim());
                    proxyPortlet.setUsingDynamicTitle(true);
                }
            }

            String windowLabel = getProxyPortlet().getLabel();
            writeMarkup(requestContext, responseContext, writer, windowLabel);
        }
        catch (Throwable caughtTrowable)
        {
            // Catches every Throwable, including errors from writeMarkup after part of the markup
            // has been written. writeFault can itself throw an IOException for a reset connection.
            writeFault(caughtTrowable, writer);
            return false;
        }

        writer.flush();
        // Flushing the servlet response commits whatever has been written so far, so the response
        // is committed once this call returns.
        getHttpServletResponse().flushBuffer();
        return false;
    }

    /**
     * Recovers when the producer rejects the consumer's cookies. It marks the user context of
     * every portlet for this producer as dirty, attaches URL templates if they are needed and
     * missing, and resends the request through the facade. Any new session ID in the reply is
     * stored on the proxy portlet. If the producer then reports an invalid session, control passes
     * to handleInvalidSession.
     */
    private GetMarkupResponseContext handleInvalidCookie (GetMarkupRequestContext requestContext)
            throws MessageException, IOException
    {
        GetMarkupResponseContext responseContext;
        ProxyPortlet proxyPortlet = getProxyPortlet();
        boolean sendTemplates = proxyPortlet.isDoesUrlTemplateProcessing();

        // Under the servlet API, getSession(false) never creates a session; it returns null when
        // none exists.
        UserContextSessionHelper.markAllPortletsDirty(requestContext.getHttpServletRequest().getSession(false),
                                                        requestContext.getProducerInfo().getProducerHandle());
        if ((requestContext.getTemplates() == null) && (sendTemplates == true))
        {
             requestContext.setTemplates(getProxyPortlet().getUrlTemplates());
         }

        try
        {
            responseContext = MarkupServicesFacade.handleInvalidCookie(requestContext);
            if(responseContext.getSessionID() != null)
                getProxyPortlet().setConsumerSessionId(responseContext.getSessionID());
        }
        catch (InvalidSessionException ise)
        {
            if(debug.ON) debug.out(ise);
            responseContext = handleInvalidSession(requestContext);
        }

        return responseContext;
    }

    /**
     * Clears the consumer session ID on both the proxy portlet and the request before retrying, so
     * the producer is asked without the rejected session. Any session ID in the reply is stored on
     * the portlet for later requests.
     */
    private GetMarkupResponseContext handleInvalidSession(GetMarkupRequestContext requestContext)
            throws MessageException, IOException
    {
        ProxyPortlet proxyPortlet = getProxyPortlet();

        proxyPortlet.setConsumerSessionId(null);

        boolean sendTemplates = proxyPortlet.isDoesUrlTemplateProcessing();
        if ((requestContext.getTemplates() == null) && (sendTemplates == true))
        {
            requestContext.setTemplates(getProxyPortlet().getUrlTemplates());
        }
        //Since we're invalidating the session, mark all portlets
        //user context dirty for this producer.
        UserContextSessionHelper.markAllPortletsDirty(requestContext.getHttpServletRequest().getSession(false),
                                                        requestContext.getProducerInfo().getProducerHandle());
        // This must happen before the facade call, because the request context was built from the
        // session ID that was just rejected.
        requestContext.setSessionID(null);

        GetMarkupResponseContext responseContext = MarkupServicesFacade.handleInvalidSession(requestContext);
        if(responseContext.getSessionID() != null)
            getProxyPortlet().setConsumerSessionId(responseContext.getSessionID());

        return responseContext;
    }

    /**
     * Picks how the markup reaches the client, in this order of priority: URL rewriting, then the
     * markup string, then the markup byte stream, then a logged "no markup" message. A null
     * markupRefId counts as "inline".
     */
    private void writeMarkup(GetMarkupRequestContext requestContext, GetMarkupResponseContext context, Writer writer, String windowLabel)
        throws IOException
    {
        String markupRefId = "inline";

        if(context.getMarkupRefId() != null)
            markupRefId = context.getMarkupRefId();

        // For "stream", this method writes nothing.
        if(markupRefId.equals("stream"))
        {
            return;
        }
        else
        {
            /*
             * If URL rewriting is required, rather than just using
             * the markup string returned from the producer, use the
             * markup content which will have its URLs rewritten.
             */
            boolean requiresUrlRewriting = context.isRequiresUrlRewritingOn();

            if (requiresUrlRewriting)
            {
                MarkupServicesFacade.rewriteUrls(requestContext, context, writer, windowLabel);
            }
            else
            {
                String markupString = context.getMarkupString();

                // A markup string takes priority over the byte stream and is written to the writer
                // unchanged.
                if (markupString != null)
                {
                    writer.write(markupString);
                }
                else if (context.getMarkupData() != null)
                {
                    InputStream inputStream = context.getMarkupData();
                    String markupCharset = context.getMarkupCharacterSet();
                    String responseCharset = context.getHttpServletResponse().getCharacterEncoding();
                    Charset markupCs, responseCs;
                    boolean sameCs = true;

                    // When the markup response's charset is null then the
                    // default is the same as the HTTP Response's character
                    // encoding.
                    if (markupCharset == null) {
                        // With no markup charset given, the response's encoding is assumed. Its
                        // canonical name is used, and the assumption is logged.
                        markupCharset = Charset.forName(responseCharset).name();

                        ConsumerLogger.nullMarkupCharset(
                                getProxyPortlet().getPortletHandle(),
                                responseCharset);
                    }
                    else
                    {
                        //not necessarily the same charset
                        //due to aliases
                        sameCs = markupCharset.equalsIgnoreCase(
                                responseCharset);
                    }

                    if (sameCs) {
                        // make markupCharset the canonical name
                        markupCs = Charset.forName(markupCharset);
                        // Canonicalising the name matters for the "UTF-8" equality check and the
                        // UTF-16/UTF-32 prefix checks below. For example, "utf-8" becomes "UTF-8".
                        markupCharset = markupCs.name();
                    } else {
                        // check to see if different names are
                        // different charsets
                        responseCs = Charset.forName(responseCharset);
                        markupCs = Charset.forName(markupCharset);

                        // For example, markup in "ISO-8859-1" with a response in "UTF-8" gives
                        // different charsets, so the Reader path below decodes the markup and the
                        // writer re-encodes it.
                        sameCs = responseCs.equals(markupCs);
                    }

                    // Need to use Reader for
                    // encoding conversion
                    // unfortunately we can't use
                    // streams
                    if (sameCs &&
                        !markupCharset.startsWith("UTF-16") &&
                        !markupCharset.startsWith("UTF-32"))
                    {
                        // Bytes are copied straight to the servlet output stream, bypassing the
                        // writer, only when both charsets match and the charset name does not
                        // start with UTF-16 or UTF-32. Those two go through the Reader path.
                        OutputStream outputStream = requestContext.getHttpServletResponse().getOutputStream();
                        if ("UTF-8".equals(markupCharset)) {
                        	//skip a leading UTF-8 byte order mark, if present
                        	byte[] bomBits = new byte[3];
                        	// A single read fetches up to three leading bytes. They are written
                        	// back unless exactly three were read and they equal the BOM. For
                        	// example, input EF BB BF 3C drops the first three bytes, and
                        	// readAndWrite then copies 3C.
                        	int numRead = inputStream.read(bomBits);
                        	if (numRead > 0 && (numRead < 3 || !Arrays.equals(UTF8_BOM, bomBits)))
                        	    outputStream.write(bomBits, 0, numRead);
                        }
                        readAndWrite(inputStream, outputStream);
                    } else {
                       // The Reader decodes using the markup charset, and the writer re-encodes
                       // into the response's encoding.
                       Reader reader = new BufferedReader(new InputStreamReader(inputStream, markupCharset));
                        readAndWrite(reader, writer);
                    }
                }
                else //no markupString nor markupData
                {
                    //Log error and display message.
                    String markup = ConsumerLogger.logNoMarkupReceivedLoggable(requestContext.getProducerInfo().getProducerHandle(),
                            requestContext.getPortletContext().getPortletHandle()).getMessage();
                    writer.write(markup);
                }
            }
        }
    }

    /**
     * Copies one character at a time until read returns -1. It does not close either side; the
     * caller keeps ownership of both.
     */
    private static void readAndWrite(Reader in, Writer out) throws IOException
    {
        int c = in.read();
        while(-1 != c)
        {
           out.write(c);
           c = in.read();
        }
    }

    /**
     * Byte version of the same copy loop. It likewise leaves both streams open.
     */
    private static void readAndWrite(InputStream in, OutputStream out)
        throws IOException
    {
        int b = in.read();
        while(-1 != b)
        {
           out.write(b);
           b = in.read();
        }
    }

    /**
     * Handles a reset connection first: it is rethrown as an IOException with a formatted message,
     * and nothing is written. Otherwise the error page from errorUri is included, with the cause
     * and message set as request attributes. If the include throws, a 500 is logged and the
     * original exception's escaped stack trace goes to the response writer. If no dispatcher is
     * available, a 404 is logged and nothing is written. With no errorUri, the feature and
     * escaped-text fallbacks below are used.
     */
    private void writeFault(Throwable t, Writer writer) throws IOException
    {
        if (debug.ON) {
            debug.out("A write fault occurred: " + t.getMessage() + "\n", t);
        }

        //Check for SocketResetException and wrap in an IOE for consistent handling
        if (t instanceof IOException && SocketResetException.isResetException((IOException) t)) {
            if (debug.ON) debug.out("SocketReset Exception");
            throw new IOException(formatter.connectionResetByPeer());
        }

        String path = getErrorUri();
        if (path != null) {
            if(debug.ON) debug.out("Loading error page from URI: " + path);
            path = getContext().getL10nResourceManager().resolve(path, getHttpServletRequest());
            if(debug.ON) debug.out("URI resolved to path: " + path);
            RequestDispatcher requestDispatcher =
                getHttpServletRequest().getRequestDispatcher(path);
            if (requestDispatcher != null) {
                try {
                    // These three attributes are what the included error page can read. The source
                    // URI is set to null.
                    getHttpServletRequest().setAttribute("portlet.error.cause", t);
                    getHttpServletRequest().setAttribute( "portlet.error.message", t.getMessage() );
                    getHttpServletRequest().setAttribute( "portlet.error.source.uri", null );

                    if(debug.ON) debug.out("Attempting to load ProxyPortletContent error jsp");
                    requestDispatcher.include(getHttpServletRequest(),  getHttpServletResponse());
                    if (debug.ON) debug.here();
                }
                catch (Throwable tt) {

                    if(debug.ON) debug.out("Could not include error jsp, message logged...");
                    if(debug.ON) debug.out("Error was: " + tt.getMessage() + "\n", tt);
                    if(debug.ON) NetUIxLogger.logTaskException("raiseThrowable",
                                                        getClass().getName(),
                                                        t);
                    NetUIxLogger.contentUri500(path);
                    if (t != null) {
                        StringWriter sw = new StringWriter();
                        t.printStackTrace(new PrintWriter(sw));
                        // This writes to the response's own writer, not the writer parameter that
                        // other paths use.
                        getHttpServletResponse().getWriter().write(escapeHtml(sw.getBuffer().toString()));
                    }
                }
            }
            else {
                // we were unable to load the error-handling jsp
                if (debug.ON) debug.here();
                NetUIxLogger.contentUri404(path);
            }
        }
        else {
            // We didn't get a specified erroruri, so try to render
            // something that describes what went wrong nicely.
            DirectFeature feature = new DirectFeature("proxyportleterror");
            feature.addVariable("portlet.error.cause", t);
            feature.addVariable("portlet.error.message", t.getMessage());
            feature.addVariable("portlet.error.source.uri", null);
            // A false result from render triggers the plain-text fallbacks below. The escaping
            // keeps fault text from being read as HTML.
            boolean success = feature.render(this);
            if (! success)
            {

                if (t instanceof TransportException)
                {
                    TransportException transportException = (TransportException)t;

                    // A transport fault that has a fault code shows the code, then the fault
                    // string and detail stack trace when they are present. Otherwise the cause's
                    // stack trace is printed if there is one, and failing that the exception's own
                    // stack trace.
                    if (transportException.getFaultCode() != null) {
                        if (debug.ON) {
                            debug.out("Caused by fault:");
                            debug.out(transportException.getFaultString());
                            debug.out(transportException.getDetailStackTrace());
                        }

                        String faultMessage = ConsumerExceptionTextFormatter.getInstance().transportFault(escapeHtml(transportException.getFaultCode().toString()));

                        writer.write(faultMessage);

                        if (transportException.getFaultString() != null) {
                            writer.write("<br>");
                            writer.write(escapeHtml(transportException.getFaultString()));
                        }

                        if (transportException.getDetailStackTrace() != null) {
                            writer.write("<br>");
                            // Escaping happens before the replace, so the inserted <br> tags stay
                            // as markup while the trace text itself is escaped.
                            writer.write(escapeHtml(transportException.getDetailStackTrace()).replace("\n", "<br>"));
                        }
                    }
                    else if(transportException.getCause() != null)
                    {
                        Throwable cause = transportException.getCause();
                        StringWriter sw = new StringWriter();
                        cause.printStackTrace(new PrintWriter(sw));
                        writer.write(escapeHtml(sw.getBuffer().toString()));
                    }
                    else
                    {
                        StringWriter sw = new StringWriter();
                        transportException.printStackTrace(new PrintWriter(sw));
                        writer.write(escapeHtml(sw.getBuffer().toString()));
                    }
                }
                else
                {
                    StringWriter sw = new StringWriter();
                    t.printStackTrace(new PrintWriter(sw));
                    writer.write(escapeHtml(sw.getBuffer().toString()));
                }
            }
        }
        writer.flush();
    }

    /**
     * Escapes the five HTML-special characters, and null returns null. For example, a<b & "c"
     * becomes a&lt;b &amp; &quot;c&quot;.
     */
    private static String escapeHtml(String s)
    {
        if (s == null) return null;
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            switch (c)
            {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Sends the request through the facade and stores any session ID from the reply on the proxy
     * portlet, so later requests carry it. InvalidCookieException and InvalidSessionException pass
     * up to beginRender, which routes them to the retry handlers.
     */
    private GetMarkupResponseContext invokeGetMarkup(GetMarkupRequestContext context)
        throws IOException, MessageException
    {
        GetMarkupResponseContext responseContext = MarkupServicesFacade.invoke(context);
        if(responseContext.getSessionID() != null)
            getProxyPortlet().setConsumerSessionId(responseContext.getSessionID());

        return responseContext;
    }

    /**
     * These three accessors all read from the current UIContext, so they reflect the request being
     * rendered right now.
     */
    private HttpServletRequest getHttpServletRequest()
    {
        return getContext().getServletRequest();
    }

    private HttpServletResponse getHttpServletResponse()
    {
        return getContext().getServletResponse();
    }

    private ServletContext getServletContext()
    {
        return getContext().getServletContext();
    }
}
