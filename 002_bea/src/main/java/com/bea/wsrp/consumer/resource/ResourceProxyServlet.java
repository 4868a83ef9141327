/*
 * Proxies a browser's GET or POST to a target URL named in a request parameter and streams the
 * answer back, but only after a pluggable connection filter approves that URL. init loads the
 * producer registry and puts one connection filter and one header filter into static fields, which
 * every request then reads. doPost first buffers a form-encoded body so that internalService can
 * send it on without the proxy's own parameters. internalService opens the connection with the
 * registry's timeouts, copies the filtered request headers and portlet cookies, and forwards any
 * POST body. It then copies the response headers and either copies the body bytes or passes them
 * through a rewriting reader. Failures become HTTP error responses through sendError, and finally
 * blocks close the streams and the connection.
 */
package com.bea.wsrp.consumer.resource;

import com.bea.p13n.util.debug.Debug;
import com.bea.wsrp.consumer.i18n.ConsumerLogger;
import com.bea.wsrp.consumer.l10n.ConsumerExceptionTextFormatter;
import com.bea.wsrp.consumer.markup.MarkupServicesFacade;
import com.bea.wsrp.consumer.markup.RewritingReader;
import com.bea.wsrp.consumer.markup.RewritingReaderFactory;
import com.bea.wsrp.consumer.registry.ProducerRegistry;
import com.bea.wsrp.consumer.types.wsrp_producer_registry.WsrpProducerRegistryDocument;
import com.bea.wsrp.proxy.ConnectionManager;
import com.bea.wsrp.util.ServerAdapter;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.mail.internet.ContentType;
import javax.mail.internet.ParseException;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletInputStream;
import javax.servlet.ServletOutputStream;
import javax.servlet.UnavailableException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A servlet that proxies http calls from the browser to a WSRP Producer in order to serve media resources such as
 * images, stylesheets, javascript. A target resource URL must always be contained in a query parameter, named
 * <code>wsrp-url</code> unless the init-parameter "targetUrl" names another one. In addition, an optional query
 * parameter named <code>wsrp-requiresRewrite</code> whose value is "true" indicates that the response should be
 * rewritten so all Portlet URLs are rewritten and optionally, getForm responses are rewritten.
 * <p/>
 * A servlet init-parameter named "resourceConnectionFilter" can be used to specify an implementation of the
 * {@link com.bea.wsrp.consumer.resource.ResourceConnectionFilter resource connection filter} interface to use to
 * control (deny) access the server of the proxy URL from resources.
 */
