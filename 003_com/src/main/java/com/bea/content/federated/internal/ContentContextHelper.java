package com.bea.content.federated.internal;

import com.bea.content.ContentContext;
import com.bea.content.ContextKey;
import com.bea.content.RepositoryException;
import com.bea.content.federated.ContentSecurityHelper;
import com.bea.content.manager.i18n.ManagerServletExceptionTextFormatter;
import com.bea.p13n.entitlements.service.P13nContextHandler;
import com.bea.p13n.util.debug.Debug;

import javax.servlet.http.HttpServletRequest;

/**
 * Methods to facilitate construction and handling of {@code ContentContext} objects.
 *
 * <p>Two context types are recognized: {@code visitor} and {@code delegated}.
 */
public class ContentContextHelper {
    // logging
    private static final Debug DEBUG = Debug.getInstance(ContentSecurityHelper.class);
    //
    // the text formatter for error messages
    //
    private static final ManagerServletExceptionTextFormatter textFormatter = new ManagerServletExceptionTextFormatter();

    public static final ContextKey CONTEXT_HANDLER_KEY =
            new ContextKey("CONTEXT_HANDLER_KEY", P13nContextHandler.class, false, true);

    //
    // CONSTRUCTORS
    //
    public ContentContextHelper() {
    }

    /**
     * Returns a {@link ContentContext} based on information in the passed-in
     * {@code HttpServletRequest}.
     * @param req an {@code HttpServletRequest}
     * @return a {@code ContentContext} based on information in the passed-in
     *          {@code HttpServletRequest}
     * @throws RepositoryException thrown when an error occurs
     */
    public static ContentContext getDefaultContentContext(HttpServletRequest req)
            throws RepositoryException {
        DEBUG.out("ContentContextHelper.getDefaultContentContext called, req=", req);
        ContentContext context;
        // The default is always a visitor context, so no delegated admin role is set. The request
        // is still attached to the context.
        String contextType = "visitor";
        context = getContentContext(contextType, req);
        DEBUG.out("ContentContextHelper.getDefaultContentContext: returning context=", context);
        return context;
    }

    /**
     * Return a validated value for a "contextTypeValue" attribute.
     * The value must be {@code null} or one of the following (case is ignored):
     * <ul>
     *   <li><tt>visitor</tt></li>
     *   <li><tt>delegated</tt></li>
     * </ul>
     * <p>Note that an empty string value is equivalent to a {@code null} value.
     * @param contextTypeValue a "contextTypeValue" attribute value
     * @return {@code null}, if the passed-in {@code contextTypeValue} is {@code null} or
     *          an empty string, or, an internal {@code visitor} or {@code delegated} value,
     *          corresponding to the case-insensitive, whitespace trimmed passed-in
     *          {@code contextTypeValue}
     * @throws RepositoryException, if the passed-in {@code contextTypeValue} is
     *          not {@code null} and does not correspond to a recognized context type value
     */
    public static String validateContextTypeValue(String contextTypeValue)
            throws RepositoryException {
        DEBUG.out("ContentContextHelper.validateContextTypeValue called, contextTypeValue=",
                contextTypeValue);
        // A whitespace-only value counts as empty and yields null, which getContentContext treats
        // the same as visitor.
        if (contextTypeValue == null || contextTypeValue.trim().length() == 0) {
            DEBUG.out("ContentContextHelper.validateContextTypeValue: returning null");
            return null;
        } else {
            // Surrounding blanks and case are dropped, so "  Delegated " becomes "delegated".
            String lcTrimmedVal = contextTypeValue.trim().toLowerCase();
            if (lcTrimmedVal.equalsIgnoreCase("visitor")) {
                DEBUG.out("ContentContextHelper.validateContextTypeValue: returning ContentEntitlementHelper.VISITOR_CONTENTCONTEXT_TYPE");
                return "visitor";
            } else if (lcTrimmedVal.equalsIgnoreCase("delegated")) {
                DEBUG.out("ContentContextHelper.validateContextTypeValue: returning ContentEntitlementHelper.DELEGATED_CONTENTCONTEXT_TYPE");
                return "delegated";
            } else {
                if (DEBUG.ON) DEBUG.out("ContentContextHelper.validateContextTypeValue: unknown context type='" + lcTrimmedVal + "'");
                // The error message shows the trimmed, lower-cased value, not the raw input.
                throw new RepositoryException(textFormatter.getInvalidContextTypeError(lcTrimmedVal));
            }
        }
    }

