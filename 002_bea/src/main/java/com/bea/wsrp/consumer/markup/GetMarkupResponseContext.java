package com.bea.wsrp.consumer.markup;

import com.bea.wsrp.bind.markup.GetMarkupResponse;
import com.bea.wsrp.model.markup.IMarkupContext;
import com.bea.wsrp.model.markup.ISessionContext;
import com.bea.wsrp.transport.soap.Message;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import javax.mail.internet.ContentType;
import javax.mail.internet.ParseException;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletResponse;

/**
 * The producer's answer to getMarkup: the markup (text or bytes) with its MIME type, title,
 * caching and rewriting needs, and the producer's session.
 */
public class GetMarkupResponseContext {
    private final GetMarkupRequestContext requestContext;
    private final HttpServletResponse httpServletResponse;
    private IMarkupContext markupContext;
    private String sessionID;
    private String namespaceUri;
    /** Markup bytes set in place of the producer's (e.g. once read for the cache). */
    private InputStream markupData;

    public GetMarkupResponseContext(Message message, GetMarkupRequestContext requestContext,
                                    HttpServletResponse httpServletResponse) throws IOException {
        this(requestContext, httpServletResponse);
        GetMarkupResponse response = new GetMarkupResponse(message.getBodyElement());
        setNamespaceUri(message.getBodyElement().getNamespaceURI());
        setMarkupContext(response.getMarkupContext());
        setSessionContext(response.getSessionContext());
    }

    /** An answer with no markup and no session. */
    protected GetMarkupResponseContext(GetMarkupRequestContext requestContext, HttpServletResponse httpServletResponse) {
        this.requestContext = requestContext;
        this.httpServletResponse = httpServletResponse;
    }

    protected void setMarkupContext(IMarkupContext markupContext) {
        this.markupContext = markupContext;
    }

    protected void setSessionContext(ISessionContext sessionContext) {
        if (sessionContext != null) {
            sessionID = sessionContext.getSessionID();
        }
    }

    protected void setNamespaceUri(String namespaceUri) {
        this.namespaceUri = namespaceUri;
    }

    public HttpServletResponse getHttpServletResponse() {
        return httpServletResponse;
    }

    public ServletContext getServletContext() {
        return requestContext.getServletContext();
    }

    /** The protocol namespace of the answer (its version). */
    public String getNamespaceUri() {
        return namespaceUri;
    }

    public String getSessionID() {
        return sessionID;
    }

    /** How many seconds the markup may be cached: -1 for ever, 0 (also with no cache control) not. */
    public int getExpires() {
        return markupContext == null || markupContext.getCacheControl() == null ? 0
                : markupContext.getCacheControl().getExpires();
    }

    public String getPreferredTitle() {
        return markupContext == null ? null : markupContext.getPreferredTitle();
    }

    /** How the markup is carried: inline (the default), stream or attachment. */
    public String getMarkupRefId() {
        return markupContext == null || markupContext.getMarkupRef() == null ? null : markupContext.getMarkupRef().name();
    }

    public boolean isRequiresUrlRewritingOn() {
        return markupContext != null && markupContext.isRequiresRewriting();
    }

    /** The charset parameter of the markup's MIME type, or null. */
    public String getMarkupCharacterSet() {
        if (markupContext == null || markupContext.getMimeType() == null) {
            return null;
        }
        try {
            return new ContentType(markupContext.getMimeType()).getParameter("charset");
        } catch (ParseException e) {
            return null;
        }
    }

    /** The markup text, unless the producer sent bytes or bytes were set in its place. */
    public String getMarkupString() {
        return markupData != null || markupContext == null ? null : markupContext.getItemString();
    }

    /**
     * The markup as bytes (markup text in its character set, or else the response's); null if
     * there is no markup.
     */
    public InputStream getMarkupData() throws UnsupportedEncodingException {
        if (markupData != null || markupContext == null) {
            return markupData;
        }
        if (markupContext.getItemBinary() != null) {
            return new ByteArrayInputStream(markupContext.getItemBinary());
        }
        if (markupContext.getItemString() != null) {
            String charset = getMarkupCharacterSet();
            return new ByteArrayInputStream(markupContext.getItemString().getBytes(
                    charset != null ? charset : httpServletResponse.getCharacterEncoding()));
        }
        return null;
    }

    public void setMarkupData(InputStream markupData) {
        this.markupData = markupData;
    }
}
