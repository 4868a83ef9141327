/*
 * Carries out the blocking-interaction step of a WSRP markup call. It plugs into the base markup
 * service through preProcess, addBodyContent and invoke. preProcess stores whether the proxy is
 * local. For a remote call with stream upload on, it also attaches the raw servlet request body as
 * a streamed binary part. addBodyContent reads that local flag; for a remote multipart/form-data
 * request with read upload on and stream upload off, it buffers the body into upload contexts on
 * the interaction params instead. invoke sends the SOAP message, applies response cookies, and
 * publishes the interaction response state and any session ID for the rest of the request.
 */
package com.bea.wsrp.consumer.markup;

import com.bea.p13n.util.debug.Debug;
import com.bea.wsrp.consumer.l10n.ConsumerExceptionTextFormatter;
import com.bea.wsrp.consumer.registry.ProducerRegistry;
import com.bea.wsrp.ext.holders.InteractionResponseState;
import com.bea.wsrp.model.markup.IUploadContext;
import com.bea.wsrp.proxy.MarkupService;
import com.bea.wsrp.proxy.ServiceBase;
import com.bea.wsrp.transport.soap.BinaryPart;
import com.bea.wsrp.transport.soap.Message;
import com.bea.wsrp.transport.soap.MessageException;
import com.bea.wsrp.transport.soap.ParameterPart;
import com.bea.wsrp.transport.soap.nativ.BufferingParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.mail.internet.ContentType;
import javax.mail.internet.ParseException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.namespace.QName;

public class BlockingInteractionService extends AbstractMarkupService<BlockingInteractionRequestContext, BlockingInteractionResponseContext>
{
    private static final Debug DEBUG = Debug.getInstance(BlockingInteractionService.class);

    /**
     * One shared instance is handed out by getInstance; the class keeps no instance fields, so
     * per-request data lives only in the context objects passed in.
     */
    private static final BlockingInteractionService INSTANCE = new BlockingInteractionService();

    public static BlockingInteractionService getInstance()
    {
        return INSTANCE;
    }

    /**
     * Runs the base pre-processing first, because the local flag and the streaming decision both
     * depend on the proxy it returns.
     */
    protected MarkupService preProcess(BaseRequestContext requestContext) throws MessageException, IOException
    {
        final MarkupService proxy = super.preProcess(requestContext);
        // set if it's local
        requestContext.setLocal(proxy.isLocal());

        // Streaming and buffered reading are exclusive: addBodyContent only buffers when stream
        // upload is off, so the body is never read twice.
        if(((BlockingInteractionRequestContext) requestContext).isStreamUploadOn())
        {
            // stream the data only for a remote call
            if(!proxy.isLocal())
            {
                // The servlet input stream itself is passed on, not a buffered copy, together with
                // headers rebuilt from the request.
                final InputStream source = requestContext.getHttpServletRequest().getInputStream();
                // get the headers from the http servlet request
                final Map<String, List<String>> headers = getMimeHeaders(requestContext.getHttpServletRequest());
                // use streaming to transmit the data to the wsrp portlet
                requestContext.getSoapMessage().createBinaryPart(headers, source);
            }
        }

        return proxy;
    }

    /**
     * Send the message(s) to the producer and gets the response from the producer.
     *
     * @param proxy Web Service proxy.
     * @throws com.bea.wsrp.transport.soap.MessageException
     * @throws IOException
     */
    protected BlockingInteractionResponseContext invoke(MarkupService proxy, BaseRequestContext requestContext)
            throws MessageException, IOException
    {
        // The SOAP message built in preProcess and addBodyContent is sent here; cookies from the
        // reply are merged before the response context is built from it.
        final Message responseMessage = proxy.performBlockingInteraction(requestContext.getSoapMessage());
        addResponseCookies(proxy, requestContext, responseMessage);

        final BlockingInteractionResponseContext responseContext =
                new BlockingInteractionResponseContext(responseMessage, (BlockingInteractionRequestContext) requestContext,
                                                               requestContext.getHttpServletResponse());
        // Stored as a request attribute under InteractionResponseState.KEY so later code handling
        // the same servlet request can read the producer's new state.
        if(responseContext.getInteractionResponseState() != null)
        {
            requestContext.getHttpServletRequest().setAttribute(InteractionResponseState.KEY, responseContext.getInteractionResponseState());
        }
        // The session ID is recorded per producer handle, so a later call to the same producer in
        // this user's request scope can reuse it.
        if(null != responseContext.getSessionID())
        {
            SessionManager.getInstance().registerSessionID(requestContext.getHttpServletRequest(), requestContext.getProducerInfo().getProducerHandle(), responseContext.getSessionID());
        }
        return responseContext;
    }