    /**
     * Returns a {@code ContentContext} for the passed-in {@code contextTypeValue}.
     * @param contextTypeValue a "contextTypeValue" attribute value
     * @return a {@code ContentContext}
     * @throws RepositoryException thrown when a {@code ContentContext} cannot be constructed
     */
    public static ContentContext getContentContext(String contextTypeValue)
            throws RepositoryException {
        DEBUG.out("ContentContextHelper.getContentContext called, contextTypeValue=",
                contextTypeValue);
        // Validation runs before any context is created, so an unrecognised value throws without
        // building one.
        String validatedContextTypeValue = validateContextTypeValue(contextTypeValue);
        // A new context is built on every call. A visitor context is this plain context with
        // nothing added.
        ContentContext contentContext = new ContentContext();
        if (validatedContextTypeValue == null
                || validatedContextTypeValue.equals("visitor")) {
            DEBUG.out("ContentContextHelper.getContentContext: returning (visitor) context: ", contentContext);
            return contentContext;
        } else if (validatedContextTypeValue.equals("delegated")) {
            // mark it for delegated admin access
            ContentSecurityHelper.setDelegatedAdminRoleOnContext(contentContext);
            DEBUG.out("ContentContextHelper.getContentContext: returning (delegated) context: ", contentContext);
            return contentContext;
        } else {
            if (DEBUG.ON) DEBUG.out("ContentContextHelper.getContentContext: unknown contextTypeValue='" + contextTypeValue + "'");
            throw new RepositoryException(textFormatter.getInvalidContextTypeError(contextTypeValue));
        }
    }

    /**
     * Returns a {@code ContentContext} for the passed-in {@code contextTypeValue}, using
     * the optionally passed-in request.
     * @param contextTypeValue a "contextTypeValue" attribute value
     * @param req optional request, or null
     * @return a {@code ContentContext}
     * @throws RepositoryException thrown when a {@code ContentContext} cannot be constructed
     */
    public static ContentContext getContentContext(String contextTypeValue, HttpServletRequest req)
            throws RepositoryException {
        if (DEBUG.ON)  DEBUG.out("ContentContextHelper.getContentContext called, contextTypeValue="
                + contextTypeValue + ", req=" + req);
        // Validation comes first here too, so a bad type value throws even when a request is
        // given.
        String validatedContextTypeValue = validateContextTypeValue(contextTypeValue);
        ContentContext contentContext = new ContentContext();
        // if the request is not null, add it to the context
        if (req != null) {
            DEBUG.out("ContentContextHelper.getContentContext: adding request to context");
            // The request is attached before the delegated marking, so a delegated context carries
            // both the request and the admin role.
            contentContext.setRequest(req);
        }

        if (validatedContextTypeValue == null
                || validatedContextTypeValue.equals("visitor")) {
            DEBUG.out("ContentContextHelper.getContentContext: returning (visitor) context: ", contentContext);
            return contentContext;
        } else if (validatedContextTypeValue.equals("delegated")) {
            // mark it for delegated admin access
            ContentSecurityHelper.setDelegatedAdminRoleOnContext(contentContext);
            DEBUG.out("ContentContextHelper.getContentContext: returning (delegated) context: ", contentContext);
            return contentContext;
        } else {
            if (DEBUG.ON) DEBUG.out("ContentContextHelper.getContentContext: unknown contextTypeValue='" + contextTypeValue + "'");
            throw new RepositoryException(textFormatter.getInvalidContextTypeError(contextTypeValue));
        }
    }
}
