/*
 * Implements the webapp services on WebLogic by casting the standard servlet objects to WebLogic's
 * internal types and delegating to them, to ApplicationHelper and to a NetuixApplicationHelper
 * built from the servlet context. init must run before the methods that read servletContext or
 * netuixApplicationHelper (server encoding, page encoding, page-check and reload-check values), or
 * they fail with NullPointerException. init does its work once until reset clears the flag, after
 * which the next init rebuilds both from the context it is given. Session methods expect WebLogic
 * SessionInternal objects and throw ClassCastException for anything else.
 */
package com.bea.netuix.servlets.services;

import com.bea.netuix.logging.NetUIxLoggerFactory;
import com.bea.netuix.servlets.manager.AppDescriptor;
import com.bea.netuix.servlets.util.DomainPortInfo;
import com.bea.netuix.servlets.util.NetuixApplicationHelper;
import com.bea.netuix.util.AlreadyHappened;
import com.bea.p13n.management.ApplicationHelper;
import com.bea.p13n.util.debug.Debug;

import java.io.IOException;
import java.net.URL;

import javax.management.InstanceNotFoundException;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.beehive.netui.pageflow.scoping.ScopedServletUtils;

import weblogic.servlet.WebLogicServletContext;
import weblogic.servlet.internal.RequestDispatcherImpl;
import weblogic.servlet.internal.WebAppServletContext;
import weblogic.servlet.internal.session.SessionInternal;
import weblogic.servlet.jsp.CompilationException;

/**
 * WeblogicWebappServices is an app server specific class for performing
 * services that are required by the Webapp library when running on WebLogic.
 */
public class WeblogicWebappServices extends DefaultWebappServices {
    private static final Debug debug = Debug.getInstance( WeblogicWebappServices.class );

    private WebAppServletContext servletContext;
    private NetuixApplicationHelper netuixApplicationHelper;
    /**
     * Guards init so repeated calls keep the first context; reset sets it back to false.
     */
    private boolean isInitialized = false;
    private boolean addedToResetter = false;

    public WeblogicWebappServices() {
    }

    /**
     * The context must be a WebAppServletContext or the cast throws ClassCastException.
     */
    public void init( ServletContext _servletContext ) {
        if ( !isInitialized ) {
            if ( debug.ON ) {
                debug.out( "initializing WeblogicWebappServices with servletContext " + _servletContext );
            }
            //do the initialization
            servletContext = (WebAppServletContext)_servletContext;
            netuixApplicationHelper = new NetuixApplicationHelper( servletContext );
            isInitialized = true;
        }
    }
    
    /**
     * Clears the isInitialized flag so that the next call to init re-populates
     * the data held by this class.
     */
    public void reset() {
    	isInitialized = false;
    }

    public String getWebAppName( ServletContext servletContext ) {
        return ApplicationHelper.getWebAppName( servletContext );
    }

    public String getWebAppName( HttpServletRequest request ) {
        return ApplicationHelper.getWebAppName( request );
    }

    public String getApplicationName() {
        return ApplicationHelper.getVersionedAppName();
    }

    /**
     * Logs and returns null when the application or web app cannot be found, instead of throwing.
     */
    public String getWebAppUri( String applicationName, String webAppName ) {
        try {
            return ApplicationHelper.getWebAppUri( applicationName, webAppName );
        }
        catch ( InstanceNotFoundException e ) {
            NetUIxLoggerFactory.getLogger().logTaskException( "getWebappUri", "WeblogicWebappServices", e );
            return null;
        }
    }

    public String getServerDefaultEncoding() {
        return servletContext.getConfigManager().getDefaultEncoding();
    }

    public String resolveRelativeURIPath( final String input ) {
        return weblogic.utils.io.FilenameEncoder.resolveRelativeURIPath( input );
    }

    public URL[] getResources( final ServletContext servletContext, final String path ) throws IOException {
        return ( (WebLogicServletContext)servletContext ).getResources( path );
    }

    /**
     * Returns the compiler's error text only for a WebLogic CompilationException; any other
     * throwable, and null, give null.
     */
    public String reportJspCompileError( final Throwable e ) {
        if ( e instanceof CompilationException ) {
            CompilationException compilationError = (CompilationException)e;
            return compilationError.getErrorText();
        }
        return null;
    }

    /**
     * Unwraps scoped requests only when NetUI is enabled for the application; otherwise the
     * request comes back unchanged.
     */
    public HttpServletRequest getOuterRequest( final HttpServletRequest request ) {
        if ( AppDescriptor.getInstance().isNetuiEnabled() )
            return ScopedServletUtils.getOuterRequest( request );
        return request;
    }

    /**
     * Validity comes from the WebLogic session itself, unlike the Tomcat services, which always
     * answer true.
     */
    public boolean isSessionValid( final HttpSession session ) {
        return ( (SessionInternal)session ).isValid();
    }

    public void setInternalAttribute( final HttpSession session, String key, Object value ) {
        ( (SessionInternal)session ).setInternalAttribute( key, value );
    }

    public Object getInternalAttribute( final HttpSession session, String key ) {
        return ( (SessionInternal)session ).getInternalAttribute( key );
    }

    public int getPageCheckSeconds() {
        return netuixApplicationHelper.getPageCheckSeconds();
    }

    /**
     * A non-null encoding from the application descriptor wins; otherwise the helper's encoding is
     * returned, and the deprecation message is logged only when AlreadyHappened reports this key
     * as not yet seen.
     */
    public String getDefaultPageEncoding() {
        // The application descriptor's default encoding takes priority.
        if ( AppDescriptor.getInstance().getDefaultEncoding() != null ) {
            return AppDescriptor.getInstance().getDefaultEncoding();
        }
        // Otherwise, we fall back to the deprecated encoding setting...
        if ( !AlreadyHappened.getInstance().alreadyHappened( "getDefaultPageEncoding" ) ) {
            // ... but log a message the first time we do.
            NetUIxLoggerFactory.getLogger().deprecatedEncodingTag();
        }
        return netuixApplicationHelper.getDefaultEncoding();
    }

    public int getReloadCheckSecs() {
        return netuixApplicationHelper.getReloadCheckSecs();
    }

    /**
     * Filters are disabled only on WebLogic's own RequestDispatcherImpl; other dispatcher types,
     * or null when the path yields no dispatcher, are returned as they are.
     */
    public RequestDispatcher getRequestDispatcher( final ServletContext servletContext, final String jspPath ) {
        final RequestDispatcher requestDispatcher = servletContext.getRequestDispatcher( jspPath );
        if ( requestDispatcher instanceof RequestDispatcherImpl ) {
            RequestDispatcherImpl requestDispatcherImpl = (RequestDispatcherImpl)requestDispatcher;
            requestDispatcherImpl.disableFilters();
        }
        return requestDispatcher;
    }

    /**
     * Returns null for a null session instead of wrapping it.
     */
    public ISessionInternal getInternalSession( final HttpSession httpSession ) {
        if ( httpSession == null )
            return null;
        return new WeblogicSessionInternal( ( SessionInternal) httpSession );
    }

    public DomainPortInfo createDomainPortInfo( final HttpServletRequest request ) {
        return DomainPortInfoFactory.getDomainPortInfoFactory().createDomainPortInfo( request );
    }
}