    /**
     * Builds a response context with no producer message, unlike the one built in invoke.
     */
    protected BlockingInteractionResponseContext createResponseContext(BaseRequestContext requestContext, HttpServletResponse httpServletResponse)
    {
        return new BlockingInteractionResponseContext((BlockingInteractionRequestContext) requestContext, httpServletResponse);
    }


    /**
     * Rebuilds MIME headers for the streamed part. Every non-null Content-Type value is kept, and
     * the key is omitted when there are none. Content-Length is the servlet length as text, so an
     * unknown length gives "-1". The character encoding goes under Content-Transfer-Encoding and
     * may be a null entry when the request declares none.
     */
    private Map<String, List<String>> getMimeHeaders(HttpServletRequest httpServletRequest)
    {
        final Map<String, List<String>> headers = new HashMap<String, List<String>>();
        // get content type
        Enumeration contentTypes = httpServletRequest.getHeaders("Content-Type");
        List<String> list = new ArrayList<String>();
        while(contentTypes.hasMoreElements())
        {
            String val = (String) contentTypes.nextElement();
            if(val != null)
            {
                list.add(val);
            }
        }
        if(!list.isEmpty())
        {
            headers.put("Content-Type", list);
        }
        // get content length
        list = new ArrayList<String>(1);
        list.add(String.valueOf(httpServletRequest.getContentLength()));
        headers.put("Content-Length", list);
        // get content encoding
        list = new ArrayList<String>(1);
        list.add(httpServletRequest.getCharacterEncoding());
        headers.put("Content-Transfer-Encoding", list);
        return headers;
    }

    public QName getBodyType()
    {
        // Names the WSRP v1 performBlockingInteraction body element in the types namespace.
        return new QName("urn:oasis:names:tc:wsrp:v1:types", "performBlockingInteraction");
    }

    /**
     * The upload is read into the request object only when all four tests pass: the content type
     * starts with multipart/form-data, read upload is on, stream upload is off, and the call is
     * remote. Otherwise the body is left to the streaming path or not sent.
     */
    public void addBodyContent(ServiceBase proxy, BaseRequestContext requestContext) throws MessageException, IOException
    {
        assert requestContext instanceof BlockingInteractionRequestContext;
        final BlockingInteractionRequestContext blockingInteractionRequestContext = (BlockingInteractionRequestContext) requestContext;
        final String contentType = requestContext.getHttpServletRequest().getContentType();
        // if the content is multipart/form-data, try to read it and place it into the BlockingInteractionParams section
        if(contentType != null && contentType.startsWith("multipart/form-data") &&
                (blockingInteractionRequestContext.isReadUploadOn() && !blockingInteractionRequestContext.isStreamUploadOn())
                && !requestContext.isLocal())
        {
            addUploadContexts(blockingInteractionRequestContext);
        }

        // Upload contexts are added before the base class adds its body content.
        super.addBodyContent(proxy, requestContext);
    }

