package com.bea.netuix.servlets.services;

import com.bea.netuix.client.classifier.ClientClassifier;
import com.bea.netuix.nf.IRenderCache;
import com.bea.netuix.nf.concurrency.IControlTreeWalkerPool;
import com.bea.netuix.servlets.controls.Capability;
import com.bea.netuix.servlets.controls.EntitledUIControl;
import com.bea.netuix.servlets.controls.application.Desktop;
import com.bea.netuix.servlets.controls.portlet.Portlet;
import com.bea.netuix.servlets.controls.window.Window;
import com.bea.netuix.servlets.util.IFilesystemChangeDetector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * NetUIx services interface.
 * Permits NetUIx developers to interact with Portal security, entitlements, etc.
 */
public interface INetUIxServices {

    void init(ServletContext servletContext);
    /**
     * Decides whether or not a control should be part of the output.
     *
     * @return false if the node must be removed, or true if it should be retained
     */
    boolean isCapable(Capability capability,
                    EntitledUIControl eControl);

    /**
    * Checks a portlet's category entitlements for an instance
    * @param portlet the portlet object
     * @param categoryIds the list of categoryIds in the user profile
     */
    boolean checkPortletCategoryEntitlements(Portlet portlet, int[] categoryIds);

    /**
     * Return true if list capability checking needs to happen on parents as well
     */
    boolean isParentPlaceholderLocked(Window kWindow);

    /**
     * Creates a resource ID for a desktop resource.
     */
    String createAppResourceId( String desktopId,
                               String instanceResourceId,
                               String resourceType );

    /**
     * Creates a resource ID for a library resource.
     */
    String createLibraryResourceId( String resourceType,
                                   String desktopId,
                                   String defResourceId );

    /**
     * Determines if a desktop is entitled.
     * @see #isCapable
     */
    boolean isDesktopCapable( Capability capability,
                             Desktop desktop );


    String getPortalDesktopSeparator();

    String getResourceIdDelimiter();

    boolean checkPortalLicense();

    /**
     * When this returns false, UIServlet caps the number of distinct request patterns and the
     * number of portlets per tree at the restricted limits below.
     */
    boolean checkPortalFrameworkLicense();

   void deletePortlet(HttpServletRequest kRequest, String iid, String pid);

   /**
    * The default implementation returns a new cache on every call.
    */
   IRenderCache createCache();

   /**
    * Callback for the NetUIx framework to fix up the response of a control tree walker.
    */
   void fixupControlTreeWalkerResponse(HttpServletRequest request, HttpServletResponse response);

   /**
    * Checks if Production mode is set
    */
   boolean isProductionMode(boolean isNetUIEnabled);

   /**
    * Creates the control tree walker pool; may return null.
    */
   IControlTreeWalkerPool createControlTreeWalkerPool();
   
   /**
    * Returns the ClientClassifier to be used for client classifications.
    *
    * @return the client classifier
    */
    ClientClassifier getClientClassifier();

    /**
    * Get the primary instance id for the specified portlet
    * @param portletFile portlet path
     * @param servletRequest servlet request
     * @return Instance id
     */
    Integer getPrimaryInstanceId(String portletFile,
                                 HttpServletRequest servletRequest)
            throws Exception;

    void reset();

    /**
     * Checks the restricted portal framework license.
     */
    boolean checkRestrictedPortalFrameworkLicense();

    /**
     * Gets restricted portal limit number
     */
    int getRestrictedPortalLimit();

   /**
    * Gets restricted portlets number
    */
   int getRestrictedPortletLimit();

    /**
     * Returns true if this NetUIx implementation supports client classification.
     */
    boolean supportsClassifications();

    /**
     * The default implementation returns a SimpleFilesystemChangeDetector for the given context.
     */
    IFilesystemChangeDetector createFilesystemChangeDetector(ServletContext ctx);
}
