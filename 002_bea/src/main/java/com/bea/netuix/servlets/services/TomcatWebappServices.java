package com.bea.netuix.servlets.services;

import com.bea.netuix.logging.NetUIxLoggerFactory;
import com.bea.p13n.management.ServerConfiguration;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.AccessController;

import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.PageContext;

import weblogic.security.acl.internal.AuthenticatedSubject;
import weblogic.security.service.PrivilegedActions;

/**
 * TomcatWebappServices is an app server specific class for performing
 * services that are required by the Webapp library when running on Tomcat.
 */
public class TomcatWebappServices extends DefaultWebappServices {
    private static final AuthenticatedSubject kernelId = (AuthenticatedSubject)(AccessController.doPrivileged(PrivilegedActions.getKernelIdentityAction()));

    /**
     * Set by init and null until then.
     */
    ServletContext servletContext;

    public TomcatWebappServices() {

    }

    public void init( ServletContext servletContext ) {
        // save the servletContext for later use
        this.servletContext = servletContext;
    }

    public String resolveRelativeURIPath( final String input ) {
        return FilenameEncoder.resolveRelativeURIPath( input );
    }

    public int getSecureListenPort() {
        return ServerConfiguration.getServer( kernelId ).getSSL().getListenPort();
    }

    public boolean isSessionValid( final HttpSession session ) {
        // Session is always valid for Tomcat
        return true;
    }

    public void setInternalAttribute( final HttpSession session, String key, Object value ) {
        session.setAttribute( key, value );
    }

    public Object getInternalAttribute( final HttpSession session, String key ) {
        return session.getAttribute( key );
    }

    /**
     * Flushes the JSP writer. An IOException is logged, not rethrown.
     */
    public void fixupTomcatFlushIssue( final PageContext pageContext ) {
        try {
            pageContext.getOut().flush();
        } catch ( IOException e ){
            NetUIxLoggerFactory.getLogger().logTaskException( "fixupTomcatFlushIssue", "com.bea.netuix.servlets.services.TomcatWebappServices", e );
        }

    }

    /**
     * Null gives null; otherwise a new wrapper is made on every call.
     */
    public ISessionInternal getInternalSession( final HttpSession httpSession ) {
        if ( httpSession == null )
            return null;
        return new TomcatSessionInternal( httpSession );
    }

    public void setupTomcatRequest( final HttpServletRequest outerRequest ) {

        // Uses reflection to copy the context of the outer request onto the
        // inner Catalina request when the inner request has none.
        //
        // Objects involved:
        // HttpServletRequestWrapper --- request: ServletRequest (facade)
        // facade --- request: org.apache.catalina.connector.Request
        // outer request class --- context

        Class outerReqClass = outerRequest.getClass();
        // This cast is outside the try, so a request that is not an HttpServletRequestWrapper
        // throws ClassCastException to the caller instead of being logged.
        HttpServletRequestWrapper wrapper = (HttpServletRequestWrapper)outerRequest;
        ServletRequest wrappedRequest = wrapper.getRequest();
        try {
            // Make sure the facade has the "request" field we're looking for.
            Class reqFacadeClass = wrappedRequest.getClass();
            // getDeclaredField searches only the facade's own class, not superclasses. A missing
            // field ends in the catch below with nothing changed.
            Field innerRequestField = reqFacadeClass.getDeclaredField( "request" );

            // Accessibility is put back right after the read, so the field is left as it was
            // found.
            boolean saveAccessible = innerRequestField.isAccessible();
            innerRequestField.setAccessible( true );    // temporarily allow access to fields
            Object innerRequest = innerRequestField.get( wrappedRequest );
            innerRequestField.setAccessible( saveAccessible );
            Class innerReqClass = innerRequest.getClass();

            // Make sure this is really organized the way we expect it to be (we're
            // relying on internal classes)
            if ( ! innerReqClass.getName().equals( "org.apache.catalina.connector.Request" ))
                return;

            // See if public getContext method already returns a Context.
            Method getContext = innerReqClass.getMethod( "getContext" );
            Object returnedContext = getContext.invoke( innerRequest );
            // A context that is already present is never replaced; only a missing one is filled
            // in.
            if ( returnedContext != null )
                return;

            // Now harvest the context from the outer request.
            Field contextField = outerReqClass.getDeclaredField( "context" );
            // The context field must also be declared directly on the outer request's own class.
            saveAccessible = contextField.isAccessible();
            contextField.setAccessible( true );    // temporarily allow access to fields
            Object context = contextField.get( outerRequest );
            contextField.setAccessible( saveAccessible );

            // Define the method we need by the same class of field we got from above
            Method setContext = innerReqClass.getMethod( "setContext", new Class[]{ contextField.getType() } );
            // getMethod matches parameter types exactly, so setContext must take precisely the
            // declared type of the outer context field.
            setContext.invoke( innerRequest, new Object[]{ context } );
        }
        catch ( Exception e ) {
            // Any reflection failure is logged, and the inner request keeps no context.
            NetUIxLoggerFactory.getLogger().logTaskException( "setupTomcatRequest", "TomcatWebappServices", e );
        }
    }
}