public class ResourceProxyServlet
        extends HttpServlet
{
    private static final String MIME_TYPE_WILD = "/*";
    /**
     * Charset used only to decode parameter names from the buffered form body when the request
     * declares none; the bytes that are sent on are never re-encoded.
     */
    private static final String DEFAULT_ENCODING = "ISO-8859-1";
    /**
     * Parsed once and then used with match(), which compares only the primary type and the
     * subtype. A header such as "application/x-www-form-urlencoded; charset=UTF-8" therefore still
     * counts as a form.
     */
    private static final ContentType APPLICATION_X_WWW_FORM_URLENCODED;

    static
    {
        try
        {
            APPLICATION_X_WWW_FORM_URLENCODED = new ContentType("application/x-www-form-urlencoded");

        }
        catch (ParseException e)
        {
            // The literal is a constant, so a parse failure would stop the class from loading
            // rather than fail one request.
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    private static final long serialVersionUID = 3688502190838919734L;

    private static final Debug debug =
            Debug.getInstance(ResourceProxyServlet.class);

    private static final ConsumerExceptionTextFormatter formatter =
            new ConsumerExceptionTextFormatter();

    /**
     * Default name of the request parameter that holds the URL to proxy; the TARGET_URL
     * init-parameter can replace it.
     */
    private static final String WSRP_URL = "wsrp-url";
    private static final String TARGET_URL = "targetUrl";

    /**
     * Static, so every instance of this servlet shares the filter set by the latest init, and
     * every request reads it without locking.
     */
    private static ResourceConnectionFilter resourceConnectionFilter = null;
    private static ResourceHeaderFilter resourceHeaderFilter = null;

    public void init()
            throws ServletException
    {
        // the connection filter reads the registry of this web application: load it at start
        ProducerRegistry.getInstance(getServletContext());
        // If either filter cannot be loaded, an UnavailableException leaves init, and the
        // container does not put the servlet into service.
        loadResourceConnectionFilter();
        loadResourceHeaderFilter();
    }

    private void loadResourceConnectionFilter()
            throws ServletException
    {
        // When the init-parameter is absent, DefaultResourceConnectionFilter is used; it allows a
        // URL only when one of its host's IP addresses equals an IP address of a registered
        // producer's getMarkup endpoint host.
        String filterClassName = super.getInitParameter("resourceConnectionFilter");
        if (filterClassName == null)
        {
            filterClassName = DefaultResourceConnectionFilter.class.getName();
        }
        Class filterClass = null;
        try
        {
            filterClass = Class.forName(filterClassName);
            // Needs a public no-argument constructor; any Throwable here, a ClassCastException
            // included, becomes the UnavailableException below.
            resourceConnectionFilter = (ResourceConnectionFilter) filterClass.newInstance();
        }
        catch (Throwable t)
        {
            UnavailableException ue = new UnavailableException(
                    formatter.unableToInitializeResourceConnectionFilter(ServerAdapter.getWebAppName(getServletContext()), filterClassName, t));
            throw ue;
        }
    }

    private void loadResourceHeaderFilter()
            throws ServletException
    {
        // Same loading scheme as the connection filter, with DefaultResourceHeaderFilter as the
        // fallback class.
        String filterClassName = super.getInitParameter("resourceHeaderFilter");
        if (filterClassName == null)
        {
            filterClassName = DefaultResourceHeaderFilter.class.getName();
        }
        Class filterClass = null;
        try
        {
            filterClass = Class.forName(filterClassName);
            resourceHeaderFilter = (ResourceHeaderFilter) filterClass.newInstance();
        }
        catch (Throwable t)
        {
            UnavailableException ue = new UnavailableException(
                    formatter.unableToInitializeResourceConnectionFilter(ServerAdapter.getWebAppName(getServletContext()), filterClassName, t));
            throw ue;
        }
    }

    /**
     * Handles GET requests.
     *
     * @param request  client request
     * @param response client response
     * @throws javax.servlet.ServletException if servlet error occurs
     * @throws java.io.IOException            if an I/O error occurs
     */
    protected void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException
    {
        // A GET has no body to forward, so no buffered input is passed.
        internalService(request, response, null);
    }

    /**
     * Handles POST requests.
     *
     * @param request  client request
     * @param response client response
     * @throws javax.servlet.ServletException if servlet error occurs
     * @throws java.io.IOException            if an I/O error occurs
     */
    protected void doPost(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException
    {
        // Stays null unless the body is form-encoded; internalService needs this copy to strip the
        // proxy's own parameters before forwarding.
        byte[] readInput = null;
        String contentType = request.getContentType();
        if (contentType != null && !contentType.endsWith(MIME_TYPE_WILD))
        {
            if (APPLICATION_X_WWW_FORM_URLENCODED.match(contentType))
            {
                ServletInputStream inputStream = request.getInputStream();
                int contentLength = request.getContentLength();
                // getContentLength returns -1 when the length is unknown; the guess then serves as
                // both the buffer size and the most bytes read.
                if (contentLength == -1)
                {
                    contentLength = 8192; // just take a guess
                }
                ByteArrayOutputStream baos = new ByteArrayOutputStream(contentLength);

                // we will need to read the data twice

                inputStream.mark(contentLength);
                // we should read exactly as many bytes as contentLength,
                // but just in case the content contains extra bytes (like CRLF)
                // we will stop before that.
                int c;
                // Stops after contentLength bytes, at end of stream, or at a zero byte, because
                // the test needs read() > 0. Example: with contentLength 20 and a 14-byte body
                // "a=1&wsrp-url=x", the loop ends when read() returns -1 after 14 bytes.
                for (int i = 0; i < contentLength && (c = inputStream.read()) > 0; i++)
                {
                    baos.write((byte) c);
                }
                // Goes back to the mark so that later reads of the body, such as the container
                // parsing form parameters for getParameter, start from its first byte.
                inputStream.reset();
                readInput = baos.toByteArray();
            }
        }
        internalService(request, response, readInput);
    }

    private void internalService(HttpServletRequest request, HttpServletResponse response, byte[] readInput)
    {
        // Worked out on each request, and also used when filtering a POST body, so both places use
        // the same parameter name.
        String targetUrlParam = getInitParameter(TARGET_URL) != null ? getInitParameter(TARGET_URL) : WSRP_URL;
        String targetUrl = request.getParameter(targetUrlParam);
        if (targetUrl == null)
        {
            // No target URL means nothing to proxy, so the answer is 400 and no connection is
            // opened.
            sendError(null, formatter.noTargetUrlToProxy(targetUrlParam), HttpServletResponse.SC_BAD_REQUEST, response);
            return;
        }

        // Passed on to the cookie lookup and to the rewriter; it may be null.
        String windowLabel = request.getParameter("_windowLabel");
        boolean rewriteResource = "true".equals(request.getParameter("wsrp-requiresRewrite"));
        if (debug.ON)
        {
            debug.out("Target: " + targetUrl);
        }

        // Checked before the URL is parsed. With the default filter, a malformed URL makes its own
        // URL constructor throw, which makes it return false, so such a target gets 401 here
        // instead of the 400 below.
        if (!resourceConnectionFilter.allowedURL(targetUrl))
        {
            try
            {
                // Refused targets get 401 and a log entry with the client address; an IOException
                // while sending that error is only traced.
                response.sendError(HttpServletResponse.SC_UNAUTHORIZED, formatter.notAllowedResourceURL(targetUrl));
                ConsumerLogger.notAllowedResourceURL(ServerAdapter.getWebAppName(getServletContext()), request.getRemoteAddr(), targetUrl);
            }
            catch (IOException ioe)
            {
                if (debug.ON)
                {
                    ioe.printStackTrace();
                }
            }
            return;
        }

        URL url = null;
        try
        {
            url = new URL(targetUrl);
        }
        catch (MalformedURLException mue)
        {
            // Reached only when the filter allows a string that java.net.URL cannot parse.
            sendError(mue, formatter.resourceURLMalformed(targetUrl), HttpServletResponse.SC_BAD_REQUEST, response);
            return;
        }

        HttpURLConnection connection = null;

        ProducerRegistry producerRegistry = ProducerRegistry.getInstance(getServletContext());
        // Both timeouts are in milliseconds and come from the registry, so each proxied request
        // uses the same limits.
        int connectionEstablishmentTimeoutMSecs = producerRegistry.getConnectionEstablishmentTimeout();
        int connectionTimeoutMSecs = producerRegistry.getConnectionTimeout();

        try
        {
            connection = ConnectionManager.getConnection(
                    url, connectionEstablishmentTimeoutMSecs, connectionTimeoutMSecs);
        }
        catch (IOException ioe)
        {
            // Failing to open the connection is reported as 404, with the host and port in the
            // message.
            sendError(ioe, formatter.errorConnectingToHost(url.getHost(), url.getPort(), targetUrl), HttpServletResponse.SC_NOT_FOUND, response);
            return;
        }
        connection.setDoInput(true);

        try
        {
            // HttpURLConnection throws ProtocolException for a method it does not support, such as
            // PATCH; the catch turns that into 400.
            connection.setRequestMethod(request.getMethod());
            // Headers from the header filter are set before the cookies, so sendPortletCookies can
            // append to a Cookie header that the filter has already set.
            ResourceHeaders passThroughHeaders = resourceHeaderFilter.getPassThroughHeaders(request, getServletContext(), targetUrl);
            sendRequestHeaders(passThroughHeaders, connection);
            sendPortletCookies(url, request, response, connection, windowLabel, producerRegistry);
        }
        catch (ProtocolException pe)
        {
            sendError(pe, formatter.httpMethodNotSupportedForResource(
                    request.getMethod(), url.getHost(), url.getPort(), targetUrl), HttpServletResponse.SC_BAD_REQUEST, response);
            return;
        }

        // A body is forwarded only for POST; for other methods the request goes out with headers
        // alone.
        if ("POST".equalsIgnoreCase(request.getMethod()))
        {
            ServletInputStream inputStream = null;
            OutputStream outputStream = null;
            try
            {
                if (debug.ON)
                {
                    String existingCookies = connection.getRequestProperty("Cookie");
                    if (existingCookies != null)
                    {
                        debug.out("Sending Cookie header");
                    }
                }

                // Must be set before getOutputStream, which HttpURLConnection refuses while output
                // is off.
                connection.setDoOutput(true);

                /* Transfer bytes from the HTTP client to the host */
                outputStream = connection.getOutputStream();
                // The encoding only decodes parameter names for comparison; the written bytes are
                // the client's bytes unchanged.
                String enc = request.getCharacterEncoding();
                if (enc == null)
                {
                    enc = DEFAULT_ENCODING;
                }
                String contentType = request.getContentType();
                if (contentType != null && !contentType.endsWith(MIME_TYPE_WILD))
                {
                    if (APPLICATION_X_WWW_FORM_URLENCODED.match(contentType))
                    {
                        // need to scan the content and filter out the params that are destined
                        // for the proxy servlet itself (target url, _windowLabel, wsrp-requiresRewrite)
                        if (readInput != null)
                        {
                            // Parser state over the buffered body: nameStart is where the current
                            // name begins, inName says whether a name is being scanned, and
                            // skipValue says whether the current pair is dropped.
                            int nameStart = 0;
                            boolean inName = true;
                            byte b; // the data read earlier
                            boolean skipValue = false;

                            for (int i = 0; i < readInput.length; i++)
                            {
                                b = readInput[i];
                                if (inName)
                                {
                                    // A name ends at '=' or, for a bare name with no value, at
                                    // '&'.
                                    if (b == '=' || b == '&')
                                    {
                                        inName = false;
                                        // An empty name, as in a body starting with "=", is never
                                        // dropped.
                                        if (i > nameStart)
                                        {
                                            String name = new String(readInput, nameStart, i - nameStart, enc);
                                            // These are the proxy's own parameters, so their pairs
                                            // are left out and the producer sees only its own form
                                            // fields.
                                            skipValue = name.equals(targetUrlParam) ||
                                                    name.equals("_windowLabel") ||
                                                    name.equals("wsrp-requiresRewrite");
                                        }
                                        else
                                        {
                                            skipValue = false;
                                        }
                                        if (!skipValue)
                                        {
                                            // Writes the name together with its '=' or '&'
                                            // delimiter.
                                            for (int j = nameStart; j <= i; j++)
                                            {
                                                outputStream.write(readInput[j]);
                                            }
                                        } // sent the name including = or &
                                        // A bare "name&" has no value part, so scanning goes
                                        // straight on to the next name.
                                        if (b == '&')
                                        {
                                            inName = true;
                                            nameStart = i + 1;
                                        }
                                    }
                                }
                                else
                                {
                                    // A '&' ends the value and is written only when the pair is
                                    // kept. Example: "wsrp-url=x&a=1" becomes "a=1", while
                                    // "a=1&wsrp-url=x" becomes "a=1&".
                                    if (b == '&')
                                    {
                                        inName = true;
                                        nameStart = i + 1;
                                    }
                                    if (!skipValue)
                                    {
                                        outputStream.write(b);
                                    }
                                }
                            } // for
                        }
                    }
                    else
                    {
                        // Bodies that are not form-encoded are not parsed and are copied byte for
                        // byte to the producer.
                        inputStream = request.getInputStream();
                        BufferedInputStream bis =
                                new BufferedInputStream(inputStream);

                        int b; // bytes are being read as ints but really are a byte
                        while (-1 != (b = bis.read()))
                        {
                            outputStream.write(b);
                        }
                        outputStream.flush();
                    }
                }
                else
                {
                    // Bodies with no content type, or a wildcard one, are also copied byte for
                    // byte.
                    inputStream = request.getInputStream();
                    BufferedInputStream bis =
                            new BufferedInputStream(inputStream);

                    int b; // bytes are being read as ints but really are a byte
                    while (-1 != (b = bis.read()))
                    {
                        outputStream.write(b);
                    }
                    outputStream.flush();
                }
            }
            catch (IOException ioe)
            {
                // A failure while sending the body gives 500, and the connection is dropped at
                // once because the response code is never read.
                sendError(ioe, formatter.errorWhileSendingRequestBodyForResource(
                        url.getHost(), url.getPort(), targetUrl), HttpServletResponse.SC_INTERNAL_SERVER_ERROR, response);
                connection.disconnect();
                return;
            }
            finally
            {
                // Closing the output stream finishes the request body before the response is read
                // below.
                close(inputStream);
                close(outputStream);
            }

        }
        InputStream inputStream = null;
        ServletOutputStream servletOutputStream = null;
        // Stays -1 if the producer never answers; the catch uses it to choose between passing on
        // the producer's error status and sending 500.
        int responseCode = -1;
        try
        {
            // Read before getInputStream, because HttpURLConnection throws an IOException from
            // getInputStream for statuses of 400 and above. This way the catch still knows the
            // real status.
            responseCode = connection.getResponseCode();
            inputStream = connection.getInputStream();

            // A Content-Type that cannot be parsed becomes an IOException, and the response ends
            // through the error path below.
            ContentType contentType = getContentType(connection);
            if (debug.ON)
            {
                debug.out("Content length: " + connection.getContentLength());
            }
            // transfer HTTP headers from the Host Response to the HTTP client response
            transferResponseHeaders(connection, response);

            if (debug.ON)
            {
                debug.out("Response code: " + responseCode);
            }
            // Headers are copied first, because a committed servlet response would reject them
            // once body bytes are written.
            BufferedInputStream bis =
                    new BufferedInputStream(inputStream);

            // A 304 gets only its status and headers and no body. A Content-Length of zero also
            // writes no body, because the next branch needs -1 (unknown) or a positive length.
            if (HttpServletResponse.SC_NOT_MODIFIED == responseCode)
            {
                if (debug.ON)
                {
                    debug.out("*** Resource has not been modified ***");
                }
                response.setStatus(HttpServletResponse.SC_NOT_MODIFIED);
            }
            else if (connection.getContentLength() == -1 || connection.getContentLength() > 0)
            {
                /*
                * Read bytes from the Host Response and transfer them to the client
                * Responding to the Host Request is not necessary since the Host Response
                * and the client's response are the same thing.
                */
                servletOutputStream = response.getOutputStream();
                // Rewriting happens only when the client asked for it, the producer sent a content
                // type, and that type matches one of the registry's rewriting MIME types.
                if (rewriteResource && contentType != null && shouldRewriteMimeType(contentType, getServletContext()))
                {
                    rewriteResponse(bis, response, windowLabel, request, servletOutputStream);
                }
                else
                {
                    // Restores the length that transferResponseHeaders leaves out; a rewritten
                    // body gets none, because rewriting can change its size.
                    response.setContentLength(connection.getContentLength());
                    int b = -1;
                    while ((b = bis.read()) != -1)
                    {
                        servletOutputStream.write(b);
                    }
                }
                // Commits the response; after this, the reset in the catch would throw
                // IllegalStateException, and the request ends silently.
                response.flushBuffer();
            }
        }
        catch (Throwable t)
        {
            if (debug.ON)
            {
                t.printStackTrace();
            }
            try
            {
                // Clears the headers and any buffered body copied so far, so that the error
                // response does not carry the producer's headers.
                response.reset();
                // Statuses of 400 and above are passed to the client with the producer's own
                // message; other failures become 500.
                if (responseCode >= 400)
                {
                    sendError(t, connection.getResponseMessage(), responseCode, response);
                    return;
                }
                else
                {
                    sendError(t, formatter.errorReadingResponseForResource(
                            url.getHost(), url.getPort(), targetUrl), HttpServletResponse.SC_INTERNAL_SERVER_ERROR, response);
                    return;
                }
            }
            catch (IOException ioe)
            {
                return;
            }
            catch (IllegalStateException ise)
            {
                return;
            }
        }
        finally
        {
            // Runs after every return in the try and the catch, so the producer connection is
            // always released.
            close(inputStream);
            close(servletOutputStream);

            if (connection != null)
            {
                connection.disconnect();
            }
        }
    }

    private void rewriteResponse(InputStream is, HttpServletResponse response, String windowLabel, HttpServletRequest request, ServletOutputStream sos) throws IOException
    {
        // The reader takes the producer's stream and writes the rewritten markup directly to the
        // client's output stream; nothing is buffered here.
        RewritingReader getRewriter =
                RewritingReaderFactory.getGetFormAndWsrpRewriter(
                        is, getServletContext(), request, response,
                        windowLabel);
        if (debug.ON)
        {
            debug.out("Rewriting text/html resource");
        }
        getRewriter.writeToStream(sos);
        sos.flush();
    }

    private static ContentType getContentType(HttpURLConnection connection)
            throws IOException
    {
        String contentTypeHeader = connection.getContentType();
        if (debug.ON)
        {
            debug.out("Content type: " + contentTypeHeader);
        }
        // Stays null when the producer sends no Content-Type, and internalService then never
        // rewrites.
        ContentType contentType = null;
        if (contentTypeHeader != null)
        {
            try
            {
                contentType = new ContentType(contentTypeHeader);
            }
            catch (ParseException pe)
            {
                IOException ioe =
                        new IOException(pe.getMessage());
                ioe.initCause(pe);
                throw ioe;
            }
        }
        return contentType;
    }

    private static void transferResponseHeaders(HttpURLConnection connection, HttpServletResponse response)
    {
        // HttpURLConnection puts the status line under a null key, so the null check below keeps
        // it out of the client headers.
        Map headerFields = connection.getHeaderFields();
        Iterator iterator = headerFields.keySet().iterator();
        while (iterator.hasNext())
        {
            String name = (String) iterator.next();
            // Content-Length is left out here because a rewritten body can change size;
            // internalService sets it itself for bodies it copies unchanged.
            if (name != null && !"content-length".equalsIgnoreCase(name))
            {
                List values = (List) headerFields.get(name);
                for (int i = 0; i < values.size(); i++)
                {
                    if (values.get(i) != null)
                    {
                        if (debug.ON)
                        {
                            debug.out("[Transferring header to client] " + name + " " + values.get(i));
                        }
                        // addHeader keeps repeated headers, so each Set-Cookie from the producer
                        // reaches the client.
                        response.addHeader(name, (String) values.get(i));
                    }
                }
            }
        }
    }

    private static void sendRequestHeaders(ResourceHeaders headers, HttpURLConnection connection)
    {
        Iterator headerNames = headers.getHeaderNames();
        while (headerNames.hasNext())
        {
            String headerName = (String) headerNames.next();
            Iterator values = headers.getHeaderValues(headerName);
            while (values.hasNext())
            {
                String value = (String) values.next();
                // setRequestProperty replaces any earlier value of the same name, so when a header
                // has several values, the last one is what the connection sends.
                connection.setRequestProperty(headerName, value);
                // Cookie values are kept out of the debug log; other headers are logged with their
                // values.
                if (debug.ON && !headerName.toLowerCase().equals("cookie"))
                {
                    debug.out("[sending header] " + headerName + " " + value);
                }
            }
        }
    }

    private static void sendPortletCookies
            (URL targetURL, HttpServletRequest request, HttpServletResponse response, HttpURLConnection connection, String windowLabel, ProducerRegistry producerRegistry)
    {
        // Cookies are blocked when the registry says BLOCK_ALL, or else when the system property
        // is set to anything other than "false".
        boolean blockCookies = WsrpProducerRegistryDocument.WsrpProducerRegistry.ResourceCookies.BLOCK_ALL == producerRegistry.getResourceCookies();
        if (!blockCookies)
        {
            // check deprecated system parameter
            blockCookies = !System.getProperty("wlp.resource.proxy.servlet.block.response.headers","false").equals("false");

            if (blockCookies)
            {
                ConsumerLogger.deprecatedBlockCookiesSystemProperty();
                // Writing BLOCK_ALL back to the registry makes the check above true on later
                // requests, so the deprecation message is logged at most once per registry
                // instance.
                producerRegistry.setResourceCookies(WsrpProducerRegistryDocument.WsrpProducerRegistry.ResourceCookies.BLOCK_ALL);
            }
        }

        String[] cookies = MarkupServicesFacade.getCookies(request, windowLabel, targetURL);
        String[] setCookies = MarkupServicesFacade.getSetCookies(request, windowLabel, targetURL);
        // Nothing is sent, and no Set-Cookie is echoed, unless at least one cookie exists for this
        // window and target.
        if (cookies.length > 0)
        {
            StringBuilder cookiesBuf = new StringBuilder();
            for (int i = 0; i < cookies.length; ++i)
            {
                // Joins the cookies with "; ". Example: ["a=1","b=2"] plus a header-filter Cookie
                // "c=3" gives "a=1; b=2; c=3".
                cookiesBuf.append(cookies[i]);
                if (i < cookies.length - 1)
                {
                    cookiesBuf.append("; ");
                }
                if (debug.ON)
                {
                    debug.out((blockCookies ? "Blocked" : "Sending") + " Set-Cookie header");
                }
                // Set-Cookie values are paired with cookies by index, so one is echoed only while
                // i is below the length of setCookies.
                if (!blockCookies && i < setCookies.length)
                {
                    response.addHeader("Set-Cookie", setCookies[i]);
                }

            }
            // Keeps any Cookie header that the header filter set, because setRequestProperty below
            // would otherwise replace it.
            String headerCookies = connection.getRequestProperty("Cookie");
            if (headerCookies != null && !headerCookies.equals(""))
            {
                cookiesBuf.append("; ").append(headerCookies);
            }
            connection.setRequestProperty("Cookie", cookiesBuf.toString());
        }
    }

    /**
     * Best-effort error reply: if the response is already committed and sendError throws
     * IOException, the request ends with no error body.
     */
    private static void sendError(Throwable t, String message, int code, HttpServletResponse response)
    {
        if (debug.ON && t != null)
        {
            t.printStackTrace();
        }
        try
        {
            response.sendError(code, message);
        }
        catch (IOException ioe)
        {
            // ignore
        }
    }

    /**
     * Closes without failing on null, and ignores close errors, so cleanup in finally blocks
     * cannot mask the result.
     */
    private static void close(InputStream is)
    {
        if (is != null)
        {
            try
            {
                is.close();
            }
            catch (IOException ioe)
            {
                // ignore
            }
        }
    }

    private static void close(OutputStream os)
    {
        if (os != null)
        {
            try
            {
                os.close();
            }
            catch (IOException ioe)
            {
                // ignore
            }
        }
    }

    private boolean shouldRewriteMimeType(ContentType resourceType, ServletContext servletContext)
            throws IOException
    {
        boolean match = false;
        List<String> mimeTypes = ProducerRegistry.getInstance(servletContext).getRewritingMimeTypes();

        for (String mimeType : mimeTypes)
        {
            try
            {
                ContentType contentType = new ContentType(mimeType);
                match = contentType.match(resourceType);
                if (match)
                {
                    if (debug.ON)
                    {
                        debug.out("Content type " + resourceType.toString() + " matched " + mimeType);
                    }
                    break;
                }
            }
            catch (ParseException pe)
            {
                // A registry entry that cannot be parsed stops the check; internalService catches
                // this IOException and answers 500.
                IOException ioe = new IOException(pe.getMessage());
                ioe.initCause(pe);
                throw ioe;
            }
        }
        return match;
    }
}
