package com.bea.wsrp.consumer.markup;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Makes the rewriters of producers' texts for a portlet window.
 */
public final class RewritingReaderFactory {
    private RewritingReaderFactory() {
    }

    /** Rewrites a resource (read in the response's encoding): its URL markers and its GET forms. */
    public static RewritingReader getGetFormAndWsrpRewriter(InputStream in, ServletContext servletContext,
                                                            HttpServletRequest request, HttpServletResponse response,
                                                            String windowLabel) throws UnsupportedEncodingException {
        return new WsrpRewritingReader(new InputStreamReader(in, response.getCharacterEncoding()), servletContext,
                request, response, windowLabel, true);
    }

    /** Rewrites the URL markers of a text (e.g. a redirect URL). */
    public static WsrpRewritingReader getWsrpRewriter(String text, ServletContext servletContext,
                                                      HttpServletRequest request, HttpServletResponse response,
                                                      String windowLabel) {
        return new WsrpRewritingReader(new StringReader(text), servletContext, request, response, windowLabel, false);
    }
}
