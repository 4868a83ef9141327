/*
 * Supplies the portal framework's WebLogic-backed services on top of DefaultNetUIxServices:
 * factories for the render cache, control-tree walker pool and filesystem change detector, a
 * production-mode query, and license checks. The two license checks share a lazily filled
 * versioned application name, looked up by whichever check runs first and reused by both
 * afterwards. The two limit getters each read one property from the restricted-framework license
 * and turn a missing value into 0. fixupControlTreeWalkerResponse reaches through the response
 * wrapper into the WebLogic response, so it expects exactly that wrapping.
 */
package com.bea.netuix.servlets.services;

import com.bea.netuix.PortalFrameworkProduct;
import com.bea.netuix.client.classifier.ClientClassifier;
import com.bea.netuix.client.classifier.ClientClassifierFactory;
import com.bea.netuix.nf.HttpServletResponseWrapper;
import com.bea.netuix.nf.IRenderCache;
import com.bea.netuix.nf.RenderCache;
import com.bea.netuix.nf.concurrency.ControlTreeWalkerPool;
import com.bea.netuix.nf.concurrency.IControlTreeWalkerPool;
import com.bea.netuix.servlets.util.IFilesystemChangeDetector;
import com.bea.p13n.license.LicenseError;
import com.bea.p13n.license.LicenseHelper;
import com.bea.p13n.license.LicensedComponent;
import com.bea.p13n.management.ApplicationHelper;
import com.bea.p13n.management.ServerConfiguration;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import weblogic.servlet.internal.ServletOutputStreamImpl;
import weblogic.servlet.internal.ServletResponseImpl;

/**
 * Override the default implementation of NetUIxServices.
 */
public class LightNetUIxServices extends DefaultNetUIxServices {

    /**
     * Components checked by checkPortalFrameworkLicense; the restricted set below checks these two
     * plus RESTRICTED_FRAMEWORK.
     */
    static private final LicensedComponent[] licensedComponents = new LicensedComponent[]{
        PortalFrameworkProduct.CORE, PortalFrameworkProduct.FRAMEWORK };
    static private final LicensedComponent[] licensedRestrictedComponents = new LicensedComponent[]{
        PortalFrameworkProduct.CORE, PortalFrameworkProduct.FRAMEWORK, PortalFrameworkProduct.RESTRICTED_FRAMEWORK };

    /**
     * Property keys looked up under RESTRICTED_FRAMEWORK by the two limit getters.
     */
    private static final String PORTAL_LIMIT_LICENSE_KEY = "portals";
    private static final String PORTLET_LIMIT_LICENSE_KEY = "portlets";

    /**
     * Stays null until the first license check fills it, then is reused by both checks.
     */
    private String versionedApplicationName;

    public LightNetUIxServices() {}

    public IRenderCache createCache() {
        return new RenderCache();
    }

    public IControlTreeWalkerPool createControlTreeWalkerPool() {
        ControlTreeWalkerPool pool;
        pool = new ControlTreeWalkerPool();
        return pool;
    }

    /**
     * The response must be a netuix HttpServletResponseWrapper wrapping a WebLogic
     * ServletResponseImpl, otherwise the casts throw ClassCastException. For any method but HEAD,
     * whose responses carry no body, setDoFinish(true) is called on the underlying output stream;
     * a null inner response leaves everything untouched.
     */
    public void fixupControlTreeWalkerResponse( HttpServletRequest request, HttpServletResponse response ) {
        HttpServletResponseWrapper responseWrapper = (HttpServletResponseWrapper) response;
        ServletResponseImpl internalResponse = (ServletResponseImpl)responseWrapper.getResponse();

        if (internalResponse != null) {
            if (!request.getMethod().equals( "HEAD" )) {
                ServletOutputStreamImpl sosImpl = (ServletOutputStreamImpl) internalResponse.getOutputStreamNoCheck();
                sosImpl.setDoFinish( true );
            }
        }
    }


    /**
     * The argument is not consulted; the answer comes only from the server configuration.
     */
    public boolean isProductionMode( final boolean isNetUIEnabled ) {
        return ServerConfiguration.isProductionMode();
    }

    /**
     * A LicenseError or IllegalStateException from the lookup or the check becomes false, so
     * callers only ever see a boolean.
     */
    public boolean checkPortalFrameworkLicense() {
        try
        {
            if( versionedApplicationName == null )
                versionedApplicationName = ApplicationHelper.getVersionedAppName();
            LicenseHelper.getInstance().checkLicense( licensedComponents, versionedApplicationName );
        } catch( IllegalStateException ise ) {
            return false;
        } catch( LicenseError le ) {
            return false;
        }
        return true;
    }

    public boolean checkRestrictedPortalFrameworkLicense() {
        try
        {
            if( versionedApplicationName == null )
                versionedApplicationName = ApplicationHelper.getVersionedAppName();
            LicenseHelper.getInstance().checkLicense( licensedRestrictedComponents, versionedApplicationName );
        } catch( IllegalStateException ise ) {
            return false;
        } catch( LicenseError le ) {
            return false;
        }
        return true;
    }

    /**
     * A missing property, an empty array or a null first entry all give 0; otherwise only the
     * first value counts, e.g. {"5", "9"} gives 5, and a non-numeric value makes Integer.parseInt
     * throw NumberFormatException to the caller.
     */
    public int getRestrictedPortalLimit() {
        String[] vals =
            LicenseHelper.getInstance().getLicensePropertyValues(
                PortalFrameworkProduct.RESTRICTED_FRAMEWORK,
                PORTAL_LIMIT_LICENSE_KEY);

        if ( vals == null || vals.length < 1 ) {
            return 0;
        }

        if ( vals[0] == null ) {
            return 0;
        }

        return (Integer.parseInt(vals[0]));
    }

    /**
     * Same rules as getRestrictedPortalLimit, applied to the portlet key.
     */
    public int getRestrictedPortletLimit() {
        String[] vals =
            LicenseHelper.getInstance().getLicensePropertyValues(
                PortalFrameworkProduct.RESTRICTED_FRAMEWORK,
                PORTLET_LIMIT_LICENSE_KEY);

        if ( vals == null || vals.length < 1 ) {
            return 0;
        }

        if ( vals[0] == null ) {
            return 0;
        }

        return (Integer.parseInt(vals[0]));
    }

    public ClientClassifier getClientClassifier() {
        return ClientClassifierFactory.getClientClassifier();
    }

	public IFilesystemChangeDetector createFilesystemChangeDetector(
			ServletContext context) {
		return new P13nFilesystemChangeDetector(context);
	}

}