    private static void addUploadContexts(BlockingInteractionRequestContext requestContext) throws IOException
    {
        // The registry's read limit caps how many bytes are buffered in memory for an upload.
        int maxReadBytes = ProducerRegistry.getInstance(requestContext.getServletContext()).getUploadReadLimit();

        // read data from the http servlet request and place it in the interaction params upload context
        final InputStream inputStream = requestContext.isUploadedDataAccessed() ? requestContext.getUploadedData() : requestContext.getHttpServletRequest().getInputStream();

        // Decides between splitting the multipart body into one upload context per file and
        // sending the whole raw body as a single upload context.
        final boolean sendAsMultiparts = ProducerRegistry.getInstance(requestContext.getServletContext()).isSendUploadAsSeveralParts();
        if(sendAsMultiparts)
        {
            // parse the parts, one upload context per file
            String boundary;
            try
            {
                // The boundary comes from the request's Content-Type parameter. A malformed header
                // becomes an IOException with the ParseException as its cause.
                final ContentType contentType = new ContentType(requestContext.getHttpServletRequest().getContentType());
                boundary = contentType.getParameter("boundary");
            }
            catch(ParseException pe)
            {
                DEBUG.out(pe);
                final IOException ioe = new IOException(pe.getMessage());
                ioe.initCause(pe);
                throw ioe;
            }
            // parse all the different parts of the file upload
            final BufferingParser mimeParser = new BufferingParser(inputStream, boundary);
            try
            {
                // Ordinary form fields from the multipart body become form parameters on the
                // request context rather than upload contexts.
                List<ParameterPart> parameters = mimeParser.getParameters();
                for(ParameterPart parameter : parameters)
                {
                    requestContext.addFormParameter(parameter.getName(), parameter.getValue());
                }
                // get all the files
                final List<BinaryPart> files = mimeParser.getFiles();
                // Each file part with a readable stream becomes its own upload context; a part
                // whose stream is null is skipped.
                for(BinaryPart file : files)
                {
                    final InputStream in = file.getInputStream();
                    if(in != null)
                    {
                        final ByteArrayOutputStream out = new ByteArrayOutputStream();
                        int count = 0;
                        try
                        {
                            int c;
                            while((c= in.read()) != -1)
                            {
                                // count is the number of bytes already written, so with a limit of
                                // 3 a 3-byte file passes and a fourth byte throws. The limit
                                // applies to each file separately, not to their total.
                                if(count >= maxReadBytes)
                                {
                                    throw new IOException(ConsumerExceptionTextFormatter.getInstance().uploadedDataSizeExceeded(maxReadBytes));
                                }
                                out.write(c);
                                count++;
                            }
                        }
                        finally
                        {
                            // The part's stream is closed even when the size limit throws.
                            in.close();
                        }
                        final byte[] data = out.toByteArray();
                        final String dataContentType = file.getContentType();
                        final IUploadContext uploadContext =
                                requestContext.getRequestObj().getInteractionParams().addUploadContext();
                        uploadContext.setMimeType(dataContentType);
                        uploadContext.setUploadData(data);
                        // The part's own headers are kept as MIME attributes, next to its content
                        // type and bytes.
                        uploadContext.setMimeAttributes(file.getHeaders());
                    }
                }
            }
            catch(MessageException me)
            {
                DEBUG.out(me);
                final IOException ioe = new IOException(me.getMessage());
                ioe.initCause(me);
                throw ioe;
            }

        }
        else
        {
            // The whole body, boundaries and all, is buffered as one upload context under the same
            // byte limit.
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            int count = 0;
            try
            {
                int c;
                while((c= inputStream.read()) != -1)
                {
                    if(count >= maxReadBytes)
                    {
                        throw new IOException(ConsumerExceptionTextFormatter.getInstance().uploadedDataSizeExceeded(maxReadBytes));
                    }
                    out.write(c);
                    count++;
                }
            }
            finally
            {
                inputStream.close();
            }
            final byte[] data = out.toByteArray();
            final IUploadContext uploadContext = requestContext.getRequestObj().getInteractionParams().addUploadContext();
            // The request's full Content-Type, including its boundary parameter, is used as the
            // MIME type so the receiver can split the raw multipart data itself.
            uploadContext.setMimeType(requestContext.getHttpServletRequest().getContentType());
            uploadContext.setUploadData(data);
        }
    }

    protected boolean canUpdateMessage()
    {
        return true;
    }

}
