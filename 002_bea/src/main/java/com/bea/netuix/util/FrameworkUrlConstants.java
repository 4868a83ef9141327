/*
 * Gathers the framework's own URL parameter names from the URL, UI, compression and
 * standalone-portlet classes into one fixed set, plus two literal names, for code that must tell
 * framework parameters from others.
 */
package com.bea.netuix.util;

import com.bea.netuix.nf.UIContext;
import com.bea.portlet.GenericURL;
import com.bea.portlet.StandalonePortletURL;
import com.bea.portlet.compression.UrlCompressionFactory;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The URL parameters the framework reserves for itself (postback, state, labels, modes ...).
 */
public final class FrameworkUrlConstants
{
    /**
     * Built once at class load; duplicates among the constants collapse in the HashSet, and the
     * unmodifiable wrapper makes add or remove throw UnsupportedOperationException.
     */
    private static final Set<String> RESERVED = Collections.unmodifiableSet(new HashSet<String>(Arrays.asList(
            GenericURL.POSTBACK_PARAM, GenericURL.LOADSTATE_PARAM, GenericURL.COMMUNITY_DESKTOP,
            GenericURL.TREE_OPTIMIZATION_PARAM, GenericURL.WINDOW_LABEL_PARAM, GenericURL.STATE_PARAM,
            GenericURL.MODE_PARAM, GenericURL.PAGE_LABEL_PARAM, GenericURL.EVENT_NAME_PARAM,
            GenericURL.CONTROL_STATE_PARAM, GenericURL.PORTLET_SUB_INSTANCE_ID, GenericURL.COMMUNITY_ADMIN_FLAG_PARAM,
            UIContext.CONTROL_STATE_PARAM, UIContext.ASYNC_PARAM, UrlCompressionFactory.PARAM,
            StandalonePortletURL.CONTENT_ONLY_PARAM, StandalonePortletURL.CONTENT_MODE_PARAM,
            "_portlet.contentType", "_urlCompression")));

    private FrameworkUrlConstants()
    {
    }

    public static Set<String> getAllReservedParameters()
    {
        // Returns the same shared set on every call.
        return RESERVED;
    }
}
